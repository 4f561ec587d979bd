package app.ui.binding2;

import androidx.databinding.InverseBindingListener;

import app.core.binding.BindingAdapters;

/**
 * Copies the title EditText's text back into viewModel.title on each change. Does nothing when the
 * view model or its title field is null.
 */
public class TitleWatcher implements InverseBindingListener {

    public final EditPostBinding mboundView;

    public TitleWatcher(EditPostBinding mboundView) {
        this.mboundView = mboundView;
    }

    @Override
    public void onChange() {

        String androidTextAttrChanged = BindingAdapters.getTextString(EditPostBinding.getTitleEdit(mboundView));
        // Inverse of viewModelTitle
        boolean viewModel1 = (mboundView.viewModel) != null;
        if (viewModel1) {
            boolean viewModelTitleBTitle = (((mboundView.viewModel).title)) != null;
            if (viewModelTitleBTitle) {
                ((mboundView.viewModel).title).set(androidTextAttrChanged);
            }
        }

    }

}
