/*
 * Shows an int count in a layout of two LinearLayouts and three TextViews. setCount stores the
 * value, sets bit 0x1 and requests a rebind. executeBindings then takes and clears the bits under
 * the lock and writes only the views whose mask matches. The constructor maps the five views,
 * registers itself on the root and calls invalidateAll, so the first pass writes every view.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.android.gamekee.R;

public class CountBindingImpl extends CountBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds = null;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout mboundView0;
    @androidx.annotation.NonNull
    public final android.widget.TextView mboundView1;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout mboundView2;
    @androidx.annotation.NonNull
    public final android.widget.TextView mboundView3;
    @androidx.annotation.NonNull
    public final android.widget.TextView mboundView4;

    public CountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        super(bindingComponent, root, 0
        );
        // mapBindings returns the five tagged views indexed by binding tag, and each cast below
        // relies on that index matching the layout.
        final Object[] binds = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) binds[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) binds[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) binds[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) binds[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) binds[4];
        this.mboundView4.setTag(null);
        // Storing this instance under the dataBinding id on the root lets the library return it
        // for the same view later.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // The field initializer has already set every bit by this point, and invalidateAll narrows
        // that to 0x2 before requesting the first pass.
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
            // Every mask in executeBindings includes 0x2, so this one bit refreshes all views, the
            // click binding among them.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // With a local field count of zero nothing observable is registered, so no field event
        // ever marks a bit.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked block means a setCount made during this pass
        // sets a fresh bit, which the next pass picks up.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int count = mCount;
        app.widget.ObjectList.ArgsHolder countArgs = null;
        int countLessThanOneViewGONEViewVISIBLE = 0;
        java.lang.String stringValueOfCount = null;
        boolean countLessThanOne = false;


        if ((dirtyFlags & 0x3L) != 0) {

            countArgs = new app.widget.ObjectList.ArgsHolder(R.string.googleServiceUploadSucceedNotify, new Object[]{count}, null);
            // Example: count 0 gives true and mboundView2 becomes GONE; count 3 gives false and it
            // stays VISIBLE.
            countLessThanOne = (count) < (1);
            stringValueOfCount = app.util.text.MessageBuilder.withSign("+", count);
            if ((dirtyFlags & 0x3L) != 0) {
                if (countLessThanOne) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            countLessThanOneViewGONEViewVISIBLE = countLessThanOne ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            app.core.binding.BindingAdapters.setTextArgs(this.mboundView1, countArgs);
            this.mboundView2.setVisibility(countLessThanOneViewGONEViewVISIBLE);
            app.core.binding.BindingAdapters.setText(this.mboundView3, stringValueOfCount);
        }
        // The click binding takes an empty config and runs only on a full rebind, because no count
        // value feeds it.
        if ((dirtyFlags & 0x2L) != 0) {

            app.ui.binding.ViewBindings.bindOnClick(this.mboundView4, app.ui.binding.ClickConfig.empty());
        }
    }

    @Override
    public void setCount(int Count) {
        this.mCount = Count;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Observers hear of the change at once, but the views change only when the requested pass
        // runs executeBindings.
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): count
        flag 1 (0x2L): null
    flag mapping end*/
}
