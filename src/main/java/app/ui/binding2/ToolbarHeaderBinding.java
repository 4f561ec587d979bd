/*
 * Gives three text views of a header layout an empty click config each time a full rebind runs.
 * Views are mapped from four tags: index 0 is the container, index 2 is titleView2, and indexes 1
 * and 3 go to the two text views that the superclass declares. With no setters and no observable
 * slots, invalidateAll() is the only method here that sets a bit, and the constructor calls it
 * once.
 */
package app.ui.binding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ToolbarHeaderBinding extends TextPairBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.TextView titleView2;

    public ToolbarHeaderBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ToolbarHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );

        // titleView and subtitleView are superclass fields, already assigned by the super
        // constructor, so their tags can be cleared here.
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);

        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);

        this.titleView2 = (android.widget.TextView) bindings[2];
        this.titleView2.setTag(null);

        // Registers this binding on the root view under the dataBinding id so it can be found from
        // the view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        invalidateAll();

    }
    /**
     * Starts with every bit set. invalidateAll() in the constructor then narrows it to 0x1.
     */
    public long dirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only invalidateAll() sets 0x1, so the empty configs are reapplied only on a full rebind.
        if((dirtyFlags & 0x1L) != 0x0L) {
            {
                // Each view gets its own call to ClickConfig.empty(); the three blocks differ only
                // in the target view.
                app.ui.binding.ClickConfig configClickConfigEmpty = app.ui.binding.ClickConfig.empty();
                app.ui.binding.ViewBindings.bindOnClick(titleView, configClickConfigEmpty);
            }
            {
                app.ui.binding.ClickConfig configClickConfigEmpty = app.ui.binding.ClickConfig.empty();
                app.ui.binding.ViewBindings.bindOnClick(subtitleView, configClickConfigEmpty);
            }
            {
                app.ui.binding.ClickConfig configClickConfigEmpty = app.ui.binding.ClickConfig.empty();
                app.ui.binding.ViewBindings.bindOnClick(titleView2, configClickConfigEmpty);
            }
        }

    }
        /**
         * No slots exist, so no field change is handled.
         */
        @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true from construction until the first pass runs, and again after any later
     * invalidateAll(); nothing else sets a bit.
     */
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
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }


}
