/*
 * A demonstration with no assertions. It streams log output to stdout, fakes WeChat as installed,
 * starts the game, sends a login and feeds back a successful auth answer, so the result line
 * appears in the console.
 */
package org.cocos2dx.lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        GameTest.installPackage("com.tencent.mm", 1);
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        MyWXEntryActivity.login("wx_example_app");
        // WeChat answers the login with an auth code.
        GameTest.answer(1, 0, null, "example-auth-code");
    }
}
