/*
 * Stand-in for the X5 SDK's QbSdk (not served): there is no X5 core to load here, so the
 * environment reports the system web view at once.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    /** The SDK's own (obfuscated) switch that the app sets before init. */
    public static boolean F;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
