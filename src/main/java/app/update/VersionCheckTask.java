/*
 * Fetches the latest app version from the server, merges in the locally stored reject count, and
 * saves the result. start makes a synchronous Retrofit POST through VersionService and reads the
 * previous record as JSON from shared preferences. When the version strings match, it copies the
 * stored reject count. It then stores the server record and reports it to the listener with state
 * -2001 and code -10000. Failures report code -10002 instead. UpdateChecker.checkVersion runs the
 * same steps inline and reuses VersionService.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import app.log.AppLog;
import app.network.BaseInterceptor;
import app.storage.ApkPrefs;
import app.task.AbstractTask;
import app.task.TaskListener;

import com.android.api.Reply;
import com.android.bean.Version;
import com.android.update.VersionCheck;
import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.POST;

/** 检测应用程序最新版本类
 *
 * 1.获取服务器端版本信息
 * 2.从本地SharedPreferences中获取保存的版本信息对象
 * 3.对比版本信息
 * 4.更新数据到SharedPreferences */
public class VersionCheckTask extends AbstractTask {

    /**
     * The argument is ignored; every instance is built the same way.
     */
    public VersionCheckTask(VersionCheck check) {
    }

    @Override
    public String getName() {
        return "Update app task";
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Any two VersionCheckTask instances compare equal, whatever their other state.
        if (null != obj && obj instanceof VersionCheckTask) return true;
        return super.equals(obj);
    }

    @Override
    public boolean start(Context context, BaseInterceptor retrofit, TaskListener listener) {
        AppLog.debug("Now.Check new  version.");
        Response<Reply<Version>> retrofitResp;
        Version server = null;
        try {
            if (null != context && null != retrofit) {
                Call<Reply<Version>> call = retrofit.create(VersionCheckTask.VersionService.class).getAppVersion();
                retrofitResp = call.execute();
                Reply<Version> reply = null;
                if (null != retrofitResp) {
                    reply = retrofitResp.body();
                }
                server = null;
                if (null != reply) {
                    server = reply.getData();
                }
                AppLog.debug("Finish check new version." + server);
                ApkPrefs apkPrefs = new ApkPrefs(context);
                SharedPreferences prefs = apkPrefs.prefs;
                String localJsonStr = null;
                if (null != prefs) {
                    // A missing key yields null, which the check below turns into a null local
                    // record.
                    localJsonStr = prefs.getString("newVersion", null);
                }
                Version local = null;
                // Only a non-empty string wrapped in braces is handed to Gson.
                boolean validJson = null != localJsonStr && localJsonStr.length() > 0 && localJsonStr.startsWith("{") && localJsonStr.endsWith("}");
                if (validJson) {
                    local = new Gson().fromJson(localJsonStr, Version.class);
                }

                // 从本地存储对象恢复服务器端拒绝（忽略此非强制更新）次数
                if (null != server) {
                    String remoteVersionNum = server.getVersion();
                    String oldVersionNum = null != local ? local.getVersion() : null;
                    // Example: if the stored record is version X with 1 reject and the server
                    // returns X, the server's count becomes 1; for version Y it keeps its own
                    // count.
                    if (null != remoteVersionNum && null != oldVersionNum && remoteVersionNum.equals(oldVersionNum)) {
                        server.setRejectCount(local.getRejectCount());
                    }
                }
                // Unlike UpdateChecker, this saves without first checking that server is non-null.
                apkPrefs.saveNewVersion(server, "After check new verion.");
                // The Version is passed as the extra, and it may be null when the response had no
                // body.
                dispatchState(-2001, -10000, null, server, listener);
                return true;
            } else {
                AppLog.error(null,"Can't check new version while context or retrofit is NULL." + context + " " + retrofit,null);
                // This branch falls through to the final return false.
                dispatchState(-2001, -10002, "Context or retrofit is NULL.", null, listener);
            }
        } catch (IOException e) {
            AppLog.error(null,"Exception check new version.",null);
            dispatchState(-2001, -10002, "Exception check new version." + "e=" + e, e, listener);
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Retrofit service with a single POST without a body to a fixed path; it is package-private
     * and also used by UpdateChecker.
     */
    interface VersionService {
        @POST("/api/index/app-version.html")
        Call<Reply<Version>> getAppVersion();
    }
}
