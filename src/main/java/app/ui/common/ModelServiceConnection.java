/*
 * Forwards service connection events from a ModelActivity to its current delegate when that
 * delegate implements ServiceBindListener. A connect passes the binder and a disconnect passes
 * null, which TaskServiceBinder takes as the signal to unregister its listener. The delegate is
 * looked up on each event, so a delegate swapped in later still receives the events.
 */
package app.ui.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.activity.ServiceBindListener;

import com.android.model.ModelActivity;

public class ModelServiceConnection implements ServiceConnection {

    public final ModelActivity activity;

    public ModelServiceConnection(ModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BaseViewHelper delegate;
        if((delegate = activity.getDelegate()) != null
                && (delegate instanceof ServiceBindListener)) {
            ((ServiceBindListener)delegate).onServiceBound(
                    activity, name, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        BaseViewHelper delegate;
        if((delegate = activity.getDelegate()) != null
                && (delegate instanceof ServiceBindListener)) {
            ((ServiceBindListener)delegate).onServiceBound(
                    activity, name, null);
        }
    }

}
