/*
 * Keeps a search input and a CommentModel's commentText field in two-way sync. From model to view,
 * slot 0 watches commentText: a change sets 0x1, and executeBindings() then reads the field and
 * writes it into searchInput. From view to model, the textWatcher listener attached on a full
 * rebind copies the input's text back into the field. setModel() sets 0x2, so the next pass
 * re-registers slot 0 on the new model's field and rebinds the icon and hint clicks.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.ui.common.CommentModel;

public class SearchBarBindingImpl extends SearchBarBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public SearchBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four tagged views: 0 rootLayout, 1 searchIcon, 2 searchHint, 3 searchInput.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SearchBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[2]
            );

        this.searchIcon.setTag(null);
        this.searchInput.setTag(null);
        this.searchHint.setTag(null);

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        // Field initializers, textWatcher among them, have already run by this point, so the full
        // pass queued here attaches a non-null listener.
        invalidateAll();

    }
    /**
     * Bits: 0x1 commentText changed, 0x2 model replaced, 0x4 full rebind from invalidateAll().
     */
    public long dirtyFlags = -1L;

    @Override
    public void setModel(@Nullable CommentModel model) {
        this.model = model;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CommentModel model = this.model;
        java.lang.String modelCommentTextAndroidDatabindingObservableStringGet = null;
        if((dirtyFlags & 0x7L) != 0x0L) {
            ObservableField<String> modelCommentText = null;
            if(model != null) {
                modelCommentText = model.commentText;
            }
            // With no model, null is registered, which drops the listener on any earlier model's
            // commentText, and the input then receives null text below.
            updateRegistration(0, modelCommentText);


            if((dirtyFlags & 0x7L) != 0x0L) {
                if(modelCommentText != null) {
                    // read model.commentText.get()
                    modelCommentTextAndroidDatabindingObservableStringGet = modelCommentText.get();
                }
            }
        }
        if((dirtyFlags & 0x6L) != 0x0L) {
            // Both views get the model itself as their click target; only a new model or a full
            // rebind reaches here, not a text change.
            app.ui.binding.ViewBindings.bindOnClick(searchIcon, model);
            app.ui.binding.ViewBindings.bindOnClick(searchHint, model);
        }
        if((dirtyFlags & 0x7L) != 0x0L) {

                {
                    // Example: when textWatcher copies "a" into commentText, the field's
                    // notification sets 0x1, and this line writes "a" back into searchInput on the
                    // next pass.
                    BindingAdapters.setText((TextView) this.searchInput, (CharSequence) modelCommentTextAndroidDatabindingObservableStringGet);
                }
        }
        // Runs only on a full rebind, so the watcher is attached once per invalidateAll() and not on every
        // keystroke.
        if((dirtyFlags & 0x4L) != 0x0L) {
            BindingAdapters.setTextWatcher(this.searchInput, null, null, null, textWatcher);
            BindingAdapters.initLayout(rootLayout);
        }

    }
        /**
         * Only slot 0 exists; any other slot id returns false and queues nothing.
         */
        @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelText((androidx.databinding.ObservableField) object, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 is the whole-object id that ObservableField.set() reports; on it the handler sets
     * 0x1 and returns true, so a rebind is queued.
     */
    public final boolean onChangeModelText(ObservableField<String> modelText, int fieldId) {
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

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }


    // pushes text typed into searchInput back into model.commentText
    public androidx.databinding.InverseBindingListener textWatcher = new SearchTextListener(this);
}
