/*
 * Maps a TargetPath to an OBS object key, checks whether that object already exists and uploads a
 * local file to it. Both lookups and uploads share one client. An existing object or a finished
 * upload is returned as an UploadResult of domain, key and size. OBS errors and bad input give
 * null instead of an exception.
 */
package app.core.obs;

import com.obs.services.ObsClient;
import com.obs.services.exception.ObsException;
import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.PutObjectRequest;

import java.io.File;

import app.download.core.DownloadItem;
import app.download.core.ProgressListener;
import app.download.core.TargetPath;
import app.download.core.TaskFactory;
import app.log.AppLog;
import app.obs.Downloader;

/**
 * Stores files in OBS: the target's host name is the bucket, its folder and name the key, and its
 * domain the prefix of the stored file's URL.
 */
public class UploadSession implements TaskFactory<UploadTarget, UploadResult> {
    /**
     * Each session builds its own client from the shared OBS configuration.
     */
    public final ObsClient client = Downloader.createClient();

    /**
     * The key is the folder with at most one leading slash removed, followed by the name. For
     * example, folder "/games/x" and name "a.apk" give "games/x/a.apk", folder "games/" gives
     * "games/a.apk", and a null or empty folder gives "a.apk".
     */
    private static String objectKey(TargetPath target) {
        String folder = target.folder == null ? "" : target.folder.replaceFirst("^/", "");
        return folder.isEmpty() || folder.endsWith("/") ? folder + target.name : folder + "/" + target.name;
    }

    /** The stored object at the target, or null when there is none. */
    @Override
    public DownloadItem getItem(TargetPath target) {
        String key = objectKey(target);
        try {
            // The object's metadata stands in for an existence check. Any ObsException, such as a
            // missing object, means there is no item.
            ObjectMetadata metadata = client.getObjectMetadata(target.hostName, key);
            Long length = metadata != null ? metadata.getContentLength() : null;
            return length != null ? new UploadResult(target.domain, key, length) : null;
        } catch (ObsException e) {
            return null;
        }
    }

    @Override
    public UploadResult upload(UploadTarget source, ProgressListener listener) {
        File file = source != null ? source.file : null;
        TargetPath target = source != null ? source.target : null;
        // A missing source, target or local file is logged and gives null before any request is
        // made.
        if (file == null || !file.exists() || target == null) {
            AppLog.warn("Can't upload file to HW cloud which not exist or target is NULL." + file);
            return null;
        }
        String key = objectKey(target);
        PutObjectRequest request = new PutObjectRequest(target.hostName, key, file);
        if (listener != null) {
            // The progress of each transfer is forwarded with the source as its item.
            request.setProgressListener(status -> listener.onProgress(source, status.getTransferredBytes(), status.getTotalBytes(), status.getInstantaneousSpeed()));
        }
        try {
            client.putObject(request);
            // The recorded size is the local file's length, not a value returned by OBS.
            return new UploadResult(target.domain, key, file.length());
        } catch (ObsException e) {
            AppLog.error(null, "Exception upload file to HW cloud." + e, e);
            return null;
        }
    }
}
