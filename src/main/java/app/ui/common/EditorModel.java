package app.ui.common;

import androidx.databinding.ObservableField;

/**
 * The texts of an edit form: the bindings write the edited texts back here.
 */
public class EditorModel {
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> content = new ObservableField<>();
    public final ObservableField<String> status = new ObservableField<>();
    public final ObservableField<String> primaryText = new ObservableField<>();
    public final ObservableField<String> secondaryText = new ObservableField<>();
}
