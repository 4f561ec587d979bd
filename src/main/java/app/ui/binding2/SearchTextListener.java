/*
 * Copies the search input's current text into the owning binding's model.commentText when the
 * inverse-binding listener fires.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import androidx.databinding.ObservableField;

import app.ui.common.CommentModel;

public class SearchTextListener implements androidx.databinding.InverseBindingListener {
    public final SearchBarBindingImpl owner;

    public SearchTextListener(SearchBarBindingImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onChange() {
        java.lang.String textString = BindingAdapters.getTextString(owner.searchInput);
        // The model is read from the owner on each call, so text entered after setModel() goes
        // into the new model; with a null model or a null commentText, the text is dropped.
        CommentModel model = owner.model;
        boolean modelJavaLangObjectNull = false;
        modelJavaLangObjectNull = (model) != (null);
        ObservableField<String> modelCommentTextAndroidDatabindingObservableStringValue = null;
        if (modelJavaLangObjectNull) {
            modelCommentTextAndroidDatabindingObservableStringValue = model.commentText;
        }

        boolean modelCommentTextJavaLangObjectNullBoolean = false;
        modelCommentTextJavaLangObjectNullBoolean = (modelCommentTextAndroidDatabindingObservableStringValue) != (null);
        if (modelCommentTextJavaLangObjectNullBoolean) {
            modelCommentTextAndroidDatabindingObservableStringValue.set(textString);
        }


    }
}
