/*
 * Declares the bindable int count for a counter layout; the subclass's setCount stores it and
 * schedules a rebind of the views that show it.
 */
package app.ui.binding2;

import androidx.databinding.ViewDataBinding;

public abstract class CountBinding extends ViewDataBinding {
    @androidx.databinding.Bindable
    public int mCount;

    public CountBinding(java.lang.Object _bindingComponent,
                        android.view.View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setCount(int count);
}
