/*
 * Binds an EditorModel to a post editing layout made of two EditText fields, a status line and the
 * footer views held by FooterBarBinding. Observable field changes and setViewModel mark bits in
 * dirtyFlags, and executeBindings later takes a snapshot of those bits, re-reads only the affected
 * fields and pushes them into the views. Title and content edits flow back to the model through
 * TitleWatcher and ContentWatcher, which executeBindings attaches on the first pass after
 * invalidateAll. Registration slots 0 to 2 passed to updateRegistration are the ids that
 * onFieldChange dispatches on.
 */
package app.ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ClickConfig;
import app.ui.binding.ViewBindings;
import app.ui.common.EditorModel;

import app.core.binding.BindingAdapters;

public class EditPostBinding extends FooterBarBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final EditText titleEdit;
    @NonNull
    public final EditText contentEdit;
    /**
     * Each watcher keeps this binding and reads the edit text through the static getters below.
     */
    public InverseBindingListener contentListener = new ContentWatcher(this);
    public InverseBindingListener titleListener = new TitleWatcher(this);
    /**
     * Bits are 0x1 content, 0x2 title, 0x4 status, 0x8 view model replaced and 0x10 full refresh.
     * The value is -1 (all bits) until the constructor's invalidateAll replaces it with 0x10.
     */
    public long dirtyFlags = -1L;
    @NonNull
    public final LinearLayout rootLayout;

    // -----------------------------------------------------------------

    public EditPostBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into an 8-slot array; with includes and viewsWithIds
        // both null, the indexes used below pick the views straight out of that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private EditPostBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2, 5, 6 and 7 fill the footer fields of the superclass, and 3 is the number of
        // observable registration slots, matching indexes 0 to 2 in executeBindings.
        super(bindingComponent, root, 3, (TextView) bindings[2], (Button) bindings[5],
                (LinearLayout) bindings[6], (LinearLayout) bindings[7]);
        this.statusText.setTag(null);
        this.submitButton.setTag(null);
        this.leftBar.setTag(null);
        this.rightBar.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleEdit = (EditText) bindings[1];
        this.titleEdit.setTag(null);
        this.statusValueText = (TextView) bindings[3];
        this.statusValueText.setTag(null);
        this.contentEdit = (EditText) bindings[4];
        this.contentEdit.setTag(null);
        // Storing the binding under the dataBinding id lets the library find this binding again
        // from its root view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @NonNull
    public final TextView statusValueText;

    // -----------
    @Override
    public void executeBindings() {
        // The flags are copied and cleared under the lock, so a change reported while views are
        // being updated sets fresh bits for another pass instead of being lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        EditorModel editorModel = viewModel;
        String viewModelTitle;
        String viewModelStatus;
        int statusValueTextVisibility;
        String viewModelContent;
        int statusTextVisibility;
        // 0x1f covers every input bit; when none is set, all values take the defaults in the outer
        // else.
        if ((dirtyFlags & 0x1fL) != 0L) {
            // Mask 0x19 means content, view model or full refresh. Example: setViewModel sets 0x8,
            // 0x8 & 0x19 is non-zero, so the new model's content is read and its listener
            // registered.
            if ((dirtyFlags & 0x19L) != 0L) {
                ObservableField<String> contentField;
                if (editorModel != null) {
                    contentField = editorModel.content;
                } else {
                    contentField = null;
                }
                // updateRegistration moves the slot 0 listener onto the current field, so later
                // set calls on it reach onFieldChange with localFieldId 0.
                updateRegistration(0, contentField);
                if (contentField != null) {
                    viewModelContent = contentField.get();
                } else {
                    viewModelContent = null;
                }
            } else {
                viewModelContent = null;
            }
            if ((dirtyFlags & 0x1aL) != 0L) {
                ObservableField<String> titleField;
                if (editorModel != null) {
                    titleField = editorModel.title;
                } else {
                    titleField = null;
                }
                updateRegistration(1, titleField);
                if (titleField != null) {
                    viewModelTitle = titleField.get();
                } else {
                    viewModelTitle = null;
                }
            } else {
                viewModelTitle = null;
            }
            long statusDirty = dirtyFlags & 0x1cL;
            if (statusDirty != 0L) {
                ObservableField<String> statusField;
                if (editorModel != null) {
                    statusField = editorModel.status;
                } else {
                    statusField = null;
                }
                updateRegistration(2, statusField);
                if (statusField != null) {
                    viewModelStatus = statusField.get();
                } else {
                    viewModelStatus = null;
                }
                // Any non-null status, even an empty string, shows statusValueText with that text and
                // hides statusText; a null status does the reverse.
                boolean hasStatus = viewModelStatus != null;
                boolean noStatus = viewModelStatus == null;
                if (statusDirty != 0L) {
                    dirtyFlags |= hasStatus ? 64L : 32L;
                }
                if ((dirtyFlags & 0x1cL) != 0L) {
                    dirtyFlags |= noStatus ? 256L : 128L;
                }
                statusValueTextVisibility = hasStatus ? View.VISIBLE : View.GONE;
                statusTextVisibility = noStatus ? View.VISIBLE : View.GONE;
            } else {
                viewModelStatus = null;
                // These defaults are never applied, because the block that sets visibility checks
                // the same 0x1c mask.
                statusTextVisibility = 0;
                statusValueTextVisibility = 0;
            }
        } else {
            viewModelStatus = null;
            viewModelContent = null;
            viewModelTitle = null;
            statusTextVisibility = 0;
            statusValueTextVisibility = 0;
        }
        // Click handlers depend only on the model reference, so they are rebound on 0x8 or 0x10
        // but not on field changes.
        if ((dirtyFlags & 0x18L) != 0L) {
            ViewBindings.bindOnClick(this.statusText, editorModel);
            ViewBindings.bindOnClick(this.submitButton, editorModel);
            ViewBindings.bindOnClick(this.statusValueText, editorModel);
        }

        if ((dirtyFlags & 0x1cL) != 0L) {
            this.statusText.setVisibility(statusTextVisibility);
            BindingAdapters.setText(this.statusValueText, viewModelStatus);
            this.statusValueText.setVisibility(statusValueTextVisibility);
        }
        // Only a full refresh (0x10) installs the 300 ms throttled side bar clicks and the two
        // inverse text watchers; setViewModel alone does not reinstall them.
        if ((dirtyFlags & 0x10L) != 0L) {
            {
                ClickConfig leftClickConfig = ClickConfig.empty();
                leftClickConfig.throttleMillis = (300);
                ViewBindings.bindOnClick(this.leftBar, leftClickConfig);
            }
            {
                ClickConfig rightClickConfig = ClickConfig.empty();
                rightClickConfig.throttleMillis = (300);
                ViewBindings.bindOnClick(this.rightBar, rightClickConfig);
            }
            BindingAdapters.setTextWatcher(this.titleEdit, null, null, null, titleListener);
            BindingAdapters.setTextWatcher(this.contentEdit, null, null, null, contentListener);
        }
        if ((dirtyFlags & 0x1aL) != 0L) {
            BindingAdapters.setText(this.titleEdit, viewModelTitle);
        }

        if ((dirtyFlags & 0x19L) != 0L) {
            BindingAdapters.setText(this.contentEdit, viewModelContent);
        }
    }

    public static EditText getTitleEdit(EditPostBinding binding) {
        return binding.titleEdit;
    }

    public static EditText getContentEdit(EditPostBinding binding) {
        return binding.contentEdit;
    }

    // ---------------------------------

    @Override
    public void setViewModel(@Nullable EditorModel model) {
        // The reference is written before the bit is set, so the pass that clears 0x8 reads the
        // new model; 0x8 re-reads all three fields and rebinds the clicks.
        this.viewModel = model;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    // ---------------------------------

    @Override
    public boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 content, 1 title, 2 status. A
        // true result lets the base class schedule a rebind, and any other slot returns false.
        switch (localFieldId) {
            case 0 /* viewModelContent */:
                return onChangeContent((ObservableField<String>) obj, fieldId);
            case 1 /* viewModelTitle */:
                return onChangeTitle((ObservableField<String>) obj, fieldId);
            case 2 /* viewModelStatus */:
                return onChangeStatus((ObservableField<String>) obj, fieldId);
        }
        return false;
    }

    public final boolean onChangeTitle(ObservableField<String> viewModelTitle, int fieldId) {
        // fieldId 0 is what ObservableField reports when its whole value is set; other ids are
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeContent(ObservableField<String> viewModelContent, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeStatus(ObservableField<String> viewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
                return true;
            }
        }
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

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: pending field bits are dropped, since 0x10 alone matches
            // every mask in executeBindings.
            this.dirtyFlags = 0x10L;
        }
        requestRebind();
    }
}
