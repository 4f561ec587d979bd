/*
 * Uploads an installed app's files to cloud storage and can then publish them as a comment with
 * attached images and videos. start reads the app's metadata from PackageManager and asks the
 * server whether that package, version and CPU type are known. It then fills an ordered map of
 * upload entries and callbacks: the icon rendered to a PNG, an uncompressed zip of the base APK,
 * OBB files and split APKs, and the media in extraSources. uploadFiles walks the map, skipping
 * files the session already stores, and each callback fills the PublishRequest held in task. The
 * request is then committed through CommentPublisher when commitEnabled is set; otherwise the task
 * is saved through UploadTaskStore, with every outcome reported through dispatchState.
 */
package app.comment.upload;

import app.core.binding.BindingAdapters;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.apk.CloudApkTaskBase;
import app.core.TokenInterceptor;
import app.download.core.DownloadItem;
import app.download.core.FileEntry;
import app.download.core.TargetPath;
import app.download.core.TaskFactory;
import app.log.AppLog;
import app.network.BaseInterceptor;
import app.core.obs.UploadResult;
import app.core.obs.UploadSession;
import app.core.obs.UploadTarget;
import app.oss.OssTokenService;
import app.oss.OssUploadTask;
import app.oss.OssUploader;
import app.storage.ApkPrefs;
import app.storage.TempFileFactory;
import app.task.Completable;
import app.task.ProgressTracker;
import app.task.TaskListener;
import app.util.text.MessageBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;

import com.android.api.Reply;
import com.android.apk.PackageMeta;
import com.android.bean.AliOssToken;
import com.android.bean.ApkExistCheckBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The entity is the PackageMeta of the app being uploaded, and its packageName drives the file
 * lookups, the remote paths and equals.
 */
public final class ApkUploadTask extends CloudApkTaskBase<PackageMeta, Uri> implements Completable {
    public ApkUploadTask(PackageMeta entity, Uri path) {
        super(entity, path);
    }
    /* APK发布信息*/
    public PublishRequest task;
    /**
     * isComplete returns this flag. start clears it before reading extraSources, and a true value
     * at commit time makes start run again.
     */
    public boolean busy = false;
    /**
     * Chooses the ending of a successful run: true publishes the request to the server, false
     * saves the task and reports -10004. Changed through setCommitEnabled.
     */
    public boolean commitEnabled = false;
    /* 图片和视频列表 */
    public CommentContent extraSources = null;
    /* 上传成功标识*/
    public boolean uploadSucceeded = false;

    /**
     * Returns busy as it is, so the task counts as complete only while that flag is set.
     */
    @Override
    public boolean isComplete() {
        return busy;
    }

    /**
     * Runs the whole upload synchronously on the calling thread and returns whatever the last
     * dispatchState call returns. Failures inside the package branch return at once. The argument,
     * package-name and package-manager checks and the exception handler instead set code and
     * message and fall through to the single dispatch at the end.
     */
    @Override
    public boolean start(Context context, BaseInterceptor retrofit, TaskListener listener) {
        // Cleared first, so isUploadReady stays false until this run builds a new PublishRequest.
        task = null;
        PackageMeta info = getEntity();
        // Default failure code for the null-argument branches. The exception handler replaces it
        // with -10002.
        int code = -10001;
        String message = null;
        if (info != null && context != null && retrofit != null) {
            message = "Preparing upload app.";
            dispatchState(-2002, 0, message, info, listener);
            String packageName = info.packageName;
            if (packageName != null && !packageName.isEmpty()) {
                String gamePackageId = null;
                PackageManager packageMgr = context.getPackageManager();
                if (packageMgr != null) {
                    try {
                        ApplicationInfo appInfo = packageMgr.getApplicationInfo(packageName, 0);
                        PackageInfo packageInfo = packageMgr.getPackageInfo(packageName, 0);
                        if (packageInfo != null && appInfo != null) {
                            CharSequence label = appInfo.loadLabel(packageMgr);
                            String appName = label != null ? label.toString() : "";
                            String versionName = packageInfo.versionName;
                            // Before API 28 the int versionCode is widened to long, so both paths
                            // give the same type for the form field and the zip name.
                            long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode; // since API level 28
                            String cpuArch = Build.CPU_ABI;
                            String defaultCpu = "Unknown CPU";
                            // Any ABI string containing "86", such as x86 or x86_64, sends "2".
                            // Every other value, including a null ABI, sends "1"; for example
                            // arm64-v8a gives "1".
                            String cpu = cpuArch != null && cpuArch.contains("86") ? "2" : "1";
                            AppLog.debug("Check package if exist uploaded." + "pkgName=" + packageName + " versionCode=" + versionCode + " cpu=" + cpu);
                            {
                                // A blocking call on the current thread, whose IOException reaches
                                // the catch below. A missing response, body or data leaves
                                // gamePackageId null, and that id is used only later as
                                // game_package_id at commit.
                                Response<Reply<ApkExistCheckBean>> resp = retrofit.create(PackageCheckApi.class).checkExist(packageName, versionCode, cpu).execute();
                                Reply<ApkExistCheckBean> body = resp != null ? resp.body() : null;
                                ApkExistCheckBean bean = body != null ? body.getData() : null;
                                gamePackageId = bean != null ? bean.getId() : null;
                            }

                            // The readable CPU name falls back to "Unknown CPU" only when the ABI
                            // is null or empty. It is part of the zip name and of the request.
                            String cpuName = cpuArch != null && cpuArch.length() > 0 ? cpuArch : defaultCpu;
                            message = "Preparing upload app.";
                            // Reports a 10 of 100 step while the files are gathered. Real byte
                            // progress starts only with the upload tracker.
                            dispatchState(-2002, 0, message, new ProgressTracker(10L, 100L), listener);
                            // Insertion order is upload order, so files go icon, zip, images,
                            // videos. uploadFiles fires each callback right after its own file
                            // succeeds.
                            final Map<UploadEntry, UploadCallback> pairs = new LinkedHashMap<UploadEntry, UploadCallback>();
                            // One session serves both the "already stored?" lookups and the icon,
                            // zip and image uploads, so a later run can reuse files stored by an
                            // earlier one.
                            final UploadSession uploadSession = new UploadSession();
                            final PublishRequest models = new PublishRequest(packageName, appName, versionCode, versionName, cpuName);
                            task = models;

                            // 收集APP图标
                            long iconSize = -1;
                            // Temp file that receives the rendered icon. It is deleted by the
                            // callback after upload, or on JVM exit through saveAppIcon.
                            final File iconFile = new TempFileFactory().createTempFile(context, null, packageName + "_icon", "png");
                            final TargetPath target = new TargetPath("wiki-obs", "//cdnimg.wikisite.example/", packageName, "icon.png");
                            // Also called directly with exists true when the session already holds
                            // the icon, so models.icon is set on both paths.
                            UploadCallback callback = new UploadCallback() {
                                @Override
                                public void onComplete(boolean exists, @Nullable DownloadItem item) {
                                    AppLog.debug("Succeed upload apk icon file." + "already=" + exists);
                                    // isUploadReady needs both the icon and the main package.
                                    models.icon = item;
                                    if (iconFile.exists()) {
                                        iconFile.delete();
                                        AppLog.debug("Deleted icon temp file." + iconFile.exists() + " " + iconFile);
                                    }
                                }
                            };
                            // A stored item with a positive size means the icon is already
                            // uploaded, so rendering and upload are skipped.
                            DownloadItem dir = uploadSession.getItem(target);
                            iconSize = dir != null ? dir.getSize() : -1L;
                            AppLog.debug("Loading app icon. " + "name:" + appName + " ver:" + versionName + " cpu:" + cpuName);
                            // 已上传的字节数
                            long uploaded;
                            // Bytes already stored count as uploaded from the start. For example,
                            // a stored 4096-byte icon makes both uploaded and total begin at 4096.
                            if (iconSize > 0) {
                                uploaded = iconSize;
                                callback.onComplete(true, dir);
                            } else {
                                // The boolean result is ignored. The length check below decides
                                // whether a usable PNG was written.
                                saveAppIcon(context, appInfo, iconFile);
                                AppLog.debug("Loaded app icon. " + "name:" + appName + " ver:" + versionName + " cpu:" + cpuName);
                                iconSize = iconFile != null && iconFile.exists() ? iconFile.length() : -1;
                                if (iconSize > 0) {
                                    UploadTarget value = new UploadTarget(iconFile, target);
                                    UploadEntry topEntry = new UploadEntry<>(uploadSession, value);
                                    pairs.put(topEntry, callback);
                                } else {
                                    AppLog.warn("Fail upload apk while icon file invalid." + iconFile);
                                    return dispatchState(-2001, -10003, "Apk icon file not exist or invalid." + iconFile, packageName, listener);
                                }
                                uploaded = 0;
                            }
                            // total grows to icon plus zip bytes. Images and videos are never
                            // added, so the tracker measures only these two files.
                            long total = iconSize;
                            message = "Preparing upload app.";
                            dispatchState(-2002, 0, message, new ProgressTracker(30L, 100L), listener);

                            // 收集base.apk
                            String appApk = appInfo.publicSourceDir;
                            AppLog.debug("Loading app main apk. " + "name:" + appName + " ver:" + versionName + " cpu:" + cpuName);
                            // toFileIfValid returns null for a missing or zero-length file, so
                            // both cases fail here with -10003.
                            File base = appApk != null && appApk.length() > 0 ? toFileIfValid(appApk) : null;
                            long baseSize = base != null && base.exists() ? base.length() : -1;
                            if (baseSize <= 0) {
                                AppLog.warn("Fail upload apk while main apk file invalid." + base);
                                return dispatchState(-2001, -10003, "Inflate base apk fail." + appApk, packageName, listener);
                            }
                            List<File> files = new ArrayList<File>();
                            files.add(base);

                            // 收集obb文件
                            File path = context.getObbDir();
                            String obbPaths = path != null ? path.getAbsolutePath() : null;
                            String ourName = context.getPackageName();
                            if (obbPaths != null && obbPaths.length() > 0 && ourName != null && ourName.length() > 0) {
                                String othersName = obbPaths.replaceAll(ourName, packageName);
                                File obbFolder = othersName != null && othersName.length() > 0 ? new File(othersName) : null;
                                File[] obbFiles = obbFolder != null && obbFolder.exists() ? obbFolder.listFiles() : null;
                                int count = obbFiles != null ? obbFiles.length : -1;
                                if (count > 0) {
                                    AppLog.debug("Loading app obb files." + count);
                                    for (File one : obbFiles) {
                                        String fileName = one != null ? one.getName() : null;
                                        // Lower-casing the name makes the ".obb" check
                                        // case-insensitive. Non-obb files and empty files are left
                                        // out of the zip.
                                        fileName = fileName != null && fileName.length() > 0 ? fileName.toLowerCase() : fileName;
                                        if (fileName != null && fileName.endsWith(".obb")) {
                                            long bytes = one != null && one.exists() ? one.length() : -1;
                                            AppLog.debug("Including app obb file." + bytes + " " + one);
                                            if (bytes > 0) {
                                                files.add(one);
                                            }
                                        }
                                    }
                                }
                            }

                            // 收集split_*apk
                            String[] splitsApk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? appInfo.splitPublicSourceDirs : null;
                            // -1 means the app has no split APKs, or the API level is below
                            // LOLLIPOP. Only existing, non-empty split files are added.
                            int count = splitsApk != null ? splitsApk.length : -1;
                            if (count > 0) {
                                AppLog.debug("Loading app split apk. " + splitsApk.length + " name:" + appName + " ver:" + versionName + " cpu:" + cpuName);
                                for (String one : splitsApk) {
                                    File file = one != null && one.length() > 0 ? new File(one) : null;
                                    long bytes = file != null && file.exists() ? file.length() : -1;
                                    if (bytes > 0) {
                                        files.add(file);
                                    }
                                }
                            }

                            // 收集主包
                            String zipName = cpuName + "_" + versionCode + "_" + versionName;
                            // The zip's name is built from cpuName, versionCode and versionName.
                            // cache.getName() also becomes the remote object name below.
                            final File cache = new TempFileFactory().createTempFile(context, packageName, zipName, "zip");
                            Uri to = cache != null ? Uri.fromFile(cache) : null;
                            if (to == null) {
                                AppLog.warn("Fail upload apk while apk package fail." + packageName);
                                return dispatchState(-2001, -10003, "Apk package fail." + appApk, packageName, listener);
                            }
                            // The zip goes to a different remote root than the icon, under the
                            // package name.
                            TargetPath zipTarget = new TargetPath("wiki-obs", "//downurl.wikisite.example/", packageName, cache.getName());
                            UploadTarget value = new UploadTarget(cache, zipTarget);
                            // A true result stops the run with -10003 before any packing starts. A
                            // null or false result lets it continue.
                            Boolean cancelledWhilePaused = cancelWaitWhilePaused(null, listener, "Before start execute apk files pack.");
                            if (cancelledWhilePaused != null && cancelledWhilePaused) {
                                AppLog.warn("Fail upload apk while task cancel." + packageName);
                                return dispatchState(-2001, -10003, "Task cancel." + appApk, packageName, listener);
                            }
                            // Same reuse rule as the icon: a stored zip with a positive size skips
                            // packing and upload, and its size counts as already uploaded.
                            DownloadItem zipItem = uploadSession.getItem(zipTarget);
                            long zipSize = zipItem != null ? zipItem.getSize() : -1;
                            // Sets models.mainApk and deletes the local zip once it is stored.
                            // Together with models.icon this makes isUploadReady true.
                            final UploadCallback zipCallback = new UploadCallback() {
                                @Override
                                public void onComplete(boolean exists, @Nullable DownloadItem item) {
                                    AppLog.debug("Succeed upload apk main file." + "already=" + exists);
                                    models.mainApk = item;
                                    if (cache.exists()) {
                                        cache.delete();
                                        AppLog.debug("Deleted apk zip cache file." + cache.exists() + " " + cache);
                                    }
                                }
                            };
                            if (zipSize > 0) {
                                uploaded += zipSize;
                                zipCallback.onComplete(true, zipItem);
                            } else {
                                // packZipApk may throw, for example when the package is not found
                                // or a file fails to read. The catch below turns that into code
                                // -10002.
                                boolean packed = packZipApk(context, packageName, files, to, listener);
                                zipSize = cache.exists() ? cache.length() : -1;
                                // A zip that failed to pack and an empty or missing zip both end
                                // the run here, so the upload map never holds a bad zip.
                                if (!packed || zipSize <= 0) {
                                    AppLog.warn("Fail upload apk while apk package invalid." + packageName + " " + packed);
                                    return dispatchState(-2001, -10003, "Apk package invalid." + appApk, packageName, listener);
                                }
                                UploadEntry topEntry = new UploadEntry<>(uploadSession, value);
                                pairs.put(topEntry, zipCallback);
                            }
                            // Recorded on both the reused path and the freshly packed path.
                            models.packageSize = zipSize;
                            total += zipSize;

                            // 收集APP主包相关的图片、录像文件
                            this.busy = false;
                            // Only Uri items that resolve to an existing file are queued. Other
                            // objects stay in the lists untouched.
                            if (extraSources != null) {
                                List<Object> images = extraSources.getImages();
                                if (images != null && images.size() > 0) {
                                    for (Object one : images) {
                                        File file = one != null && one instanceof Uri ? BindingAdapters.toFile(context, (Uri) one) : null;
                                        if (file != null && file.exists()) {
                                            TargetPath imageTarget = new TargetPath("wiki-obs", "//cdnimg.wikisite.example/", packageName + "/image", randomFileName(file));
                                            UploadTarget imageValue = new UploadTarget(file, imageTarget);
                                            // Images go through the same session as the icon and
                                            // zip, but the AliUploadEntry wrapper keeps their
                                            // progress out of the tracker. TaskListUpdater
                                            // receives the list and the item.
                                            UploadEntry topEntry = new AliUploadEntry<>(uploadSession, imageValue);
                                            pairs.put(topEntry, new TaskListUpdater(images, one));
                                        }
                                    }
                                }
                                List<Object> videos = extraSources.getVideos();
                                if (videos != null && videos.size() > 0) {
                                    // The uploader is created lazily, at most once per run, and
                                    // only when a video file exists. If it can't be created, the
                                    // run ends with false after dispatching -2001 with code 0.
                                    OssUploader ossUploader = null;
                                    for (Object one : videos) {
                                        File file = one != null && one instanceof Uri ? BindingAdapters.toFile(context, (Uri) one) : null;
                                        if (file != null && file.exists()) {
                                            if (ossUploader == null) {
                                                ossUploader = createAliUploader(context, retrofit);
                                            }
                                            if (ossUploader == null) {
                                                dispatchState(-2001, 0, "Create ALI cloud uploader fail.", null, listener);
                                                return false;
                                            }
                                            // Videos use a separate bucket and root through
                                            // OssUploader. ThumbnailSaveCallback receives this
                                            // task, the session and the list so a cover image can
                                            // be uploaded later.
                                            TargetPath videoTarget = new TargetPath("hero-media-source", "//video.wikisite.example/", "app/wikisite/video", randomFileName(file));
                                            UploadEntry topEntry = new AliUploadEntry<>(ossUploader, new OssUploadTask(file, videoTarget));
                                            pairs.put(topEntry, new ThumbnailSaveCallback(this, context, file, uploadSession, packageName, videos, one));
                                        }
                                    }
                                }
                            }

                            // The tracker starts from the bytes already stored. Example: a stored
                            // 4096-byte icon and a new 2000000-byte zip start at 4096 of 2004096.
                            final ProgressTracker uploadTracker = new ProgressTracker(uploaded, total);
                            dispatchState(-2003, 0, "Do upload app files.", uploadTracker, listener);
                            // The result is true only when every queued file was stored and the
                            // task was not cancelled.
                            boolean exists = uploadFiles(pairs, new ProgressListener() {

                                @Override
                                public void onProgress(final UploadEntry entry, final long done, final double speed) {
                                    // Skip progress of image and video entries.
                                    if (entry == null || entry instanceof AliUploadEntry) {
                                        return;
                                    }
                                    uploadTracker.setDone(done);
                                    uploadTracker.setSpeed((long) speed);
                                    dispatchState(-2003, 0, null, uploadTracker, listener);
                                }
                            }, listener, "While upload apk files.");
                            // A false result covers both a failed upload and a cancel, and both
                            // report -10003 with the same message.
                            if (!exists) {
                                message = "Exist upload fail file.";
                                dispatchState(-2001, -10003, message, null, listener);
                                return false;
                            }
                            // Snaps the tracker to 100%, since reused files and rounding can leave
                            // done below total.
                            uploadTracker.setDone(total);
                            dispatchState(-2003, 0, null, uploadTracker, listener);
                            // extraSources is read again at this point, so media lists changed by
                            // the callbacks travel with the request.
                            models.extraInfo = extraSources;
                            UploadTaskStore uploadStore = new UploadTaskStore();
                            // prefs is the store for saving or deleting this task, and which one
                            // happens depends on the commit result.
                            ApkPrefs prefs = new ApkPrefs(context);
                            if (this.commitEnabled) {
                                // the form changed after its images and videos were read: run again
                                // with them (the stored icon and zip are not sent again)
                                if (this.busy) {
                                    return start(context, retrofit, listener);
                                }
                                // gamePackageId may be null when the existence check returned no
                                // data. It is passed on unchanged.
                                AppLog.debug("Commit upload request to server." + "game_package_id=" + gamePackageId + " pkgName=" + packageName);
                                Reply response = new CommentPublisher().publishComment(retrofit, gamePackageId, models);
                                Integer replyCode = response != null ? response.getCode() : null;
                                // Only reply code 0 counts as published. Then the saved copy of
                                // this task is deleted and the models are dispatched as the
                                // result.
                                if (replyCode != null && replyCode == 0) {
                                    this.uploadSucceeded = true;
                                    uploadStore.deleteSavedTask(prefs, this, "After apk upload task upload succeed.");
                                    return dispatchState(-2001, 0, null, models, listener);
                                } else {
                                    AppLog.warn("Upload request to server fail." + "replyCode=" + replyCode);
                                    // On a failed publish the task is saved, so its stored icon
                                    // and zip can be reused on a later run.
                                    uploadStore.saveTask(prefs, this, "After apk upload request to server fail.");
                                    return dispatchState(-2001, -10003, null, null, listener);
                                }
                            } else {
                                AppLog.debug("Saving upload succeed package task while not commit.");
                                // Files are uploaded but not published. The saved task keeps the
                                // state, and -10004 tells the listener to commit later.
                                uploadStore.saveTask(prefs, this, "After apk file uploaded.");
                                return dispatchState(-2001, -10004, "All files upload but not commit.", null, listener);
                            }
                        } else {
                            // Reached when getPackageInfo or getApplicationInfo returns null
                            // rather than throwing.
                            AppLog.warn("Fail upload apk while package info or application info invalid.");
                            return dispatchState(-2001, -10001, "Package manager or application manager is NULL.", null, listener);
                        }
                    } catch (Exception e) {
                        AppLog.error("Exception upload app" + e, e);
                        e.printStackTrace();
                        code = -10002;
                        message = "Exception upload upload." + e;
                    }
                } else {
                    AppLog.warn("Fail upload apk while package manager invalid.");
                    code = -10001;
                    message = "Context or package manager uri NULL.";
                    // Nulling info makes the final dispatch carry no meta on these argument
                    // failures.
                    info = null;
                }
            } else {
                AppLog.warn("Fail upload apk while package name invalid." + packageName);
                message = "Package meta package name is NULL.";
                info = null;
            }
        } else {
            AppLog.warn("Fail upload apk while context or meta invalid." + info);
            message = "Package apk  or context or retrofit is NULL.";
            info = null;
        }
        // The shared exit for the argument failures and the exception handler, using whatever code
        // and message were set above.
        return dispatchState(-2001, code, message, info, listener);
    }

    /**
     * Fetches a temporary credential with a blocking call and builds an uploader from its key id,
     * secret and security token. It returns null when the context or retrofit is null, the call
     * throws IOException, or the body is empty.
     */
    public final OssUploader createAliUploader(Context context, BaseInterceptor retrofit) {
        AliOssToken token = null;
        if (retrofit != null && context != null) {
            retrofit = retrofit != null ? retrofit : new TokenInterceptor();
            try {
                Response<AliOssToken> response = retrofit.create(OssTokenService.class).fetchStsToken().execute();
                token = response != null ? response.body() : null;
            } catch (IOException e) {
                AppLog.error(null, "Can't get ALI oss token." + "e=" + e, e);
                e.printStackTrace();
                token = null;
            }
        }
        if (token == null) {
            return null;
        }
        String ossId = token.getAccessKeyId();
        String ossKey = token.getAccessKeySecret();
        String ossToken = token.getSecurityToken();
        return new OssUploader(context, ossId, ossKey, ossToken);
    }

    /**
     * done is cumulative over the whole run, not just over the given entry.
     */
    private interface ProgressListener {
        void onProgress(UploadEntry key, long done, double speed);
    }

    /* 保存APP图标到文件*/
    public final boolean saveAppIcon(Context context, ApplicationInfo appInfo, File iconFile) {
        // Renders the app's launcher icon into iconFile as a PNG. It returns false when the
        // context, app info, icon id or package name is missing, and also when the bitmap, the
        // file or the write fails.
        String error = null;
        if (context == null || appInfo == null) {
            error = "Can't create app icon file which context or application info NULL." + context + " " + appInfo;
        } else {
            int iconId = appInfo.icon;
            String appPackageName = appInfo.packageName;
            if (iconId == 0) {
                error = "Can't create app icon file which icon ID invalid." + iconId;
            } else if (appPackageName == null || appPackageName.length() <= 0) {
                error = "Can't create app icon file which package name invalid." + appPackageName;
            } else {
                // An android.resource URI with the package as authority and the numeric id as path
                // lets Glide load a resource from another installed app.
                final Uri iconUri = new Uri.Builder().scheme("android.resource") //
                    .authority(appPackageName) //
                    .path(String.valueOf(iconId)) //
                    .build();
                RequestBuilder<Bitmap> task = Glide.with(context).asBitmap();
                task.load(iconUri);
                // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the icon is decoded at its own
                // pixel size rather than scaled.
                FutureTarget<Bitmap> target = task.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                try {
                    // get() blocks until the bitmap is ready, and Glide requires this to run off
                    // the main thread.
                    Bitmap bitmap = target.get();
                    if (bitmap == null) {
                        AppLog.warn("Can't create app icon file which bitmap is NULL." + appPackageName);
                        return false;
                    }
                    AppLog.debug("App icon file." + iconFile);
                    if (iconFile == null) {
                        AppLog.warn("Can't create app icon file which bitmap icon temp file create fail." + appPackageName);
                        return false;
                    }
                    iconFile.deleteOnExit(); // Icon file delete while JVM exit in anytime.
                    try (FileOutputStream stream = new FileOutputStream(iconFile)) {
                        // The PNG format is lossless, so the quality argument of 100 has no effect
                        // on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                    AppLog.debug("Write app icon file " + iconFile.length());
                    return true;
                } catch (Exception e) {
                    AppLog.error(null, "Exception create app icon file." + "e=" + e + " " + appPackageName, e);
                    e.printStackTrace();
                    return false;
                } finally {
                    // Clearing releases the Glide request and its bitmap. It runs only after the
                    // bitmap has been written.
                    Glide.with(context).clear(target);
                }
            }
        }
        // Reached only when one of the checks above failed, and logs which one.
        AppLog.warn(error);
        return false;
    }

    /* 无损压缩文件列表*/
    public final boolean packZipApk(Context context, String packageName, List<File> files, Uri to, TaskListener listener) throws Exception {
        // Writes files into one uncompressed zip at the given Uri and reports pack progress. It
        // returns false on bad arguments or a missing package, and throws on I/O errors.
        ContentResolver resolver = context != null ? context.getContentResolver() : null;
        final String path = to != null ? to.getPath() : null;
        if (resolver == null || packageName == null || packageName.isEmpty() || path == null || path.isEmpty()) {
            AppLog.warn("Can't pack app files while exist INVALID args." + resolver + " " + path + " " + packageName);
            return false;
        } else {
            // The Uri is a file Uri from start, and the resolver opens it for writing. The
            // try-with-resources closes it through the zip stream.
            OutputStream out = resolver.openOutputStream(to);
            try (ZipOutputStream zipOutputStream = new ZipOutputStream(out)) {
                final List<File> finalFiles = files != null ? files : new ArrayList<File>();
                // The first pass sums every file's length so the tracker has a total before any
                // bytes are copied.
                long totalSize = 0;
                for (File one : finalFiles) {
                    totalSize += one != null ? one.length() : 0;
                }

                PackageManager pm = context.getPackageManager();
                // These calls throw NameNotFoundException for an unknown package, which reaches
                // the caller.
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (appInfo == null || packageInfo == null) {
                    AppLog.warn("Can't pack app files while application or package info not exist." + packageName);
                    return false;
                }

                final ProgressTracker tracker = new ProgressTracker(0L, totalSize);
                // totalSize is reused as the running count of bytes written.
                totalSize = 0;
                long lastSend = System.currentTimeMillis();
                AppLog.debug("Including app apk(s) " + finalFiles.size() + " " + packageName);
                for (File one : finalFiles) {
                    // STORED entries need their size, compressed size and CRC set before
                    // putNextEntry, or ZipOutputStream throws. So the whole file is read once for
                    // crc32 before it is copied.
                    zipOutputStream.setMethod(ZipOutputStream.STORED);

                    // Entries use the bare file name. Two files with the same name from different
                    // folders would make putNextEntry throw ZipException for a duplicate entry.
                    String name = one.getName();
                    ZipEntry entry = new ZipEntry(name);
                    entry.setMethod(ZipOutputStream.STORED);
                    entry.setCompressedSize(one.length());
                    entry.setSize(one.length());
                    entry.setCrc(BindingAdapters.crc32(one));

                    zipOutputStream.putNextEntry(entry);

                    try (FileInputStream stream = new FileInputStream(one)) {
                        byte[] buf = new byte[1024 * 1024]; // 读取缓冲区
                        int len; // 一次读取的实际字节数
                        while ((len = stream.read(buf)) > 0) {
                            zipOutputStream.write(buf, 0, len);
                            totalSize += len;

                            long currentMillis = System.currentTimeMillis();
                            long millis = currentMillis - lastSend;
                            if (millis > 0) {
                                // Speed is worked out per chunk. For example, a 1048576-byte chunk
                                // written in 250 ms gives 1048576000 / 250 = 4194304 bytes per
                                // second, and len * 1000 stays within int range for this buffer
                                // size.
                                tracker.setSpeed(len * 1000 / millis);
                            }
                            tracker.setDone(totalSize);
                            // Updating lastSend on every chunk makes the speed measure only the
                            // latest chunk, not an average.
                            lastSend = currentMillis;

                            dispatchState(-2002, 0, "Preparing upload app.", tracker, listener);
                            // Runs once per chunk, and after it the base class's cancelled field
                            // is read to stop copying.
                            cancelWaitWhilePaused(tracker, listener, "While pack apk upload files.");
                            if (cancelled) {
                                AppLog.debug("Cancel pack apk file while task canceled.");
                                break;
                            }
                        }
                    }
                    zipOutputStream.closeEntry();

                    // The entry is closed first, so the archive stays well-formed, and then no
                    // further files are added.
                    if (cancelled) {
                        AppLog.debug("Cancel zip apk file while task canceled.");
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Pairs a file with the uploader that stores it. There is no equals override, so each instance
     * is a distinct map key even when two entries point at the same file.
     */
    private static class UploadEntry<T extends FileEntry> {
        public final TaskFactory uploader;
        public final T model;
        public UploadEntry(TaskFactory uploader, T model) {
            this.uploader = uploader;
            this.model = model;
        }
        @NonNull
        @Override
        public String toString() {
            final T model = this.model;
            return model != null ? model.toString() : super.toString();
        }
    }

    /**
     * Adds no behaviour. It only marks media entries so start's progress listener can ignore them.
     */
    private static class AliUploadEntry<T extends FileEntry> extends UploadEntry<T> {
        public AliUploadEntry(TaskFactory uploader, T model) {
            super(uploader, model);
        }
    }

    /**
     * existed is true only when start found the file already stored. uploadFiles always passes
     * false.
     */
    interface UploadCallback {
        void onComplete(boolean existed, @Nullable DownloadItem result);
    }

    /**
     * Keeps the original extension and replaces the name with a random UUID. "clip.MP4" becomes
     * "<uuid>.MP4"; a name with no dot, or one starting with its only dot such as ".nomedia", gets
     * no extension.
     */
    public final String randomFileName(File file) {
        String extPath = "";
        if (file != null) {
            String fileName = file.getName();
            int nameLength = fileName != null ? fileName.length() : -1;
            int index = nameLength > 0 ? fileName.lastIndexOf(".") : -1;
            extPath = index > 0 && index < nameLength ? fileName.substring(index) : "";
        }
        return UUID.randomUUID().toString() + extPath;
    }

    /* 截取视频封面并上传*/
    public void saveVideoThumbnail(Context context, final File file, final UploadSession uploadSession, String packageName, List cacheList, Object one, boolean already, DownloadItem item) {
        // Decodes a frame of the local video with Glide, stores it as a PNG through the session
        // under package/thumbnail, and attaches the result to item. It then swaps the original
        // list object for item, even when no thumbnail was made.
        Uri videoUri = Uri.fromFile(file);
        File thumbnail = new TempFileFactory().createTempFile(context, null, "video", "png");
        if (thumbnail == null) {
            AppLog.warn("Can't create file thumbnail in cache which cache file create fail.");
        } else {
            thumbnail.deleteOnExit();
        }
        Bitmap bitmap = null;
        if (thumbnail == null) {
            AppLog.warn("Can't save file thumbnail in cache which cache file create fail.");
        } else {
            if (context == null || videoUri == null) {
                AppLog.warn("Can't load file thumbnail while context or uri is NULL." + context + " " + videoUri);
            } else {
                RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                request.load(videoUri);
                // submit() with no size loads at the original size, and get() below blocks the
                // calling thread.
                FutureTarget<Bitmap> task = request.submit();
                try {
                    bitmap = task.get();
                    if (bitmap != null) {
                        try (FileOutputStream stream = new FileOutputStream(thumbnail)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        }
                        AppLog.debug("Write file thumbnail " + thumbnail.length());
                    } else {
                        AppLog.warn("Can't load file thumbnail while bitmap is NULL." + context + " " + videoUri);
                    }
                } catch (Exception e) {
                    bitmap = null;
                    AppLog.error(null, "Exception create file thumbnail." + "e=" + e + " ", e);
                    e.printStackTrace();
                } finally {
                    Glide.with(context).clear(task);
                }
            }
        }
        // save video item
        if (bitmap != null && thumbnail != null) {
            // The thumbnail goes to the same root as the icon, under "<package>/thumbnail" with a
            // random name.
            TargetPath thumbnailTarget = new TargetPath("wiki-obs", "//cdnimg.wikisite.example/", MessageBuilder.build(packageName, "/", "thumbnail"), randomFileName(thumbnail));
            UploadTarget value = new UploadTarget(thumbnail, thumbnailTarget);
            // Uploads synchronously without progress, and the temp PNG is deleted right after,
            // whatever the result.
            UploadResult result = uploadSession.upload(value, null);
            thumbnail.delete();
            // item is dereferenced here, so callers must pass a non-null item whenever a thumbnail
            // was produced.
            item.thumbnail = result;
        }
        // The replacement goes to the end of the list. For example, [a, b] with a replaced by its
        // item becomes [b, itemA].
        cacheList.remove(one);
        cacheList.add(item);
    }

    /**
     * A form-encoded POST that sends package_name, version_num and cpu, and reads the existing
     * package id from the reply.
     */
    private interface PackageCheckApi {
        @FormUrlEncoded
        @POST("/api/game/package-check.html")
        Call<Reply<ApkExistCheckBean>> checkExist(//
                                @Field("package_name") String packageName, //
                                @Field("version_num") long versionCode, //
                                @Field("cpu") String cpu);
    }

    /**
     * A null or empty map does nothing and returns true unless the task is cancelled. Callbacks
     * run in map order right after each file succeeds.
     */
    public final boolean uploadFiles(Map<? extends UploadEntry, UploadCallback> map, final ProgressListener listener, final TaskListener progressListener, final String context) {
        // Entries are visited in the map's key order, which for start's LinkedHashMap is insertion
        // order. Entries with no uploader or model are skipped with a warning.
        Set<? extends UploadEntry> entries = map != null ? map.keySet() : null;
        int count = entries != null ? entries.size() : -1;
        if (count > 0) {
            String locale = context != null ? context : ".";
            AppLog.debug(MessageBuilder.build("Now,Uploading apk ", count, " files  ").append(locale).toString());
            // A two-slot array so the lambda can change it: slot 0 is the current file's size and
            // slot 1 is the sum of files already finished.
            final long[] uploaded = new long[]{0, 0};
            for (final UploadEntry entry : entries) {
                FileEntry resource = entry != null ? entry.model : null;
                TaskFactory uploader = entry != null ? entry.uploader : null;
                if (uploader == null || resource == null) {
                    AppLog.warn("Give up upload apk file while uploader or upload is NULL." + uploader + " " + resource);
                    continue;
                }
                // After a cancel the loop ends with false. Later entries are neither uploaded nor
                // passed to their callbacks.
                boolean canceled = cancelled;
                if (canceled) {
                    AppLog.debug("Cancel upload file while task canceled.");
                    return false;
                }
                // Only a TargetPath target is looked up for reuse. Other target types always
                // upload.
                Object path = resource.target;
                DownloadItem value = null;
                if (path != null && path instanceof TargetPath) {
                    value = uploader.getItem((TargetPath) path);
                }
                long bytes = value != null ? value.size : -1;
                // A file that is already stored skips the upload, but its callback still runs
                // below with existed false.
                if (bytes > 0) {
                    uploaded[0] = bytes;
                } else {
                    // The progress lambda checks for pause and cancel on every report and keeps
                    // the current file's total in slot 0. For example, after a 4096-byte icon,
                    // 1000 bytes of the zip report done as 5096.
                    value = uploader.upload(resource, listener != null ? (item, done, total, speed) -> {
                        cancelWaitWhilePaused(listener, progressListener, "While upload apk files.");
                        uploaded[0] = total > 0 ? total : uploaded[0];
                        listener.onProgress(entry, uploaded[1] + done, speed);
                    } : null);
                }
                // A null upload result stops the whole batch. Later files are neither uploaded nor
                // passed to their callbacks.
                if (value == null) {
                    AppLog.warn(MessageBuilder.build("Exist upload fail file.").append(resource.file).toString());
                    return false;
                } else {
                    // The finished file's size moves into the running sum before its callback
                    // runs.
                    uploaded[1] += uploaded[0];
                    uploaded[0] = 0;
                    UploadCallback callback = map.get(entry);
                    if (callback != null) {
                        callback.onComplete(false, value);
                    }
                }
            }
        }
        // a cancel during the last file's upload ends with false as well
        return !cancelled;
    }

    /* 路径文件是否存在，存在返回文件，不存在返回NULL。*/
    public final File toFileIfValid(String path) {
        // A zero-length file counts as invalid and returns null, just like a missing one.
        File result = null;
        File file = path != null && path.length() > 0 ? new File(path) : null;
        long bytes = file != null && file.exists() ? file.length() : -1;
        result = bytes > 0 ? file : result;
        return result;
    }

    /* 是否允许上传完成后提交请求到服务器，默认不允许*/
    public void setCommitEnabled(boolean enable, String context) {
        // Only logs the change with the caller's context string. The flag itself is read at the
        // end of start.
        AppLog.debug(new StringBuilder() //
                .append(enable ? "Enable " : "Disable ") //
                .append("apk upload task commit enable ") //
                .append(context != null ? context : ".") //
                .toString());
        this.commitEnabled = enable;
    }

    /**
     * True only after both the icon and the zip callbacks have run in the current PublishRequest.
     */
    public boolean isUploadReady() {
        PublishRequest models = task;
        return models != null && models.icon != null && models.mainApk != null;
    }

    @NonNull
    @Override
    public String toString() {
        // The package name leads the base class's string when one is known.
        String name = getPackageName();
        String prefix = name != null ? MessageBuilder.build(name, " ") : "";
        prefix += super.toString();
        return prefix;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Equal when both sides name the same package, where the other side may be another
        // ApkUploadTask, a PackageMeta, a CloudApkTaskBase or a plain String. For example, a task
        // for "com.example.game" equals the string "com.example.game".
        boolean result = false;
        if (other != null) {
            other = other instanceof ApkUploadTask ? ((ApkUploadTask) other).entity : other;
            String otherPackage = other instanceof PackageMeta ? ((PackageMeta) other).packageName : null;
            otherPackage = otherPackage != null ? otherPackage : other instanceof CloudApkTaskBase ? ((CloudApkTaskBase) other).getPackageName() : otherPackage;
            otherPackage = otherPackage != null ? otherPackage : other instanceof String ? (String) other : otherPackage;
            PackageMeta meta = entity;
            String ownPackage = meta != null ? meta.packageName : null;
            result = otherPackage != null && ownPackage != null && otherPackage.equals(ownPackage);
        }
        // When no package names match, the base class's equals decides, using the unwrapped entity
        // for another ApkUploadTask.
        result = result ? true : super.equals(other);
        return result;
    }
}
