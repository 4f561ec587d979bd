/*
 * A Binder that forwards task control requests, each with a method code, filter and message, to
 * TaskService.controlTasksOn for its service.
 */
package app.task;

import app.core.Filter;

import com.android.task.TaskService;

public class TaskBinder extends TaskBinderBase {
    public final TaskService service;

    public TaskBinder(TaskService service) {
        this.service = service;
    }

    @Override
    public boolean handleTask(int method, Filter filter, String message) {
        return TaskService.controlTasksOn(service, method, filter, message);
    }
}
