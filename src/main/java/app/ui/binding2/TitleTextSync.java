/*
 * Inverse half of a two-way text binding: whenever the title editor of a PostWebBinding changes,
 * its current text is copied into the editor model's title field.
 */
package app.ui.binding2;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;

import app.core.binding.BindingAdapters;
import app.ui.common.EditorModel;

public class TitleTextSync implements InverseBindingListener {
    public final PostWebBinding binding;

    public TitleTextSync(PostWebBinding postWebBinding) {
        this.binding = postWebBinding;
    }

    @Override
    public void onChange() {
        String text = BindingAdapters.getTextString(PostWebBinding.getTitleEdit(binding));
        EditorModel viewModel = binding.viewModel;
        // With no model yet, or a model whose title field is null, the typed text is dropped and
        // nothing is written.
        if (viewModel != null) {
            ObservableField<String> title = viewModel.title;
            if (title != null) {
                title.set(text);
            }
        }
    }
}
