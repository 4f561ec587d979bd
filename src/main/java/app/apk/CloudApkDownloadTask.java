/*
 * Downloads a cloud APK's main file from object storage into a temp file, reporting progress and
 * the outcome through dispatchState to the TaskListener. start runs one pass on the calling
 * thread. It validates the entity and skips the work when a matching package is already installed.
 * It then records the task in the downloading list in ApkPrefs, derives the object key and temp
 * file, and fetches the file with resume support. When auto-install is set, it hands the file to
 * an install task. The inherited cancelled and paused flags are polled during the transfer, and
 * mainApkPath and cloudFileMissing are left for callers to read after start returns.
 */
package app.apk;

import app.core.binding.BindingAdapters;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.cloud.CloudApkEntry;
import app.download.cloud.DownloadLogCommitTask;
import app.download.core.StringPair;
import app.download.core.TypedPair;
import app.log.AppLog;
import app.storage.ApkPrefs;
import app.storage.TempFileFactory;
import app.task.Completable;
import app.task.ProgressTracker;
import app.task.TaskListener;
import app.network.BaseInterceptor;

import app.obs.DownloadTarget;
import app.obs.Downloader;
import app.obs.ObsDownloader;
import app.obs.ObsDownloader.ProgressListener;

import com.android.api.Reply;
import com.android.apk.PackageMeta;
import com.android.download.CloudApkFile;
import com.android.install.InstallApkFile;
import com.android.task.TaskService;
import com.obs.services.ObsClient;
import com.obs.services.exception.ObsException;
import com.obs.services.model.GetObjectRequest;
import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.ObsObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载App云端Apk 安装包
 * 可以指定从云端自动下载后自动安装。
 */
public class CloudApkDownloadTask<T extends CloudApkFile> extends CloudApkTaskBase<T, Uri> implements Completable {

    /**
     * Passes the uri on to the base as the wrapper's tag, which is the value isComplete requires
     * to be null.
     */
    public CloudApkDownloadTask(T file, Uri uri) {
        super(file, uri);
    }

    /**
     * Every failure sets code and hint and breaks out of the outer do-while(false) to reach the
     * single dispatchState(-2001, ...) at the end, whose return value becomes the result. The
     * success path dispatches -2001 itself and returns true.
     */
    @Override
    public final boolean start(Context context, BaseInterceptor interceptor, TaskListener listener) {
        CloudApkEntry result = null;
        // These are the defaults used if the first check fails; each later break of the outer loop
        // overwrites them before leaving.
        int code = -10001;
        String hint = "Cloud apk file is NULL or context is NULL.";

        CloudApkFile apk = (CloudApkFile) entity;
        // -2002 is dispatched before any validation, so listeners see it even when the entity or
        // context is null.
        dispatchState(-2002, 0, null, null, listener);
        do {
            if (apk == null || context == null) { // 参数非法
                AppLog.warn("Can't download cloud apk file which cloud apk is NULL or context is NULL.");
                break;
            }
            // 下载进度统计
            long size = apk.getPackageSize();
            // Tracks overall progress against the declared package size; the progress listener
            // later replaces the total with the server's total when that is positive.
            final ProgressTracker progress = new ProgressTracker(0L, size);
            String pkgName = apk.getPackageName();
            if (pkgName == null || pkgName.length() < 1) {
                code = -10001;
                hint = "Package name is invalid";
                AppLog.warn("Can't download cloud apk main file which package name is invalid.");
                break;
            }

            // 检查是否已安装
            PackageUtils pkgUtils = new PackageUtils();
            // A matching installed package ends the task without a download, reporting full
            // progress and a CloudApkEntry with no file path; the one package name given as a
            // literal is downloaded even when installed.
            if (pkgUtils.isMatchingInstalled(context, apk) && pkgName.equals("com.android.vending")==false) {
                // 已经安装，不需要再下载。
                progress.setDone(progress.total);
                dispatchState(-2003, 0, null, progress, listener);
                AppLog.warn("Not need download cloud apk file which cloud apk already installed." + apk);
                code = -10000; // 已存在
                hint = "Cloud apk file already installed.";
                result = new CloudApkEntry(null, apk); // 已经安装无文件返回
                break;
            }

            // 开始下载
            dispatchState(-2003, 0, null, progress, listener);

            // 保存到下载中列表
            ApkPrefs prefs = new ApkPrefs(context);
            // This inner do-while(false) records the task in the downloading map in ApkPrefs,
            // keyed by package name; any failure here only logs, and the download goes on.
            String pkgCloudApk = null;
            do {
                CloudApkFile cloudApkFile = null;
                if (entity != null && entity instanceof CloudApkFile) cloudApkFile = (CloudApkFile) entity;
                if (cloudApkFile != null) pkgCloudApk = cloudApkFile.getPackageName();
                if (pkgCloudApk == null) {
                    AppLog.warn("Can't save download task while context or cloud apk pkgName is NULL " + "While task execute.");
                    break;
                }

                // A null map from prefs is replaced by an empty one so the entry can still be
                // saved; an existing entry for the same package is overwritten.
                Map<String, String> tasks = prefs.getDownloadingApks(null, "Before save download task " + "While task execute.");
                if (tasks == null) tasks = new HashMap<>(1);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", cloudApkFile.getId());
                    obj.put("gameGradeLogId", cloudApkFile.getGameGradeLogId());
                    obj.put("mainApk", cloudApkFile.getMainApk());
                    Uri icon = cloudApkFile.getIconFile();
                    obj.put("iconUri", icon != null ? icon.toString() : null);
                    obj.put("name", cloudApkFile.getName());
                    obj.put("pkgName", cloudApkFile.getPackageName());
                    obj.put("pkgSize", cloudApkFile.getPackageSize());
                    obj.put("verName", cloudApkFile.getVersionName());
                    obj.put("verNum", cloudApkFile.getVersionNum());
                    // The entry is saved only when the JSON holds at least one field; otherwise,
                    // or on JSONException, execution falls through to the warning below.
                    if (obj.length() > 0) {
                        tasks.put(pkgCloudApk, obj.toString());
                        prefs.saveDownloadingApks(tasks, "While save download task " + "While task execute.");
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.warn("Can't save download task while json invalid " + "While task execute.");
            } while (false);

            String urlString = apk.getMainApk();
            String mainApkOssName = pkgName;
            if (urlString == null || urlString.length() < 1) {
                code = -10001;
                hint = "Main apk url is invalid";
                AppLog.warn("Can't download cloud apk main file which main apk url is invalid.");
                break;
            }

            // Strips the host prefix so the remainder is used as the object key inside the bucket.
            urlString = urlString.replace("//downurl.cloudapp.example/", "");
            String oldFile = urlString;
            // Takes the extension after the last dot for the temp file: "apps/game.apk" gives i=10
            // and "apk". No dot gives i=0, and a trailing dot gives i equal to the length; both
            // yield null.
            int i = oldFile.lastIndexOf(".") + 1;
            if (i >= 1 && i < oldFile.length()) oldFile = oldFile.substring(i);
            else oldFile = null;
            String mainApkName = apk.getName();
            // The temp file is named from the package name and display name; onDownloadStart runs
            // only once the file exists.
            File mainApkFile = (new TempFileFactory()).createTempFile(context, mainApkOssName, mainApkName, oldFile);
            if (mainApkFile == null) {
                code = -10003;
                hint = "Failed create main apk file.";
                AppLog.warn("Can't download cloud apk main file which failed create main apk file.");
                break;
            } else onDownloadStart(context, interceptor, apk);

            String cloudApkMainFile = mainApkFile.getAbsolutePath();
            // Set before the transfer, so it holds the path even when the download later fails.
            mainApkPath = cloudApkMainFile;

            AppLog.debug("Downloading cloud apk." + "name=" + mainApkName + " pkgName=" + mainApkOssName + "\n from=" + urlString + " to \n" + mainApkFile);

            // Snapshot of paused, taken once. When it is set, the transfer below only measures the
            // partial local file and reports it without fetching any data.
            boolean cancelDownload = paused;

            dispatchState(-2003, 0, null, progress, listener);

            // 华为云 ObsClient
            Downloader downloader = new ObsDownloader();
            // Pairs the bucket "wiki-obs" and the object key with the local file; the pairs are
            // unpacked below as first and second.
            TypedPair target = new DownloadTarget(
                    new StringPair("wiki-obs", urlString), mainApkFile);

            // Mirrors transfer progress into the outer tracker, blocking in waitWhilePaused while
            // paused; once cancelled, it deletes the local file instead of dispatching.
            ProgressListener progressListener = new ProgressListener() {
                @Override
                public void progress(ProgressTracker status) {
                    progress.setDone(status.done);
                    progress.setSpeed(status.speed);
                    long total = status.total;
                    // Non-positive totals from the server are ignored, so the package size stays
                    // as the denominator.
                    if (total > 0) progress.total = total;
                    waitWhilePaused(progress, listener, "While download file.");

                    if (cancelled) {
                        AppLog.debug("Delete download apk files While task canceled." + mainApkFile);
                        mainApkFile.delete();
                    } else {
                        dispatchState(-2003, 0, null, progress, listener);
                    }
                }
            };
            final ObsClient obsClient = downloader.client;

            Reply reply = null;

            // 真正执行下载。
            do {
                // In this inner do-while(false), each early break leaves reply null, which is
                // later mapped to -10003.
                if (obsClient == null) {
                    AppLog.warn("Can't download file from HW cloud which cloud client invalid.");
                    break;
                }
                File localFile = (File) target.second;
                if (localFile == null) {
                    AppLog.warn("Can't download file from HW cloud which target file invalid.");
                    break;
                }
                StringPair cloudFile = (StringPair) target.first;
                if (cloudFile == null) {
                    AppLog.warn("Can't download file from HW cloud which cloud file NULL.");
                    break;
                }
                String cloudPath = cloudFile.second;
                if (cloudPath == null || cloudPath.length() < 1) {
                    AppLog.warn("Can't download file from HW cloud which cloud path invalid." + cloudPath);
                    break;
                }
                String bucketName = cloudFile.first;
                if (bucketName == null || bucketName.length() < 1) {
                    AppLog.warn("Can't download file from HW cloud which bucket name invalid." + bucketName);
                    break;
                }

                // 本地文件不存在时先创建
                if (!localFile.exists()) {
                    File parentFile = localFile.getParentFile();
                    if (!parentFile.exists()) parentFile.mkdirs();
                    try {
                        if (parentFile.exists()) localFile.createNewFile();
                    } catch (IOException e) {
                        // 下面再检查文件是否存在
                    }
                }
                if (!localFile.exists()) {
                    AppLog.warn("Fail download file from HW cloud while fail create local file." + localFile);
                    break;
                }
                if (!localFile.canWrite()) {
                    AppLog.warn("Fail download file from HW cloud while NONE write permission for local file." + localFile);
                    break;
                }

                FileOutputStream output = null;
                InputStream input = null;
                boolean canceled = false;
                try {
                    AppLog.debug("Downloading file from HW cloud.\n from " + bucketName + " " + cloudPath + " \n to " + localFile);
                    GetObjectRequest request = new GetObjectRequest(bucketName, cloudPath);
                    // Metadata is fetched first to learn the content length needed for resume and
                    // for the complete-file check; a 404 from the client lands in the catch and
                    // sets -10012.
                    ObjectMetadata metadata = obsClient.getObjectMetadata(bucketName, cloudPath);
                    if (metadata == null) {
                        AppLog.debug("Can't download cloud file while not exist " + cloudPath);
                        reply = new Reply<>(-10012, "Cloud file not exist.", null);
                        break;
                    }
                    Long contentLength = metadata.getContentLength();
                    long total = contentLength != null ? contentLength.longValue() : 0L;
                    if (total <= 0L) {
                        AppLog.debug("Can't download cloud file while length invalid." + total + " " + cloudPath);
                        reply = new Reply<>(-10003, "Cloud file length invalid.", null);
                        break;
                    }
                    final ProgressTracker tracker = new ProgressTracker(0L, total);
                    long length = localFile.exists() ? localFile.length() : -1L;
                    boolean append;
                    // A local file equal to the server length counts as already downloaded
                    // (-10010). A shorter non-empty file resumes from its length in append mode:
                    // with total 1000 and 400 local bytes, the request starts at byte 400 and done
                    // is set to 400. An empty file starts over and is truncated.
                    if (length > 0L) {
                        if (total > 0L && length > 0L && length == contentLength.longValue()) {
                            AppLog.debug("Cloud file already downloaded." + localFile);
                            reply = new Reply<>(-10010, "Already downloaded.", localFile);
                            break;
                        }
                        // 断点续传
                        tracker.setDone(length);
                        AppLog.debug("Seek cloud download from " + length + " " + BindingAdapters.formatSize(length));
                        request.setRangeStart(length);
                        request.setRangeEnd(total);
                        append = true;
                    } else {
                        append = false;
                    }
                    // In the check-only pass, the local length is reported through the progress
                    // listener and -10003 is returned carrying the tracker, so no file comes back
                    // and the task ends as a failure.
                    if (cancelDownload) {
                        AppLog.debug("Just check,So not need download cloud file." + length + " " + total + " " + localFile);
                        tracker.setDone(length);
                        progressListener.progress(tracker);
                        reply = new Reply<>(-10003, "UnFinish download checked.", tracker);
                        break;
                    }
                    // Client progress callbacks come every 512 KiB and are converted by
                    // ObsDownloader.dispatchProgress into the tracker seeded with the resume
                    // offset.
                    request.setProgressInterval(524288L);
                    request.setProgressListener(status -> ObsDownloader.dispatchProgress(tracker, progressListener, status));
                    ObsObject object = obsClient.getObject(request);
                    if (object == null) {
                        AppLog.warn("Fail download file from HW cloud while obs object NONE." + localFile);
                        break;
                    }
                    // The stream is opened only after getObject returns an object, using the
                    // append flag chosen above so that a resumed range extends the partial file.
                    output = new FileOutputStream(localFile, append);
                    input = object.getObjectContent();
                    byte[] buffer = new byte[1048576];
                    int read;
                    // Copies in 1 MiB chunks and checks cancelled before each write; a cancel
                    // stops the loop without writing the chunk just read.
                    while ((read = input.read(buffer)) != -1) {
                        canceled = cancelled;
                        if (canceled) break;
                        output.write(buffer, 0, read);
                    }
                    if (canceled) {
                        AppLog.debug("Canceled download cloud file." + localFile);
                        // A break inside the try still runs finally, which closes both streams and
                        // deletes the partial file when canceled.
                        break;
                    }
                    AppLog.debug("Succeed download cloud file." + localFile);
                    reply = new Reply<>(-10000, "Download succeed", localFile);
                } catch (Exception e) {
                    AppLog.error(null, "Exception download file from hw cloud." + e + " " + localFile, e);
                    e.printStackTrace();
                    // Only a 404 from the client is reported as a missing cloud file; every other
                    // exception leaves reply null, which is treated later as -10003.
                    if (e instanceof ObsException && 404 == ((ObsException) e).getResponseCode()) {
                        reply = new Reply<>(-10012, "Cloud file not exist", null);
                    } else {
                        reply = null;
                    }
                } finally {
                    Closeable[] closeables = {output, input};
                    for (Closeable closeable : closeables) {
                        if (closeable != null) {
                            try {
                                closeable.close();
                            } catch (IOException e) {
                                // 忽略关闭异常
                            }
                        }
                    }
                    if (canceled) {
                        localFile.delete();
                        AppLog.debug("Delete download file which just canceled." + localFile);
                    }
                }
            } while (false);

            int rsp;
            File downloadedFile;
            if (reply != null) {
                rsp = reply.getCode();
                // Only -10000 ("Download succeed") and -10010 ("Already downloaded") replies carry
                // a File; other codes, including the check-only reply that carries a tracker,
                // yield no file.
                Object shouldDeleted = (rsp == -10000 || rsp == -10010) ? reply.getData() : null;
                downloadedFile = (shouldDeleted != null && shouldDeleted instanceof File) ? (File) shouldDeleted : null;
            } else {
                rsp = -10003;
                downloadedFile = null;
            }
            // Set from both the missing-metadata path and the 404 path, and readable after start
            // returns.
            cloudFileMissing = rsp == -10012;

            if (downloadedFile == null || !downloadedFile.exists() || downloadedFile.length() <= 0) {
                // An absent or empty file fails the task with -10011 when cancelled and -10003
                // otherwise.
                code = isCancelled() ? -10011 : -10003;
                hint = "Downloaded file invalid.";
                AppLog.warn("Fail download cloud apk which downloaded file invalid.");
                break;
            }

            progress.setDone(progress.getTotal());
            dispatchState(-2003, 0, null, progress, listener);

            code = -10000;
            hint = null;
            result = new CloudApkEntry(downloadedFile.getAbsolutePath(), apk);
            // Success dispatches -2001 here and returns true directly, skipping the dispatch at
            // the end of the method.
            dispatchState(-2001, code, hint, result, listener);

            // 如果自动安装。
            if (apk.isAutoInstall()) {
                // Auto-install is started as a separate task service only after the result has
                // been dispatched.
                TaskService.startTaskService(context, new InstallApkFile(downloadedFile.getAbsolutePath(), pkgName));
            }

            return true;
        } while (false);

        return dispatchState(-2001, code, hint, result, listener);
    }

    /**
     * 开始下载时回调。
     */
    public void onDownloadStart(Context context, BaseInterceptor interceptor, CloudApkFile entity) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Object
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean equals(@Nullable Object obj) {
        // Matches by package name against a PackageMeta, a CloudApkFile, a String, or the entity
        // of a DownloadLogCommitTask; any other argument, a null name on either side, or differing
        // names defer to the base equals.
        if (obj != null) {
            if (obj instanceof DownloadLogCommitTask) {
                obj = ((DownloadLogCommitTask) obj).entity;
            }
            String otherPackage = null;
            if (obj instanceof PackageMeta) {
                otherPackage = ((PackageMeta) obj).packageName;
            } else if (obj instanceof CloudApkFile) {
                otherPackage = ((CloudApkFile) obj).getPackageName();
            } else if (obj instanceof String) {
                otherPackage = (String) obj;
            }

            String ownPackage = null;
            CloudApkInfo info = entity;
            if (info != null) {
                ownPackage = info.getPackageName();
            }
            if (otherPackage != null && ownPackage != null) {
                if (otherPackage.equals(ownPackage)) return true;
            }
        }
        return super.equals(obj);
    }

    @NonNull
    @Override
    public String toString() {
        // Concatenating onto "" turns a null name or package into the text null.
        return "" + (entity != null ? entity.getName() : null) + " " + getPackageName() + " " + super.toString();
    }

    @Override
    public final boolean isComplete() {
        // The task counts as complete only once the state is -2001 and the tag, which the
        // constructor sets from the uri argument, is null.
        return state == -2001 && tag == null;
    }

    /**
     * Absolute path of the main APK temp file, set during start before any data is transferred; it
     * stays null if start fails earlier.
     */
    public String mainApkPath;
    // 是否云端文件丢失
    public boolean cloudFileMissing = false;

}
