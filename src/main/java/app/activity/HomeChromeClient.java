/*
 * Web chrome callbacks for the home activity's web view. When a page reaches full progress and the
 * activity model is a PageViewModel, any pending dismiss task is replaced by one that clears the
 * model's loading flag after 500 ms. That task is kept in HomeActivity through its static
 * accessors. A file chooser request stores the callback in the activity and opens a system content
 * picker, whose result returns to the activity under a fixed request code.
 */
package app.activity;

import android.content.Intent;
import android.net.Uri;

import app.viewmodel.IViewModel;
import app.ui.common.PageViewModel;

import com.android.activity.HomeActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class HomeChromeClient extends WebChromeClient
{
	public final HomeActivity activity;
	
	public HomeChromeClient(HomeActivity home){
		super();
		
		this.activity = home;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress){
		IViewModel model = HomeActivity.getModel(activity);
		//dismiss waiting
		if(newProgress == 100 && model != null && model instanceof PageViewModel){
			//get
			Runnable dismissRunnable = HomeActivity.getPendingRunnable(activity);
			//clear pending
			HomeActivity.setPendingRunnable(activity, null);
			//clear
			if(dismissRunnable != null){
				// Cancelling the earlier task means repeated 100% events never stack dismiss
				// tasks, so only the latest one runs.
				view.removeCallbacks(dismissRunnable);
			}
			//create new for remove sign
			dismissRunnable = ()->{
				((PageViewModel) model).loading.set(false);
				HomeActivity.setPendingRunnable(activity, null);
			};
			//set pending
			HomeActivity.setPendingRunnable(activity, dismissRunnable);
			//dismiss waiting
			view.postDelayed(dismissRunnable, 500L);
		}
	}
	
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
		WebChromeClient.FileChooserParams fileChooserParams) {
		HomeActivity.setFilePathCallback(activity, filePathCallback);
		//选择内容
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		//类型
		String[] types = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
		String type = types != null && types.length > 0 ? types[0] : null;
		i.setType(type == null || type.length() <= 0 ?
			"*/*" : type
			);
		//启动选择
		activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), 
			345345);
	    return true;
	}
	
}
