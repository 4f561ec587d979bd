/*
 * Shows an "installing" dialog and, on a background thread, installs a package file through the
 * platform PackageInstaller session API, copying any OBB entries into the target package's obb
 * directory. A .apk becomes a MultiApkInstallTask, while a .apks or .zip becomes a
 * BundleInstallTask. Progress and failures travel as numeric events: dispatchState feeds the local
 * task listener, and the InstallResultReporter routes session-stage reports through a step
 * callback into task.onInstallResult. Sessions this app still owns are abandoned before a new one
 * is created. The new session is committed with a PendingIntent aimed at RootlessAppInstallService
 * after an InstallSubmitter callback is registered for its id.
 */
package app.apk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import app.ui.dialog.BaseDialog;
import app.install.ApkInstallTask;
import app.install.BundleInstallTask;
import app.install.InstallResultReporter;
import app.install.InstallHandler;
import app.install.InstallSubmitter;
import app.install.InstallTask;
import app.install.MultiApkInstallTask;
import app.log.AppLog;
import app.network.BaseInterceptor;
import app.source.FileSource;
import app.source.StreamSource;
import app.task.TaskListener;
import app.ui.binding2.TitleBinding;

import app.core.binding.BindingAdapters;

import com.android.gamekee.R;
import com.android.install.InstallApkFile;
import com.android.service.RootlessAppInstallService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ApkInstaller {
    /**
     * Holds the path of the install in progress; it is set on the calling thread and cleared to
     * null on the worker thread when event -2001 arrives.
     */
    public String installPath;

    /**
     * Returns true as soon as the worker thread starts, so true does not mean the install
     * succeeded; the outcome reaches the caller only through listener. packageOrigin is used only
     * in the rejection log text.
     */
    public synchronized boolean startInstall(Context context, BaseInterceptor interceptor, String path, String packageName, TaskListener listener, String packageOrigin) {
        String reason = ".";
        // Only an Activity context is accepted; anything else, null included, is logged with
        // packageOrigin (or "." when that is null) and rejected before any dialog or thread is
        // created.
        if (context == null || !(context instanceof Activity)) {
            if (packageOrigin != null) {
                reason = packageOrigin;
            }
            AppLog.debug("Can't install apk file while context is NULL or invalid " + reason);
            return false;
        }
        // Assigned before the dialog and thread start, so it is visible for the whole install.
        installPath = path;
        final BaseDialog installDialog = new BaseDialog(context);
        TitleBinding layout = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_installing, null, false);
        layout.setTitle(context.getResources().getString(R.string.installingWait));
        installDialog.addBinding(layout, false, null);
        installDialog.setBackground(new ColorDrawable(Color.TRANSPARENT));
        installDialog.show(null, true);
        // Everything below runs off the calling thread, so file checks, stream copies and session
        // calls do not block the caller.
        new Thread(() -> {
            ApkInstallTask task = new ApkInstallTask(new InstallApkFile(path, packageName), null);
            // Filters events: only -2001, used here for every failure path, clears installPath,
            // dismisses the dialog and forwards to the caller's listener. Other events, such as
            // the -2002 passed to dispatchState, stop here.
            TaskListener taskListener = (event, callTime, message, info, extra) -> {
                if (event == -2001) {
                    installPath = null;
                    installDialog.dismiss();
                    if (listener != null) {
                        listener.onTaskEvent(event, callTime, message, info, extra);
                    }
                }
            };
            String installFilePath = task.entity != null ? task.entity.getPackageFile() : null;
            File installFile = installFilePath != null && !installFilePath.isEmpty() ? new File(installFilePath) : null;
            String installFileName = installFile != null ? installFile.getName() : null;
            // A null entity, an empty path, a missing file, a zero length or an empty name all
            // mark the file invalid. For example, a path to an empty file has length 0, so the
            // task reports -2001 with code -10001 and the thread ends.
            boolean invalid = installFile == null || !installFile.exists() || installFile.length() <= 0 ||
                    TextUtils.isEmpty(installFileName);
            if (invalid) {
                String message = "Can't execute app install task while path invalid or file not exist or length is zero." + installFile;
                AppLog.warn(message);
                task.dispatchState(-2001, -10001, "App file path invalid or file not exist or length is zero." + installFileName, null, taskListener);
                return;
            }
            if (context != null) {
                AppLog.debug("Preparing install " + installFile);
                task.dispatchState(-2002, 0, "Preparing install." + installFileName, null, taskListener);
                final InstallResultReporter reporter = new InstallResultReporter();
                // The format is chosen only by a case-sensitive suffix of the file name:
                // "game.apk" is wrapped as a single FileSource, and "game.apks" or "game.zip"
                // become a bundle for the entity's target package. "GAME.APK" falls to the
                // unsupported branch, which dispatches -2001 with code 0 and the entity.
                if (installFileName.endsWith(".apk") || installFileName.endsWith(".apks") || installFileName.endsWith(".zip")) {
                    AppLog.debug("Now start install apk from package file." + installFile);
                    InstallTask installTask;
                    if (installFileName.endsWith(".apk")) {
                        List<StreamSource> ssList = new ArrayList<>();
                        ssList.add(new FileSource(installFile));
                        installTask = new MultiApkInstallTask(ssList);
                    } else {
                        installTask = new BundleInstallTask(context, task.entity.getTargetPackageName(), new FileSource(installFile));
                    }
                    // Every reporter report goes through this callback into task.onInstallResult,
                    // together with the shared reporter, context and install task.
                    InstallHandler.InstallStepCallback callback = (event, callTime, message, info, extra) -> task.onInstallResult(taskListener, reporter, context, installTask, event, callTime, message, info, extra);
                    // PackageInstaller exists from API 21; older devices are reported as -2001
                    // with code -10003.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
                        if (packageInstaller == null) {
                            AppLog.warn("Can't install package while package installer is NULL.");
                            reporter.report(-2001, -10001, "Package installer is NULL.", installTask, callback);
                        } else {
                            String beforeMessage = "Before install new package " + installTask;
                            long mark = System.currentTimeMillis();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                AppLog.debug("Clean install old sessions " + (beforeMessage == null ? "." : beforeMessage));
                                // Each session this app still owns from earlier attempts is
                                // abandoned so stale staged data does not pile up; a failure to
                                // abandon one is logged and the loop moves on to the next.
                                List<PackageInstaller.SessionInfo> oldSessions = packageInstaller.getMySessions();
                                for (PackageInstaller.SessionInfo oldSession : oldSessions) {
                                    try {
                                        packageInstaller.abandonSession(oldSession.getSessionId());
                                    } catch (Exception e) {
                                        AppLog.error(null, "Exception abandon installer session." + e, e);
                                    }
                                }
                            } else {
                                int deletedSession = 0;
                                AppLog.debug(String.format("Cleaned %d sessions in %d ms.", deletedSession, System.currentTimeMillis() - mark));
                            }
                            AppLog.debug("Installing app package " + installTask);
                            // Declared outside the try so that catch can abandon the session and
                            // finally can close it.
                            Integer sessionId = null;
                            PackageInstaller.Session session = null;
                            InstallSubmitter submitter = new InstallSubmitter();
                            // The same lambda instance is later looked up in
                            // InstallSubmitter.pendingCallbacks to tell whether registration
                            // already happened.
                            InstallSubmitter.Listener submitCallback = installEvent -> reporter.onSessionResult(installTask, callback, installEvent);
                            try {
                                reporter.report(-2002, 0, "Preparing install package." + installTask, installTask, callback);
                                // MODE_FULL_INSTALL (1): the session carries the whole package,
                                // not just changed splits.
                                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(1);
                                reporter.prepare();
                                // INSTALL_LOCATION_AUTO (0) lets the system choose where the
                                // package is stored.
                                params.setInstallLocation(0);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // INSTALL_REASON_USER (4); setInstallReason only exists from
                                    // API 26.
                                    params.setInstallReason(4);
                                }
                                sessionId = packageInstaller.createSession(params);
                                session = packageInstaller.openSession(sessionId);
                                // Each written split is named by its index ("0.apk", "1.apk", …)
                                // instead of its entry name, so names never collide inside the
                                // session. An entry with a null or empty name is skipped without
                                // using up an index.
                                int fileIndex = 0;
                                while (installTask.hasNextApk()) {
                                    AppLog.debug("Collecting child apk of app package " + installTask.getPackageName() + " " + installTask);
                                    String fileName = installTask.getEntryName();
                                    if (fileName != null && fileName.length() > 0) {
                                        fileName = fileName.toLowerCase();
                                    }
                                    if (fileName != null && fileName.length() > 0) {
                                        AppLog.debug("Install apk file of app package " + fileName);
                                        try (InputStream in = installTask.openEntryStream();
                                             OutputStream out = session.openWrite(String.format(Locale.getDefault(), "%d.apk", fileIndex++), 0, installTask.getEntryLength())) {
                                            BindingAdapters.copy(in, out);
                                            session.fsync(out);
                                        }
                                    }
                                }
                                // OBB entries are handled after all APK entries are staged. Only
                                // entries whose lowercased name ends in ".obb", whose length is
                                // positive and whose obb package name is non-empty are copied; the
                                // rest are skipped with a log line.
                                while (installTask.hasNextObb()) {
                                    AppLog.debug("Collecting child obb of app package " + installTask.getPackageName() + " " + installTask);
                                    String fileName = installTask.getEntryName();
                                    if (fileName != null && fileName.length() > 0) {
                                        fileName = fileName.toLowerCase();
                                    }
                                    String obbPackage;
                                    if (fileName == null || fileName.length() <= 0 || !fileName.endsWith(".obb")) {
                                        continue;
                                    }
                                    long size = installTask.getEntryLength();
                                    obbPackage = installTask.getObbPackageName();
                                    if (size > 0 && obbPackage != null && obbPackage.length() > 0) {
                                        if (obbPackage.length() > 0) {
                                            obbPackage = obbPackage.toLowerCase();
                                        }
                                        File obbPackageDir = null;
                                        if (obbPackage != null && obbPackage.length() > 0) {
                                            // Target package's obb dir is derived from this app's own obb dir path
                                            File obbDir = context.getObbDir();
                                            String myPkgName = context.getPackageName();
                                            String obbPackageDirPath = obbDir != null ? obbDir.getAbsolutePath() : null;
                                            if (obbPackageDirPath != null && obbPackageDirPath.length() > 0) {
                                                obbPackageDirPath = obbPackageDirPath.toLowerCase();
                                            }
                                            String targetPkgObbDirPath = null;
                                            if (obbPackageDirPath != null && obbPackageDirPath.length() > 0) {
                                                // The target directory is derived by text
                                                // substitution on the lowercased obb path of this
                                                // app. For example,
                                                // "/storage/emulated/0/android/obb/com.my.app" with
                                                // obb package "com.target.game" gives
                                                // ".../android/obb/com.target.game". myPkgName acts
                                                // as a regular expression here, so each dot in it
                                                // matches any character.
                                                targetPkgObbDirPath = obbPackageDirPath.replaceAll(myPkgName, obbPackage);
                                            }
                                            if (targetPkgObbDirPath != null && targetPkgObbDirPath.length() > 0) {
                                                obbPackageDir = new File(targetPkgObbDirPath);
                                                // The derived directory must sit strictly below the
                                                // parent of this app's obb directory. An obb package
                                                // of "..", for example, resolves to ".../android",
                                                // which is outside ".../android/obb/", so that entry
                                                // is skipped.
                                                if (!isInside(new File(obbPackageDirPath).getParentFile(), obbPackageDir)) {
                                                    AppLog.debug("Can't install obb file of app package " + fileName + " while package name invalid." + obbPackage);
                                                    continue;
                                                }
                                            }
                                        }
                                        File obbFile = obbPackageDir != null ? new File(obbPackageDir, fileName) : null;
                                        // Rejects entry names that would escape the target
                                        // directory. For example, "../../x.obb" canonicalises
                                        // outside obbPackageDir and is skipped.
                                        if (obbFile != null && !isInside(obbPackageDir, obbFile)) {
                                            AppLog.debug("Can't install obb file of app package " + fileName + " while file name invalid.");
                                            continue;
                                        }
                                        AppLog.debug("Install obb file of app package " + fileName + "\n To " + obbFile + " ");
                                        // Missing parent directories and an empty target file are
                                        // created first. An IOException here is ignored because
                                        // the existence check below catches a file that could not
                                        // be created.
                                        if (obbFile != null && !obbFile.exists()) {
                                            File parent = obbFile.getParentFile();
                                            if (!parent.exists()) {
                                                parent.mkdirs();
                                            }
                                            try {
                                                if (parent.exists()) {
                                                    obbFile.createNewFile();
                                                }
                                            } catch (IOException ignore) {
                                            }
                                        }
                                        if (obbFile == null || !obbFile.exists()) {
                                            AppLog.debug("Can't install obb file of app package " + fileName + " while create file fail.");
                                            continue;
                                        }
                                        try (InputStream obbIn = installTask.openEntryStream();
                                             FileOutputStream obbOut = new FileOutputStream(obbFile)) {
                                            // Copies through a 1 MiB buffer.
                                            byte[] buf = new byte[1024 * 1024];
                                            int len;
                                            long copySize = 0;
                                            while ((len = obbIn.read(buf)) > 0) {
                                                // The limit is checked before each read is added, so
                                                // the last write can pass size by up to one buffer.
                                                // For example, with size 1.5 MiB and full 1 MiB
                                                // reads, two reads (2 MiB) are written; later reads
                                                // are drained but dropped.
                                                if (copySize <= size) {
                                                    copySize += len;
                                                    obbOut.write(buf, 0, len);
                                                }
                                            }
                                            // Closing here, before the resource block closes the
                                            // stream again, makes the length logged below include
                                            // everything written.
                                            obbOut.close();
                                            AppLog.debug("Finish install obb file of app package " + BindingAdapters.formatSize(obbFile.length()) + " " + obbFile);
                                        }
                                    } else {
                                        AppLog.debug("Can't install obb file of app package " + fileName + " which obb file is empty or package name invalid." + obbPackage);
                                    }
                                }
                                AppLog.debug("Submit install apk of app package " + installTask);
                                // Registration happens before commit so the submitter is already
                                // listening for this sessionId when the installer reports back.
                                submitter.register(context, 60000, submitCallback, sessionId, "Before submit install all apk(s) of package.");
                                Intent intent = new Intent(context, RootlessAppInstallService.class);
                                // FLAG_MUTABLE is required from API 31 because the system adds
                                // status extras to this intent; on older versions flag 0 leaves it
                                // mutable.
                                session.commit(PendingIntent.getService(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0).getIntentSender());
                                // -2003 only means the session was committed; the real install
                                // result arrives later through submitCallback.
                                reporter.report(-2003, 0, "Submitted install apk(s) of package." + installTask, installTask, callback);
                            } catch (Exception exception) {
                                // Unregisters if submit had already registered this callback; a
                                // session opened before that is abandoned with its staged data.
                                if (InstallSubmitter.pendingCallbacks != null && InstallSubmitter.pendingCallbacks.containsKey(submitCallback)) {
                                    submitter.unregister(context, submitCallback, "After install exception.");
                                } else if (session != null) {
                                    session.abandon();
                                }
                                AppLog.error("Exception install package " + exception, exception);
                                // Any failure while staging or committing is reported as -2001
                                // with code -10002.
                                reporter.report(-2001, -10002, "Exception while install package." + exception + " " + installTask,
                                        installTask, callback);
                            } finally {
                                // Runs on every path, after commit or abandon too, so this process
                                // always releases its session handle.
                                if (session != null) {
                                    session.close();
                                }
                            }
                        }
                    } else {
                        AppLog.warn("Not support install package on this platform." + installTask);
                        reporter.report(-2001, -10003, "Not support install package on this platform.", installTask, callback);
                    }
                } else {
                    String message = "Not support install this format file package." + installFileName + " " + installFile;
                    task.dispatchState(-2001, 0, message, task.entity, taskListener);
                }
            } else {
                String message = "Context arg is NULL." + installFileName;
                task.dispatchState(-2001, -10001, message, null, taskListener);
            }
        }).start();
        return true;
    }

    /**
     * Returns true only when child's canonical path lies strictly below base. Resolving ".." and
     * links first defeats relative tricks, and the trailing separator stops sibling prefixes, so
     * base /a/obb does not contain /a/obb2/x. A null argument or an IOException gives false.
     */
    private static boolean isInside(File base, File child) {
        if (base == null || child == null) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            return childPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
