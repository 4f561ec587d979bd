/*
 * Forwards each uncaught exception and its thread to Bugly's CrashReport.postCatchedException with
 * false as the third argument.
 */
package app.crash;

import androidx.annotation.NonNull;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        CrashReport.postCatchedException(e,t,false);
    }
}
