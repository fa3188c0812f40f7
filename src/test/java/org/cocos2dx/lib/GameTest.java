/*
 * Robolectric tests that drive the game activity, the install helpers and the WeChat login and
 * share paths from end to end. WeChat requests are read back as intents started by the game
 * activity. Answers are simulated by building MyWXEntryActivity with wx_resp_* extras. Outcomes
 * are taken from the last log line under the hld-game tag. installPackage fakes installed apps in
 * Robolectric's package manager.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private Cocos2dxActivity game;

    @Before
    public void setUp() {
        // setup() runs onCreate, so Cocos2dxHelper points at this fresh instance before each test
        // body runs.
        game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    }

    static void installPackage(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // Both isPackageInstalled and the stub's isWXAppInstalled query this package manager, so
        // the fake install is visible to each of them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The extras use the names that the stub's handleIntent reads, with type 1 for auth and 2 for
     * share. Any other type makes it return false. Idling the main looper runs pending posted work
     * before the caller asserts.
     */
    static ActivityController<MyWXEntryActivity> answer(int type, int errCode, String errStr, String code) {
        Intent intent = new Intent().putExtra("wx_resp_type", type).putExtra("wx_resp_errcode", errCode)
                .putExtra("wx_resp_errstr", errStr).putExtra("wx_resp_code", code);
        ActivityController<MyWXEntryActivity> entry = Robolectric.buildActivity(MyWXEntryActivity.class, intent)
                .setup();
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    static String lastResult() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("hld-game");
        // This gives null when nothing was logged under the tag, so assertNull can check that no
        // result was reported.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startRegistersGameActivityAndPassesResultsOn() {
        assertSame(game, Cocos2dxHelper.getActivity());
        // Both listeners unregister themselves while called.
        new MyUtils.PackageInstaller("com.example.a").install("/sdcard/a.apk", 1);
        new MyUtils.PackageInstaller("com.example.b").install("/sdcard/b.apk", 1);
        // Request code 112 reaches both install listeners through the copied list in
        // Cocos2dxActivity, and the assertion expects one log line from each.
        game.onActivityResult(112, Activity.RESULT_OK, null);
        assertEquals(2, ShadowLog.getLogsForTag("hld-game").size());
    }

    @Test
    public void loginSendsAuthRequestToWeChat() {
        installPackage("com.tencent.mm", 1);
        // With WeChat faked as installed and a non-empty app id, the stub's registerApp and
        // sendReq succeed, and the request shows up as the game's next started activity carrying
        // the scope extra.
        MyWXEntryActivity.login("wx_app");
        Intent request = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("snsapi_userinfo", request.getStringExtra("wx_req_scope"));
    }

    @Test
    public void loginFailsWithoutWeChatOrRegistration() {
        // With no WeChat installed, both a toast and a code 2 prompt are expected. After the
        // install, an empty app id fails the stub's registerApp, which gives a different code 2
        // prompt.
        MyWXEntryActivity.login("wx_app");
        assertEquals("检测到您的设备还没安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertEquals("onActivityResult 2 未安装微信客户端", lastResult());
        installPackage("com.tencent.mm", 1);
        MyWXEntryActivity.login("");
        assertEquals("onActivityResult 2 微信注册失败，请联系客服", lastResult());
    }

    @Test
    public void shareLocalImageSendsThumbnailScaledTo320() throws Exception {
        File image = new File(game.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        installPackage("com.tencent.mm", 1);
        // The argument holds six fields split on !!!#, and the last one, 1, is expected back as
        // wx_req_scene. The 640x480 image scaled to a width of 320 keeps its 4:3 ratio, which
        // gives a height of 240.
        MyWXEntryActivity.share("wx_app!!!#21!!!#Title!!!#Text!!!#" + image.getPath() + "!!!#1");
        Intent request = shadowOf(game).getNextStartedActivity();
        assertEquals(1, request.getIntExtra("wx_req_scene", -1));
        Bitmap thumb = request.getParcelableExtra("wx_req_thumb");
        assertEquals(320, thumb.getWidth());
        assertEquals(240, thumb.getHeight());
    }

    @Test
    public void shareOwnScreenAndErrors() {
        installPackage("com.tencent.mm", 1);
        // Type 23 is expected to open the ShareImgUI component directly and report -1 with a null
        // prompt.
        MyWXEntryActivity.share("wx_app!!!#23!!!#T!!!#D!!!#/sdcard/a.png!!!#0");
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI",
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals("onActivityResult -1 null", lastResult());
        MyWXEntryActivity.share("wx_app!!!#1!!!#T");
        // "wx_app!!!#1!!!#T" splits into only three fields, so reading index 3 throws, and the
        // exception message becomes the code 2 prompt.
        assertEquals("onActivityResult 2 Index 3 out of bounds for length 3", lastResult());
        MyWXEntryActivity.share("wx_app!!!#9!!!#T!!!#D!!!#hello!!!#0");
        // Type 9 with these fields is expected to end in the failure toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authAnswerReportsCodeAndFinishes() {
        // An auth answer with errCode 0 reports code 1 with the auth code and finishes the entry
        // activity.
        assertTrue(answer(1, 0, null, "auth-code").get().isFinishing());
        assertEquals("onActivityResult 1 auth-code", lastResult());
    }

    @Test
    public void cancelledAndFailedAnswers() {
        // Type 0 makes handleIntent return false, so nothing is logged.
        ActivityController<MyWXEntryActivity> entry = answer(0, 0, null, null);
        assertNull(lastResult());
        // newIntent delivers a second answer to the same entry activity. An auth answer with
        // errCode -2 is expected to report code 3.
        entry.newIntent(new Intent().putExtra("wx_resp_type", 1).putExtra("wx_resp_errcode", -2));
        assertEquals("onActivityResult 3 null", lastResult());
        // A share answer with errCode -1 shows errStr as a toast and reports code 2.
        answer(2, -1, "send failed", null);
        assertEquals("send failed", ShadowToast.getTextOfLatestToast());
        assertEquals("onActivityResult 2 null", lastResult());
    }

    @Test
    public void installReportsInstalledPackage() {
        new MyUtils.PackageInstaller("com.example.pkg").install("/sdcard/pkg.apk", 3);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started.intent.getAction());
        assertEquals("file:///sdcard/pkg.apk", started.intent.getDataString());
        assertEquals(112, started.requestCode);
        installPackage("com.example.pkg", 3);
        // With the package now at version 3, the result logs true and leaves the listener set
        // empty.
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("onFinishInstallPackage com.example.pkg true", lastResult());
        assertTrue(Cocos2dxHelper.getOnActivityResultListeners().isEmpty());
    }

    @Test
    public void installLeavesOtherRequestCodesAndReportsFailure() {
        new MyUtils.PackageInstaller("com.example.pkg").install("/sdcard/pkg.apk", 3);
        // Request code 5 produces no log line.
        game.onActivityResult(5, Activity.RESULT_OK, null);
        assertNull(lastResult());
        installPackage("com.example.pkg", 2);
        // With the installed version 2 below the requested 3 and the result cancelled, false is
        // logged.
        game.onActivityResult(112, Activity.RESULT_CANCELED, null);
        assertEquals("onFinishInstallPackage com.example.pkg false", lastResult());
    }

    @Test
    public void isPackageInstalledComparesVersionCode() {
        installPackage("com.example.pkg", 5);
        assertEquals(1, MyUtils.isPackageInstalled("com.example.pkg", 5));
        assertEquals(0, MyUtils.isPackageInstalled("com.example.pkg", 6));
        assertEquals(0, MyUtils.isPackageInstalled("com.example.missing", 1));
    }
}
