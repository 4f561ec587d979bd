/*
 * Declares the view handles and the bindable view-model variable for a profile layout, and leaves
 * it to a subclass to move that variable into the views. The constructor passes the
 * observable-slot count to ViewDataBinding and then stores the six views that the caller has
 * already resolved from the inflated layout.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ui.common.GameManageViewModel;

public abstract class ProfileBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView avatar;
    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final android.widget.ImageView badge;
    @NonNull
    public final android.widget.TextView levelView;
    @NonNull
    public final android.widget.TextView countView;
    @NonNull
    public final android.widget.TextView descView;
    // variables
    @Bindable
    public GameManageViewModel viewModel;

    /**
     * Implementations store the model and schedule a rebind; ProfileBindingImpl also sets bit 0x8
     * and notifies property id 23.
     */
    public abstract void setViewModel(@Nullable GameManageViewModel viewModel);

    public ProfileBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView avatar
        , android.widget.TextView nameView
        , android.widget.ImageView badge
        , android.widget.TextView levelView
        , android.widget.TextView countView
        , android.widget.TextView descView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.nameView = nameView;
        this.badge = badge;
        this.levelView = levelView;
        this.countView = countView;
        this.descView = descView;

    }

}
