/*
 * Copies titleEdit's text from the bound EditPostBinding into its view model's title observable on
 * each text change, and does nothing when the view model or that field is null.
 */
package app.ui.binding2;

import androidx.databinding.InverseBindingListener;

import app.core.binding.BindingAdapters;

public class TitleWatcher implements InverseBindingListener {

    public final EditPostBinding mboundView;

    public TitleWatcher(EditPostBinding mboundView) {
        this.mboundView = mboundView;
    }

    @Override
    public void onChange() {

        String text = BindingAdapters.getTextString(EditPostBinding.getTitleEdit(mboundView));
        // Inverse of viewModelTitle
        boolean viewModelNotNull = (mboundView.viewModel) != null;
        if (viewModelNotNull) {
            boolean viewModelTitleNotNull = (((mboundView.viewModel).title)) != null;
            if (viewModelTitleNotNull) {
                ((mboundView.viewModel).title).set(text);
            }
        }

    }

}
