/*
 * Static state shared by the game activity and the helpers: the activity recorded by init, which
 * each later call replaces, and the set of activity-result listeners, which callers change
 * directly through the returned set.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class Cocos2dxHelper {
    private static Activity sActivity;
    private static final Set<PreferenceManager.OnActivityResultListener> sOnActivityResultListeners =
            new LinkedHashSet<>();

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        return sOnActivityResultListeners;
    }
}
