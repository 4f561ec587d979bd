/*
 * Loads a model's web address into a WebView and follows changes to it. setModel stores the model
 * and sets bit 0x2, and a change to the model's webUri field reaches onChangeField through the
 * registration in slot 0, which sets bit 0x1. executeBindings reads the model and its webUri under
 * mask 0x7 and re-registers slot 0 on the current field. It initialises the WebView on a full
 * rebind only, then passes the current address to setWebUrl.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class WebContentBindingImpl extends WebContentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds = null;

    public WebContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // A local field count of 1 reserves one observable slot, which holds model.webUri; the
        // single mapped view, at index 0, is the WebView.
        super(bindingComponent, root, 1
                , (com.tencent.smtt.sdk.WebView) mapBindings(bindingComponent, root, 1, includes, viewsWithIds)[0]
        );
        this.webView.setTag(null);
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
            // 0x4 lies inside mask 0x7, so a full rebind both initialises the view and reapplies
            // the address.
            this.dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setModel(@Nullable app.ui.common.WebUriViewer Model) {
        this.mModel = Model;
        synchronized (this) {
            // A new model sets 0x2, so the next pass reads its webUri and moves the slot 0
            // registration onto it.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 only ever holds model.webUri, which is what makes this cast hold.
                return onChangeField((androidx.databinding.ObservableField<String>) variable, fieldId);
        }
        return false;
    }

    public final boolean onChangeField(androidx.databinding.ObservableField<String> field, int fieldId) {
        switch (fieldId) {
            // Only field id 0 is handled: it sets the webUri bit and returns true so that a rebind
            // follows. Any other id returns false and marks nothing.
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String modelWebUriGet = null;
        app.ui.common.WebUriViewer model = mModel;
        androidx.databinding.ObservableField<String> modelWebUri = null;

        if ((dirtyFlags & 0x7L) != 0) {


            if (model != null) {
                // read model.webUri
                modelWebUri = model.webUri;
            }
            // Registration runs even when modelWebUri is null, so switching to a null model drops
            // the listener on the previous field.
            updateRegistration(0, modelWebUri);

            if (modelWebUri != null) {
                // read model.webUri.get()
                modelWebUriGet = modelWebUri.get();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // initWebView runs only on a full rebind, and because it comes before setWebUrl in the
            // same pass, the view is set up before the first address arrives.
            app.core.binding.BindingAdapters.initWebView(this.webView);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: a null model, or a webUri holding null, passes null to setWebUrl; any of
            // the three bits reapplies the current address.
            app.core.binding.BindingAdapters.setWebUrl(this.webView, modelWebUriGet);
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.webUri
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
