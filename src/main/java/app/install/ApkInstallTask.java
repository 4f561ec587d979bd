/*
 * Installs an app package file through the platform PackageInstaller. start checks the file and
 * context, then wraps a single .apk in a MultiApkInstallTask or a .apks/.zip in a
 * BundleInstallTask. It abandons this app's old installer sessions, opens one new session and
 * streams each apk entry into it. Obb entries are copied into a directory derived from this app's
 * own obb directory, and the session is committed with a PendingIntent aimed at
 * RootlessAppInstallService. Notices travel from an InstallResultReporter through the
 * InstallStepCallback into onInstallResult, which forwards chosen states to the TaskListener;
 * paths that fail before installing end in the single dispatchState call at the bottom of start.
 */
package app.install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.log.AppLog;
import app.install.InstallHandler.InstallStepCallback;
import app.network.BaseInterceptor;
import app.source.EntityWrapper;
import app.source.FileSource;
import app.source.StreamSource;
import app.task.TaskListener;

import com.android.install.InstallApkFile;
import com.android.service.RootlessAppInstallService;

import app.core.binding.BindingAdapters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App apk install task class.
 */
public class ApkInstallTask extends EntityWrapper<InstallApkFile, Integer> {

    /**
     * A null try number is turned into 0 before it reaches EntityWrapper, so the stored value is
     * never null.
     */
    public ApkInstallTask(InstallApkFile installApkFile, Integer tryNumber) {
        super(installApkFile, tryNumber == null ? 0 : tryNumber);
    }

    /**
     * Returns whatever the call that ends the chosen path returns. Invalid input only sets
     * messageForNotice and errCodeForNotice and falls through to the final dispatch, while every
     * install path returns the reporter's result directly.
     */
    @Override
    public boolean start(Context context, BaseInterceptor interceptor, TaskListener listener) {
        InstallApkFile installApkFile = this.entity;
        // A null entity and a null or empty path both give a null file, which the first check
        // below treats the same as a missing file.
        String installPackagePath = installApkFile != null ? installApkFile.getPackageFile() : null;
        File installPackageFile =
            (installPackagePath != null && !installPackagePath.isEmpty()) ? new File(installPackagePath) : null;
        String packageFileName = installPackageFile != null ? installPackageFile.getName() : null;

        int errCodeForNotice;
        String messageForNotice;

        // Any failing condition sends the task to the final dispatch with error -10001;
        // File.length() is also 0 for a path that does not exist.
        if (installPackageFile == null || !installPackageFile.exists() || installPackageFile.length() <= 0 ||
            TextUtils.isEmpty(packageFileName))
        {
            AppLog.warn("Can't execute app install task while path invalid or file not exist or length is zero." +
                installPackageFile);

            messageForNotice = "App file path invalid or file not exist or length is zero." + packageFileName;
            errCodeForNotice = -10001;
            // Cleared so that the final dispatch passes null as its result object.
            installApkFile = null;
        }
        else if (context == null) {
            messageForNotice = "Context arg is NULL." + packageFileName;
            errCodeForNotice = -10001;
            installApkFile = null;
        }
        else {
            AppLog.debug("Preparing install " + installPackageFile);
            // The listener gets the -2002 notice before the format is checked, so even an
            // unsupported file first reports this state.
            dispatchState(-2002, 0, "Preparing install." + packageFileName, null, listener);

            final InstallResultReporter resultReporter = new InstallResultReporter();

            // The match is case-sensitive, so a name such as "a.APK" goes to the
            // unsupported-format branch.
            boolean supportInstallApkFile = packageFileName.endsWith(".apk") || packageFileName.endsWith(".apks") ||
                packageFileName.endsWith(".zip");
            if (supportInstallApkFile) {

                // Execute install app apk from package file.
                AppLog.debug("Now start install apk from package file." + installPackageFile);

                // Analyze install package.
                final InstallTask installPackageTask;
                // A single apk becomes a one-element source list; .apks and .zip files go to
                // BundleInstallTask, which also receives the target package name.
                if (packageFileName.endsWith(".apk")) {
                    List<StreamSource> listApkFile = new ArrayList<>();
                    listApkFile.add(new FileSource(installPackageFile));
                    installPackageTask = new MultiApkInstallTask(listApkFile);
                } else {
                    installPackageTask =
                        new BundleInstallTask(context, installApkFile.getTargetPackageName(),
                            new FileSource(installPackageFile));
                }

                // Captures the listener, reporter, context and package task, so every notice the
                // reporter emits reaches onInstallResult with this task attached.
                final InstallStepCallback callback = (errState, errCode, message, task, object) -> {
                    onInstallResult(listener, resultReporter, context, installPackageTask, errState, errCode,
                        message, task, object);
                };

                // Check system version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // PackageInstaller exists from API 21, which is what the surrounding version
                    // check guards.
                    PackageInstaller installer = context.getPackageManager().getPackageInstaller();
                    if (installer == null) {
                        AppLog.warn("Can't install package while package installer is NULL.");
                        // A null installer ends the task here with state -2001 and error -10001.
                        return resultReporter.report(-2001, -10001, "Package installer is NULL.",
                            installPackageTask, callback);
                    }

                    int cleanSessionCount = 0;
                    String messageCleanSession = "Before install new package " + installPackageTask;

                    long timeStart = System.currentTimeMillis();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AppLog.debug("Clean install old sessions " +
                            (messageCleanSession != null ? messageCleanSession : "."));

                        // getMySessions lists the sessions owned by this app; each is abandoned
                        // before a new one is created. A failure on one session is logged and the
                        // loop goes on with the rest.
                        List<PackageInstaller.SessionInfo> oldSessions = installer.getMySessions();
                        for (PackageInstaller.SessionInfo oldSessionItemValue : oldSessions) {
                            try {
                                installer.abandonSession(oldSessionItemValue.getSessionId());
                            } catch (Exception e) {
                                // Ignore any error.
                                AppLog.error(null, "Exception abandon installer session." + e, e);
                            }
                        }
                    } else {
                        AppLog.debug(String.format("Cleaned %d sessions in %d ms.", cleanSessionCount,
                            (System.currentTimeMillis() - timeStart)));
                    }

                    AppLog.debug("Installing app package " + installPackageTask);

                    // Execute install apk file.
                    Integer[] sessionIdHolder = new Integer[1];
                    // Waits for the committed session's result; it is registered just before
                    // commit further down.
                    final InstallSubmitter installSubmitter = new InstallSubmitter();

                    // Set callback for install submitter.
                    final InstallSubmitter.Listener installAllListener = (session) -> {
                        // The session outcome goes to the reporter together with this task and
                        // callback, so it arrives through the same path as the other notices.
                        resultReporter.onSessionResult(installPackageTask, callback, session);
                    };

                    // Try to create an install package.
                    final String INSTALL_APK_FILE_NAME_TEMPLATE = "%d.apk";
                    // Declared outside the try so the catch block can abandon it and the finally
                    // block can close it.
                    PackageInstaller.Session session = null;

                    try {
                        // Notice while start before create session.
                        resultReporter.report(-2002, 0, "Preparing install package." + installPackageTask,
                            installPackageTask, callback);

                        // Create processing session params.
                        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(
                            PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                        resultReporter.prepare();
                        // INSTALL_LOCATION_AUTO lets the system choose where the app is stored.
                        sessionParams.setInstallLocation(PackageInfo.INSTALL_LOCATION_AUTO);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // setInstallReason exists only from API 26, so older platforms skip
                            // it.
                            sessionParams.setInstallReason(PackageManager.INSTALL_REASON_USER);
                        }

                        // Create install task session.
                        int sessionId = installer.createSession(sessionParams);
                        sessionIdHolder[0] = sessionId;
                        // The same session id is later passed to installSubmitter.register, which
                        // ties the pending listener to this session.
                        session = installer.openSession(sessionId);

                        // Open package session and write apk files.
                        int indexApk = 0;
                        // Apks are written in order as "0.apk", "1.apk" and so on, because
                        // indexApk is used for the name. The entry name is only checked to be
                        // non-empty, and indexApk advances only for entries that are written.
                        while (installPackageTask.hasNextApk()) {
                            AppLog.debug("Collecting child apk of app package " + installPackageTask.getPackageName() +
                                " " + installPackageTask);
                            String entryName = installPackageTask.getEntryName();
                            String apkFileName =
                                entryName != null && entryName.length() > 0 ? entryName.toLowerCase() : null;

                            // Skip entries without a file name.
                            if (apkFileName == null || apkFileName.length() <= 0) {
                                continue;
                            }

                            // Install apk file.
                            AppLog.debug("Install apk file of app package " + apkFileName);

                            // Both streams are closed by try-with-resources even when copying
                            // fails; the exception then reaches the outer catch and fails the
                            // whole install.
                            try (InputStream from = installPackageTask.openEntryStream()) {
                                // The declared length comes from getEntryLength, and fsync flushes
                                // the written bytes to the session before the stream closes.
                                try (OutputStream to = session.openWrite(
                                    String.format(Locale.getDefault(), INSTALL_APK_FILE_NAME_TEMPLATE,
                                        indexApk++), 0, installPackageTask.getEntryLength()))
                                {
                                    BindingAdapters.copy(from, to);
                                    session.fsync(to);
                                }
                            }
                        }

                        // Install obb files of application.
                        while (installPackageTask.hasNextObb()) {
                            AppLog.debug("Collecting child obb of app package " + installPackageTask.getPackageName() +
                                " " + installPackageTask);

                            String obbFileName = installPackageTask.getEntryName();
                            obbFileName =
                                obbFileName != null && obbFileName.length() > 0 ? obbFileName.toLowerCase() : null;
                            // Only entries whose lowercased name ends with ".obb" are handled
                            // here; any other entry in this loop is skipped.
                            if (obbFileName != null && obbFileName.length() > 0 && obbFileName.endsWith(".obb")) {
                                boolean canInstallLocalObbFile = false;
                                // totalLength both gates whether the obb is handled at all and
                                // limits how much of it is copied below.
                                long totalLength = installPackageTask.getEntryLength();
                                String pathPrefix = installPackageTask.getObbPackageName();
                                File obbFile = null;

                                // Check field effective.
                                if (totalLength > 0 && pathPrefix != null && pathPrefix.length() > 0) {
                                    // Build the obb directory of the target package from our own obb directory.
                                    String obbRootPath = null;
                                    if (pathPrefix != null && pathPrefix.length() > 0) {
                                        pathPrefix = pathPrefix.length() > 0 ? pathPrefix.toLowerCase() : null;

                                        // Example: if this app's obb directory lowercases to
                                        // "/x/obb/com.a.self" and the target is "com.b",
                                        // replaceAll gives "/x/obb/com.b" and obbRootPath becomes
                                        // "/x/obb". replaceAll treats selfPkgName as a regular
                                        // expression.
                                        File obbDir = context.getObbDir();
                                        String selfPkgName = context.getPackageName();
                                        String obbDirPath = obbDir != null ? obbDir.getAbsolutePath() : null;
                                        obbDirPath = obbDirPath != null && obbDirPath.length() > 0 ?
                                            obbDirPath.toLowerCase() : null;
                                        pathPrefix = obbDirPath != null && obbDirPath.length() > 0 ?
                                            obbDirPath.replaceAll(selfPkgName, pathPrefix) : null;
                                        obbRootPath = obbDirPath != null && obbDirPath.length() > 0 ?
                                            new File(obbDirPath).getParent() : null;
                                    } else {
                                        pathPrefix = null;
                                    }
                                    File obbPathDir = pathPrefix != null && pathPrefix.length() > 0 ?
                                        new File(pathPrefix) : null;
                                    obbFile = obbPathDir != null ? new File(obbPathDir, obbFileName) : null;
                                    // Both checks use canonical paths, so an entry name such as
                                    // "../y.obb" resolves outside the target directory and the
                                    // file is dropped. An IOException from getCanonicalPath goes
                                    // to the outer catch.
                                    if (obbFile != null && (obbRootPath == null ||
                                        !isInsideDirectory(new File(obbRootPath), obbPathDir) ||
                                        !isInsideDirectory(obbPathDir, obbFile)))
                                    {
                                        AppLog.debug("Can't install obb file of app package " + obbFileName +
                                            " while path is outside the obb directory.");
                                        obbFile = null;
                                    }

                                    AppLog.debug("Install obb file of app package " + obbFileName + "\n To " +
                                        obbFile + " ");

                                    // Create file.
                                    if (obbFile != null && !obbFile.exists()) {
                                        if (obbFile != null && !obbFile.exists()) {
                                            File obbDir = obbFile.getParentFile();
                                            if (!obbDir.exists()) {
                                                // The result of mkdirs is not checked; the exists
                                                // check on the next lines decides whether creation
                                                // goes ahead.
                                                obbDir.mkdirs();
                                            }
                                            try {
                                                if (obbDir.exists()) {
                                                    obbFile.createNewFile();
                                                    canInstallLocalObbFile = obbFile.exists();
                                                }
                                            } catch (IOException e) {
                                                // Ignore any error.
                                            }
                                        }
                                    }

                                    // The final decision rests only on whether the file exists
                                    // now, replacing any value set while creating it.
                                    if (obbFile != null && obbFile.exists()) {
                                        canInstallLocalObbFile = true;
                                    } else {
                                        canInstallLocalObbFile = false;
                                        AppLog.debug("Can't install obb file of app package " + obbFileName +
                                            " while create file fail.");
                                    }
                                } else {
                                    AppLog.debug("Can't install obb file of app package " + obbFileName +
                                        " which obb file is empty or package name invalid." + pathPrefix);
                                }

                                // Save obb file into local.
                                if (canInstallLocalObbFile) {
                                    // count is checked before it is increased. With totalLength 1
                                    // MiB and full 1 MiB reads, the first read (count 0) and the
                                    // second (count 1 MiB) are both written, after which count is
                                    // 2 MiB; later reads are consumed but not written.
                                    long count = 0;
                                    try (InputStream from = installPackageTask.openEntryStream();
                                         FileOutputStream to = new FileOutputStream(obbFile)) {

                                        // Copy stream into obb file, bytes past the expected length are not written.
                                        byte[] buffer = new byte[1024 * 1024];
                                        int length = 0;
                                        while ((length = from.read(buffer)) > 0) {
                                            if (count <= totalLength) {
                                                count += length;
                                                to.write(buffer, 0, length);
                                            }
                                        }
                                        // Closed before logging so that obbFile.length() reports
                                        // the flushed size; the try-with-resources close that
                                        // follows has no further effect.
                                        to.close();

                                        AppLog.debug("Finish install obb file of app package " +
                                            BindingAdapters.formatSize(obbFile.length()) + " " + obbFile);
                                    }
                                }
                            }
                        }

                        // Commit the session and submit install intent.
                        AppLog.debug("Submit install apk of app package " + installPackageTask);

                        // Wait before receive all notices from package install session.
                        int timeout = 60000;
                        // Registered before commit so the listener is already pending when the
                        // session reports, with a 60000 ms timeout.
                        installSubmitter.register(context, timeout, installAllListener, sessionId,
                            "Before submit install all apk(s) of package.");

                        Intent installIntent = new Intent(context, RootlessAppInstallService.class);
                        // From API 31 a PendingIntent must state its mutability; FLAG_MUTABLE lets
                        // the installer add its status extras to the intent.
                        PendingIntent pendingIntent = PendingIntent.getService(context, 0, installIntent,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

                        // Hands the staged apks to the system; the outcome is later delivered
                        // through this intent sender to the service.
                        session.commit(pendingIntent.getIntentSender());

                        // State -2003 is reported only here, after a successful commit.
                        return resultReporter.report(-2003, 0,
                            "Submitted install apk(s) of package." + installPackageTask, installPackageTask,
                            callback);
                    } catch (Exception e) {
                        // The listener is unregistered only when it is still pending, which is the
                        // case when the exception came after register; a session opened before that
                        // is abandoned with its staged data.
                        Map<InstallSubmitter.Listener, Integer> pendingCallbacks = InstallSubmitter.pendingCallbacks;
                        // The static pendingCallbacks map shows whether register had already run
                        // before the exception.
                        if (pendingCallbacks != null && pendingCallbacks.containsKey(installAllListener)) {
                            installSubmitter.unregister(context, installAllListener, "After install exception.");
                        } else if (session != null) {
                            session.abandon();
                        }

                        AppLog.error("Exception install package " + e, e);

                        return resultReporter.report(-2001, -10002,
                            "Exception while install package." + e + " " + installPackageTask, installPackageTask,
                            callback);
                    } finally {
                        if (session != null) {
                            // Runs on every path after openSession, including after commit or
                            // abandon.
                            session.close();
                        }
                    }
                } else {
                    AppLog.warn("Not support install package on this platform." + installPackageTask);

                    // Reached only below API 21, where PackageInstaller does not exist.
                    return resultReporter.report(-2001, -10003, "Not support install package on this platform.",
                        installPackageTask, callback);
                }
            } else {
                messageForNotice = "Not support install this format file package." + packageFileName + " " +
                    installPackageFile;
                // Error code 0 is used here and installApkFile is kept, so the final dispatch
                // carries the entity with the unsupported-format message.
                errCodeForNotice = 0;
            }
        }

        // Every path that did not return earlier ends here with state -2001.
        return dispatchState(-2001, errCodeForNotice, messageForNotice, installApkFile, listener);
    }

    /**
     * The separator is appended so that "/a/obb2" is not treated as inside "/a/obb"; canonical
     * paths resolve ".." and symbolic links before the comparison.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * handler must be an InstallResultReporter whenever state is -2006, because of the cast. A
     * timeout aborts the install before the state is forwarded.
     */
    public void onInstallResult(TaskListener listener, InstallHandler handler, Context context,
        InstallTask task, int state, int errCode, String message, InstallTask request, Object result)
    {
        // While timeout.
        if (state == -2006) {
            ((InstallResultReporter) handler).abort(context, task, "While install timeout.");
        }

        // Only these four states reach the listener; any other state is dropped.
        switch (state) {
            case -2003:
            case -2002:
            case -2006:
            case -2001:
                dispatchState(state, errCode, message, result, listener);
                break;
            default:
                break;
        }
    }

}
