/*
 * Declares the four view handles of a score row (an icon and three text views) plus a bindable
 * ScoreViewModel variable whose setter a subclass implements. The constructor forwards the root
 * and the slot count to ViewDataBinding and stores the views that the caller resolved from the
 * layout.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ui.common.ScoreViewModel;

public abstract class ScoreBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView valueView;
    @NonNull
    public final android.widget.TextView unitView;
    // variables
    @Bindable
    public ScoreViewModel scoreViewModel;

    public abstract void setScoreViewModel(@Nullable ScoreViewModel scoreViewModel);

    public ScoreBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView icon
        , android.widget.TextView titleView
        , android.widget.TextView valueView
        , android.widget.TextView unitView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.titleView = titleView;
        this.valueView = valueView;
        this.unitView = unitView;

    }

}
