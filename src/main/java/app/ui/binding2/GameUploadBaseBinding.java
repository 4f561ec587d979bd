/*
 * Abstract data-binding base for an upload form, exposing its icon, title, subtitle, badge, status
 * text and panel views plus one bindable upload model. The views are handed in by a subclass and
 * stored once. Applying a new model is left to setDetail in that subclass.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ui.common.AppUploadModel;

public abstract class GameUploadBaseBinding extends ViewDataBinding {

    /**
     * Model behind the form; TextChangeListener reads it through its owner to write edited
     * description text back, and it may be null.
     */
    public
    @Bindable
    AppUploadModel detail;
    public
    @NonNull
    final ImageView icon;
    public
    @NonNull
    final TextView titleView;

    public
    @NonNull
    final TextView subtitleView;
    public
    @NonNull
    final ImageView badge;

    public
    @NonNull
    final TextView statusView;


    public
    @NonNull
    final FrameLayout panel;

    public GameUploadBaseBinding(
            Object component,
            View root,
            int fieldCount,
            ImageView icon, TextView titleView, TextView subtitleView,
            ImageView badge,
            TextView statusView,
            FrameLayout panel) {
        super(component, root, fieldCount);
        this.icon = icon;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.badge = badge;
        this.statusView = statusView;
        this.panel = panel;
    }

    /**
     * Left to the concrete binding, which decides how a new model reaches the views; null is
     * accepted.
     */
    public abstract void setDetail(@Nullable AppUploadModel value);

}
