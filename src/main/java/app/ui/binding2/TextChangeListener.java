/*
 * Inverse-binding listener that copies the owner's input text back into the bound model's
 * description each time the view reports a change.
 */
package app.ui.binding2;

import androidx.databinding.InverseBindingListener;
import app.ui.common.AppUploadModel;
import app.core.binding.BindingAdapters;

public class TextChangeListener implements InverseBindingListener {

    public final GameUploadBinding owner;

    public TextChangeListener(GameUploadBinding owner) {
        this.owner = owner;
    }

    @Override
    public void onChange() {
        String desc = BindingAdapters.getTextString(GameUploadBinding.getInputText(owner));
        AppUploadModel model = owner.detail;
        // If the model or its description holder is null, the edited text is dropped.
        if (model != null && model.description != null) {
            model.description.set(desc);
        }
    }

}
