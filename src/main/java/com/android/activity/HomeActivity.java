package com.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.activity.HomeChromeClient;
import app.activity.HomeWebClient;
import app.core.TokenInterceptor;
import app.core.binding.BindingAdapters;
import app.result.ResultCallback;
import app.ui.binding2.WebPageBindingImpl;
import app.ui.common.PageViewModel;
import app.viewmodel.IViewModel;

import com.android.gamekee.R;
import com.tencent.smtt.sdk.ValueCallback;

/**
 * The home page: the portal's web page in the web view, with the bottom bar below it.
 */
public class HomeActivity extends Activity {
    private WebPageBindingImpl binding;
    private PageViewModel model;
    private Runnable pendingRunnable;
    private ValueCallback<Uri[]> filePathCallback;
    private ResultCallback loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        BindingAdapters.initWebView(binding.webView);
        binding.webView.setWebViewClient(new HomeWebClient(this));
        binding.webView.setWebChromeClient(new HomeChromeClient(this));
        model = new PageViewModel(new TokenInterceptor().getBaseUrl(PageViewModel.class, null));
        binding.setViewModel(model);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 345345 && filePathCallback != null) {
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
            filePathCallback = null;
        }
    }

    public static IViewModel getModel(HomeActivity activity) {
        return activity.model;
    }

    public static IViewModel getActivityModel(HomeActivity activity) {
        return activity.model;
    }

    public static Runnable getPendingRunnable(HomeActivity activity) {
        return activity.pendingRunnable;
    }

    public static void setPendingRunnable(HomeActivity activity, Runnable runnable) {
        activity.pendingRunnable = runnable;
    }

    public static void setFilePathCallback(HomeActivity activity, ValueCallback<Uri[]> callback) {
        activity.filePathCallback = callback;
    }

    public static ResultCallback getLoginListener(HomeActivity activity) {
        return activity.loginListener;
    }

    public static void setLoginListener(HomeActivity activity, ResultCallback listener) {
        activity.loginListener = listener;
    }
}
