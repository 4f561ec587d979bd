/*
 * A Parcelable with no fields: writeToParcel writes nothing and the constructor reads nothing, so
 * every instance carries the same content. CREATOR comes from GoogleApkUploadCreator.
 */
package com.android.google;

import android.os.Parcel;
import android.os.Parcelable;

import app.google.service.GoogleApkUploadCreator;

/** Request for TaskService to run a GoogleServiceUpload; it carries no data. */
public final class GoogleApkUpload implements Parcelable {
    public static final Parcelable.Creator<GoogleApkUpload> CREATOR = new GoogleApkUploadCreator();

    public GoogleApkUpload(Parcel parcel, GoogleApkUploadCreator creator) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
