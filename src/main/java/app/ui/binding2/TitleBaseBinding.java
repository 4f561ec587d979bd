/*
 * Abstract binding base that adds one bindable title string and passes the root and the slot count
 * to ViewDataBinding.
 */
package app.ui.binding2;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TitleBaseBinding extends ViewDataBinding {

    // variables
    @Bindable
    public String title;

    public TitleBaseBinding(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);

    }

}
