/*
 * Carries the outcome of one package-install session as an immutable value that can be passed
 * between components through a Parcel. It holds the session id, the package name, the installer
 * code, a result status, a what value and a note. The Parcel constructor reads the fields in
 * exactly the order that writeToParcel writes them, so the two must always change together.
 */
package com.android.rootless;

import android.os.Parcel;
import android.os.Parcelable;

import app.install2.RootlessInstallStatusCreator;

public final class RootlessInstallStatus implements Parcelable {

    public final int mSessionId;

    public final String mPackageName;

    public final int mCode;

    public final int mStatus;

    public final int mWhat;

    public final String mNote;

    /**
     * Instances are rebuilt from a Parcel through this creator object.
     */
    public static final Creator<RootlessInstallStatus> CREATOR = new RootlessInstallStatusCreator();

    /**
     * Reads int, String, int, int, int, String; any change to this order that is not mirrored in
     * writeToParcel would shift every later field.
     */
    public RootlessInstallStatus(Parcel parcel, RootlessInstallStatusCreator creator) {

        mSessionId = parcel.readInt();

        mPackageName = parcel.readString();

        mCode = parcel.readInt();

        mStatus = parcel.readInt();

        mWhat = parcel.readInt();

        mNote = parcel.readString();
    }

    public RootlessInstallStatus(int sessionId, String packageName, int code, int status, int what, String note) {

        mSessionId = sessionId;

        mPackageName = packageName;

        mCode = code;

        mStatus = status;

        mWhat = what;

        mNote = note;
    }

    /**
     * @return status reported by the package installer
     */
    public int getCode() {
        return mCode;
    }

    public String getNote() {
        return mNote;
    }

    public int getSessionId() {
        return mSessionId;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public int getWhat() {
        return mWhat;
    }

    /**
     * The flags argument is ignored; the order of these writes is the layout that the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel output, int i) {

        output.writeInt(mSessionId);

        output.writeString(mPackageName);

        output.writeInt(mCode);

        output.writeInt(mStatus);

        output.writeInt(mWhat);

        output.writeString(mNote);
    }
}
