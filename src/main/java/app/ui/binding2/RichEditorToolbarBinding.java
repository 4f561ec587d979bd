/*
 * Holds the rich text toolbar views and the bindable PostEditor that RichEditorBinding hands to
 * each click binding. The subclass pulls the views from its mapBindings array and passes them to
 * this constructor, and it implements setState so it can mark its own dirty bit before scheduling
 * a pass.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.wasabeef.richeditor.RichEditor;

import app.ui.common.PostEditor;

public abstract class RichEditorToolbarBinding extends ViewDataBinding {


    // variables
    @Bindable
    public PostEditor state;
    @NonNull
    public final ImageView undoButton;
    @NonNull
    public final ImageView redoButton;
    @NonNull
    public final ImageView boldButton;
    @NonNull
    public final ImageView italicButton;
    @NonNull
    public final ImageView underlineButton;
    @NonNull
    public final ImageView insertImageButton;
    @NonNull
    public final TextView countText;
    @NonNull
    public final ImageView clearButton;

    /**
     * Arguments are stored in the order given, so the subclass must pass them in this order, for
     * example slot 1 as undo and slot 8 as bold.
     */
    public RichEditorToolbarBinding(Object bindingComponent, View view, int localFieldCount,
            ImageView undo, ImageView redo, ImageView bold, ImageView italic, ImageView underline,
            ImageView insertImg, TextView count, RichEditor richEditor, ImageView clear) {
        super(bindingComponent, view, localFieldCount);

        this.undoButton = undo;
        this.redoButton = redo;
        this.boldButton = bold;
        this.italicButton = italic;
        this.underlineButton = underline;
        this.insertImageButton = insertImg;
        this.countText = count;

        this.clearButton = clear;
    }

    public abstract void setState(@Nullable PostEditor state);


}
