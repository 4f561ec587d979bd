/*
 * Callback receiving an activity's request code, result code and returned Intent data.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultListener
{
	public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent result);
}
