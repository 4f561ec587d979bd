/*
 * Runs on the IntentService worker thread for each intent it receives. It installs a crash handler
 * as the default, restores a saved Token from the private "token" preferences into TokenHolder,
 * starts Bugly crash reporting, and then starts the X5 environment with a callback bound to this
 * service.
 */
package com.android.tencent;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import app.core.TokenHolder;
import app.crash.CrashHandler;
import app.log.AppLog;
import app.util.text.MessageBuilder;
import app.base.x5.X5InitCallback;

import com.android.bean.Token;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

public class PreLoadX5Service extends IntentService {
    public PreLoadX5Service() {
        super("PreLoadX5Service");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // This replaces the process-wide default handler, so uncaught exceptions on any thread
        // without its own handler reach CrashHandler, not only those on this worker thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        // token
        SharedPreferences preferences = getSharedPreferences("token", Context.MODE_PRIVATE);
        String json = preferences != null ? preferences.getString("token", null) : null;
        // The value is parsed only when it looks like a JSON object, meaning it starts with "{"
        // and ends with "}". A missing key (null), an empty string or a value such as "[]" skips
        // parsing and leaves TokenHolder.token as it was.
        if (json != null && json.length() > 0 && json.startsWith("{") && json.endsWith("}")) {
            Gson gson = new Gson();
            Token token = gson.fromJson(json, Token.class);
            AppLog.debug(MessageBuilder.of("Load token ", "While application onCreate.")
                    .append(token != null).toString());
            if (token != null) {
                // Only a non-null result replaces the held token, so a parse that yields null
                // keeps the previous token.
                TokenHolder.token = token;
            }
        }
        AppLog.debug("Initialed X5 while application onCreate.");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        AppLog.debug("Initialed creash report while application onCreate.");
        QbSdk.F = true;
        // x5
        X5InitCallback x5Callback = new X5InitCallback(this);
        // The application context is passed rather than the service, while the callback gets the
        // service itself.
        QbSdk.initX5Environment(getApplicationContext(), x5Callback);
    }
}
