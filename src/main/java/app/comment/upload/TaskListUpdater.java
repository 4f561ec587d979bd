/*
 * Upload callback that, whatever the success flag, removes the held item from the shared list and
 * appends the resulting DownloadItem at the end. If the item is absent, it still appends.
 */
package app.comment.upload;

import app.download.core.DownloadItem;

import java.util.List;

public final class TaskListUpdater implements ApkUploadTask.UploadCallback {
    private final List list;
    private final Object item;

    @Override
    public final void onComplete(boolean success, DownloadItem downloadItem) {
        this.list.remove(this.item);
        this.list.add(downloadItem);
    }

    public TaskListUpdater(List list, Object item) {
        this.list = list;
        this.item = item;
    }
}
