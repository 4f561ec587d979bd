/*
 * Click listener that merges rapid clicks. Each click cancels the view's pending tap, carries over
 * its first-click time and count, and reposts after the throttle window. With 100 ms, clicks at 0
 * and 60 fire once at 160 with count 2, first time 0 and tap time 60. When it fires, TapRunnable
 * dispatches through ViewTapCallback to TapListener candidates.
 */
package app.ui.binding;

import app.core.binding.BindingAdapters;

import android.view.View;

public class TapClickListener extends TapTracker implements View.OnClickListener {

    public Object target;

    public TapClickListener(final Object target) {

        Object ref = target;
        if (ref == null) {

            ref = null;
        } else if (!(ref instanceof WeakValue) && !(ref instanceof ClickConfig)) {

            ref = new WeakValue<Object>(ref);
        }

        this.target = ref;

        return;
    }

    @Override
    public void onClick(final View view) {

        final Runnable tapTask = this.cancelPending(view, TapState.class, "While new  tap.");

        // Without a ClickConfig, clicks merge over 100 ms.
        Integer throttleMillis = 100;
        Object target = this.target;
        target = target != null && target instanceof WeakValue ? ((WeakValue) target).get() : target;

        final ClickConfig cfg = target != null && target instanceof ClickConfig ? (ClickConfig) target : null;
        Integer viewId = null;

        if (cfg != null) {

            throttleMillis = cfg.throttleMillis;
            viewId = cfg.viewId;
            target = cfg.target;
            target = target != null && target instanceof WeakValue ? ((WeakValue) target).get() : target;
            // Once the config's weak target is collected, the field is cleared.
            if (target == null) {
                cfg.target = null;
            }
        }

        Long lastTap = null;
        Integer count = null;

        if (tapTask != null && tapTask instanceof TapState) {
            lastTap = ((TapState) tapTask).timestamp;
            count = ((TapState) tapTask).count;
        }
        // A config view id is used only when isViewId accepts it; otherwise the clicked view's own
        // id is used, or none.
        if (viewId == null || !BindingAdapters.isViewId(viewId.intValue())) {

            viewId = view != null ? (BindingAdapters.isViewId(view.getId()) ? Integer.valueOf(view.getId()) : null) : null;
        }

        lastTap = lastTap != null ? lastTap : System.currentTimeMillis();
        count = (count != null ? count.intValue() : 0) + 1;

        // The view id is 0 when no valid id was found.
        final TapHandler callback = new ViewTapCallback(this, view, count.intValue(), viewId != null && BindingAdapters.isViewId(viewId.intValue()) ? viewId.intValue() : 0, lastTap.longValue(), System.currentTimeMillis(), target);
        final Runnable task = new TapRunnable(this, lastTap, count, view, callback, target);

        // A null, zero or negative throttle runs the tap immediately and stores nothing in
        // pendingTaps.
        if (throttleMillis != null && throttleMillis.intValue() > 0) {

            final long delay = throttleMillis.intValue();

            if (view != null) {

                if (delay < 0) {

                    this.pendingTaps.remove(view);
                    task.run();
                } else {

                    this.pendingTaps.put(view, task);
                    view.postDelayed(task, delay);
                }
            }
        } else {

            task.run();
        }

        return;
    }

    /**
     * Keeps the first-click time and the running count so the next click can continue them.
     */
    abstract static class TapState implements Runnable {

        public final Long timestamp;
        public final Integer count;

        public TapState(final Long timestamp, final Integer count, final ViewTapCallback callback) {

            this.timestamp = timestamp;
            this.count = count;
            return;
        }
    }
}
