package app.ui.binding2;

import androidx.databinding.InverseBindingListener;

import app.core.binding.BindingAdapters;

/**
 * Copies the content EditText's text back into viewModel.content on each change. Does nothing when
 * the view model or its content field is null.
 */
public class ContentWatcher implements InverseBindingListener {

    public final EditPostBinding mboundView;

    public ContentWatcher(EditPostBinding mboundView) {
        this.mboundView = mboundView;
    }

    @Override
    public void onChange() {

        String androidTextAttrChanged = BindingAdapters.getTextString(EditPostBinding.getContentEdit(mboundView));
        // Inverse of viewModelContent
        boolean viewModel1 = (mboundView.viewModel) != null;
        if (viewModel1) {
            boolean viewModelContentBContent = (((mboundView.viewModel).content)) != null;
            if (viewModelContentBContent) {
                ((mboundView.viewModel).content).set(androidTextAttrChanged);
            }
        }

    }

}
