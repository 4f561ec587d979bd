/*
 * Names an APK file on disk by its path, together with the package name it is meant to install,
 * and passes both between components as a Parcelable. Equality and hashing depend only on the
 * path. Two objects with the same path but different target packages therefore count as equal, for
 * example in a set.
 */
package com.android.install;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.core.install.InstallApkFileCreator;
import app.core.install.InstallFile;

import java.io.File;

public class InstallApkFile
  implements Parcelable, InstallFile
{
  public static final Parcelable.Creator<InstallApkFile> CREATOR = new InstallApkFileCreator();
  public String mPackageFile;
  public String mTargetPackageName;
  
  // The creator argument only tells this constructor apart; it is not used.
  public InstallApkFile(Parcel parcel, InstallApkFileCreator creator)
  {
    // A null parcel leaves both fields null.
    if (parcel != null)
    {
      this.mPackageFile = parcel.readString();
      this.mTargetPackageName = parcel.readString();
    }
  }
  
  public InstallApkFile(String packageFile, String targetPackageName)
  {
    this.mPackageFile = packageFile;
    this.mTargetPackageName = targetPackageName;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public boolean equals(@Nullable Object other)
  {
    // For non-null input, objects are equal only when both paths are non-null and match. An object
    // with a null path equals nothing, not even itself. A null argument falls through to
    // Object.equals, which gives false.
    if (other != null)
    {
      String otherFile = null;
      if ((other instanceof InstallApkFile)) {
        otherFile = ((InstallApkFile)other).mPackageFile;
      }
      String packageFile = this.mPackageFile;
      return (packageFile != null) && (otherFile != null) && (packageFile.equals(otherFile));
    }
    return super.equals(other);
  }

  @Override
  public int hashCode()
  {
    // Equal objects share the path's hash; a null path keeps the identity hash, as it matches nothing.
    String packageFile = this.mPackageFile;
    return packageFile != null ? packageFile.hashCode() : super.hashCode();
  }
  
  @Override
  public final String getName()
  {
    // Returns the last path segment, for example "game.apk" from "/sdcard/dl/game.apk". A null or
    // empty path gives null.
    String str = this.mPackageFile;
    if ((str != null) && (str.length() > 0)) {
      return new File(str).getName();
    }
    return null;
  }
  
  public String getPackageFile()
  {
    return this.mPackageFile;
  }
  
  public final String getTargetPackageName()
  {
    return this.mTargetPackageName;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.mPackageFile);
    parcel.writeString(this.mTargetPackageName);
  }
}
