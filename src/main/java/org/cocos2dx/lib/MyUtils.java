/*
 * Checks installed app versions and installs an APK through the system installer. install adds an
 * InstallResultListener for this installer and version to the set in Cocos2dxHelper. It then
 * starts ACTION_INSTALL_PACKAGE for a result with request code 112, and the activity later passes
 * that result to every listener in the set.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/** Outcomes go to the native game, which is not here: they are logged. */
public class MyUtils {
    private static final String TAG = "hld-game";

    public static class PackageInstaller {
        public final String mPackageName;

        public PackageInstaller(String packageName) {
            mPackageName = packageName;
        }

        public void install(String apkPath, int version) {
            Cocos2dxHelper.getOnActivityResultListeners().add(new InstallResultListener(this, version));
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.fromFile(new File(apkPath)));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            // This needs an activity already recorded by Cocos2dxHelper.init, since getActivity()
            // is null before that.
            Cocos2dxHelper.getActivity().startActivityForResult(intent, 112);
        }
    }

    public static int isPackageInstalled(String packageName, int version) {
        try {
            // For example, an installed versionCode of 5 checked against version 5 gives 1, and
            // against 6 gives 0.
            return Cocos2dxHelper.getActivity().getPackageManager()
                    .getPackageInfo(packageName, 0).versionCode >= version ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void onFinishInstallPackage(String packageName, boolean success) {
        Log.i(TAG, "onFinishInstallPackage " + packageName + " " + success);
    }

    public static void onActivityResult(int result, String prompt) {
        Log.i(TAG, "onActivityResult " + result + " " + prompt);
    }
}
