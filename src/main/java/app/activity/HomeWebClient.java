/*
 * Web view client that loads each navigated URL in the same view and reports it handled; the
 * activity argument is unused.
 */
package app.activity;

import com.android.activity.HomeActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class HomeWebClient extends WebViewClient
{
	public HomeWebClient(HomeActivity home){
		super();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		view.loadUrl(url);
		return true;
	}

}
