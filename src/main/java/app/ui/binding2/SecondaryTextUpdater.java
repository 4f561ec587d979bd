/*
 * Inverse-binding listener that copies the host's content input text into the view model's
 * secondaryText field when that input changes. Nothing is written while the view model or that
 * field is null, so edits made then are not kept in the model.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import androidx.databinding.ObservableField;

import androidx.databinding.InverseBindingListener;
import app.ui.common.EditorModel;

public class SecondaryTextUpdater implements InverseBindingListener {

  public final WebPageBindingImpl host;

  @Override
  public void onChange() {
    String text = BindingAdapters.getTextString(WebPageBindingImpl.getContentInput(this.host));
    EditorModel viewModel = this.host.viewModel;
    if ((viewModel != null) ? true : false) {

      ObservableField<String> viewModelSecondaryText = viewModel.secondaryText;
      if ((viewModelSecondaryText != null) ? true : false) {
        viewModelSecondaryText.set(text);
      }
    }
  }

  public SecondaryTextUpdater(final WebPageBindingImpl host) {
    this.host = host;
  }
}
