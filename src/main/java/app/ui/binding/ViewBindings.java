/*
 * Handles the "onClick" binding attribute by choosing the listener from the config's type. True
 * becomes an empty ClickConfig with no throttle, and false sets nothing. A TapListener, or any
 * object that is not a listener, is wrapped in TapClickListener. A ClickConfig is wrapped only
 * when flag 1 is set. A plain OnClickListener or OnLongClickListener is installed directly.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.BindingAdapter;

public final class ViewBindings {

    @BindingAdapter(value = { "onClick" })
    public static void bindOnClick(final View view, final Object config) {

        if (view != null && config != null) {

            View.OnClickListener listener = null;

            Object target = config;

            if (target instanceof Boolean && ((Boolean)target).booleanValue()) {

                target = ClickConfig.empty();
            } else if (target instanceof Boolean) {

                target = null;
            }

            // TapListener is checked before OnClickListener, so an object implementing both gets
            // the merging wrapper.
            if (target != null && target instanceof TapListener) {

                listener = new TapClickListener(target);
            } else if (target != null && target instanceof ClickConfig) {

                final ClickConfig cfg = (ClickConfig) target;

                if (cfg.hasFlag(1)) {

                    view.setOnClickListener(new TapClickListener(cfg));
                }

                cfg.hasFlag(2);

                return;
            } else if (target != null && target instanceof View.OnClickListener) {

                listener = (View.OnClickListener) target;
            } else if (target != null && target instanceof View.OnLongClickListener) {

                view.setOnLongClickListener((View.OnLongClickListener) target);

                return;
            } else if (target != null) {

                listener = new TapClickListener(target);
            }

            if (listener != null) {

                view.setOnClickListener(listener);
            }

            return;
        } else {

            return;
        }
    }

    /**
     * The listener is stored weakly, so something else must hold it strongly or its taps are
     * skipped once it is collected.
     */
    public static void bindTapHandler(final View view, final Object listener) {

        TagBinding.bindTag(view, TagBinding.wrap(listener, true));
    }
}
