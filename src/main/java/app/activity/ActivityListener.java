/*
 * Callback interface that hands an Activity to a listener to act on.
 */
package app.activity;

import android.app.Activity;

public interface ActivityListener
{
	public void handleActivity(Activity activity);
}
