/*
 * Weak reference type that binding code unwraps with get() before matching.
 */
package app.ui.binding;

import java.lang.ref.WeakReference;

public class WeakValue<T> extends WeakReference<T> {

    public WeakValue(T referent) {

        super(referent);
    }
}
