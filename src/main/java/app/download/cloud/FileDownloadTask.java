/*
 * Downloads a URL into a local file through a streaming Retrofit GET and reports progress and the
 * result to a TaskListener through dispatchState. start validates its inputs, builds
 * DownloadService from the given Retrofit wrapper and subscribes. Each emitted body is copied to
 * target by writeStream inside doOnNext, so an exception from the copy reaches the error handler.
 * Progress is reported as -2003 after each chunk, and the final outcome as -2001.
 */
package app.download.cloud;

import android.content.Context;

import app.log.AppLog;
import app.network.BaseInterceptor;
import app.task.AbstractTask;
import app.task.ProgressTracker;
import app.task.TaskListener;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件下载到指定目录的任务
 */
public class FileDownloadTask extends AbstractTask
{
    public final String url;
    public final File target;

    @Override
    public String getName()
    {
        return "Download file.";
    }

    /**
     * Copies the body into target in 1 MiB chunks. OkHttp's contentLength is -1 when the server
     * sends no length, and that value is passed to the tracker as the total.
     */
    public void writeStream(TaskListener callback, File target,
                               ResponseBody body) throws Exception
    {
        InputStream input = body != null ? body.byteStream() : null;
        if (input == null)
        {
            dispatchState(-2001, -10003, "None stream reply.", null, callback);
            return;
        }
        long streamLength = body.contentLength();
        AppLog.debug("Writing download file from stream.length=" + streamLength);
        final int bufferLength = 1024 * 1024;//1M
        final byte[] buffer = new byte[bufferLength];
        int length = 0;
        final ProgressTracker tracker = new ProgressTracker(0L, streamLength);
        // Opening truncates any existing file at target. Both streams close on every path.
        try (InputStream stream = input; FileOutputStream output = new FileOutputStream(target))
        {
            // The loop stops when read returns -1 at end of stream. Each chunk advances the
            // tracker and sends a -2003 event, so a 3 MiB body produces at least three events.
            while ((length = stream.read(buffer, 0, bufferLength)) > 0)
            {
                output.write(buffer, 0, length);
                tracker.setDone(tracker.done + length);
                dispatchState(-2003, 0, null, tracker, callback);
            }
        }
        AppLog.debug("Finish written download file from stream.length=" + streamLength);
        // A zero-byte result counts as a failure: an empty body leaves an empty file and reports
        // -10003 with a null payload instead of the file.
        boolean exists = target.exists() && target.length() > 0;
        dispatchState(-2001, exists ? -10000 : -10003,
                null, exists ? target : null, callback);
    }

    /**
     * Returns true once the request is issued; the outcome arrives later through writeStream, or
     * as -2001 with -10002 when the request or the copy fails.
     * Invalid input reports -2001 with -10001 and returns false.
     */
    @Override
    public boolean start(Context context, BaseInterceptor retrofit, TaskListener callback)
    {
        String url = this.url;
        File target = this.target;
        // An empty url is rejected in the same way as a null one.
        if (context != null && url != null && url.length() > 0 && retrofit != null && target != null)
        {
            AppLog.debug("Downloading file. \n" + "from:" + url + " \n" + "to:" + target);
            DownloadService service = retrofit.create(DownloadService.class);
            // doOnNext runs writeStream before the empty onNext. Any exception it throws becomes
            // onError, which reports -2001 with -10002 and the error text.
            service.download(url).doOnNext((body) -> writeStream(callback, target, body))
                    .subscribe(body -> { }, error -> dispatchState(-2001, -10002, String.valueOf(error), null, callback));
            return true;
        }
        else
        {
            AppLog.warn("Can't download version while url or retrofit or target or context is invalid." + url);
        }
        final String errMsg = "Url or retrofit or target or context is invalid.";
        dispatchState(-2001, -10001, errMsg, null, callback);
        return false;
    }

    public FileDownloadTask(String url, File target)
    {
        this.url = url;
        this.target = target;
    }

    public interface DownloadService
    {
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);
    }
}
