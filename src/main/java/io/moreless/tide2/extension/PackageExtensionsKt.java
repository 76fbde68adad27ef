/*
 * Reports whether a package is installed by asking PackageManager for its info with flags 0. A
 * thrown NameNotFoundException and a null result both yield false.
 */
package io.moreless.tide2.extension;

import android.content.pm.PackageManager;

public final class PackageExtensionsKt {
    public static final boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            if (packageManager.getPackageInfo(packageName, 0) != null) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
