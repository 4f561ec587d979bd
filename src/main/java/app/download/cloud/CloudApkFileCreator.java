/*
 * Parcelable.Creator that rebuilds CloudApkFile objects from a Parcel, passing null as the
 * constructor's second argument, and creates typed CloudApkFile arrays.
 */
package app.download.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.download.CloudApkFile;

public final class CloudApkFileCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return new CloudApkFile(source, null);
    }

    @Override
    public Object[] newArray(int size)
    {
        return new CloudApkFile[size];
    }
}
