/*
 * Receives the two pre-init callbacks of the Tencent X5 SDK (QbSdk) and writes each to the debug
 * log. The view callback also logs the flag that tells whether the X5 core is in use.
 */
package app.base.x5;

import android.content.Context;

import app.log.AppLog;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Logs how the web view core came up.
 */
public class X5InitCallback implements QbSdk.PreInitCallback {
    public final Context context;

    public X5InitCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCoreInitFinished() {
        AppLog.debug("X5 core init finished.");
    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        AppLog.debug("X5 view init finished, x5 core " + isX5Core);
    }
}
