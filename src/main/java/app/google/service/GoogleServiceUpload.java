/*
 * Runs as a task that collects the installed Google framework APKs and shares them with the
 * server. It checks that the framework is present, then builds an upload target from the installed
 * APK file of the store, gms, gsf and optional gsf login packages. It uploads each target through
 * an UploadSession and finally posts the stored file names and sizes with the device name and OS
 * release. Progress reaches the listener as -2002 at start, -2003 with a ProgressTracker over the
 * total bytes, and -2001 with the final result. On a successful reply, a dialog showing the
 * returned coin count is posted to the main thread.
 */
package app.google.service;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.download.core.DownloadItem;
import app.download.core.TargetPath;
import app.log.AppLog;
import app.network.BaseInterceptor;
import app.task.AbstractTask;
import app.task.ProgressTracker;
import app.task.TagHolder;
import app.task.TaskListener;
import app.task.Validatable;
import app.ui.binding.TapListener;
import app.ui.binding2.CountBinding;
import app.ui.dialog.BaseDialog;
import app.core.obs.UploadResult;
import app.core.obs.UploadSession;
import app.core.obs.UploadTarget;
import app.download.core.ProgressListener;
import app.download.core.Source;
import app.util.text.MessageBuilder;

import com.android.api.Reply;
import com.android.bean.GoogleUploadBean;
import com.android.gamekee.Application;
import com.android.gamekee.R;
import com.android.google.GoogleApkUpload;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class GoogleServiceUpload extends AbstractTask implements Validatable {

    /**
     * Form POST reporting where each APK was stored and its byte size; the gsf login fields carry
     * null and 0 when that package was not collected.
     */
    private interface UploadApi {
        @FormUrlEncoded
        @POST("/api/index/upload-google-frame.html")
        Call<Reply<GoogleUploadBean>> uploadGoogleFrame(@Field("phone_name") String phoneName,
                                                        @Field("phone_version") String phoneVersion,
                                                        @Field("vending") String vendingUrl,
                                                        @Field("gms") String gmsUrl,
                                                        @Field("gsf") String gsfUrl,
                                                        @Field("login") String loginUrl,
                                                        @Field("vending_package_size") long vendingSize,
                                                        @Field("gms_package_size") long gmsSize,
                                                        @Field("gsf_package_size") long gsfSize,
                                                        @Field("login_package_size") long loginSize);
    }

    /**
     * Receives the uploaded item for one target so that its full name can be recorded for the
     * final report.
     */
    private interface ApkCollectCallback {
        void onCollected(DownloadItem downloadItem);
    }

    /**
     * The upload argument is not stored; the task works only from installed packages.
     */
    public GoogleServiceUpload(GoogleApkUpload upload) {
        super();
    }

    @Override
    public boolean start(final Context context, final BaseInterceptor interceptor, final TaskListener listener) {
        // -10000 means no failure yet. Each later stage runs only while it still holds, so the
        // first failure skips all remaining work and goes straight to the final dispatch.
        int finalResult = -10000;
        String finalMsg = null;
        Reply<GoogleUploadBean> reply = null;

        //检测环境
        PackageManager pkgManager = context != null ? context.getPackageManager() : null;
        // Without a context or package manager nothing can be inspected, so the task fails with
        // -10003.
        if (pkgManager == null) {
            finalResult = -10003;
            finalMsg = "Args invalid.";
            AppLog.warn("Can't upload google service while args invalid.");
        }

        if (finalResult == -10000) {
            GoogleServiceChecker checker = new GoogleServiceChecker();
            // Requires store, gms and gsf all installed, and the store launchable, before anything
            // is collected.
            if (!checker.isGoogleServiceInstalled(context)) { //应该安装的没安装
                finalResult = -10003;
                finalMsg = "Not all google service installed.";
                AppLog.warn("Can't upload google service while not all google service installed.");
            }
        }

        if (finalResult == -10000) {
            // Announces the start with result 0 before any package is read.
            dispatchState(-2002, 0, null, null, listener); //任务初始化。
            // Maps each upload target to the callback that records its stored file name. Iterating
            // this map later decides the upload order, which a HashMap does not fix.
            Map<UploadTarget, ApkCollectCallback> apkCollectCallbacks = new HashMap<>(4);
            // Single-element arrays let the anonymous callbacks write results into locals that
            // must be effectively final.
            final String[] VENDING_APKFILE = new String[1];
            final String[] GMS_APKFILE = new String[1];
            final String[] GSF_APKFILE = new String[1];
            final String[] GSF_LOGINFRAME_APKFILE = new String[1];

            PackageInfo packageInfo = null;
            try {
                // A missing package leaves packageInfo null, which becomes a -10003 failure below.
                packageInfo = pkgManager.getPackageInfo("com.android.vending", 0);
            } catch (PackageManager.NameNotFoundException nnfe) {
            }
            // buildApkInfo returns null when the main APK file is missing or empty, and that fails
            // the same way as an uninstalled package.
            UploadTarget vendingTarget = packageInfo != null ? buildApkInfo(packageInfo) : null;
            if (vendingTarget == null) {
                finalResult = -10003;
                finalMsg = "Google vending not installed.";
                AppLog.warn("Can't upload google service while google vending not installed.");
            }

            long vendingApkSize = 0;
            long gmsApkSize = 0;
            long gsfApkSize = 0;
            long gsfLoginApkSize = 0;
            long totalUploadSize = 0;
            if (finalResult == -10000) {
                // Reached only when vendingTarget is non-null, since a null target already changed
                // finalResult above.
                vendingApkSize = vendingTarget.getFileLength();
                totalUploadSize += vendingApkSize;
                apkCollectCallbacks.put(vendingTarget, new ApkCollectCallback() {
                    @Override
                    public void onCollected(DownloadItem downloadItem) {
                        VENDING_APKFILE[0] = downloadItem != null ? downloadItem.getFullName() : null;
                    }
                });

                packageInfo = null;
                try {
                    packageInfo = pkgManager.getPackageInfo("com.google.android.gms", 0);
                } catch (PackageManager.NameNotFoundException nnfe) {
                }
                UploadTarget gmsTarget = packageInfo != null ? buildApkInfo(packageInfo) : null;
                if (gmsTarget == null) {
                    finalResult = -10003;
                    finalMsg = "Google gms not installed.";
                    AppLog.warn("Can't upload google service while google gms not installed.");
                }

                if (finalResult == -10000) {
                    gmsApkSize = gmsTarget.getFileLength();
                    totalUploadSize += gmsApkSize;
                    apkCollectCallbacks.put(gmsTarget, new ApkCollectCallback() {
                        @Override
                        public void onCollected(DownloadItem downloadItem) {
                            GMS_APKFILE[0] = downloadItem != null ? downloadItem.getFullName() : null;
                        }
                    });

                    packageInfo = null;
                    try {
                        packageInfo = pkgManager.getPackageInfo("com.google.android.gsf", 0);
                    } catch (PackageManager.NameNotFoundException nnfe) {
                    }
                    UploadTarget gsfTarget = packageInfo != null ? buildApkInfo(packageInfo) : null;
                    if (gsfTarget == null) {
                        finalResult = -10003;
                        finalMsg = "Google gsf not installed.";
                        AppLog.warn("Can't upload google service while google gsf not installed.");
                    }

                    if (finalResult == -10000) {
                        gsfApkSize = gsfTarget.getFileLength();
                        totalUploadSize += gsfApkSize;
                        apkCollectCallbacks.put(gsfTarget, new ApkCollectCallback() {
                            @Override
                            public void onCollected(DownloadItem downloadItem) {
                                GSF_APKFILE[0] = downloadItem != null ? downloadItem.getFullName() : null;
                            }
                        });

                        // The login package is optional: when it is absent or unreadable it is
                        // left out of the map, its file name stays null and its size stays 0.
                        UploadTarget gsfLoginTarget = null;
                        //gsfadditional，不是必须安装的
                        packageInfo = null;
                        try {
                            packageInfo = pkgManager.getPackageInfo("com.google.android.gsf.login", 0);
                        } catch (PackageManager.NameNotFoundException nnfe) {
                        }
                        gsfLoginTarget = packageInfo != null ? buildApkInfo(packageInfo) : null;

                        if (gsfLoginTarget != null) {
                            gsfLoginApkSize = gsfLoginTarget.getFileLength();
                            totalUploadSize += gsfLoginApkSize;
                            apkCollectCallbacks.put(gsfLoginTarget, new ApkCollectCallback() {
                                @Override
                                public void onCollected(DownloadItem downloadItem) {
                                    GSF_LOGINFRAME_APKFILE[0] = downloadItem != null ? downloadItem.getFullName() : null;
                                }
                            });
                        }
                    }
                }
            }

            if (finalResult == -10000) {
                // Tracks bytes over all collected APKs; for example, files of 40, 60 and 20 MB
                // give a total of 120 MB.
                ProgressTracker progressDetail = new ProgressTracker(0, totalUploadSize);
                dispatchState(-2003, 0, null, progressDetail, listener);

                Set<UploadTarget> targetSet = apkCollectCallbacks.keySet();
                // Reached only after store, gms and gsf were added, but the check still turns an
                // empty map into a -10003 failure.
                if (targetSet != null && targetSet.size() > 0) { //有采集文件返回
                    AppLog.debug(MessageBuilder.create("Collected google service packages.").append(targetSet.size()).toString());
                    UploadSession session = new UploadSession();
                    // An array so the progress listener can read the bytes of files already
                    // finished.
                    final long[] uploadedSize = new long[1];
                    for (UploadTarget target : targetSet) {
                        // The file size is read before the upload and added to the running total
                        // once the upload succeeds.
                        long fileSize = target.getFileLength();
                        UploadResult result = session.upload(target, new ProgressListener() {
                            @Override
                            public void onProgress(Source result, long uploadedSent, long uploadedTotal, double uploadSpeed) {
                                // Done counts finished files plus the bytes sent of the current
                                // file: with 40 MB finished and 5 MB of the next file sent, done
                                // is 45 MB.
                                progressDetail.setDone(uploadedSize[0] + uploadedSent);
                                progressDetail.setSpeed((long) uploadSpeed);
                                dispatchState(-2003, 0, null, progressDetail, listener);
                            }
                        });
                        // A null result stops the loop at the first failed file; files already
                        // uploaded are not reported to the server.
                        if (result != null) { //回收成功，检测收集回调
                            uploadedSize[0] += fileSize;
                            progressDetail.setDone(uploadedSize[0]);
                            dispatchState(-2003, 0, null, progressDetail, listener);

                            ApkCollectCallback callback = apkCollectCallbacks.get(target);
                            if (callback != null) {
                                // Passes the result to the target's callback, which stores its
                                // full name.
                                callback.onCollected(result);
                            }
                        } else { //回收失败。中断完成。
                            finalResult = -10003;
                            finalMsg = "Exist upload fail";
                            AppLog.warn("Fail upload google service while exist upload fail." + target);
                            break;
                        }
                    }

                    if (finalResult == -10000) {
                        // Snaps progress to the total so the listener sees completion before the
                        // report is sent.
                        progressDetail.setDone(progressDetail.total);
                        dispatchState(-2003, 0, null, progressDetail, listener);

                        String vendingPkg = VENDING_APKFILE.length > 0 ? VENDING_APKFILE[0] : null;
                        String gmsPkgUri = GMS_APKFILE.length > 0 ? GMS_APKFILE[0] : null;
                        String gsfPkgUri = GSF_APKFILE.length > 0 ? GSF_APKFILE[0] : null;
                        String gsfLoginPkgUri = GSF_LOGINFRAME_APKFILE.length > 0 ? GSF_LOGINFRAME_APKFILE[0] : null;
                        // The store, gms and gsf names must be present and non-empty; the login
                        // name may be null.
                        if (vendingPkg != null && vendingPkg.length() > 0
                                && gmsPkgUri != null && gmsPkgUri.length() > 0
                                && gsfPkgUri != null && gsfPkgUri.length() > 0) {
                            StringBuilder builder = new StringBuilder();
                            String brandName = Build.BRAND;
                            String model = Build.MODEL;
                            builder.append(brandName != null ? brandName : "")
                                    .append("_")
                                    .append(model);
                            // The device name is the brand and model joined by an underscore; a
                            // null brand gives "_" followed by the model.
                            brandName = builder.toString();
                            String androidVersion = Build.VERSION.RELEASE;
                            AppLog.debug("All google service package upload finish." + "phoneName=" + brandName + " osVersion=" + androidVersion);

                            try {
                                // A blocking call made on the task's own thread. Retrofit omits a
                                // null form field, so a missing login name is not sent, while its
                                // size of 0 is.
                                Response<Reply<GoogleUploadBean>> response = interceptor.create(UploadApi.class).uploadGoogleFrame(brandName, androidVersion, vendingPkg, gmsPkgUri, gsfPkgUri, gsfLoginPkgUri
                                        , vendingApkSize, gmsApkSize, gsfApkSize, gsfLoginApkSize).execute();
                                reply = response != null ? response.body() : null;

                                //-- 后台处理返回
                                boolean succeed = reply != null && reply.getCode() == 0;
                                // Success needs a body with code 0. This -2001 dispatch carries
                                // the reply in a TagHolder and is the only final dispatch on this
                                // path, because the method returns before reaching the one at the
                                // end.
                                dispatchState(-2001, succeed ? -10000 : -10003, reply != null ? reply.getMsg() : null, new TagHolder(reply), listener);

                                GoogleUploadBean upBean = reply != null ? reply.getData() : null;
                                // -1 when the body or its data is missing; the dialog shows any
                                // value below 1 as 0.
                                final int coinValue = upBean != null ? upBean.getKCoin() : -1;
                                //-- 显示Dialog
                                android.os.Handler h = new android.os.Handler(Looper.getMainLooper());
                                // The dialog is built on the main looper because Android views
                                // must be created and shown on the UI thread.
                                h.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Activity topActivity = Application.instance.getTopActivity(context);
                                        // No dialog is shown on failure or when no top activity is
                                        // found.
                                        BaseDialog dialog = succeed && topActivity != null ? new BaseDialog(topActivity) : null;
                                        if (dialog != null) {
                                            LayoutInflater inflater = LayoutInflater.from(context);
                                            CountBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_google_service_upload_succeed, null, false);
                                            binding.setCount(coinValue > 0 ? coinValue : 0);
                                            if (dialog.dialog != null) {
                                                // Outside touches and cancel requests leave the
                                                // dialog open, so only the tap handler closes it.
                                                dialog.dialog.setCanceledOnTouchOutside(false);
                                            }
                                            dialog.setCancelable(false);
                                            dialog.addBinding(binding, false, null);
                                            // Any tap on the bound view dismisses the dialog
                                            // through ViewClickListener.
                                            TapListener listener = new ViewClickListener(dialog);
                                            dialog.showAuto(listener);
                                        }
                                    }
                                });
                                // Returns the server's verdict rather than the result of
                                // dispatchState.
                                return succeed;
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                                // A transport failure of the report gets its own code, -10002, and
                                // falls through to the final dispatch.
                                finalResult = -10002;
                                finalMsg = "Exist not upload.";
                                AppLog.error(null, "Exception upload google service." + ioe, ioe);
                            }
                        } else {
                            // A collected file without a stored name fails with -10003, and the
                            // log shows which names were missing.
                            finalResult = -10003;
                            finalMsg = " Exist upload fail apk.";
                            AppLog.warn("Can't upload google service while exist upload fail apk.");
                            AppLog.debug("vendingPkg=" + vendingPkg
                                    + "\ngmsPkgUri=" + gmsPkgUri
                                    + " gsfPkgUri=" + gsfPkgUri);
                        }
                    }
                } else { //没返回
                    finalResult = -10003;
                    finalMsg = " NONE apk upload generate.";
                    AppLog.warn("Can't upload google service while NONE apk upload generate.");
                }
            }
        }

        // The single exit for every failure path, sending -2001 with the failure code and message.
        return dispatchState(-2001, finalResult, finalMsg, null, listener);
    }

    /**
     * Turns an installed package into an upload target for its main APK, stored under
     * google/<package name> in the wiki-obs bucket. The target is named by ABI, version code and
     * version name, followed by the file name. Returns null when the APK path is missing, the file
     * does not exist or the file is empty.
     */
    public final UploadTarget buildApkInfo(PackageInfo pkgInfo) {
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        String mainApkPath = appInfo != null ? appInfo.publicSourceDir : null;
        String apkPkgName = pkgInfo.packageName;
        String apkPkgVersion = pkgInfo.versionName;
        AppLog.debug("Collect google app main apk. "
                + " ver:" + apkPkgVersion
                + " pkgName:" + apkPkgName);

        File mainApkFile = null;
        if (mainApkPath != null && !mainApkPath.isEmpty()) {
            mainApkFile = new File(mainApkPath);
        }
        long mainApkSize = mainApkFile != null && mainApkFile.exists() ? mainApkFile.length() : 0;
        if (mainApkSize <= 0) {
            AppLog.warn("Fail collect google apk files while main apk file invalid." + mainApkFile);
            return null;
        }

        StringBuilder builder = new StringBuilder();
        String abi = Build.CPU_ABI;
        // getLongVersionCode exists from Android P; older releases fall back to the int
        // versionCode field.
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pkgInfo.getLongVersionCode() : pkgInfo.versionCode;
        builder.append(abi)
                .append("_")
                .append(versionCode)
                .append("_")
                .append(apkPkgVersion);
        abi = builder.toString();
        abi = abi != null ? abi : "";
        apkPkgName = mainApkFile != null ? mainApkFile.getName() : null;
        apkPkgName = apkPkgName != null ? apkPkgName : "";
        // No separator is placed before the file name: ABI arm64-v8a, version code 123, version
        // name 1.0 and file base.apk give arm64-v8a_123_1.0base.apk.
        apkPkgName = abi + apkPkgName;
        TargetPath targetPath = new TargetPath("wiki-obs", "//downurl.example/",
                MessageBuilder.create("google/").append(pkgInfo.packageName).toString(), apkPkgName);
        return new UploadTarget(mainApkFile, targetPath);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getName() {
        return "Google Service";
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Matches by class name, so any two instances compare equal.
        if (o != null && o.getClass().getName().equals(GoogleServiceUpload.class.getName())) {
            return true;
        }

        return super.equals(o);
    }
}
