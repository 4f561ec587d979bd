/*
 * The launch screen. onCreate records the start time and sends message 10086 to a SplashHandler,
 * which can read startTime and the handler through the static getters. homeRunnable opens
 * HomeActivity and finishes the splash, so pressing back does not return to it.
 */
package com.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.activity.SplashHandler;

/**
 * The launcher: shows for at least a second, then opens the home page.
 */
public class SplashActivity extends Activity {
    private long startTime;
    private SplashHandler handler;

    public final Runnable homeRunnable = () -> {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        handler = new SplashHandler(this);
        handler.sendEmptyMessage(10086);
    }

    public static long getStartTime(SplashActivity activity) {
        return activity.startTime;
    }

    public static Handler getHandler(SplashActivity activity) {
        return activity.handler;
    }
}
