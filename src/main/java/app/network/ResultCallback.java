/*
 * Receives an API result as a status code, a message and typed data.
 */
package app.network;

public interface ResultCallback<T> {
    void onResult(int code, String message, T data);
}
