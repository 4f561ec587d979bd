/*
 * Holds a cancel flag whose changes go through setCancelled, which logs the reason, stores the new
 * state and then calls onCancelled.
 */
package app.core;

import app.log.AppLog;

public class Cancelable {
    public boolean cancelled = false;

    public void onCancelled(final boolean cancelled,final String why){
        throw new NullPointerException();
    }

    /**
     * @return true if operation state changed.*/
    public final boolean setCancelled(final boolean cancelled,final String why) {
        // Setting the state it already has does nothing and returns false, so onCancelled runs
        // only on a real change.
        if (cancelled != this.cancelled) {
            AppLog.debug(new StringBuilder("Cancel called ")
                    .append(this)
                    .append(" ")
                    .append(why == null ? "." : why)
                    .toString());
            this.cancelled = cancelled;
            onCancelled(cancelled, why);
            return true;
        }
        return false;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
