/*
 * A Parcelable creator for InstallApkFile. It passes the parcel together with itself to
 * InstallApkFile's constructor, and newArray makes an empty typed array.
 */
package app.core.install;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.install.InstallApkFile;

public final class InstallApkFileCreator implements Parcelable.Creator<InstallApkFile> {
    @Override
    public InstallApkFile createFromParcel(Parcel source) {
        return new InstallApkFile(source, this);
    }

    @Override
    public InstallApkFile[] newArray(int size) {
        return new InstallApkFile[size];
    }
}
