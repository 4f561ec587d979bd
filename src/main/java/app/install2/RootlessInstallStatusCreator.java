/*
 * Rebuilds RootlessInstallStatus objects from a Parcel and allocates arrays of them, as Android's
 * Parcelable.Creator contract requires.
 */
package app.install2;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.rootless.RootlessInstallStatus;

public final class RootlessInstallStatusCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new RootlessInstallStatus(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new RootlessInstallStatus[size];
    }
}
