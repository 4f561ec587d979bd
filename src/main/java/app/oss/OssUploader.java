/*
 * Uploads local files to OSS as a TaskFactory. The constructor builds one shared client from
 * temporary STS credentials, and upload turns an OssUploadTask into a put request whose object key
 * comes from the target folder and the file name. Each failed precondition sets a message that is
 * logged as a warning before null is returned. A rejected or throwing put is logged and also
 * returns null, while success returns an OssUploadResult carrying the bucket, domain, key and file
 * size.
 */
package app.oss;

import app.core.binding.BindingAdapters;

import android.content.Context;

import app.download.core.DownloadItem;
import app.download.core.ProgressListener;
import app.download.core.Source;
import app.download.core.TargetPath;
import app.download.core.TaskFactory;
import app.log.AppLog;
import app.network.BaseInterceptor;
import app.util.text.MessageBuilder;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;

/**
 * Uploads files to ALI cloud.
 */
public class OssUploader implements TaskFactory {

    /**
     * This is null when the uploader was built without a context, and upload then refuses to run.
     */
    public final OSSClient client;

    public OssUploader(Context context,
                       String accessKeyId,
                       String accessKeySecret,
                       String securityToken
    ) {
        // The provider holds the given STS triple as passed, and nothing here refreshes it.
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                accessKeyId, accessKeySecret, securityToken);
        OSSClient client = null;
        if (context != null) {
            ClientConfiguration config = new ClientConfiguration();
            config.setConnectionTimeout(15 * 1000); // connection timeout, 15s
            config.setSocketTimeout(15 * 1000); // socket timeout, 15s
            config.setMaxConcurrentRequest(5); // Maximum concurrent requests
            config.setMaxErrorRetry(2); // Number of failed retries
            // The endpoint first passes through BaseInterceptor.serverUrl. Up to five requests run
            // at once, and a failed request is retried at most twice.
            client = new OSSClient(context,
                    BaseInterceptor.serverUrl("https://oss-cn-beijing.aliyuncs.com"),
                    provider,
                    config);
        }
        this.client = client;
    }

    /**
     * Always returns null: this factory yields no items through lookups by path.
     */
    @Override
    public DownloadItem getItem(TargetPath targetPath) {
        return null;
    }

    /**
     * Checks the task, the file, the client and the target in that order, and the first failure
     * decides the warning message. The cast throws ClassCastException for a non-null source that
     * is not an OssUploadTask. A null source passes the cast and fails the first check.
     */
    @Override
    public DownloadItem upload(Source source, ProgressListener listener) {
        String error = null;
        OssUploadTask uploading = (OssUploadTask) source;
        if (uploading == null) {
            error = "Can't upload file to ALI cloud while upload is NULL.";
        } else {
            File file = uploading.file;
            // A missing file gets -1, so missing and empty files both fail the size check below.
            long fileSize = file != null && file.exists() ? file.length() : -1;
            if (fileSize <= 0) {
                error = "Can't upload file to ALI cloud which not exist or empty.";
            } else {
                OSSClient client = this.client;
                if (client == null) {
                    error = "Can't upload file to ALI cloud while client is NULL.";
                } else {
                    TargetPath targetPath = uploading.target;
                    if (targetPath == null) {
                        error = "Can't upload file to ALI cloud while target path is NULL.";
                    } else {
                        // Create the path and file.
                        String hostName = targetPath.hostName;
                        // A null or empty host name falls back to a fixed default bucket name.
                        if (hostName == null || hostName.length() <= 0) {
                            hostName = "hero-media";
                        }
                        String domain = targetPath.domain;
                        String folder = targetPath.folder;
                        String filename = file.getName();
                        // Drops one leading slash and adds a separator only when the folder lacks
                        // a trailing slash. Folder "/img/" or "img" with file "a.png" both give
                        // "img/a.png". The folder must not be null here.
                        String objectKey = MessageBuilder.concat(new StringBuilder()
                                        .append(folder.startsWith("/") ? folder.replaceFirst("/", "") : folder),
                                folder.endsWith("/") ? "" : "/", filename);
                        // Create put object request.
                        PutObjectRequest put = new PutObjectRequest(hostName, objectKey, file.getAbsolutePath());
                        if (listener != null) {
                            // Slot 0 holds the time and slot 1 the byte count of the previous
                            // callback, so each speed covers only the latest interval. An array is
                            // used so that the lambda can update both values.
                            final long[] progressData = new long[]{ System.currentTimeMillis(), 0L };
                            put.setProgressCallback((request, currentSize, totalSize) -> {
                                long time = System.currentTimeMillis();
                                long transfer = currentSize - progressData[1];
                                long interval = time - progressData[0];
                                // Speed is whole bytes per millisecond: 50,000 new bytes over 100
                                // ms gives 500. A zero interval or no new bytes reports 0.
                                long speed = transfer > 0 && interval > 0 ? (transfer / interval) : 0;
                                progressData[0] = time;
                                progressData[1] = currentSize;
                                listener.onProgress(uploading, currentSize, totalSize, speed);
                            });
                        }
                        try {
                            AppLog.debug("Uploading file to ALI cloud." + BindingAdapters.formatSize(fileSize));
                            OSSResult result = client.putObject(put);
                            // Only status 200 counts as success. Any other result, and any thrown
                            // exception, is logged at debug level and ends in null without the
                            // warning below.
                            if (result != null && result.getStatusCode() == 200) {
                                return new OssUploadResult(hostName, domain, objectKey, fileSize);
                            } else {
                                AppLog.debug(" result " + result);
                            }
                        } catch (Exception ex) {
                            AppLog.debug(" result " + ex);
                            ex.printStackTrace();
                        }
                        return null;
                    }
                }
            }
        }
        // Reached only after a failed precondition, so error always holds one of the messages
        // above.
        AppLog.warn(error);
        return null;
    }
}
