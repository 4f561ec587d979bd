/*
 * Reports whether some piece of work has finished.
 */
package app.task;

public interface Completable {
    boolean isComplete();
}
