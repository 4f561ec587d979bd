/*
 * Puts the subtitle string into the layout's single TextView. The constructor maps the two views,
 * clears their tags, registers itself on the root and calls invalidateAll. executeBindings reads
 * mSubtitle and writes it whenever the subtitle bit 0x1 or the full-rebind bit 0x2 is dirty,
 * passing null to the adapter unchanged.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SubtitleBindingImpl extends SubtitleBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds = null;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout mboundView0;
    @androidx.annotation.NonNull
    public final android.widget.TextView mboundView1;

    public SubtitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        super(bindingComponent, root, 0
        );
        // The views are mapped after the super call, and indexes 0 and 1 follow their binding
        // tags.
        final Object[] binds = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) binds[0];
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
            // 0x2 lies inside mask 0x3, so a full rebind reapplies the current subtitle even when
            // 0x1 was never set.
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
        java.lang.String subtitle = mSubtitle;

        // With both bits clear the TextView keeps whatever text it last received.
        if ((dirtyFlags & 0x3L) != 0) {

            app.core.binding.BindingAdapters.setText(this.mboundView1, subtitle);
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subtitle
        flag 1 (0x2L): null
    flag mapping end*/
}
