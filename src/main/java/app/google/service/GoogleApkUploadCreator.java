/*
 * Lets the platform rebuild GoogleApkUpload objects from a Parcel, passing null as the second
 * constructor argument, and allocate arrays of them.
 */
package app.google.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.google.GoogleApkUpload;

public final class GoogleApkUploadCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new GoogleApkUpload(parcel, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new GoogleApkUpload[size];
    }
}
