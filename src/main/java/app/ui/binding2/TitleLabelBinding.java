/*
 * Shows a title in a text view by pairing it with the currentNone string resource in an ObjectList
 * and handing that list to BindingAdapters.setText(). No setter or observable slot sets bits here,
 * so the label is refreshed only by passes that see 0x1 or 0x2, such as the one the constructor
 * queues.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.widget.ObjectList;

import com.android.gamekee.R;

public class TitleLabelBinding extends TitleBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout root;
    @NonNull
    public final android.widget.TextView titleView;

    /**
     * Two tagged views: 0 is the root LinearLayout and 1 is the title text view.
     */
    public TitleLabelBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TitleLabelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );

        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);

        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);

        // The unqualified root here is the constructor's View parameter, which shadows the
        // LinearLayout field of the same name.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        invalidateAll();

    }
    /**
     * invalidateAll() sets 0x2. The 0x3 masks in executeBindings() also accept 0x1.
     */
    public long dirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String title = this.title;
        ObjectList resultMethodOfObjectListBuilder = null;
        if((dirtyFlags & 0x3L) != 0x0L) {
            // The resource id is boxed, and the current title, possibly null, is passed alongside
            // it; a new list is built on each matching pass.
            resultMethodOfObjectListBuilder = ObjectList.of(Integer.valueOf(R.string.currentNone), title);
        }
        if((dirtyFlags & 0x3L) != 0x0L) {
            BindingAdapters.setText(titleView, resultMethodOfObjectListBuilder);
        }

    }
        /**
         * No slots are registered, so this reports no change.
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
