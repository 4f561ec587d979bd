/*
 * Describes an installed app. fromInfo builds one from the package manager's records, forPackage
 * and parse look one up by package name, and the Parcelable methods carry it between components.
 * The size is the base APK's length plus the length of each split APK.
 */
package com.android.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import app.apk.CloudApkInfo;
import app.apk.PackageMetaCreator;

/**
 * An installed app: its package, label, version, icon and the size of its APK files.
 */
public class PackageMeta implements Parcelable, CloudApkInfo {
    public static final Parcelable.Creator CREATOR = new PackageMetaCreator();

    public String packageName;
    public String label;
    public String versionName;
    public Uri iconUri;
    public boolean isSystemApp;
    public long size;

    public PackageMeta() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every later field.
     */
    public PackageMeta(Parcel in, Object unused) {
        packageName = in.readString();
        label = in.readString();
        versionName = in.readString();
        iconUri = in.readParcelable(Uri.class.getClassLoader());
        // The boolean travels as an int: 1 for true, 0 for false.
        isSystemApp = in.readInt() != 0;
        size = in.readLong();
    }

    public static PackageMeta fromInfo(ApplicationInfo appInfo, PackageInfo packageInfo, PackageManager pm) {
        // Returns null when either record is missing.
        if (appInfo == null || packageInfo == null) {
            return null;
        }
        PackageMeta meta = new PackageMeta();
        meta.packageName = appInfo.packageName;
        CharSequence label = pm != null ? appInfo.loadLabel(pm) : null;
        // Falls back to the package name when no PackageManager is given or the label is null.
        meta.label = label != null ? label.toString() : appInfo.packageName;
        meta.versionName = packageInfo.versionName;
        meta.iconUri = appInfo.icon != 0
                ? Uri.parse("android.resource://" + appInfo.packageName + "/" + appInfo.icon) : null;
        meta.isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        // Example: a 40 MB base APK with splits of 5 MB and 3 MB gives 48 MB. A missing file adds
        // 0, since File.length returns 0 for it.
        meta.size = length(appInfo.sourceDir);
        if (appInfo.splitSourceDirs != null) {
            for (String split : appInfo.splitSourceDirs) {
                meta.size += length(split);
            }
        }
        return meta;
    }

    private static long length(String path) {
        return path != null ? new File(path).length() : 0L;
    }

    public static PackageMeta forPackage(Context context, String packageName) {
        // A null context or a null name leaves pm null, so the result is null without any lookup;
        // an unknown package also gives null.
        PackageManager pm = context != null && packageName != null ? context.getPackageManager() : null;
        try {
            PackageInfo info = pm != null ? pm.getPackageInfo(packageName, 0) : null;
            return info != null ? fromInfo(info.applicationInfo, info, pm) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A saved entry (a package name) back to the installed app it names.
     */
    public static PackageMeta parse(Context context, String saved) {
        return forPackage(context, saved);
    }

    public long getLength() {
        return size;
    }

    /**
     * getLength and getSize both return size.
     */
    public long getSize() {
        return size;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeString(versionName);
        dest.writeParcelable(iconUri, flags);
        dest.writeInt(isSystemApp ? 1 : 0);
        dest.writeLong(size);
    }
}
