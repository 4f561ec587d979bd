package app.result;

/**
 * Called once with the outcome of an operation.
 */
public abstract class ResultCallback {
    public abstract void onResult(boolean success, Object msgOrData);
}
