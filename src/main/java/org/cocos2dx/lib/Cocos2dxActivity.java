/*
 * Hosts the game: on creation it records itself in Cocos2dxHelper, and it hands every activity
 * result, whatever its request code, to all the listeners held there.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cocos2dxHelper.getActivity() returns null until this runs, so helper calls such as
        // install only work after onCreate.
        Cocos2dxHelper.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A copy, as a listener may unregister itself while being called.
        for (PreferenceManager.OnActivityResultListener listener
                : new ArrayList<>(Cocos2dxHelper.getOnActivityResultListeners())) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
