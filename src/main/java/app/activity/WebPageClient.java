/*
 * Web view client that loads each navigated URL in the same view and reports it handled; the
 * WebActivity argument is unused.
 */
package app.activity;

import com.android.activity.WebActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebPageClient extends WebViewClient
{
	public WebPageClient(WebActivity home){
		super();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		view.loadUrl(url);
		return true;
	}
	
}
