/*
 * Lets the platform rebuild GoogleServiceDownload objects from a Parcel, passing null as the
 * second constructor argument, and allocate arrays of them.
 */
package app.google.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.google.GoogleServiceDownload;

public final class GoogleServiceDownloadCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new GoogleServiceDownload(parcel, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new GoogleServiceDownload[size];
    }
}
