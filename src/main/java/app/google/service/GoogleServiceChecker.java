/*
 * Checks through PackageUtils whether the Google framework packages are present, and counts the
 * store package only when it also has a launch intent.
 */
package app.google.service;

import android.content.Context;

import app.apk.PackageUtils;

public final class GoogleServiceChecker {
    public GoogleServiceChecker() {
        super();
    }

    public boolean isGoogleServiceInstalled(Context ctx) {
        boolean installed = false;
        PackageUtils packageUtils = ctx != null ? new PackageUtils() : null;
        if (packageUtils != null) {
            // All three packages must be installed, and then the store must also be launchable.
            installed = packageUtils.areAllInstalled(ctx, "com.android.vending",
                    "com.google.android.gms", "com.google.android.gsf");
            installed = installed && packageUtils.getLaunchIntent(ctx, "com.android.vending") != null;
        }

        return installed;
    }

    public boolean isPackageInstalled(Context ctx, String packageName) {
        boolean success = false;
        // A null context or package name yields false without querying packages.
        PackageUtils packageUtils = ctx != null && packageName != null ? new PackageUtils() : null;
        if (packageUtils != null) {
            if (packageUtils.areAllInstalled(ctx, packageName)) {
                success = true;
                // Only the store package gets the extra launch-intent check.
                if (packageName.equals("com.android.vending")) {
                    success = packageUtils.getLaunchIntent(ctx, packageName) != null;
                }
            }
        }

        return success;
    }
}
