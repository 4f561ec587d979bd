/*
 * Registers this delegate as a listener on a TaskService when its binder connects and removes it
 * when the connection is dropped, keeping the binder in serviceBinder between the two events.
 */
package app.ui.common;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import app.activity.ServiceBindListener;
import app.task.TaskBinder;
import app.task.TaskBinderBase;
import app.task.TaskListener;

import com.android.task.TaskService;

public abstract class TaskServiceBinder extends BaseViewHelper implements
        ServiceBindListener, TaskListener
{
    public TaskBinderBase serviceBinder;

    @Override
    public void onServiceBound(Context context, ComponentName name, IBinder service) {
        TaskBinderBase oldBinder = serviceBinder;
        // serviceBinder is cleared first, so a binder of another type returns with no binder kept
        // and no listener change; a null service with no earlier binder also does nothing.
        serviceBinder = null;
        String option = null;
        TaskService taskService = null;
        if(service != null) {
            if(!(service instanceof TaskBinderBase)) {
                return;
            }
            serviceBinder = (TaskBinderBase) service;
            option = "add";
            // The cast requires the binder to be a TaskBinder, whose service field gives the
            // TaskService that the listener is added to or removed from.
            taskService = ((TaskBinder)serviceBinder).service;

        } else if(oldBinder != null) {
            option = "remove";
            taskService = ((TaskBinder)oldBinder).service;
        } else {
            return;
        }
        TaskService.manageListenerOn(
                taskService, option, null, this);
    }
}
