/*
 * Abstract data-binding base for a card with an icon, a title text and a root layout. It also
 * holds the bound upload task, title and subtitle that concrete subclasses read when rebinding.
 * ProgressCardBinding implements the three setters by storing into these fields and marking its
 * own dirty bits.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.comment.upload.ApkUploadTask;

public abstract class CardBinding extends ViewDataBinding {

    /**
     * Task the card shows; may be null, and subclasses then bind empty values.
     */
    public
    @Bindable
    ApkUploadTask item;
    public
    @Bindable
    String subtitle;
    public
    @Bindable
    String title;
    public
    @NonNull
    final ImageView icon;
    public
    @NonNull
    final TextView titleView;
    public
    @NonNull
    final RelativeLayout root;

    /**
     * The root field is taken from rootLayout, not from the root view that is passed to the superclass.
     */
    public CardBinding(
            Object component, View root, int fieldCount,
            ImageView icon, TextView titleView, RelativeLayout rootLayout) {
        super(component, root, fieldCount);

        this.icon = icon;
        this.titleView = titleView;
        this.root = rootLayout;
    }

    /**
     * Implementations store the value in the matching field and schedule a rebind rather than
     * updating views at once.
     */
    public abstract void setItem(@Nullable ApkUploadTask value);

    public abstract void setSubtitle(@Nullable String value);

    public abstract void setTitle(@Nullable String value);
}
