/*
 * Binds a GameManageViewModel to a ten-view profile layout and keeps the views in step with three
 * of its observable fields. Setters and field-change callbacks only OR bits into dirtyFlags under
 * the object lock and then ask for a rebind. executeBindings() later takes a snapshot of those
 * bits and re-reads only the values and views whose masks match. updateRegistration() ties slots
 * 0, 1 and 2 to openEnabled, miuiEnabled and selectedItem, and onFieldChange() turns their
 * notifications back into bits 0x1, 0x2 and 0x4.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.list.item.AppDownloadAdapter;
import app.ui.binding.ClickConfig;
import app.ui.binding.TagBinding;
import app.ui.binding.ViewBindings;
import app.ui.common.GameManageViewModel;

import com.android.gamekee.R;

public class ProfileBindingImpl extends ProfileBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout leftPanel;
    @NonNull
    public final android.widget.LinearLayout rightPanel;
    @NonNull
    public final android.widget.TextView scoreView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Resolves the ten tagged views of the inflated layout into an array by index; there are no
     * includes and no id-only views, so both static tables are null.
     */
    public ProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    /**
     * The array positions map to views as follows: 0 leftPanel, 1 avatar, 2 nameView, 3 descView,
     * 4 levelView, 5 countView, 6 rightPanel, 7 badge, 8 scoreView, 9 recyclerView.
     */
    private ProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 is viewModel.openEnabled, 1 is miuiEnabled, 2 is selectedItem.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );

        // Clears the layout tag each mapped view carried, since mapBindings has already used it to
        // place the view in the array.
        this.avatar.setTag(null);
        this.nameView.setTag(null);
        this.badge.setTag(null);
        this.levelView.setTag(null);
        this.countView.setTag(null);
        this.descView.setTag(null);

        this.leftPanel = (android.widget.LinearLayout) bindings[0];
        this.leftPanel.setTag(null);

        this.rightPanel = (android.widget.LinearLayout) bindings[6];
        this.rightPanel.setTag(null);

        this.scoreView = (android.widget.TextView) bindings[8];
        this.scoreView.setTag(null);

        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[9];
        this.recyclerView.setTag(null);

        // Stores this binding on the root view under the library's dataBinding id, so the binding
        // can be looked up from the view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        // Field initializers have already set dirtyFlags to -1 by this point; this call replaces
        // it with the full-rebind bit 0x10 and schedules the first pass.
        invalidateAll();

    }
    /**
     * Bits: 0x1 expanded changed, 0x2 miuiEnabled changed, 0x4 selectedItem changed, 0x8 viewModel
     * replaced, 0x10 full rebind. executeBindings() sets 0x20–0x400 only on its local copy.
     */
    public long dirtyFlags = -1L;

    /**
     * The model field is written outside the lock, and only the 0x8 bit is guarded. Bit 0x8 makes
     * the next pass rebuild the click config and tag, and re-read all three observable fields from
     * the new model.
     */
    @Override
    public void setViewModel(@Nullable GameManageViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the bits in one locked step means a change that lands while this
        // pass runs sets fresh bits for a later pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        GameManageViewModel viewModel = this.viewModel;
        int badgeDrawable = 0;
        ClickConfig configClickConfig = null;
        int rightPanelVisibility = 0;
        boolean viewModelExpandedGetBoolean = false;
        TagBinding tagBindingTagBindingWrap = null;
        java.lang.Boolean viewModelExpandedGet = null;
        ObservableField<Boolean> viewModelExpanded = null;
        int scoreViewVisibility = 0;
        java.lang.Boolean viewModelMiuiEnabledGet = null;
        ObservableField<Boolean> viewModelMiuiEnabled = null;
        ObservableField<RecyclerView.Adapter> viewModelSelectedItem = null;
        RecyclerView.Adapter viewModelAdapter = null;
        boolean viewModelMiuiEnabledViewModelAdapterBoolean = false;
        // Values are computed only when at least one of the five real bits is set; every later
        // mask is a subset of 0x1f, so with none set no view is touched either.
        if((dirtyFlags & 0x1fL) != 0x0L) {


            if((dirtyFlags & 0x18L) != 0x0L) {
                configClickConfig = new ClickConfig(viewModel, true);
                configClickConfig.throttleMillis = null;
                tagBindingTagBindingWrap = TagBinding.wrap(viewModel, true);
                configClickConfig.throttleMillis = 0;
            }
            if((dirtyFlags & 0x19L) != 0x0L) {
                if(viewModel != null) {
                    viewModelExpanded = viewModel.openEnabled;
                }
                // With no model, null is registered here, which drops any earlier listener in slot
                // 0, so an old model's openEnabled stops triggering rebinds.
                updateRegistration(0, viewModelExpanded);


                if(viewModelExpanded != null) {
                    // read viewModel.openEnabled.get()
                    viewModelExpandedGet = viewModelExpanded.get();
                }
                // A null field and a null value both unbox to false. Example: openEnabled holding
                // null gives scoreView GONE and the reverse-triangle badge, while true gives
                // VISIBLE and the triangle.
                viewModelExpandedGetBoolean = ViewDataBinding.safeUnbox(viewModelExpandedGet);
                // These bits change only the local copy, and nothing later in executeBindings() tests them.
                if(viewModelExpandedGetBoolean) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
                // expanded ? VISIBLE : GONE
                scoreViewVisibility = ((viewModelExpandedGetBoolean) ? (View.VISIBLE) : (View.GONE));
                // expanded ? R.drawable.shape_triangle : R.drawable.shape_reverse_triangle
                badgeDrawable = ((viewModelExpandedGetBoolean) ? (R.drawable.shape_triangle) : (R.drawable.shape_reverse_triangle));
            }
            // Runs for 0x2, 0x4, 0x8 or 0x10, so a change to either miuiEnabled or selectedItem
            // re-reads both fields.
            if((dirtyFlags & 0x1eL) != 0x0L) {
                if(viewModel != null) {
                    viewModelMiuiEnabled = viewModel.miuiEnabled;
                    viewModelSelectedItem = viewModel.selectedItem;
                }
                // Slot 1 follows miuiEnabled and slot 2 follows selectedItem; onFieldChange() maps
                // them to bits 0x2 and 0x4.
                updateRegistration(1, viewModelMiuiEnabled);
                updateRegistration(2, viewModelSelectedItem);


                if(viewModelMiuiEnabled != null) {
                    // read viewModel.miuiEnabled.get()
                    viewModelMiuiEnabledGet = viewModelMiuiEnabled.get();
                }
                if(viewModelSelectedItem != null) {
                    // read viewModel.selectedItem.get()
                    viewModelAdapter = viewModelSelectedItem.get();
                }

                // miuiEnabled is true and the adapter is an AppDownloadAdapter
                viewModelMiuiEnabledViewModelAdapterBoolean = ViewDataBinding.safeUnbox(viewModelMiuiEnabledGet) & viewModelAdapter instanceof AppDownloadAdapter;
                if(viewModelMiuiEnabledViewModelAdapterBoolean) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
                // Example: miuiEnabled true with a null adapter fails the instanceof test, so
                // rightPanel is GONE; it is VISIBLE only when both conditions hold.
                rightPanelVisibility = ((viewModelMiuiEnabledViewModelAdapterBoolean) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // avatar and badge get the model itself as their click target, and the four text views
        // share the one config. These are rebound only when the model changes or on a full rebind.
        if((dirtyFlags & 0x18L) != 0x0L) {
            ViewBindings.bindOnClick(avatar, viewModel);
            ViewBindings.bindOnClick(nameView, configClickConfig);
            ViewBindings.bindOnClick(badge, viewModel);
            ViewBindings.bindOnClick(levelView, configClickConfig);
            ViewBindings.bindOnClick(countView, configClickConfig);
            ViewBindings.bindOnClick(descView, configClickConfig);
            TagBinding.bindTag(recyclerView, tagBindingTagBindingWrap);
        }
        if((dirtyFlags & 0x19L) != 0x0L) {

                {
                    BindingAdapters.loadImage(this.badge, Integer.valueOf(badgeDrawable));
                    this.scoreView.setVisibility(scoreViewVisibility);
                }
        }
        // No setter or field handler sets 0x10, so layout setup runs again only after
        // invalidateAll().
        if((dirtyFlags & 0x10L) != 0x0L) {
            BindingAdapters.initLayout(leftPanel);
        }
        if((dirtyFlags & 0x1eL) != 0x0L) {

                {
                    this.rightPanel.setVisibility(rightPanelVisibility);
                }
        }
        // The mask leaves out 0x2. When only miuiEnabled changes, rightPanel visibility is updated
        // but the adapter is not set again; a selectedItem change, a new model or a full rebind
        // does reset it.
        if((dirtyFlags & 0x1cL) != 0x0L) {

                {
                    this.recyclerView.setAdapter(viewModelAdapter);
                }
        }

    }
        /**
         * Routes a notification from an observed slot to its handler; a true result makes the
         * library schedule a rebind, and an unknown slot returns false.
         */
        @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVisible((androidx.databinding.ObservableField) object, fieldId);
            case 1 :
                return onChangeViewModelExpanded((androidx.databinding.ObservableField) object, fieldId);
            case 2 :
                return onChangeViewModelAdapter((androidx.databinding.ObservableField) object, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 is the whole-object id that ObservableField.set() reports, and any other id is
     * ignored. This handler serves slot 2, selectedItem, and sets 0x4.
     */
    public final boolean onChangeViewModelAdapter(ObservableField<RecyclerView.Adapter> viewModelAdapter, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Serves slot 1, which executeBindings() registers with miuiEnabled, and sets 0x2.
     */
    public final boolean onChangeViewModelExpanded(ObservableField<Boolean> viewModelExpanded, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Serves slot 0, registered with openEnabled; the 0x1 it sets matches only the 0x1f gate and
     * the two 0x19 blocks.
     */
    public final boolean onChangeViewModelVisible(ObservableField<Boolean> viewModelVisible, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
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

    /**
     * Assigns rather than ORs, so any pending single bits fold into the full-rebind bit.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A full rebind sets only 0x10. Every mask in executeBindings() includes 0x10, so every view is
            // refreshed.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }


}
