/*
 * Binds one click listener, the presenter, to the five tab views of a layout mapped from six
 * tagged views. There are no observable slots, so only setPresenter() and invalidateAll() set
 * bits. Each pass that sees either bit hands the same presenter to every tab, and the root view
 * keeps a reference to this binding under the library's dataBinding id.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.TapListener;
import app.ui.binding.ViewBindings;

public class ProfileHeaderBinding extends NavigationBottomBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public ProfileHeaderBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six views are mapped: index 0 is the root LinearLayout, and indexes 1 to 5 are passed to
        // the superclass constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ProfileHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        ProfileHeaderBinding.this.tabOne.setTag(null);
        ProfileHeaderBinding.this.tabTwo.setTag(null);
        ProfileHeaderBinding.this.tabThree.setTag(null);
        ProfileHeaderBinding.this.tabIcon.setTag(null);
        ProfileHeaderBinding.this.tabFour.setTag(null);

        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        invalidateAll();

    }
    /**
     * Bits: 0x1 presenter replaced, 0x2 full rebind from invalidateAll().
     */
    public long dirtyFlags = -1L;

    /**
     * Writes the presenter field declared by the superclass and sets 0x1, so that the next pass
     * rebinds all five tabs.
     */
    @Override
    public void setPresenter(@Nullable TapListener presenter) {
        this.presenter = presenter;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TapListener presenter = this.presenter;
        // Example: after setPresenter(null) the bits are 0x1, the mask 0x3 matches, and each tab
        // is passed null as its listener.
        if((dirtyFlags & 0x3L) != 0x0L) {
            ViewBindings.bindOnClick(tabOne, presenter);
            ViewBindings.bindOnClick(tabTwo, presenter);
            ViewBindings.bindOnClick(tabThree, presenter);
            ViewBindings.bindOnClick(tabIcon, presenter);
            ViewBindings.bindOnClick(tabFour, presenter);
        }

    }
        /**
         * No observable slot is registered here (the count is zero), so no field notification can
         * arrive.
         */
        @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }


}
