/*
 * Delayed task for a merged tap. When it runs, it first clears the view's pending entry so the
 * next click starts a fresh count. It then dispatches the tap with the listener's resolved target.
 */
package app.ui.binding;

import android.view.View;

public class TapRunnable extends TapClickListener.TapState {

    public final TapClickListener owner;
    public final View view;
    public final TapTracker.TapHandler callback;
    public final Object data;

    public TapRunnable(final TapClickListener owner, final Long timestamp, final Integer count, final View view, final TapTracker.TapHandler callback, final Object data) {

        super(timestamp, count, null);

        this.owner = owner;
        this.view = view;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {

        this.owner.cancelPending(this.view, TapClickListener.TapState.class, "While trigger tap.");

        this.callback.dispatchTap(this.view, this.data);
    }
}
