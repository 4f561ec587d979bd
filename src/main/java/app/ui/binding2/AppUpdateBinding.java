/*
 * Declares the views and bindable inputs for an app-update layout. An icon and a title view are
 * fixed at construction. A Version, a ProgressTracker and a tip string arrive through the abstract
 * setters, and concrete subclasses turn them into view state on their next binding pass.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.task.ProgressTracker;
import com.android.bean.Version;

public abstract class AppUpdateBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @Bindable
    public Version version;
    @NonNull
    public final TextView title;
    @Bindable
    public ProgressTracker gameInfo;
    @Bindable
    public String tip;

    public AppUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
    }

    public abstract void setVersion(@Nullable Version item);

    public abstract void setGameInfo(@Nullable ProgressTracker item);

    public abstract void setUpdateTip(@Nullable String tip);
}
