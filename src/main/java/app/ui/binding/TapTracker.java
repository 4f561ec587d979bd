package app.ui.binding;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gamekee.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks one pending tap Runnable per view and dispatches taps to the first handler candidate that
 * accepts them. dispatchTap first tries the explicit callback. It then walks from the clicked view
 * up to the root, trying at each level the view itself, its R.id.tag value unwrapped from
 * WeakValue, a TagBinding's inner tag, and a RecyclerView's adapter. It then tries the view's
 * context and the application context. The first matches() that returns true ends the dispatch.
 */
public class TapTracker {

    /**
     * Holds views strongly; entries leave only through cancelPending, or are replaced by a new put
     * for the same view.
     */
    public final Map<View, Runnable> pendingTaps;

    public TapTracker() {

        this.pendingTaps = new HashMap<View, Runnable>();
    }

    // Removes the tap scheduled for the view, if any, and returns it.
    public final <T extends Runnable> Runnable cancelPending(final View view, final Class<T> clz, final String msg) {

        if (view != null) {

            final Runnable task = this.pendingTaps.remove(view);

            if (task != null) {

                // Unposting keeps a replaced tap from also firing after its delay.
                view.removeCallbacks(task);
            }

            return task;
        } else {

            return null;
        }
    }

    protected abstract static class TapHandler {

        public abstract boolean matches(Object callback);

        public final void dispatchTap(final View view, Object callback) {

            if (callback != null && this.matches(callback)) {

                // A match on the callback or in the parent walk ends the dispatch.
                return;
            }

            // Only a ClickConfig callback can turn propagate on.
            boolean propagate = callback != null && callback instanceof ClickConfig ? ((ClickConfig) callback).propagate : false;

            View parent = view;
            while (true) {

                // The view itself is offered first, so a View implementing TapListener receives
                // its own tap.
                if (this.matches(parent)) {

                    return;
                }

                Object tag = parent.getTag(R.id.tag);
                tag = tag != null && tag instanceof WeakValue ? ((WeakValue) tag).get() : tag;
                if (tag != null && this.matches(tag)) {

                    return;
                }

                // Covers tags set through TagBinding, whose inner value may itself be a WeakValue.
                tag = tag != null && tag instanceof TagBinding ? ((TagBinding) tag).tag : tag;
                tag = tag != null && tag instanceof WeakValue ? ((WeakValue) tag).get() : tag;
                if (tag != null && this.matches(tag)) {

                    return;
                }

                final RecyclerView.Adapter adapter = parent instanceof RecyclerView ? ((RecyclerView) parent).getAdapter() : null;
                if (adapter != null && this.matches(adapter)) {

                    return;
                }

                if (propagate) {

                    androidx.databinding.DataBindingUtil.getBinding(parent);
                }

                final ViewParent tmp = parent.getParent();
                // The walk stops at the first parent that is not a View, which is the top of the
                // hierarchy.
                parent = tmp != null && tmp instanceof View ? (View) tmp : null;
                if (parent == null) {

                    break;
                }
            }

            // This is reached only when no candidate in the walk matched. The application context is
            // tried only when it differs from the view's context and that context did not match.
            Context context = view.getContext();
            if (context != null && !this.matches(context)) {

                final Context tmp = context.getApplicationContext();
                if (tmp != null && tmp != context) {

                    this.matches(tmp);
                }
            }
        }
    }
}
