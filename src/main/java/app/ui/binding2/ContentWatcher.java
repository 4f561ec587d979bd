/*
 * Copies the text of the bound EditPostBinding's contentEdit into its view model's content
 * observable on each text change, and does nothing when the view model or that field is null. The
 * set call marks content dirty in that binding, so its next pass writes the same text back to
 * contentEdit.
 */
package app.ui.binding2;

import androidx.databinding.InverseBindingListener;

import app.core.binding.BindingAdapters;

public class ContentWatcher implements InverseBindingListener {

    public final EditPostBinding mboundView;

    public ContentWatcher(EditPostBinding mboundView) {
        this.mboundView = mboundView;
    }

    @Override
    public void onChange() {

        String text = BindingAdapters.getTextString(EditPostBinding.getContentEdit(mboundView));
        // Inverse of viewModelContent
        boolean viewModelNotNull = (mboundView.viewModel) != null;
        if (viewModelNotNull) {
            boolean viewModelContentNotNull = (((mboundView.viewModel).content)) != null;
            if (viewModelContentNotNull) {
                ((mboundView.viewModel).content).set(text);
            }
        }

    }

}
