/*
 * Callback given the context, component name and binder of a bound service.
 */
package app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

public interface ServiceBindListener
{
	public void onServiceBound(Context ctx, ComponentName name, IBinder service);
}
