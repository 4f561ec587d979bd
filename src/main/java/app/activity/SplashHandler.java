/*
 * Handler for the splash activity. On message 10086 it posts the activity's home runnable so that
 * at least one second passes from the recorded start time, e.g. 300 ms elapsed posts it with a 700
 * ms delay. Other messages are ignored.
 */
package app.activity;

import android.os.Handler;
import android.os.Message;

import com.android.activity.SplashActivity;

public class SplashHandler extends Handler
{
	
	public final SplashActivity activity;
	
	public SplashHandler(SplashActivity splash){
		super();
		this.activity = splash;
	}

	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 10086:{
			//wait a second for show the launcher
			long pass = System.currentTimeMillis() - SplashActivity.getStartTime(activity);
			if(pass < 1000){
				SplashActivity.getHandler(activity).postDelayed(activity.homeRunnable, 1000 - pass);
			}else{
				SplashActivity.getHandler(activity).post(activity.homeRunnable);
			}
		}break;
		default:{
			//nothing
		}break;
		}
	}

}
