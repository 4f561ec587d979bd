/*
 * Holds the metadata of one downloadable app: name, package name, version number and name, the
 * main APK location, the icon and the size in bytes. It is built either from a JSON object through
 * Gson in fromJson or from a Parcel. writeToParcel and the Parcel constructor read and write the
 * fields in the same order.
 */
package com.android.download;

import android.os.Parcel;
import android.os.Parcelable;

import lib.core.creator.CloudApkCreator;
import lib.core.model.ApkInfo;

import com.android.bean.WebDownloadBean;
import com.google.gson.Gson;

public final class CloudApk implements ApkInfo, Parcelable {
    public static final Parcelable.Creator<CloudApk> CREATOR = new CloudApkCreator();
    public String mIconFile;
    public String mMainApk;
    public String mName;
    public String mPackageName;
    public long mPackageSize;
    public String mVersionName;
    public String mVersionNum;

    public CloudApk(String name, String packageName, String versionNum, String versionName, String mainApk, String iconUrl, long packageSize) {
        this.mName = name;
        this.mPackageName = packageName;
        this.mVersionNum = versionNum;
        this.mVersionName = versionName;
        this.mMainApk = mainApk;
        // The icon value passed in as iconUrl is stored in mIconFile, which getIconFile returns.
        this.mIconFile = iconUrl;
        this.mPackageSize = packageSize;
    }

    // The creator argument is not read.
    public CloudApk(Parcel in, CloudApkCreator creator) {
        // A null Parcel leaves every string field null and the size at 0.
        if (in != null) {
            // This read order must match writeToParcel exactly: icon, main APK, package, version
            // number, version name, name, size.
            this.mIconFile = in.readString();
            this.mMainApk = in.readString();
            this.mPackageName = in.readString();
            this.mVersionNum = in.readString();
            this.mVersionName = in.readString();
            this.mName = in.readString();
            this.mPackageSize = in.readLong();
        }
    }

    public static CloudApk fromJson(String jsonData) {
        WebDownloadBean webDownloadBean;
        String name = null;
        String pkgName = null;
        String versionNum = null;
        String versionName = null;
        String downUrl = null;
        String iconUrl = null;
        long pkgSize = 0;
        // Only text that starts with { and ends with } is handed to Gson; anything else gives an
        // object with null strings and size 0.
        if (jsonData == null || jsonData.length() <= 0 || !jsonData.startsWith("{") || !jsonData.endsWith("}")) {
            webDownloadBean = null;
        } else {
            webDownloadBean = new Gson().fromJson(jsonData, WebDownloadBean.class);
        }
        if (webDownloadBean != null) {
            name = webDownloadBean.getGame_name();
            pkgName = webDownloadBean.getPackage_name();
            versionNum = webDownloadBean.getVersion_num();
            versionName = webDownloadBean.getVersion_name();
            iconUrl = webDownloadBean.getIcon();
            // The bean's download URL becomes mMainApk.
            downUrl = webDownloadBean.getDown_url();
            String packageSize = webDownloadBean.getPackage_size();
            // Size text such as "1048576" parses to 1048576, while "12MB" throws inside the try
            // and leaves the size at 0.
            if (!(packageSize == null || packageSize.length() <= 0)) {
                try {
                    pkgSize = Long.parseLong(packageSize);
                } catch (Exception e) {
                }
            }
        }
        // A CloudApk is returned for every input, including null or rejected JSON.
        return new CloudApk(name, pkgName, versionNum, versionName, downUrl, iconUrl, pkgSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Changing this order without changing the Parcel constructor would put values into the
        // wrong fields when the object is unparcelled.
        out.writeString(this.mIconFile);
        out.writeString(this.mMainApk);
        out.writeString(this.mPackageName);
        out.writeString(this.mVersionNum);
        out.writeString(this.mVersionName);
        out.writeString(this.mName);
        out.writeLong(this.mPackageSize);
    }

    public String getIconFile() {
        return this.mIconFile;
    }

    public String getMainApk() {
        return this.mMainApk;
    }

    public final String getName() {
        return this.mName;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public long getPackageSize() {
        return this.mPackageSize;
    }

    public String getVersionName() {
        return this.mVersionName;
    }

    public String getVersionNum() {
        return this.mVersionNum;
    }
}
