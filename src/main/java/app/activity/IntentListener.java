/*
 * Callback receiving an Activity together with an Intent for it to handle.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;

public interface IntentListener
{
	public void handleIntent(Activity act, Intent intent);
}
