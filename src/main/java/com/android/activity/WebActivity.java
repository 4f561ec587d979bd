/*
 * Shows a web page: ModelActivity binds a WebUriViewer as the layout's model variable, and
 * onCreate then replaces the web view's client with a WebPageClient.
 */
package com.android.activity;

import android.os.Bundle;

import app.activity.WebPageClient;
import app.ui.binding2.WebContentBinding;
import app.ui.common.WebUriViewer;

import com.android.gamekee.R;
import com.android.model.ModelActivity;

/**
 * A web page (intent extra "data" is its URL) whose links stay in the view.
 */
public class WebActivity extends ModelActivity<WebContentBinding, WebUriViewer> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected WebUriViewer createDelegate() {
        return new WebUriViewer();
    }

    @Override
    protected void bindDelegate(WebContentBinding binding, WebUriViewer delegate) {
        binding.setModel(delegate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it creates the binding and the delegate and calls
        // onViewAttached; binding.webView exists only after that.
        super.onCreate(savedInstanceState);
        binding.webView.setWebViewClient(new WebPageClient(this));
    }
}
