/*
 * Holds the footer views shared by post editing layouts, namely a status TextView, a submit Button
 * and two side bars, plus the bindable EditorModel that subclasses such as EditPostBinding read in
 * executeBindings. The subclass passes in views already pulled from its mapBindings array and
 * implements setViewModel so it can mark its own dirty bit before scheduling a pass.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ui.common.EditorModel;

public abstract class FooterBarBinding extends ViewDataBinding {


    // variables
    @Bindable
    public EditorModel viewModel;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final Button submitButton;
    @NonNull
    public final LinearLayout leftBar;
    @NonNull
    public final LinearLayout rightBar;

    public FooterBarBinding(Object bindingComponent, View view, int localFieldCount,
            TextView statusText, Button submitButton, LinearLayout swipeLeftView, LinearLayout swipeRightView) {
        super(bindingComponent, view, localFieldCount);

        this.statusText = statusText;
        this.submitButton = submitButton;
        this.leftBar = swipeLeftView;
        this.rightBar = swipeRightView;
    }


    public abstract void setViewModel(@Nullable EditorModel model);


}
