/*
 * Binds a PostEditor to a rich text toolbar layout as the click target of the undo, redo, bold,
 * italic, underline, insert image, count and clear views. No observable fields are registered, so
 * only setState and invalidateAll mark dirtyFlags, and executeBindings rebinds all eight clicks
 * when either bit is set.
 */
package app.ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.gamekee.R;
import jp.wasabeef.richeditor.RichEditor;

import app.ui.binding.ViewBindings;
import app.ui.common.PostEditor;

public class RichEditorBinding extends RichEditorToolbarBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // The RichEditor view is located by its resource id and placed at slot 9 of the 10-slot
        // array.
        viewsWithIds.put(R.id.activityPost_richEditorRE, 9);

    }

    /**
     * Bits are 0x1 state replaced and 0x2 full refresh; the value is -1 until the constructor's
     * invalidateAll sets 0x2.
     */
    public long dirtyFlags = -1L;
    // views
    @NonNull
    public final LinearLayout rootLayout;

    // -----------------------------------------------------------------

    public RichEditorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }

    private RichEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 registration slots; bindings[9] is the RichEditor found through viewsWithIds, and
        // slots 1 to 8 are the toolbar views.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[5],
                (ImageView) bindings[8], (ImageView) bindings[3], (ImageView) bindings[4],
                (ImageView) bindings[7], (TextView) bindings[2], (RichEditor) bindings[9],
                (ImageView) bindings[6]);
        this.undoButton.setTag(null);
        this.redoButton.setTag(null);
        this.boldButton.setTag(null);
        this.italicButton.setTag(null);
        this.underlineButton.setTag(null);
        this.insertImageButton.setTag(null);
        this.countText.setTag(null);
        this.clearButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    // -----------

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        PostEditor state = this.state;
        // Mask 0x3 matches either bit, and all eight views get the same state, which may be null.
        if ((dirtyFlags & 0x3L) != 0L) {
            ViewBindings.bindOnClick(this.undoButton, state);
            ViewBindings.bindOnClick(this.redoButton, state);
            ViewBindings.bindOnClick(this.boldButton, state);
            ViewBindings.bindOnClick(this.italicButton, state);
            ViewBindings.bindOnClick(this.underlineButton, state);
            ViewBindings.bindOnClick(this.insertImageButton, state);
            ViewBindings.bindOnClick(this.countText, state);
            ViewBindings.bindOnClick(this.clearButton, state);
        }
    }

    // ---------------------------------

    @Override
    public void setState(@Nullable PostEditor state) {
        // The reference is written before the bit is set, so the pass that clears 0x1 reads the
        // new state.
        this.state = state;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    // ---------------------------------

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered observables, no change event calls for a rebind.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    // -----------

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2, which the 0x3 mask matches on the next pass.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

}
