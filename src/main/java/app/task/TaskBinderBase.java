/*
 * Base Binder whose subclasses apply a control method to the tasks that match a filter.
 */
package app.task;

import android.os.Binder;

import app.core.Filter;

public abstract class TaskBinderBase extends Binder {
    public TaskBinderBase() {

    }

    public abstract boolean handleTask(int method, Filter match, String msg);
}
