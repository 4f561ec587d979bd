/*
 * Holds the description of one downloadable app package and carries it between Android components
 * as a Parcelable. The description covers its name, package name, version, download address, icon,
 * size and two ids. Instances come from a JSON object string through fromJson, from the
 * field-by-field constructor, or from a Parcel through the creator-backed constructor. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. The auto-install
 * flag is the only field with a setter, and it is not filled by fromJson or the field constructor.
 */
package com.android.download;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.apk.CloudApkInfo;
import app.download.cloud.CloudApkFileCreator;
import app.util.text.MessageBuilder;

import com.android.bean.WebDownloadBean;
import com.google.gson.Gson;

public final class CloudApkFile
  implements CloudApkInfo, Parcelable
{
  public static final Parcelable.Creator<CloudApkFile> CREATOR = new CloudApkFileCreator();
  public boolean mAutoInstall = false;
  public Uri mIconFile;
  public String mId;
  public String mMainApk;
  public String mName;
  public String mPackageName;
  public long mPackageSize;
  public String mVersionName;
  public String mVersionNum;
  public String mGameGradeLogId;
  
  // The creator argument only tells this constructor apart; it is not used.
  public CloudApkFile(Parcel parcel, CloudApkFileCreator creator)
  {
    // A null parcel leaves every field at its default: references null, size 0 and auto-install
    // false.
    if (parcel != null)
    {
      // The read order mirrors writeToParcel: icon, main apk, package name, version num, version
      // name, name, size, id, auto-install int, then grade log id. Reordering either side shifts
      // every later field into the wrong slot.
      this.mIconFile = ((Uri)parcel.readParcelable(getClass().getClassLoader()));
      this.mMainApk = parcel.readString();
      this.mPackageName = parcel.readString();
      this.mVersionNum = parcel.readString();
      this.mVersionName = parcel.readString();
      this.mName = parcel.readString();
      this.mPackageSize = parcel.readLong();
      this.mId = parcel.readString();
      boolean autoInstall;
      // The flag travels as an int, and only 1 reads as true; any other value gives false.
      if (parcel.readInt() == 1) {
        autoInstall = true;
      } else {
        autoInstall = false;
      }
      this.mAutoInstall = autoInstall;
      this.mGameGradeLogId = parcel.readString();
    }
  }
  
  public CloudApkFile(String id, String name, String packageName, String versionNum, String versionName, String mainApk, Uri iconFile, long packageSize, String gameGradeLogId)
  {
    this.mName = name;
    this.mId = id;
    this.mPackageName = packageName;
    this.mVersionNum = versionNum;
    this.mVersionName = versionName;
    this.mMainApk = mainApk;
    this.mIconFile = iconFile;
    this.mPackageSize = packageSize;
    this.mGameGradeLogId = gameGradeLogId;
  }
  
  public static CloudApkFile fromJson(@Nullable String json)
  {
    long packageSize = 0L;
    WebDownloadBean bean;
    // Only text that starts with '{' and ends with '}' reaches Gson. Null, empty or other input
    // skips parsing and still returns a non-null object whose fields are all null with size 0.
    if ((json != null) && (json.length() > 0) && (json.startsWith("{")) && (json.endsWith("}"))) {
      bean = new Gson().fromJson(json, WebDownloadBean.class);
    } else {
      bean = null;
    }
    String id = null;
    String name = null;
    String packageName = null;
    String versionNum = null;
    String versionName = null;
    String mainApk = null;
    Uri iconFile = null;
    String gameGradeLogId = null;
    if (bean != null)
    {
      name = bean.getGame_name();
      packageName = bean.getPackage_name();
      versionNum = bean.getVersion_num();
      versionName = bean.getVersion_name();
      mainApk = bean.getDown_url();
      String size = bean.getPackage_size();
      id = bean.getId();
      gameGradeLogId = bean.getGame_grade_log_id();
      // The size arrives as text. A missing, empty or non-numeric value such as "12MB" leaves
      // packageSize at 0 because the parse failure is swallowed.
      if ((size != null) && (size.length() > 0)) {
        try
        {
          packageSize = Long.parseLong(size);
        }
        catch (Exception ignored) {}
      }
      String icon = bean.getIcon();
      // protocol-relative icon addresses get an explicit scheme
      if ((icon != null) && (icon.startsWith("//"))) {
        icon = MessageBuilder.concat("http:", icon);
      }
      // An empty icon string leaves iconFile null rather than parsing an empty Uri.
      if ((icon != null) && (icon.length() > 0)) {
        iconFile = Uri.parse(icon);
      }
    }
    return new CloudApkFile(id, name, packageName, versionNum, versionName, mainApk, iconFile, packageSize, gameGradeLogId);
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  public String getGameGradeLogId()
  {
    return this.mGameGradeLogId;
  }
  
  @Nullable
  public Uri getIconFile()
  {
    return this.mIconFile;
  }
  
  public String getId()
  {
    return this.mId;
  }
  
  public String getMainApk()
  {
    return this.mMainApk;
  }
  
  @Override
  public final String getName()
  {
    return this.mName;
  }
  
  @Override
  public String getPackageName()
  {
    return this.mPackageName;
  }
  
  public long getPackageSize()
  {
    return this.mPackageSize;
  }
  
  public String getVersionName()
  {
    return this.mVersionName;
  }
  
  public String getVersionNum()
  {
    return this.mVersionNum;
  }
  
  public boolean isAutoInstall()
  {
    return this.mAutoInstall;
  }
  
  /**
   * Returns true only when the value actually changes, so setting the same value twice returns
   * false the second time. The reason argument is not read.
   */
  public boolean setAutoInstall(boolean autoInstall, String reason)
  {
    if (autoInstall != this.mAutoInstall)
    {
      this.mAutoInstall = autoInstall;
      return true;
    }
    return false;
  }
  
  @Override
  @NonNull
  public String toString()
  {
    // The text is the package name, the version name, then Object's default class@hash form,
    // separated by single spaces.
    return MessageBuilder.create("").append(this.mPackageName).append(" ").append(this.mVersionName).append(" ").append(super.toString()).toString();
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeParcelable(this.mIconFile, 0);
    parcel.writeString(this.mMainApk);
    parcel.writeString(this.mPackageName);
    parcel.writeString(this.mVersionNum);
    parcel.writeString(this.mVersionName);
    parcel.writeString(this.mName);
    parcel.writeLong(this.mPackageSize);
    parcel.writeString(this.mId);
    // The flags parameter is reused to hold the auto-install bit (1 or 0). The caller's flags are
    // not passed on, since the icon is written with 0.
    if (this.mAutoInstall) {
      flags = 1;
    } else {
      flags = 0;
    }
    parcel.writeInt(flags);
    parcel.writeString(this.mGameGradeLogId);
  }
}
