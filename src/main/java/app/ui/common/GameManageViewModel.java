/*
 * View model for a game-management screen with four tab lists: uploads, downloads, a text list and
 * a simple text list. The adapter of the chosen tab is published through selectedItem. Binding to
 * the task service fills the upload and download lists, and onTaskEvent keeps them current
 * afterwards. Taps on item buttons pause or resume tasks through serviceBinder, install finished
 * downloads with ApkInstaller, or open the system uninstall screen, whose result comes back
 * through handleActivityResult via pendingUninstallTask. A package name from the launching intent
 * is installed at once if its finished download is listed; otherwise it waits in pendingPackage
 * until the service binds or a matching download finishes.
 */
package app.ui.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.ActivityResultListener;
import app.activity.IntentListener;
import app.apk.ApkInstaller;
import app.apk.CloudApkTaskBase;
import app.apk.PackageUtils;
import app.core.binding.BindingAdapters;
import app.comment.upload.ApkUploadTask;
import app.core.Filter;
import app.download.cloud.CloudApkEntry;
import app.download.cloud.DownloadLogCommitTask;
import app.google.service.GoogleCheckRequest;
import app.google.service.GoogleServiceChecker;
import app.list.item.AppDownloadAdapter;
import app.list.item.TextListAdapter;
import app.list.item.TextSimpleAdapter;
import app.list.item.UploadItemAdapter;
import app.log.AppLog;
import app.storage.ApkPrefs;
import app.task.TaskBinder;
import app.task.TaskBinderBase;
import app.task.TaskRunner;
import app.task.TaskTag;
import app.ui.dialog.BaseDialog;
import app.ui.binding.TapListener;

import com.android.activity.AppUploadActivity;
import com.android.apk.PackageMeta;
import com.android.bean.GoogleCheckBean;
import com.android.download.CloudApkFile;
import com.android.gamekee.R;
import com.android.task.TaskService;

import java.io.File;
import java.util.Map;

/**
 * 游戏管理：下载、上传、预约和更新列表。
 */
public class GameManageViewModel extends TaskServiceBinder implements TapListener, ActivityResultListener, IntentListener {
    /**
     * Request code for the system uninstall screen started from the delete tap;
     * handleActivityResult reacts to this code only, so the result is tied to
     * pendingUninstallTask.
     */
    private static final int REQUEST_UNINSTALL = 234242;

    /**
     * Adapter of the currently chosen tab, set only by selectItem, so the bound list shows
     * whichever of the four adapters was picked last.
     */
    public final ObservableField<RecyclerView.Adapter> selectedItem = new ObservableField<>();
    /**
     * Replaced from the service in onServiceBound, updated by onTaskEvent and searched by
     * installByPackageName, so an auto-install can only find tasks already loaded here.
     */
    public final AppDownloadAdapter downloadTasks = new AppDownloadAdapter();

    public final UploadItemAdapter uploadTasks = new UploadItemAdapter();

    public final TextListAdapter orderTasks = new TextListAdapter();

    public final TextSimpleAdapter updateTasks = new TextSimpleAdapter();

    public final ApkInstaller installer = new ApkInstaller();

    /**
     * Set from the asynchronous check reply in onViewAttached; stays false when the reply or its
     * data is null.
     */
    public final ObservableField<Boolean> googleServiceEnabled = new ObservableField<>(false);
    /**
     * Toggled by the openIV tap, where a null value counts as off, so the first tap from null sets
     * true.
     */
    public final ObservableField<Boolean> openEnabled = new ObservableField<>(false);
    /**
     * Starts true and is overwritten in onViewAttached with whether the detected ROM name equals
     * "MIUI" exactly.
     */
    public final ObservableField<Boolean> miuiEnabled = new ObservableField<>(true);

    /**
     * Download task whose package the system uninstall screen was opened for; set only when
     * starting that screen raised no exception, and cleared by the REQUEST_UNINSTALL result
     * whatever its outcome.
     */
    public DownloadLogCommitTask pendingUninstallTask;
    /**
     * Tab opened by onViewAttached, the download tab by default; handleIntent stores a route here
     * when the tab can't be found or dispatched yet, so it is applied once the view attaches.
     */
    public int routeViewId = R.id.activityGameManage_downloadTV;

    /**
     * 包名正在下载，下载完成后开始安装程序。
     */
    public String pendingPackage;

    /**
     * The resultCode of the uninstall screen is not consulted; success is judged only by whether
     * the package is still installed when the result arrives.
     */
    @Override
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_UNINSTALL:
                // The field is read and cleared before any check, so one result consumes the
                // pending task even when the context is gone and nothing else happens.
                DownloadLogCommitTask savePending = pendingUninstallTask;
                Context c = getContext();
                pendingUninstallTask = null;
                if (savePending != null && c != null) {
                    String pkgName = savePending != null ? savePending.getPackageName() : null;
                    // 包已不存在即视为卸载成功
                    boolean succeedFlag = false;
                    // A null or empty package name leaves succeedFlag false, so the toast reports
                    // failure and the task is kept.
                    if (pkgName != null && pkgName.length() > 0) {
                        PackageManager manager = c.getPackageManager();
                        boolean installed = false;
                        if (manager != null) {
                            // getPackageInfo throws NameNotFoundException for a package that is no
                            // longer present; that path sets installed to false, which is what
                            // counts as a successful uninstall.
                            try {
                                installed = manager.getPackageInfo(pkgName, 0) != null;
                            } catch (PackageManager.NameNotFoundException e) {
                                installed = false;
                            }
                        }
                        succeedFlag = !installed;
                    }
                    // The same format string is filled with the localized uninstall word, giving a
                    // succeeded or failed message.
                    showToast(getString(succeedFlag ? R.string.whichSucceed : R.string.whichFailed
                            , getString(R.string.uninstall)));
                    // Only a confirmed uninstall goes on to remove the task, its apk file and its
                    // saved entry through deleteDownloadTask.
                    if (succeedFlag) {
                        deleteDownloadTask(savePending, "After package uninstalled.");
                    }
                }
                break;
        }
    }

    /**
     * Starts opening or installing a finished cloud download. Returns false for a null or
     * unfinished task, a tag that is not a CloudApkEntry, an installed package when
     * openIfInstalled is false, an invalid file, or an install already running. Otherwise the
     * result comes from startIntentNoResult or installer.startInstall, or is true after the
     * not-supported toast. The delete and pause/start taps pass true to open installed apps;
     * installByPackageName passes false.
     */
    public final boolean installDownloadedApk(DownloadLogCommitTask task, boolean openIfInstalled, String messageWhile) {
        // -2001: 任务已完成
        TaskTag tag = task != null && task.state == -2001 ? task.tag : null;
        if (tag == null || !(tag instanceof CloudApkEntry)) {
            return false;
        }
        CloudApkEntry entity = (CloudApkEntry) tag;
        Context c = getContext();
        CloudApkFile apk = task.entity;
        PackageUtils pkgUtils = new PackageUtils();
        String pkgName = apk.getPackageName();

        // 已安装或只是打开应用
        if (pkgUtils.isMatchingInstalled(c, apk) || (pkgName != null && pkgName.equals("com.android.vending")
                && pkgUtils.getLaunchIntent(c, pkgName) != null)) {
            if (openIfInstalled) {
                Intent intent = pkgUtils.getLaunchIntent(c, pkgName);
                if (intent != null) {
                    return startIntentNoResult(intent);
                }
                showToastRes(R.string.notSupportOpen);
                return true;
            }
            return false;
        }

        //非安装或打开已安装应用，需先验证apk包文件。
        String path = entity.key;
        File f = path != null && path.length() > 0 ? new File(path) : null;

        // The file must exist, be readable, be a regular file and be non-empty; for example a
        // zero-byte file is rejected with the fileInvalid toast and false.
        if (f == null || !f.exists() || !f.canRead() || !f.isFile() || f.length() <= 0) {
            showToastRes(R.string.fileInvalid);
            return false;
        }

        AppLog.debug("Open install downloaded cloud file." + path + " "
                + (messageWhile != null ? messageWhile : "."));

        // A non-null installPath marks an install in progress, so a second request is refused
        // rather than overlapping it.
        if (installer.installPath != null) {
            showToastRes(R.string.alreadyInstalling);
            return false;
        }

        c = getContext();
        // The callback acts only when t is -2001; what selects the success, canceled or failed
        // toast. On success the task is passed back to the download adapter and the apk file
        // validated above is deleted, with the log recording whether it still exists.
        return installer.startInstall(c, this, path
                , entity.apkFile != null ? entity.apkFile.getPackageName() : null
                , (t, what, message, tk, data) -> {
                    //install finish.
                    if (t == -2001) {
                        boolean succeed = what == -10000;
                        showToast(succeed ? getString(R.string.installSucceed) //succeed
                                : what == -10011 ? getString(R.string.canceled)//cancel
                                : getString(R.string.whichFailed, getString(R.string.install)));//failed

                        // 安装成功删除安装包文件
                        if (succeed) {
                            if (downloadTasks != null) {
                                downloadTasks.addItem(task, false);
                            }
                            f.delete();
                            AppLog.debug("Delete apk package file after install succeed." + f.exists() + " " + path);
                        }
                    }
                }
                , messageWhile);
    }

    /**
     * Works out the ROM name once and caches it in the static BindingAdapters.romName, so later
     * attaches skip the property reads. It then opens the routed tab and starts the asynchronous
     * service check.
     */
    @Override
    public void onViewAttached(View rootView) {
        // 识别系统 ROM
        String romName = BindingAdapters.romName;
        if (romName == null) {
            // Each condition assigns romVersion before testing it, so the first non-empty property
            // stops the chain and romVersion holds that property's value.
            if (!TextUtils.isEmpty(BindingAdapters.romVersion = BindingAdapters.getSystemProperty("ro.miui.ui.version.name"))) {
                BindingAdapters.romName = "MIUI";
            } else if (!TextUtils.isEmpty(BindingAdapters.romVersion = BindingAdapters.getSystemProperty("ro.build.version.emui"))) {
                BindingAdapters.romName = "EMUI";
            } else if (!TextUtils.isEmpty(BindingAdapters.romVersion = BindingAdapters.getSystemProperty("ro.build.version.opporom"))) {
                BindingAdapters.romName = "OPPO";
            } else if (!TextUtils.isEmpty(BindingAdapters.romVersion = BindingAdapters.getSystemProperty("ro.vivo.os.version"))) {
                BindingAdapters.romName = "VIVO";
            } else if (!TextUtils.isEmpty(BindingAdapters.romVersion = BindingAdapters.getSystemProperty("ro.smartisan.version"))) {
                BindingAdapters.romName = "SMARTISAN";
            } else {
                // Fallback when no property matched: for example a Build.DISPLAY containing the
                // keyword in any letter case sets that name; otherwise the version becomes
                // "unknown" and the name becomes the upper-cased manufacturer.
                BindingAdapters.romVersion = Build.DISPLAY;
                if (BindingAdapters.romVersion.toUpperCase().contains("FLYME")) {
                    BindingAdapters.romName = "FLYME";
                } else {
                    BindingAdapters.romVersion = "unknown";
                    BindingAdapters.romName = Build.MANUFACTURER.toUpperCase();
                }
            }
            romName = BindingAdapters.romName;
        }
        miuiEnabled.set(romName.equals("MIUI"));

        // Selects the tab named by routeViewId; if the lookup yields null, dispatchTabClick
        // returns false and the selection stays as it was.
        View tabV = findChildView(routeViewId);
        dispatchTabClick(tabV);

        // The reply arrives later; a null reply or null data leaves googleServiceEnabled false.
        new GoogleCheckRequest().requestCheck(getContext(), this, null, (code, message, reply) -> {
            GoogleCheckBean data = reply != null ? reply.getData() : null;
            googleServiceEnabled.set(data != null && data.isGoogleServiceEnable()
            );
        });
    }

    /**
     * Loads both lists from the bound service's current tasks by type, and only when the binder is
     * a TaskBinderBase, before retrying the pending package, because installByPackageName searches
     * downloadTasks.
     */
    @Override
    public void onServiceBound(Context context, ComponentName componentName, IBinder iBinder) {
        super.onServiceBound(context, componentName, iBinder);
        if (iBinder != null && iBinder instanceof TaskBinderBase) {
            uploadTasks.setItems(TaskService.queryTasksOn(((TaskBinder) iBinder).service
                    , ApkUploadTask.class, null), true);
            downloadTasks.setItems(TaskService.queryTasksOn(((TaskBinder) iBinder).service
                    , DownloadLogCommitTask.class, null), true);
            // A package asked for before the list was filled installs now if its download is finished.
            if (pendingPackage != null && installByPackageName(pendingPackage, "After service bound.")) {
                // Cleared only when an install actually started; otherwise the name stays pending
                // for onTaskEvent.
                pendingPackage = null;
            }
        }
    }

    /**
     * Dispatches by the tapped view id, where data is the row item for list buttons. Returns true
     * for every id listed below, even when data doesn't match, and false for any other id.
     */
    @Override
    public boolean onTap(View view, int position, int id, long rowId, long absId, Object data) {
        boolean handled = false;

        switch (id) {
            case R.id.activityAppStatus_back_IV:// back, close.
                finishActivity();
                handled = true;
                break;

            case R.id.activityGameManage_uploadTV://上传列表
            case R.id.activityGameManage_downloadTV:// 已下载列表
            case R.id.activityGameManage_orderTV:// 预约列表
            case R.id.activityGameManage_updateTV:// 更新（版本）列表
                dispatchTabClick(view);
                handled = true;
                break;

            case R.id.activityGameManage_openIV:// 开关
                Boolean flag = openEnabled.get();
                // A null value counts as off, so the toggle turns it on.
                openEnabled.set(flag == null || !flag.booleanValue());// switch
                handled = true;
                break;

            // Only DownloadLogCommitTask rows are acted on: an installed matching package goes to
            // the uninstall flow, and anything else gets a confirmation to delete the task. Other
            // task types do nothing but the tap is still handled.
            case R.id.itemAppDownload_deleteIV:// delete click.
                if (data != null && data instanceof CloudApkTaskBase) {
                    CloudApkTaskBase taskData = (CloudApkTaskBase) data;
                    if (taskData instanceof DownloadLogCommitTask) {
                        DownloadLogCommitTask task = (DownloadLogCommitTask) taskData;
                        CloudApkFile apk = task.entity;

                        if (apk != null && new PackageUtils().isMatchingInstalled(getContext(), apk)) {// 已安装：卸载
                            AppLog.debug("To uninstall package " + apk.getPackageName()
                                    + " while delete While game manage model delete click.");

                            String pkgName = task.getPackageName();

                            if (pkgName != null && pkgName.length() > 0) {
                                boolean uninstall = true;
                                // Google Play 已安装时不检查是否系统应用
                                if (!pkgName.equals("com.android.vending")
                                        || !new GoogleServiceChecker().isPackageInstalled(getContext(), "com.android.vending")) {
                                    // not uninstall system application.
                                    Context context = getContext();
                                    PackageManager packageManager = context != null ? context.getPackageManager() : null;
                                    PackageInfo info = null;
                                    if (packageManager != null && pkgName.length() > 0) {
                                        try {
                                            info = packageManager.getPackageInfo(pkgName, 0);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            info = null;
                                        }
                                    }

                                    if (info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                        uninstall = false;
                                    }
                                }

                                if (uninstall) {
                                    // 确认卸载
                                    BaseDialog dlg = new BaseDialog(getContext());
                                    dlg.setSize(null, null);
                                    dlg.setHandler(R.string.uninstallGameNotify);
                                    dlg.setVariable(R.string.sure);
                                    dlg.setPresenter(R.string.cancel);

                                    // Only the left button starts the uninstall; any other button
                                    // just closes the dialog.
                                    dlg.showAuto((View dv, int ps, int btnId, long di, long ai, Object d) -> {
                                        dlg.dismiss();
                                        boolean succeed = btnId == R.id.dialogLayout_leftTV;// left click

                                        if (succeed) {
                                            succeed = false;
                                            Context c = getContext();
                                            if (c != null && pkgName != null && pkgName.length() > 0) {
                                                // ACTION_DELETE with a package: URI asks the
                                                // platform to show its uninstall screen for that
                                                // package.
                                                Uri pathUri = Uri.parse("package:" + pkgName);
                                                final Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_DELETE);
                                                intent.setData(pathUri);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                AppLog.debug("Start system uninstall activity to delete "
                                                        + pkgName + " " + "While game manage model delete click.");

                                                try {
                                                    // With an Activity context the screen is started for
                                                    // a result, so handleActivityResult later receives
                                                    // REQUEST_UNINSTALL; with another context it is
                                                    // started without a result.
                                                    if (true && c instanceof Activity) {
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                        ((Activity) c).startActivityForResult(intent, REQUEST_UNINSTALL);
                                                        AppLog.debug("Started apk activity for result with intent "
                                                                + "While game manage model delete click.");
                                                    } else {
                                                        c.startActivity(intent);

                                                        AppLog.debug("Started apk activity with intent "
                                                                + "While game manage model delete click.");
                                                    }

                                                    succeed = true;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                AppLog.warn("Can't uninstall apk file while context or package name invalid."
                                                        + "pkgName=" + pkgName);
                                            }

                                            // The task is remembered only when starting the screen
                                            // raised no exception, so a failed start leaves
                                            // nothing pending.
                                            if (succeed) {
                                                //wait result intent.
                                                pendingUninstallTask = task;
                                            }
                                        }

                                        return true;
                                    });
                                } else {
                                    showToastRes(R.string.notSupportUninstall);
                                }
                            }
                        } else {
                            // 删除下载任务
                            BaseDialog dlg = new BaseDialog(getContext());
                            dlg.setSize(null, null);
                            dlg.setCancelable(true);
                            dlg.setHandler(R.string.deleteGameDownloadTaskNotify);
                            dlg.setVariable(R.string.sure);
                            dlg.setPresenter(R.string.cancel);

                            dlg.showAuto((View dv, int ps, int btnId, long di, long ai, Object d) -> {
                                dlg.dismiss();

                                boolean sureDelete = btnId == R.id.dialogLayout_leftTV;//left click.
                                if (sureDelete) {
                                    deleteDownloadTask(task, "After user sure delete.");
                                }

                                return true;
                            });
                        }
                    }
                }
                handled = true;
                break;

            case R.id.itemAppDownload_pauseStartTV://start,pause.
            case R.id.itemAppUpload_pauseStartTV://start,pause.
                // A finished task (state -2001) is installed, restarted or sent to upload; any
                // other state is toggled between running and paused through the service.
                if (data != null && data instanceof CloudApkTaskBase) {
                    CloudApkTaskBase task = (CloudApkTaskBase) data;
                    final int action = task.state;
                    Context c = getContext();

                    if (action == -2001) {// 任务已完成
                        if (task instanceof DownloadLogCommitTask) {
                            DownloadLogCommitTask downloadTask = (DownloadLogCommitTask) task;
                            CloudApkFile apkFile = downloadTask.entity;
                            TaskTag tag = task.tag;
                            boolean isOnline = tag != null && tag instanceof CloudApkEntry;

                            // A CloudApkEntry tag means a cloud download that can be installed or
                            // opened; without one, the apk entity is handed to
                            // TaskService.startTaskService if it is present.
                            if (isOnline) {//安装
                                installDownloadedApk(downloadTask, true, "While game manage model pause start click.");

                            } else if (apkFile != null) {
                                TaskService.startTaskService(c, apkFile);
                            }
                        } else if (task instanceof ApkUploadTask) {// 上传
                            ApkUploadTask uploadTask = (ApkUploadTask) task;
                            // A finished upload with no tag that reports itself ready re-reads the
                            // installed package meta by name, opens the upload page with it and
                            // closes this screen; if no meta comes back, nothing happens.
                            final boolean uploadReady = uploadTask.isUploadReady();
                            TaskTag tag = task.tag;
                            if (tag == null && uploadReady) {

                                String pkg = uploadTask.getPackageName();
                                // 重新获取已安装包信息
                                PackageMeta savePkg = pkg != null ? PackageMeta.forPackage(c, pkg) : null;

                                AppLog.debug("To upload package activity model while need commit."
                                        + pkg + " " + savePkg);

                                if (savePkg != null) {
                                    startActivityWithData(AppUploadActivity.class, savePkg);
                                    finishActivity();
                                }
                            }
                        }
                    } else { // 暂停/开始
                        // Sends -2007 when the state is -2004 and -2004 for any other state, so
                        // repeated taps alternate between the two codes; for example a task in
                        // -2004 sends -2007. TaskMatcher picks tasks of the same class and
                        // package.
                        if (true && serviceBinder != null) {
                            boolean hasHandled = serviceBinder.handleTask(
                                    action == -2004 ? -2007 : -2004
                                    , new TaskMatcher(task)
                                    , "While game manage model pause start click.");

                            // Only the adapter matching the task's type is refreshed, and only
                            // when the service reports that it handled the request.
                            if (hasHandled) {// 刷新列表
                                if (task instanceof ApkUploadTask) {
                                    uploadTasks.notifyDataSetChanged();
                                }
                                if (task instanceof DownloadLogCommitTask) {
                                    downloadTasks.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                // The tap always counts as handled, whether or not data was a task.
                handled = false || true;
                break;

            // Rows whose upload has not succeeded reopen the upload page with the stored package
            // meta; rows that succeeded, or have no meta, do nothing but the tap is still handled.
            case R.id.itemAppUpload_rootRL:// 未上传成功时打开上传页
                if (data != null && data instanceof ApkUploadTask) {
                    ApkUploadTask task = (ApkUploadTask) data;

                    if (!task.uploadSucceeded) {
                        final PackageMeta entity = task.entity;

                        if (entity != null) {
                            AppLog.debug("Start apk upload activity model "
                                    + entity.packageName + " " + "While item app upload tap click.");

                            startActivityWithData(AppUploadActivity.class, entity);
                        }
                    }
                }
                handled = true;
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Maps a tab view's id to its adapter and marks that tab selected. Returns false for a null
     * view or an unknown id, which handleIntent uses to keep a route for later.
     */
    public final boolean dispatchTabClick(View view) {
        boolean handled = false;

        if (view != null) {
            switch (view.getId()) {
                case R.id.activityGameManage_uploadTV://上传列表
                    selectItem(view, uploadTasks);
                    handled = true;
                    break;

                case R.id.activityGameManage_downloadTV:// 已下载列表
                    selectItem(view, downloadTasks);
                    handled = true;
                    break;

                case R.id.activityGameManage_orderTV:// 预约列表
                    selectItem(view, orderTasks);
                    handled = true;
                    break;

                case R.id.activityGameManage_updateTV:// 更新（版本）列表
                    selectItem(view, updateTasks);
                    handled = true;
                    break;

                default:
                    handled = false;
                    break;
            }
        }

        return handled;
    }

    /**
     * Deletes a task in order: the service removes it first, and only when the service reports it
     * handled are the list row, the apk file of a finished task and the saved downloading entry
     * removed, followed by a toast. A null task or an unbound service shows the failed toast and
     * returns false. A false service result returns false with no toast.
     */
    public final boolean deleteDownloadTask(DownloadLogCommitTask task, String messageWhile) {
        TaskBinderBase binder = task != null ? serviceBinder : null;

        if (binder != null) {
            boolean handled = binder.handleTask(-2009
                    , matchTask -> {// auto matcher
                        return matchTask != null && matchTask instanceof DownloadLogCommitTask
                                && matchTask.equals(task);
                    }, "While user sure delete.");

            if (handled) {// 列表删除
                if (downloadTasks != null) {
                    downloadTasks.removeItem(task, "while remove download task from service "
                            + (messageWhile != null ? messageWhile : "."));
                }

                // 删除已下载的安装包文件
                int stat = task.state;
                // The file path is used only for finished tasks; for any other state the file is
                // left on disk and a warning is logged.
                String fp = stat == -2001 ? task.mainApkPath : null;
                File f = fp != null && fp.length() > 0 ? new File(fp) : null;

                if (stat != -2001) {
                    AppLog.warn("Can't delete download package while task status not finish "
                            + "After remove task from service. status=" + stat);
                } else {
                    if (f != null && f.exists()) {
                        f.delete();
                        boolean succ = !f.exists();
                        AppLog.debug((succ ? "Succeed" : "Failed") + " delete download package "
                                + "After remove task from service.");
                    }
                }

                // 清理保存的任务
                ApkPrefs prefs = new ApkPrefs(getAppContext());
                messageWhile = "After removed task from service "
                        + (messageWhile != null ? messageWhile : ".");
                CloudApkFile apk = task.entity;
                String pkgName = apk != null ? apk.getPackageName() : null;

                if (pkgName == null) {
                    AppLog.warn("Can't delete download task saved while context or pkgName is NULL "
                            + (messageWhile != null ? messageWhile : "."));
                } else {
                    // The saved map is keyed by package name; it is written back only when an
                    // entry was actually removed, so an absent package causes no save.
                    Map<String, String> savedMap = prefs.getDownloadingApks(null,
                            "Before delete upload task "
                                    + (messageWhile != null ? messageWhile : "."));
                    String removedValue = savedMap != null ? savedMap.remove(pkgName) : null;

                    if (removedValue != null) {
                        prefs.saveDownloadingApks(savedMap, messageWhile);
                    }
                }

                // 提示删除安装包本地文件成功
                showToastRes(R.string.deletedInstallPackage);

                return true;
            }
        } else {
            // 提示失败
            showToastRes(R.string.failed);
        }

        return false;
    }

    /**
     * taskId is used as the state, where -2001 marks a finished task, and taskTag as a flag. A
     * finished task flagged -10011 has its row removed; every other event adds or updates the row.
     * For example, a download finishing with another flag for the pending package updates the row
     * and triggers the auto install.
     */
    @Override
    public void onTaskEvent(int taskId, int taskTag, String message, TaskRunner task, Object taskData) {
        int status = 0;
        status = taskId;
        if (task != null) {
            boolean finishState = status == -2001;
            status = taskTag;

            //remove running item,add finish item.
            if (task instanceof ApkUploadTask) {
                if (status == -10011 && finishState) {//finish and cancel flag
                    uploadTasks.removeItem(task, "While upload task finish with cancel flag.");
                } else {//other keep item.
                    ApkUploadTask uploadTask = (ApkUploadTask) task;
                    uploadTasks.addItem(uploadTask, true);//not remove.
                }
            } else if (task instanceof DownloadLogCommitTask) {
                DownloadLogCommitTask downloadTask = (DownloadLogCommitTask) task;
                if (status == -10011 && finishState) {//finish and cancel flag
                    downloadTasks.removeItem(task, "While download task finish with cancel flag.");
                } else {
                    downloadTasks.addItem(downloadTask, true);
                    // Auto install runs only on a finish event whose task package equals
                    // pendingPackage; the field is cleared before the attempt, so a failed install
                    // is not retried.
                    String finishedPackage = finishState ? pendingPackage : null;
                    String pkgName = finishedPackage != null ? downloadTask.getPackageName() : null;

                    if (pkgName != null && pkgName.equals(finishedPackage)) {
                        pendingPackage = null;
                        installByPackageName(pkgName, "While auto install pending checked.");
                    }
                }
            }
        }
    }

    /**
     * Reads two optional extras. An Integer "route" switches to that tab now, or is kept in
     * routeViewId when the tab can't be dispatched yet. A String "package" is installed right away
     * when possible, and otherwise kept in pendingPackage.
     */
    @Override
    public void handleIntent(Activity form, Intent intent) {
        Bundle bundle = intent != null ? intent.getExtras() : null;

        if (bundle != null) {
            // 切换到指定列表
            Object object = bundle.get("route");
            if (object != null && object instanceof Integer) {
                Integer route = (Integer) object;
                View tabV = findChildView(route.intValue());

                if (tabV == null || !dispatchTabClick(tabV)) {
                    routeViewId = route;
                }
            }

            // 待自动安装的包名
            object = bundle.get("package");
            String savePackage = object != null && object instanceof String ? (String) object : null;

            if (savePackage != null && !installByPackageName(savePackage, "After activity intent received.")) {
                AppLog.debug("Set auto install package pending After activity intent received." + object);
                pendingPackage = savePackage;
            }
        }
    }


    /**
     * Requires the view's parent to be a ViewGroup. It publishes the adapter and marks only the
     * tapped view selected among its siblings; for example, with four tab views in one parent, the
     * tapped one is selected and the other three are cleared. Returns false, changing nothing,
     * when the adapter is null or there is no ViewGroup parent.
     */
    public final boolean selectItem(View view, RecyclerView.Adapter item) {
        boolean changed = false;
        ViewParent group = view != null ? view.getParent() : null;

        if (item != null && group != null && group instanceof ViewGroup) {
            selectedItem.set(item);

            // 更新选中状态
            ViewGroup parent = (ViewGroup) group;
            int count = parent.getChildCount();

            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                View checkedView = view != null ? view : null;

                if (child != null) {
                    child.setSelected(child == checkedView);
                }
            }

            changed = true;
        }

        return changed;
    }

    /**
     * A null or empty name returns false without a lookup. Otherwise the first task found in
     * downloadTasks by package name is installed with openIfInstalled false, so an already
     * installed package returns false and callers keep it pending.
     */
    public final boolean installByPackageName(String packageName, String messageWhile) {
        DownloadLogCommitTask task = null;
        AppDownloadAdapter adapter = packageName != null && packageName.length() > 0 ? downloadTasks : null;
        task = task != null ? task : adapter != null ? adapter.findByPackageName(packageName) : null;
        boolean installed = task != null ? installDownloadedApk(task, false, messageWhile) : false;

        return installed;
    }

    /**
     * Filter given to serviceBinder.handleTask for pause and start. It matches objects of exactly
     * the wrapped task's runtime class whose package name is non-null and equal, so a subclass
     * instance or a task without a package never matches, and every same-class task for that
     * package does.
     */
    private static final class TaskMatcher implements Filter {
        public final CloudApkTaskBase task;

        public TaskMatcher(CloudApkTaskBase task) {
            this.task = task;
        }

        @Override
        public boolean matches(Object matcher) {
            boolean match = false;
            CloudApkTaskBase matchTask = this.task;

            if (matcher instanceof CloudApkTaskBase
                    && matchTask != null && matcher.getClass().equals(matchTask.getClass())) {

                CloudApkTaskBase task = (CloudApkTaskBase) matcher;
                String packageName = task.getPackageName();
                match = packageName != null && packageName.equals(matchTask.getPackageName());
            }

            return match;
        }
    }
}
