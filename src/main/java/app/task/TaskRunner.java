/*
 * A named task that starts with a context, a network interceptor and a listener for its events.
 */
package app.task;

import android.content.Context;

import app.core.Hook;
import app.core.Named;
import app.core.Sentinel;
import app.network.BaseInterceptor;

public interface TaskRunner extends Hook, Sentinel, Named {
    boolean start(Context context, BaseInterceptor interceptor, TaskListener listener);
}
