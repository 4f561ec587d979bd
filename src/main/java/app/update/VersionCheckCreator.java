/*
 * Parcelable creator for VersionCheck: it rebuilds one through its Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package app.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.update.VersionCheck;

/** 应用程序更新对象序列化封装 */
public final class VersionCheckCreator implements Parcelable.Creator<VersionCheck> {
    @Override
    public VersionCheck createFromParcel(Parcel source) {
        return new VersionCheck(source);
    }

    @Override
    public VersionCheck[] newArray(int size) {
        return new VersionCheck[size];
    }
}
