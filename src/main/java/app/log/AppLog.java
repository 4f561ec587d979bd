/*
 * Static front for android.util.Log that writes every message under the tag "YX" unless error is
 * given its own tag. The public static enabled flag gates every method, so setting it to false
 * silences all output.
 */
package app.log;

import android.util.Log;

public final class AppLog
{
    public static boolean enabled = true;

    /**
     * 调试信息
     */
    public static void debug(String message)
    {
        if (enabled)
        {
            // A null message is logged as an empty string; info and warn do the same.
            Log.d("YX", message == null ? "" : message);
        }
    }

    /**
     * 提示信息
     */
    public static void info(String message)
    {
        if (enabled)
        {
            Log.i("YX", message == null ? "" : message);
        }
    }

    /**
     * 警告信息
     */
    public static void warn(String message)
    {
        if (enabled)
        {
            Log.w("YX", message == null ? "" : message);
        }
    }

    /**
     * 错误异常
     */
    public static void error(String tag, String errorMessage, Throwable throwable)
    {
        if (enabled)
        {
            // A null tag falls back to "YX", and the throwable is passed through unchanged.
            Log.e(tag == null ? "YX" : tag,
                    errorMessage == null ? "" : errorMessage, throwable);
        }
    }


    /**
     * 错误异常
     */
    public static void error(String errorMessage, Throwable throwable)
    {
        error(null, errorMessage, throwable);
    }

}
