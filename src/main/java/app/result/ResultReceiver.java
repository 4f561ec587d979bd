package app.result;

/**
 * Receives the result of work started for it.
 */
public interface ResultReceiver {
    void handleResult(boolean success, int code, String key, Object data);
}
