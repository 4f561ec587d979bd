/*
 * Inverse half of a two-way text binding: whenever the content editor of a PostWebBinding changes,
 * its current text is copied into the editor model's content field.
 */
package app.ui.binding2;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;

import app.core.binding.BindingAdapters;
import app.ui.common.EditorModel;

public class ContentTextSync implements InverseBindingListener {
    public final PostWebBinding binding;

    public ContentTextSync(PostWebBinding postWebBinding) {
        this.binding = postWebBinding;
    }

    @Override
    public void onChange() {
        String text = BindingAdapters.getTextString(PostWebBinding.getContentEdit(binding));
        EditorModel viewModel = binding.viewModel;
        // With no model yet, or a model whose content field is null, the typed text is dropped and
        // nothing is written.
        if (viewModel != null) {
            ObservableField<String> content = viewModel.content;
            if (content != null) {
                content.set(text);
            }
        }
    }
}
