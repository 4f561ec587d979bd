/*
 * Marker type for values that tag a task; it declares no methods.
 */
package app.task;

public interface TaskTag {
}
