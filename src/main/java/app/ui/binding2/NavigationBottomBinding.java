/*
 * The abstract binding of the bottom tab bar: four text tabs, an icon and the root view. The
 * generated subclass holds the TapListener presenter and redraws on setPresenter. setViewModel
 * lets a PageViewModel be bound as the presenter.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.TapListener;
import app.ui.common.PageViewModel;

/**
 * The bottom tab bar of the home page (navigation_bottom); its view model is the presenter of
 * the tabs.
 */
public abstract class NavigationBottomBinding extends ViewDataBinding {
    @NonNull
    public final TextView tabOne;
    @NonNull
    public final TextView tabTwo;
    @NonNull
    public final TextView tabThree;
    @NonNull
    public final ImageView tabIcon;
    @NonNull
    public final TextView tabFour;
    /**
     * The same view as the binding's root, kept as a typed field.
     */
    @NonNull
    public final View rootView;

    @Nullable
    @Bindable
    public TapListener presenter;

    public NavigationBottomBinding(@Nullable Object component, @NonNull View root, int localFieldCount,
                                   TextView tabOne, TextView tabTwo, TextView tabThree, ImageView tabIcon,
                                   TextView tabFour) {
        // localFieldCount is the number of observed fields, passed straight to ViewDataBinding.
        super(component, root, localFieldCount);
        this.tabOne = tabOne;
        this.tabTwo = tabTwo;
        this.tabThree = tabThree;
        this.tabIcon = tabIcon;
        this.tabFour = tabFour;
        this.rootView = root;
    }

    public abstract void setPresenter(@Nullable TapListener presenter);

    public void setViewModel(@Nullable PageViewModel viewModel) {
        // A PageViewModel is itself a TapListener, so it is stored as the presenter and no
        // separate view-model field exists.
        setPresenter(viewModel);
    }
}
