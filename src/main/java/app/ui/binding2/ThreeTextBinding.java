/*
 * Declares a binding with three public TextViews and no bindable values. The subclass maps the
 * views and passes them in.
 */
package app.ui.binding2;

import androidx.databinding.ViewDataBinding;

public abstract class ThreeTextBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final android.widget.TextView firstText;
    @androidx.annotation.NonNull
    public final android.widget.TextView secondText;
    @androidx.annotation.NonNull
    public final android.widget.TextView thirdText;

    /**
     * The three TextViews are stored once as final fields, in whatever order the subclass passes
     * them.
     */
    public ThreeTextBinding(
            java.lang.Object _bindingComponent, android.view.View _root,
            int _localFieldCount, android.widget.TextView firstText,
            android.widget.TextView secondText, android.widget.TextView thirdText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }
}
