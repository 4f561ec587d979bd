/*
 * Stand-in for the X5 SDK's WebViewClient (not served); WebView adapts it to the platform's.
 */
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
