package com.android.update;

import android.os.Parcel;
import android.os.Parcelable;

import app.update.VersionCheckCreator;

/** Request for TaskService to run a VersionCheckTask; it carries no data. */
public final class VersionCheck implements Parcelable {
    public static final Parcelable.Creator<VersionCheck> CREATOR = new VersionCheckCreator();

    public VersionCheck(Parcel parcel) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
