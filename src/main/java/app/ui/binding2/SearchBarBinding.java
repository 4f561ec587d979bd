/*
 * Declares the search bar's icon, text input and hint view, and a bindable CommentModel variable
 * with an abstract setter. The constructor forwards the root and the slot count to
 * ViewDataBinding, then stores the three views passed in by the subclass.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ui.common.CommentModel;

public abstract class SearchBarBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView searchIcon;
    @NonNull
    public final android.widget.EditText searchInput;
    @NonNull
    public final android.widget.TextView searchHint;
    // variables
    @Bindable
    public CommentModel model;

    public abstract void setModel(@Nullable CommentModel model);

    public SearchBarBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView searchIcon
        , android.widget.EditText searchInput
        , android.widget.TextView searchHint
        ) {
        super(bindingComponent, root, localFieldCount);
        this.searchIcon = searchIcon;
        this.searchInput = searchInput;
        this.searchHint = searchHint;

    }

}
