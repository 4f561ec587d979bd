package app.apk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.apk.PackageMeta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Loads installed packages info and metadata, optionally on an executor.
 */
public class PackageLoader {

    /**
     * Define callback for loading on executor.
     */
    public interface LoaderCallback {
    }

    /**
     * A callback when package loaded from package manager.
     */
    public interface MetaCallback extends LoaderCallback {

        /**
         * Called for each loaded package meta.
         */
        void accept(PackageMeta packageMeta);
    }

    /**
     * Load packages info and metadata result of current captured instance from entire device
     * installed packages.
     *
     * @param executor    Executor for run loading task. Null working in current thread.
     * @param pm          Package manager instance of current context.
     * @param callback    Loading events listen to.
     */
    public final boolean loadAsync(Executor executor, PackageManager pm,
            LoaderCallback callback) {
        // Returns false only when there is no package manager. True means loading was scheduled or
        // done, not that any package was delivered.
        if (pm == null) {
            return false;
        }
        if (executor != null) {
            executor.execute(() -> loadSync(pm, callback));
        } else {
            loadSync(pm, callback);
        }
        return true;
    }

    public final boolean loadSync(PackageManager pm, LoaderCallback callback) {
        if (pm == null) {
            return false;
        }

        final long now = System.currentTimeMillis();
        // Both lists are queried with no flags and then matched by package name.
        final List<ApplicationInfo> appInfoList = pm.getInstalledApplications(0);
        final List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);

        // Group package info list by package name
        final Map<String, PackageInfo> groupedPackageInfo = new HashMap<>(packageInfoList.size());
        for (PackageInfo packageInfo : packageInfoList) {
            // If a package name appears twice, the later entry replaces the earlier one.
            groupedPackageInfo.put(packageInfo.packageName, packageInfo);
        }

        // Create PackageMeta for each ApplicationInfo
        final int appInfoCount = appInfoList != null ? appInfoList.size() : 0;
        // An empty or null application list produces no callbacks and still returns true.
        if (appInfoCount > 0) {
            for (ApplicationInfo appInfo : appInfoList) {
                PackageInfo packageInfo = groupedPackageInfo.get(appInfo.packageName);
                PackageMeta packageMeta = null;
                if (packageInfo != null) {
                    packageMeta = PackageMeta.fromInfo(appInfo, packageInfo, pm);
                }
                // Applications with no matching PackageInfo, or whose meta could not be built, are
                // logged and skipped, never delivered.
                if (packageMeta == null) {
                    String message = String.format(
                            "PackageInfo is null for %s",
                            appInfo.packageName);
                    Log.wtf(PackageLoader.class.getSimpleName(), message);
                } else {
                    // Results reach only a MetaCallback. A plain LoaderCallback receives nothing.
                    if (callback != null && callback instanceof MetaCallback) {
                        ((MetaCallback) callback).accept(packageMeta);
                    }
                }
            }
        }

        // The elapsed time covers both package manager queries and all callbacks.
        String message = String.format("Loaded packages in %d ms",
                System.currentTimeMillis() - now);
        Log.d(PackageLoader.class.getSimpleName(), message);

        return true;
    }
}
