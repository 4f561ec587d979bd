/*
 * Download task for a CloudApkFile that posts the file's getGameGradeLogId value to the server as
 * a form field when its download starts. The reply is neither read nor checked. I/O failures are
 * only logged, so they do not stop the download.
 */
package app.download.cloud;

import android.content.Context;
import android.net.Uri;

import app.apk.CloudApkDownloadTask;
import app.log.AppLog;
import app.network.BaseInterceptor;

import com.android.api.Reply;
import com.android.download.CloudApkFile;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class DownloadLogCommitTask extends CloudApkDownloadTask<CloudApkFile>
{
    private interface CommitLogService
    {
        @POST("/api/user/download-log.html")
        @FormUrlEncoded
        Call<Reply> commitLog(@Field("game_grade_log_id") String logId);
    }

    @Override
    public void onDownloadStart(Context context, BaseInterceptor retrofit, CloudApkFile apkFile)
    {
        // Nothing is sent when retrofit or apkFile is null, or when the file returns no log id.
        String logId = retrofit != null && apkFile != null ? apkFile.getGameGradeLogId() : null;
        if (logId != null)
        {
            try
            {
                CommitLogService service = retrofit.create(CommitLogService.class);
                // execute is synchronous, so this blocks the calling thread until the POST
                // completes or fails.
                service.commitLog(logId).execute();
            }
            catch (IOException e)
            {
                AppLog.error("Exception while  commit download task." + "e=" + e, e);
                e.printStackTrace();
            }
        }
    }

    public DownloadLogCommitTask(CloudApkFile apkFile, Uri target)
    {
        super(apkFile, target);
    }
}
