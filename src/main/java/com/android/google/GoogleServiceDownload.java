/*
 * Carries the download addresses and byte sizes of four packages (vending, gms, gsf and login),
 * along with an id, a uid and a phone name and version. It moves this data between components as a
 * Parcelable. Instances are built from a GooglePackageBean through fromPackageBean, which copies
 * each bean field into the matching field, or restored from a Parcel. The Parcel constructor reads
 * all strings first and then all longs, in the same order writeToParcel writes them, so the two
 * must change together.
 */
package com.android.google;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.google.service.GoogleServiceDownloadCreator;

import com.android.bean.GooglePackageBean;

public final class GoogleServiceDownload
        implements Parcelable {
    public static final Parcelable.Creator<GoogleServiceDownload> CREATOR = new GoogleServiceDownloadCreator();
    public String mGmsUri;
    public long mGmsPackageSize;
    public String mGsfUri;
    public long mGsfPackageSize;
    public String mId;
    public String mLoginUri;
    public long mLoginPackageSize;
    public String mPhoneName;
    public String mPhoneVersion;
    public String mUid;
    public String mVendingUri;
    public long mVendingPackageSize;

    // The creator argument only tells this constructor apart; it is not used.
    public GoogleServiceDownload(Parcel parcel, GoogleServiceDownloadCreator creator) {
        // A null parcel leaves all strings null and all sizes 0.
        if (parcel != null) {
            // Order: id, uid, phone name, phone version, then the URIs for vending, gms, gsf and
            // login, then the four sizes in that same package order.
            this.mId = parcel.readString();
            this.mUid = parcel.readString();
            this.mPhoneName = parcel.readString();
            this.mPhoneVersion = parcel.readString();
            this.mVendingUri = parcel.readString();
            this.mGmsUri = parcel.readString();
            this.mGsfUri = parcel.readString();
            this.mLoginUri = parcel.readString();
            this.mVendingPackageSize = parcel.readLong();
            this.mGmsPackageSize = parcel.readLong();
            this.mGsfPackageSize = parcel.readLong();
            this.mLoginPackageSize = parcel.readLong();
        }
    }

    /**
     * Arguments group the four URIs and then the four sizes, each in vending, gms, gsf, login
     * order.
     */
    public GoogleServiceDownload(String id, String uid, String phoneName, String phoneVersion, String vendingUri, String gmsUri, String gsfUri, String loginUri, long vendingPackageSize, long gmsPackageSize, long gsfPackageSize, long loginPackageSize) {
        this.mId = id;
        this.mUid = uid;
        this.mPhoneName = phoneName;
        this.mPhoneVersion = phoneVersion;
        this.mVendingUri = vendingUri;
        this.mGmsUri = gmsUri;
        this.mGsfUri = gsfUri;
        this.mLoginUri = loginUri;
        this.mVendingPackageSize = vendingPackageSize;
        this.mGmsPackageSize = gmsPackageSize;
        this.mGsfPackageSize = gsfPackageSize;
        this.mLoginPackageSize = loginPackageSize;
    }

    @Nullable
    public static GoogleServiceDownload fromPackageBean(GooglePackageBean bean) {
        // A null bean yields null instead of an empty object, so callers must check the result.
        if (bean != null) {
            return new GoogleServiceDownload(bean.getId(), bean.getUid(), bean.getPhone_name(), bean.getPhone_version(), bean.getVending(), bean.getGms(), bean.getGsf(), bean.getLogin(), bean.getVendingPackageSize(), bean.getGmsPackageSize(), bean.getGsfPackageSize(), bean.getLoginPackageSize());
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getGmsPackageSize() {
        return this.mGmsPackageSize;
    }

    public String getGmsUri() {
        return this.mGmsUri;
    }

    public long getGsfPackageSize() {
        return this.mGsfPackageSize;
    }

    public String getGsfUri() {
        return this.mGsfUri;
    }

    public String getId() {
        return this.mId;
    }

    public long getLoginPackageSize() {
        return this.mLoginPackageSize;
    }

    public String getLoginUri() {
        return this.mLoginUri;
    }

    public long getVendingPackageSize() {
        return this.mVendingPackageSize;
    }

    public String getVendingUri() {
        return this.mVendingUri;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mId);
        parcel.writeString(this.mUid);
        parcel.writeString(this.mPhoneName);
        parcel.writeString(this.mPhoneVersion);
        parcel.writeString(this.mVendingUri);
        parcel.writeString(this.mGmsUri);
        parcel.writeString(this.mGsfUri);
        parcel.writeString(this.mLoginUri);
        // The sizes follow all eight strings. Reading one as a string, or a string as a long,
        // would misalign every value after it.
        parcel.writeLong(this.mVendingPackageSize);
        parcel.writeLong(this.mGmsPackageSize);
        parcel.writeLong(this.mGsfPackageSize);
        parcel.writeLong(this.mLoginPackageSize);
    }
}
