/*
 * Two small Robolectric tests. The first checks that setCancelled returns true and calls
 * onCancelled only when the flag really changes. The second checks that PrefsStore.removeValue
 * removes a key from the gamekee3 preferences and returns false for a null key.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.storage.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class CancelableTest {

    @Test
    public void setCancelledReportsOnlyRealChanges() {
        // A one-element array, because the anonymous class can only capture effectively final
        // locals.
        final int[] calls = {0};
        Cancelable cancelable = new Cancelable() {
            @Override
            public void onCancelled(boolean cancelled, String why) {
                calls[0]++;
            }
        };
        assertFalse(cancelable.setCancelled(false, "same"));
        assertTrue(cancelable.setCancelled(true, null));
        assertTrue(cancelable.isCancelled());
        // Setting true again with a new reason is not a change, so calls stays at 1, from the
        // null-reason call above.
        assertFalse(cancelable.setCancelled(true, "again"));
        assertEquals(1, calls[0]);
    }

    @Test
    public void prefsStoreRemovesKeyFromTaskPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the key is in place before PrefsStore is built.
        context.getSharedPreferences("gamekee3", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        assertTrue(new PrefsStore(context).removeValue("k"));
        assertFalse(context.getSharedPreferences("gamekee3", Context.MODE_PRIVATE).contains("k"));
        assertFalse(new PrefsStore(context).removeValue(null));
    }
}
