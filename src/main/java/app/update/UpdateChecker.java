/*
 * Checks the server for a newer app version and, on the main thread, offers it in a dialog that
 * can download and install it. checkVersion makes the request synchronously on the caller's
 * thread. It merges the stored reject count into the result, saves the result, and passes it to a
 * listener through the task's dispatchState. The listener decides whether to show the dialog. The
 * dialog's close button raises and saves the reject count. Its download button starts a background
 * FileDownloadTask whose listener shows progress and launches the system installer. The static
 * downloadTask is shared across calls.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import app.download.cloud.FileDownloadTask;
import app.log.AppLog;
import app.network.BaseInterceptor;
import app.storage.ApkPrefs;
import app.storage.TempFileFactory;
import app.task.AbstractTask;
import app.task.ProgressTracker;
import app.task.TaskListener;
import app.ui.binding2.AppUpdateBinding;
import app.ui.dialog.BaseDialog;
import app.util.text.MessageBuilder;


import com.android.api.Reply;
import com.android.bean.Version;
import com.android.gamekee.R;
import com.google.gson.Gson;


import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

/** 检测和更新新版本 */
public class UpdateChecker {
    /**
     * Static marker shared by all callers; checkVersion resets it to null at its end, both after
     * success and after a caught IOException.
     */
    public static Long checkStartTime;

    /**
     * The request runs with call.execute(), which blocks the calling thread, so on Android this
     * must be called off the main thread; the dialog is later posted to the main looper.
     * ctxReference is typed loosely and cast to Context.
     */
    public void checkVersion(WeakReference ctxReference, BaseInterceptor retrofit, String curVersionNum, BaseDialog dialog) {
        // Used here only to deliver results through dispatchState; the request itself runs inline
        // below rather than through the task's start.
        AbstractTask task = new VersionCheckTask(null);
        Context ctx = null;
        if (null != ctxReference) {
            // This context serves the network and preferences steps; the dialog reads the
            // reference again later, because by then the context may have been collected.
            ctx = (Context) ctxReference.get();
        }
        // Acts only on state -2001 that carries a Version; the failure dispatches carry null or an
        // IOException, so they never show a dialog.
        TaskListener listener = (state, code, message, versionTask, extra) -> {
            Version version = null;
            boolean branch = -2001 == state && null != extra && extra instanceof Version;
            if (branch) {
                version = (Version) extra;
            }
            if (null != version) {
                Version latestVersion = version;
                // A non-forced version with a positive reject count stops on the next line, while
                // a forced version is offered whatever its rejections.
                String serverVersionNum = latestVersion.getVersion();
                // 已拒绝的非强制更新不再提示
                if (latestVersion.isForce() || latestVersion.getRejectCount() <= 0) {
                    // Equal version strings mean the app is current and nothing is shown; a null
                    // on either side counts as different, so the dialog appears.
                    if (null != curVersionNum
                            && null != (serverVersionNum)
                            && curVersionNum.equals(serverVersionNum)) {
                        AppLog.debug("Already lasted app version." + curVersionNum + " " + serverVersionNum);
                    } else {
                        // Dialog work has to happen on the main thread, since this listener may
                        // run on the thread that did the request.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> {
                            if (null != latestVersion && null != ctxReference) {
                                boolean force = latestVersion.isForce();
                                AppLog.debug("Exist new version." + "versionNum=" + latestVersion.getVersion() + " force=" + force);
                                // The context is read again at display time; if it has been
                                // collected, nothing is shown.
                                Context finalCtx = (Context) ctxReference.get();
                                if (null != finalCtx) {
                                    // 显示更新版本对话框
                                    AppUpdateBinding newVersionBinding = DataBindingUtil.inflate(LayoutInflater.from(finalCtx), R.layout.dialog_new_version, null, false);
                                    newVersionBinding.setVersion(latestVersion);

                                    // Reuses the caller's dialog when one is given, otherwise
                                    // builds a new one on this context.
                                    final BaseDialog finalDialog = dialog != null ? dialog : new BaseDialog(finalCtx);
                                    if (null != finalDialog) {
                                        finalDialog.addBinding(newVersionBinding, true, null);
                                        finalDialog.setBackground(new ColorDrawable(Color.TRANSPARENT));
                                        // The dialog cannot be cancelled, so only the close or
                                        // download buttons end it; a failed download makes it
                                        // cancelable again.
                                        finalDialog.setCancelable(false);
                                        finalDialog.show((dialogView, nowTop, clickViewId, clickPager, clickTabId, entity) -> {
                                            switch (clickViewId) {
                                                case R.id.dialogNewVersion_closeIV:
                                                    int rejectCount = latestVersion.getRejectCount();
                                                    // A negative stored count is clamped to zero before
                                                    // the increment, so -1 is saved as 1 and 2 is saved
                                                    // as 3.
                                                    rejectCount = rejectCount <= 0 ? 0 : rejectCount;
                                                    latestVersion.setRejectCount(rejectCount + 1); // 拒绝次数+1
                                                    ApkPrefs apkPrefs = new ApkPrefs(finalCtx);
                                                    // The raised count is persisted, so the next check
                                                    // of the same version string copies it back and
                                                    // suppresses this non-forced update.
                                                    apkPrefs.saveNewVersion(latestVersion, "After user dismiss dialog.");
                                                    finalDialog.dismiss();
                                                    break;
                                                // 下载和更新应用
                                                case R.id.dialogNewVersion_downloadTV:
                                                    // 与此次不要重复触发下载操作！
                                                    newVersionBinding.setUpdateTip(finalCtx.getString(R.string.installingWait));
                                                    // Progress extras refresh the dialog on every call.
                                                    // When state -2001 carries a File, the download
                                                    // counts as finished and installation is attempted.
                                                    // When -2001 carries anything else, the tip shows
                                                    // failure and the dialog becomes cancelable.
                                                    TaskListener downloadListener = (downloadState, downloadCode, downloadMessage, fileTask, downloadExtra) -> {
                                                        if (null != downloadExtra && downloadExtra instanceof ProgressTracker) {
                                                            ProgressTracker progressTracker = (ProgressTracker) downloadExtra;
                                                            newVersionBinding.setGameInfo(progressTracker);
                                                        }
                                                        if (-2001 == downloadState) {
                                                            if (null != downloadExtra && downloadExtra instanceof File) {
                                                                File file = (File) downloadExtra;
                                                                AppLog.debug("To install new version while download finish." + file);
                                                                Context installContext = (Context) ctxReference.get();
                                                                // fileLen stays -1 when the context is gone, which
                                                                // leads to the same warning as an empty file.
                                                                long fileLen = -1;
                                                                if (null != installContext) {
                                                                    fileLen = file.length();
                                                                }
                                                                if (fileLen <= 0) {
                                                                    AppLog.warn("Can't install apk file while context or file invalid." + "length=" + fileLen + " " + file);
                                                                } else {
                                                                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                                                    // NEW_TASK is needed because the stored context is
                                                                    // not necessarily an Activity.
                                                                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    Uri uri = null;
                                                                    // From Android N on, a file URI may not be handed to
                                                                    // another app, so a FileProvider content URI with
                                                                    // read permission is used; older releases take the
                                                                    // plain file URI.
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                        uri = FileProvider.getUriForFile(installContext, "com.android.gamekee.fileProvider", file);
                                                                    } else {
                                                                        uri = Uri.fromFile(file);
                                                                    }
                                                                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                                                    AppLog.debug("Start system install activity "
                                                                            + "After download succeed.");
                                                                    installContext.startActivity(installIntent);
                                                                }

                                                                // The dialog closes after any downloaded file, even
                                                                // when the install step was skipped.
                                                                finalDialog.dismiss();
                                                            } else {
                                                                finalDialog.setCancelable(true);
                                                                newVersionBinding.setUpdateTip(finalCtx.getString(R.string.failed));
                                                            }
                                                        }
                                                    };
                                                    String downloadUrl = null;
                                                    if (null != latestVersion) {
                                                        downloadUrl = latestVersion.getUrl();
                                                    }
                                                    // A missing or empty URL only logs a warning, and
                                                    // the dialog stays open with the installing tip.
                                                    if (null != downloadUrl && downloadUrl.length() > 0) {
                                                        // The static downloadTask blocks a second download
                                                        // from repeated taps. It is set inside the worker
                                                        // thread and cleared as soon as start returns.
                                                        if (null == downloadTask) {
                                                            // If no temporary file can be created, nothing is
                                                            // downloaded and a warning is logged.
                                                            File target = new TempFileFactory().createTempFile(finalCtx, null, "LatestApp", "apk");
                                                            if (null != target) {
                                                                String finalUrl = downloadUrl;
                                                                // The click arrives on the main thread, so the
                                                                // download runs on a thread of its own.
                                                                new Thread(() -> {
                                                                    FileDownloadTask fileDownloadTask = new FileDownloadTask(finalUrl, target);
                                                                    downloadTask = fileDownloadTask;
                                                                    fileDownloadTask.start(finalCtx, retrofit, downloadListener);
                                                                    downloadTask = null;
                                                                }).start();
                                                            } else {
                                                                AppLog.warn("Can't download version while cache file is NULL.");
                                                            }
                                                        } else {
                                                            AppLog.warn(MessageBuilder.concat(new StringBuilder(), "Already exist downloading new version.", downloadUrl));
                                                        }
                                                    } else {
                                                        AppLog.warn(MessageBuilder.concat(new StringBuilder(), "Can't download version while url or context is invalid.", downloadUrl));
                                                    }
                                                    break;
                                            }
                                            return true;
                                        }, false);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
        AppLog.debug("Now.Check new  version.");
        Response<Reply<Version>> retrofitResp;
        Version server = null;
        try {
            if (null != ctx && null != retrofit) {
                // Builds the version service from the interceptor and runs its POST synchronously
                // on the current thread.
                Call<Reply<Version>> call = retrofit.create(VersionCheckTask.VersionService.class).getAppVersion();
                retrofitResp = call.execute();
                Reply<Version> reply = null;
                if (null != retrofitResp) {
                    // A null response or body leaves reply null, and server then stays null.
                    reply = retrofitResp.body();
                }
                server = null;
                if (null != reply) {
                    server = reply.getData();
                }
                AppLog.debug("Finish check new version." + server);
                ApkPrefs apkPrefs = new ApkPrefs(ctx);
                // The stored record is read as raw JSON under the key newVersion, so it can be
                // compared with the fresh server result.
                SharedPreferences prefs = apkPrefs.prefs;
                String localJsonStr = null;
                if (null != prefs) {
                    localJsonStr = prefs.getString("newVersion", null);
                }
                Version local = null;
                // Only a non-empty string that starts with "{" and ends with "}" is parsed;
                // anything else leaves local null.
                boolean validJson = null != localJsonStr && localJsonStr.length() > 0 && localJsonStr.startsWith("{") && localJsonStr.endsWith("}");
                if (validJson) {
                    local = new Gson().fromJson(localJsonStr, Version.class);
                }

                // 从本地存储对象恢复服务器端拒绝（忽略此非强制更新）次数
                if (null != server) {
                    String remoteVersionNum = server.getVersion();
                    String oldVersionNum = null != local ? local.getVersion() : null;
                    // Matching version strings carry over the stored reject count. For example, if
                    // version X was stored with 2 rejects and the server returns X again, the
                    // server's count becomes 2. A different version keeps the server's own count.
                    if (null != remoteVersionNum && null != oldVersionNum && remoteVersionNum.equals(oldVersionNum)) {
                        server.setRejectCount(local.getRejectCount());
                    }
                }
                // The record is saved only when the server returned data, so a missing body keeps
                // the previous record.
                if (null != server) {
                    apkPrefs.saveNewVersion(server, "After check new verion.");
                }
                // Success dispatch: code -10000, with the Version as extra, which may be null.
                task.dispatchState(-2001, -10000, null, server, listener);
            } else {
                AppLog.error(null, "Can't check new version while context or retrofit is NULL." + ctx + " " + retrofit, null);
                // Failure dispatches use code -10002 and attach no Version, so the listener
                // ignores them.
                task.dispatchState(-2001, -10002, "Context or retrofit is NULL.", null, listener);
            }
        } catch (IOException e) {
            AppLog.error(null, "Exception check new version.", null);
            task.dispatchState(-2001, -10002, "Exception check new version." + "e=" + e, e, listener);
            e.printStackTrace();
        }
        // Reached after success, after the null-context branch and after an IOException.
        checkStartTime = null;
    }

    /**
     * Shared by all instances; it is non-null while a download thread's task is running.
     */
    public static FileDownloadTask downloadTask;
}
