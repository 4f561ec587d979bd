/*
 * Wraps a finished OSS upload as a download item built from domain, object key and size.
 */
package app.oss;

import app.download.core.DownloadItem;

public class OssUploadResult extends DownloadItem {

    public OssUploadResult(String bucket, String domain, String objectKey, long size) {
        super(domain, objectKey, size);
    }
}
