/*
 * Broadcast receiver whose constructor takes an InstalledPackageActivity; its onReceive body is
 * empty, so delivered broadcasts cause no action.
 */
package app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.activity.InstalledPackageActivity;

public class InstalledReceiver extends BroadcastReceiver
{
	public InstalledReceiver(InstalledPackageActivity installed){
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent){
	}

}
