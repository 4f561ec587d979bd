/*
 * Receives task state changes with result code, message, task and data.
 */
package app.task;

import app.core.Hook;
import app.core.Sentinel;

public interface TaskListener extends Hook, Sentinel {
    void onTaskEvent(int state, int ret, String message, TaskRunner task, Object data);
}
