/*
 * Declares a single-method callback that receives one untyped value.
 */
package app.callback;

public interface Callbacks {
    interface Callback {
        void accept(Object value);
    }
}
