/*
 * Inverse-binding listener that copies the host's title input text into the host view model's
 * primaryText field whenever that input changes. If the view model or the field is null, the text
 * is dropped.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import androidx.databinding.ObservableField;

import androidx.databinding.InverseBindingListener;
import app.ui.common.EditorModel;

public class PrimaryTextUpdater implements InverseBindingListener {

  public final WebPageBindingImpl host;

  @Override
  public void onChange() {
    String text = BindingAdapters.getTextString(WebPageBindingImpl.getTitleInput(this.host));
    EditorModel viewModel = this.host.viewModel;
    if ((viewModel != null) ? true : false) {

      ObservableField<String> mWebpageAddress = viewModel.primaryText;
      if ((mWebpageAddress != null) ? true : false) {
        mWebpageAddress.set(text);
      }
    }
  }

  public PrimaryTextUpdater(final WebPageBindingImpl host) {
    this.host = host;
  }
}
