/*
 * Holds the avatar ImageView of a bound layout and a bindable AppListActivity value. Subclasses
 * implement setAvatarInfo to store that value and schedule a rebind; this class declares only the
 * slots.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ui.common.AppListActivity;

public abstract class AvatarBinding extends ViewDataBinding {
    @Bindable
    public AppListActivity avatarInfo;
    @NonNull
    public final ImageView avatarView;

    public AvatarBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView avatarView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
    }

    public abstract void setAvatarInfo(@Nullable AppListActivity item);
}
