/*
 * Declares a bindable subtitle string, which the implementation reads straight from this field
 * when it rebinds.
 */
package app.ui.binding2;

import androidx.databinding.ViewDataBinding;

public abstract class SubtitleBinding extends ViewDataBinding {
    @androidx.databinding.Bindable
    public java.lang.String mSubtitle;

    public SubtitleBinding(
            java.lang.Object _bindingComponent, android.view.View _root,
            int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
