/*
 * Result callback for the home activity. On each result it first unregisters itself if it is the
 * activity's current login listener. It then passes the success flag and data to the activity
 * model when that model is a ResultReceiver, casting it to PageViewModel.
 */
package app.activity;

import app.result.ResultCallback;
import app.result.ResultReceiver;

import app.viewmodel.IViewModel;
import app.ui.common.PageViewModel;

import com.android.activity.HomeActivity;

public class HomeResultCallback extends ResultCallback
{
	public final HomeActivity activity;
	
	public HomeResultCallback(HomeActivity home){
		super();
		this.activity = home;
	}

	@Override
	public void onResult(boolean success, Object msgOrData){
		//Notify login status changed message
		ResultCallback listener = HomeActivity.getLoginListener(activity);
		if(listener != null && listener == this){
			//destroy
			HomeActivity.setLoginListener(activity, null);
		}
		IViewModel l = HomeActivity.getActivityModel(activity);
		if(l != null && l instanceof ResultReceiver){
			((PageViewModel)l).handleResult(success, -1, "YOUR_APP_ID", msgOrData);
		}
	}

}
