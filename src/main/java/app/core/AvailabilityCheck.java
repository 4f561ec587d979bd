package app.core;

import android.content.Context;

/**
 * Define target is available for current usage.
 *
 */
public interface AvailabilityCheck {

    /**
     * @param context  Current context.
     * @return true if target is available.
     */
    boolean isAvailable(Context context);
}
