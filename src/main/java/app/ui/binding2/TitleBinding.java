/*
 * Declares a bindable title string and its abstract setter; the implementation stores the value
 * and schedules the TextView update.
 */
package app.ui.binding2;

import androidx.databinding.ViewDataBinding;

public abstract class TitleBinding extends ViewDataBinding {
    @androidx.databinding.Bindable
    public java.lang.String mTitle;

    public TitleBinding(
            java.lang.Object _bindingComponent, android.view.View _root,
            int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setTitle(@androidx.annotation.Nullable java.lang.String title);

}
