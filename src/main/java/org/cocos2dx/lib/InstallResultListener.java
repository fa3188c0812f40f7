/*
 * Reacts to the result of an activity started with request code 112. It drops itself from the
 * Cocos2dxHelper listener list and tells MyUtils whether the installer's package is now installed
 * at the stored version. It reports other request codes as not handled.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.preference.PreferenceManager;

class InstallResultListener implements PreferenceManager.OnActivityResultListener {
    final MyUtils.PackageInstaller packageInstaller;
    private final int version;

    InstallResultListener(MyUtils.PackageInstaller installer, int version) {
        this.packageInstaller = installer;
        this.version = version;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = true;
        // Request code used when the package installer activity was started
        if (requestCode == 112) {
            // Unregistering before reporting drops this listener from the helper's list once its
            // own request comes back.
            Cocos2dxHelper.getOnActivityResultListeners().remove(this);
            // Only a return value of 1 counts as success; any other value is reported as a failed
            // install.
            if (MyUtils.isPackageInstalled(this.packageInstaller.mPackageName, this.version) == 1) {
                MyUtils.onFinishInstallPackage(this.packageInstaller.mPackageName, true);
            } else {
                MyUtils.onFinishInstallPackage(this.packageInstaller.mPackageName, false);
            }
        } else {
            // Any other request code belongs to some other caller, so this result is reported as
            // not handled.
            handled = false;
        }
        return handled;
    }
}
