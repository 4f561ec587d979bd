/*
 * Queries the PackageManager about installed apps. It can check whether a cloud APK's package is
 * installed with a matching version name and code, whether every listed package is installed, and
 * which intent launches a package. Package lookups go through getPackageInfoOrNull, which turns an
 * unknown package into null instead of an exception.
 */
package app.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.download.CloudApkFile;

/**
 * 判断包是否安装
 */
public final class PackageUtils {

    /**
     * Returns true only when the package is installed and each non-null version field of the cloud
     * file equals the installed one. A null context, a null cloud file or an empty package name
     * gives false. For example, an installed app with code 12 and name "1.2" matches cloud values
     * "1.2" and "12". A null cloud version code skips that check.
     */
    public boolean isMatchingInstalled(Context context, CloudApkFile cloudFile) {
        String packageName = context != null && cloudFile != null ? cloudFile.getPackageName() : null;
        PackageInfo packageInfo = null;
        if (packageName != null && packageName.length() > 0) {
            if (packageName != null && packageName.length() > 0) {
                if (context != null) {
                    packageInfo = getPackageInfoOrNull(context.getPackageManager(), packageName);
                }
            }
        }
        if (packageInfo != null) {
            long code = -1;
            if (packageInfo != null) {
                // API 28 added the long version code; older releases expose only the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= 28) {
                    code = packageInfo.getLongVersionCode();
                } else {
                    code = packageInfo.versionCode;
                }
            }
            String name = packageInfo.versionName;
            // Compare version name and version code.
            String verName = cloudFile.getVersionName();
            String verCode = cloudFile.getVersionNum();
            // The code is compared as text, so a cloud value of "012" would not match 12. A null
            // installed name is compared as an empty string.
            return
                    (verName == null || verName.equals(name == null ? "" : name)) &&
                            (verCode == null || verCode.equals("" + code));
        }
        return false;
    }

    /**
     * Returns null when the context is null; otherwise returns whatever the package manager gives,
     * which is null for a package without a launcher entry.
     */
    public Intent getLaunchIntent(Context context, String packageName) {
        PackageManager pm = context != null ? context.getPackageManager() : null;
        if (pm != null) {
            return pm.getLaunchIntentForPackage(packageName);
        }
        return null;
    }

    /**
     * Flags 0 asks only for basic package data. A null manager, a null or empty name, or an
     * unknown package all yield null.
     */
    public PackageInfo getPackageInfoOrNull(PackageManager pm, String name) {
        if (pm != null && name != null &&
                name.length() > 0) {
            try {
                return pm.getPackageInfo(name, 0);
            } catch (PackageManager.NameNotFoundException ignored) {
                // ignored.
            }
        }
        return null;
    }

    /**
     * Returns false for a null context or a null or empty list. Null entries are skipped. The
     * first missing package throws NameNotFoundException, which leaves the loop and yields false,
     * so true means every non-null name resolved.
     */
    public boolean areAllInstalled(Context context, String... packageNames) {
        PackageManager pm = context != null && packageNames != null && packageNames.length > 0 ? context.getPackageManager() : null;
        if (pm != null) {
            try {
                for (String p : packageNames) {
                    if (p != null) {
                        PackageInfo info = pm.getPackageInfo(p, 0);
                        if (info == null) {
                            return false;
                        }
                    }
                }
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // ignored.
            }
        }
        return false;
    }
}
