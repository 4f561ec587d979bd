package app.core.obs;

import app.download.core.DownloadItem;

/** A stored object: its domain, key and size. */
public class UploadResult extends DownloadItem {

    public UploadResult(String domain, String key, long size) {
        super(domain, key, size);
    }

    public String getUrl() {
        return getFullName();
    }
}
