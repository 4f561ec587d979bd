/*
 * Captures everything saveVideoThumbnail needs when an upload starts: the task, the context, the
 * cache file, the session, the label, the list and the key. When the upload reports completion, it
 * forwards these captured values plus the success flag and the resulting DownloadItem to that task
 * method. The task, not this class, decides what to do with a failed or null result.
 */
package app.comment.upload;

import android.content.Context;

import app.download.core.DownloadItem;
import app.core.obs.UploadSession;

import java.io.File;
import java.util.List;

public final class ThumbnailSaveCallback implements ApkUploadTask.UploadCallback {
    private final ApkUploadTask task;
    private final Context context;
    private final File cacheFile;
    private final UploadSession uploadConfig;
    private final String label;
    private final List extras;
    private final Object key;

    public ThumbnailSaveCallback(ApkUploadTask task, Context context, File cacheFile, UploadSession config, String label, List list, Object key) {
        this.task = task;
        this.context = context;
        this.cacheFile = cacheFile;
        this.uploadConfig = config;
        this.label = label;
        this.extras = list;
        this.key = key;
    }

    @Override
    public final void onComplete(boolean success, DownloadItem downloadItem) {
        ApkUploadTask task = this.task;
        Context context = this.context;
        File file = this.cacheFile;
        UploadSession config = this.uploadConfig;
        String label = this.label;
        List list = this.extras;
        Object key = this.key;

        // The success flag and downloadItem are passed through unchanged after the captured
        // values.
        task.saveVideoThumbnail(context, file, config, label, list, key, success, downloadItem);
    }
}
