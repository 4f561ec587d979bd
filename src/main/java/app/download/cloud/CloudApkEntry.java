/*
 * Immutable TaskTag that carries a CloudApkFile together with a string key.
 */
package app.download.cloud;

import app.task.TaskTag;

import com.android.download.CloudApkFile;

public final class CloudApkEntry implements TaskTag
{
    public final CloudApkFile apkFile;
    public final String key;

    public CloudApkEntry(String key, CloudApkFile apkFile)
    {
        this.apkFile = apkFile;
        this.key = key;
    }
}
