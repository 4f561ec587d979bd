/*
 * Declares the shared shape of a download-row binding. Two icons and an action text view are fixed
 * at construction. Three bindable inputs, a title string, a status string and a
 * DownloadLogCommitTask state, reach subclasses through the abstract setters and are rendered in
 * their binding pass.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.download.cloud.DownloadLogCommitTask;

public abstract class DownloadBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView actionView;
    @Bindable
    public String titleText;
    @Bindable
    public String statusText;
    /**
     * Nullable; the row binding treats a null state as status 0 with no entity and no progress
     * marker.
     */
    @Bindable
    public DownloadLogCommitTask downloadState;

    public DownloadBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView leftIcon, ImageView rightIcon, TextView actionView, LinearLayout infoContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.actionView = actionView;
    }

    public abstract void setDownloadState(@Nullable DownloadLogCommitTask item);

    public abstract void setTitleText(@Nullable String item);

    public abstract void setStatusText(@Nullable String item);
}
