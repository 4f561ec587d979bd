/*
 * Recreates PackageMeta objects from a Parcel by calling its Parcel constructor with a null second
 * argument, and creates PackageMeta arrays of a given size.
 */
package app.apk;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.apk.PackageMeta;

public final class PackageMetaCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new PackageMeta(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new PackageMeta[size];
    }
}
