/*
 * Binds a layout of one LinearLayout and three TextViews that has no bindable values. It only
 * attaches empty click configurations to the TextViews. invalidateAll sets the single bit 0x1, and
 * executeBindings clears it and binds the clicks, so this happens on the first pass after
 * construction and on every later full rebind.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ThreeTextBindingImpl extends ThreeTextBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds = null;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout mboundView0;

    public ThreeTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Four tagged views come back indexed by tag, and mapping happens inside the this() call
        // because the super call needs them first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private ThreeTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] binds) {
        // Tag order differs from field order: firstText is tag 1, thirdText is tag 2 and
        // secondText is tag 3.
        super(bindingComponent, root, 0
                , (android.widget.TextView) binds[1]
                , (android.widget.TextView) binds[3]
                , (android.widget.TextView) binds[2]
        );
        this.firstText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) binds[0];
        this.mboundView0.setTag(null);
        this.secondText.setTag(null);
        this.thirdText.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // There are no setters, so apart from the field initializer this is the only place a
            // bit is set.
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Nothing observable is registered, so this always returns false and no field event causes
        // a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock keeps an invalidateAll made during the pass
        // for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {

            app.ui.binding.ViewBindings.bindOnClick(this.firstText, app.ui.binding.ClickConfig.empty());
            app.ui.binding.ViewBindings.bindOnClick(this.secondText, app.ui.binding.ClickConfig.empty());
            app.ui.binding.ViewBindings.bindOnClick(this.thirdText, app.ui.binding.ClickConfig.empty());
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
