/*
 * Adapts the X5 WebView to the UrlLoadListener interface. Every constructor passes false as the
 * fourth argument to the X5 constructor, and load forwards the URL to loadUrl.
 */
package com.android.tencent;

import android.content.Context;
import android.util.AttributeSet;

import app.bridge.UrlLoadListener;

import com.tencent.smtt.sdk.WebView;

public class TencentWebView extends WebView implements UrlLoadListener {

    public TencentWebView(Context context) {
        super(context, null, 0, false);
    }

    public TencentWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, false);
    }

    public TencentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, false);
    }

    @Override
    public boolean load(String url) {
        // The result is always true because loadUrl returns nothing; true does not mean that the
        // page loaded.
        super.loadUrl(url);
        return true;
    }
}
