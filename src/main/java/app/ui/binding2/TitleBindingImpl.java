/*
 * Writes a nullable title string into the TextView of a layout that holds a FrameLayout and that
 * TextView. setTitle stores the value, sets bit 0x1 and requests a rebind, while invalidateAll
 * sets 0x2. executeBindings writes the title whenever either bit falls in mask 0x3, passing null
 * to the adapter unchanged.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TitleBindingImpl extends TitleBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds = null;
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout mboundView0;
    @androidx.annotation.NonNull
    public final android.widget.TextView mboundView1;

    public TitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        super(bindingComponent, root, 0
        );
        // Two tagged views come back indexed by tag: the FrameLayout at 0 and the TextView at 1.
        final Object[] binds = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) binds[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) binds[1];
        this.mboundView1.setTag(null);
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
            // 0x2 lies inside mask 0x3, so a full rebind reapplies the current title without
            // needing setTitle.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String title = mTitle;

        // Example: setTitle(null) sets 0x1, so the next pass passes null to setText rather than
        // skipping the view.
        if ((dirtyFlags & 0x3L) != 0) {

            app.core.binding.BindingAdapters.setText(this.mboundView1, title);
        }
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Observers are told at once, while the TextView changes only when the requested pass
        // runs.
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): null
    flag mapping end*/
}
