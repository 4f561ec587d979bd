/*
 * Describes one game to publish. The package name, version and game name are fixed at
 * construction. The icon, main APK, size and comment content are public mutable fields that are
 * set later and read by CommentPublisher.
 */
package app.comment.upload;

import app.download.core.DownloadItem;
import app.task.TaskTag;

public final class PublishRequest implements TaskTag {
    public DownloadItem icon;
    public DownloadItem mainApk;
    public long packageSize;
    public CommentContent extraInfo;
    public final String packageName;
    public final long versionNum;
    public final String versionName;
    public final String gameName;

    public PublishRequest(String pkgName, String gameName, long versionNum, String versionName, String packageSize) {
        this.packageName = pkgName;
        this.versionNum = versionNum;
        this.versionName = versionName;
        this.gameName = gameName;
    }
}
