/*
 * Runs as a task that installs a missing Google framework. When the checker reports the framework
 * incomplete, the task logs the download to the server with a blocking call. It then starts
 * auto-installing downloads of the store, gms, gsf and gsf login packages, using the URLs and
 * sizes held in GoogleServiceDownload. A package that is already installed, or that has no URL, is
 * skipped. The outcome goes to the listener as state -2001: -10000 once downloads are started, or
 * -10001 with a message when the framework is already present or the download data or interceptor
 * is missing.
 */
package app.google.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.log.AppLog;
import app.network.BaseInterceptor;
import app.task.AbstractTask;
import app.task.TaskListener;
import app.task.Validatable;
import app.util.text.MessageBuilder;

import com.android.api.Reply;
import com.android.download.CloudApkFile;
import com.android.gamekee.R;
import com.android.google.GoogleServiceDownload;
import com.android.task.TaskService;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class GoogleServiceDownloadTask extends AbstractTask implements Validatable {
    public final GoogleServiceDownload serviceDownload;

    /**
     * Form POST that records a download of the package set identified by its id.
     */
    private interface DownloadLogApi {
        @FormUrlEncoded
        @POST("api/index/google-frame-download-log.html")
        Call<Reply> logDownload(@Field("id") String packageId);
    }

    public GoogleServiceDownloadTask(GoogleServiceDownload serviceDownload) {
        super();

        this.serviceDownload = serviceDownload;
    }

    @Override
    public boolean start(final Context context, final BaseInterceptor interceptor, final TaskListener listener) {
        // -10000 is the result reported when the downloads were started.
        int finalResult = -10000;
        String finalMsg = null;
        final GoogleServiceDownload serviceDownload = this.serviceDownload;
        if (serviceDownload != null && interceptor != null) {
            GoogleServiceChecker checker = new GoogleServiceChecker();
            if (!checker.isGoogleServiceInstalled(context)) { //有至少一个未安装的
                Call<Reply> call = null;
                String id = serviceDownload.getId();
                try {
                    // execute blocks the calling thread and its response is ignored; an
                    // IOException is only logged, so the downloads still start.
                    call = interceptor.create(DownloadLogApi.class).logDownload(id);
                    call.execute();
                } catch (IOException e) {
                    AppLog.error(null, "Exception commit google service package download.e=" + e, e);
                    e.printStackTrace();
                }

                Resources resources = context.getResources();
                Uri iconUri = resources != null ? Uri.parse(MessageBuilder.create("android.resource://")
                        .append(resources.getResourcePackageName(R.drawable.icon_google_store))
                        .append("/")
                        .append(resources.getResourceTypeName(R.drawable.icon_google_store))
                        .append("/")
                        .append(resources.getResourceEntryName(R.drawable.icon_google_store)).toString()) : null;
                // The results of downloadPackage are ignored; each package is handled on its own,
                // so one that fails to start does not stop the others.
                downloadPackage(context, "com.android.vending", context.getString(R.string.googleVending),  //Google Vending
                        serviceDownload.getVendingUri(), serviceDownload.getVendingPackageSize(), iconUri);
                downloadPackage(context, "com.google.android.gms", context.getString(R.string.googleGms), //Google Gms Frame
                        serviceDownload.getGmsUri(), serviceDownload.getGmsPackageSize(), iconUri);
                downloadPackage(context, "com.google.android.gsf", context.getString(R.string.googleGsf), //Google Gsf Frame
                        serviceDownload.getGsfUri(), serviceDownload.getGsfPackageSize(), iconUri);
                downloadPackage(context, "com.google.android.gsf.login", context.getString(R.string.googleLoginFrame), //Google Login Frame
                        serviceDownload.getLoginUri(), serviceDownload.getLoginPackageSize(), iconUri);
                // Reports -10000 with no message and returns true even if every package was
                // skipped.
                dispatchState(-2001, finalResult, null, null, listener);
                return true;
            } else {
                finalResult = -10001;
                finalMsg = "All google package already installed.";
                AppLog.debug("Not need install google package while all google package already installed.");
            }
        } else {
            finalResult = -10001;
            finalMsg = "Args invalid";
            AppLog.warn("Can't download google service when args invalid.");
        }
        // Reached only from the two failure branches, which set -10001 and a message.
        return dispatchState(-2001, finalResult, finalMsg, null, listener);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Any two instances compare equal, whatever download data they hold.
        if (o != null && o instanceof GoogleServiceDownloadTask) {
            return true;
        }

        return super.equals(o);
    }

    @Override
    public String getName() {
        return "Google service download.";
    }

    /**
     * Returns true only when TaskService hands back a non-null component for the started download.
     * It returns false for a null or empty context, URL or package name, and for an already
     * installed package.
     */
    public final boolean downloadPackage(Context context, String pkgName, String apkName, String url, long size, Uri iconUri) {
        boolean downloaded = false;
        if (context != null && url != null && url.length() > 0 && pkgName != null && pkgName.length() > 0) {
            final GoogleServiceChecker checker = new GoogleServiceChecker();
            // For the store package, installed also means launchable, so a store without a launch
            // intent is downloaded again.
            if (checker.isPackageInstalled(context, pkgName)) {
                AppLog.debug("Skip download google service which just already installed." + pkgName);
                return downloaded;
            }

            CloudApkFile cloudFile = new CloudApkFile(null, apkName, pkgName, null, null,
                    url, iconUri, size, null);
            // Requests automatic installation of the downloaded APK.
            cloudFile.setAutoInstall(true, "Which is google package.");
            ComponentName downloadId = TaskService.startTaskService(context, cloudFile);
            downloaded = downloadId != null;
        }
        return downloaded;
    }
}
