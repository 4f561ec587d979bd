/*
 * Wraps a tag object, weakly when asked. The binding adapter stores it on the view under R.id.tag,
 * where TapTracker's parent walk unwraps it and offers it to tap handlers.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.BindingAdapter;

import com.android.gamekee.R;

public final class TagBinding {

    public Object tag;

    public static TagBinding wrap(final Object tag, final boolean asWeak) {

        final TagBinding value = new TagBinding();
        Object ref = tag;

        if (ref == null) {

            ref = null;
        } else if (asWeak) {

            ref = new WeakValue<Object>(ref);
        }

        value.tag = ref;

        return value;
    }

    @BindingAdapter(value = { "tag" })
    public static void bindTag(final View view, final Object tag) {

        // A null tag or view leaves any existing tag in place.
        if (tag != null && view != null) {

            view.setTag(R.id.tag, tag);
        }
    }
}
