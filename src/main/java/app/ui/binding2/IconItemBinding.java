/*
 * Binds a single-icon layout that has no bindable inputs. The constructor maps one view, clears
 * its tag, registers the binding on the root and calls invalidateAll. The resulting pass attaches
 * an empty click configuration to the icon. With no setter, later passes change nothing unless
 * invalidateAll runs again.
 */
package app.ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ViewBindings;
import app.ui.binding.ClickConfig;

public class IconItemBinding extends IconBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Replaced by 1 in the constructor's invalidateAll; 0x1 is the one bit this class reads.
     */
    public long mDirtyFlags = -1L;

    public IconItemBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        this(dataBindingComponent, root,
                mapBindings(dataBindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private IconItemBinding(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        super(dataBindingComponent, root, 0,
                (ImageView) bindings[0]);
        this.icon.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 comes from invalidateAll, so the click binding is reapplied only on a full
        // refresh.
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindings.bindOnClick(this.icon, ClickConfig.empty());
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
