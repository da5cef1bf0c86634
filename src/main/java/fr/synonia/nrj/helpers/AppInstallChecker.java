/*
 * Reports whether a package with the given name is installed, using the package manager from the
 * application context and treating a lookup failure as "not installed".
 */
package fr.synonia.nrj.helpers;

import android.content.pm.PackageManager;

import fr.synonia.nrj.BaseApplication;

public class AppInstallChecker {
    public static boolean isPackageInstalled(String packageName) {
        PackageManager pm = BaseApplication.getAppContext().getPackageManager();

        try {
            // Only whether this call throws matters; the returned PackageInfo is discarded, so the
            // activities flag affects nothing but the lookup.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
