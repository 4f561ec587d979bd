/*
 * Abstract data-binding base holding a title and a subtitle TextView, both passed in by a subclass
 * and stored as final fields after the superclass constructor runs.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextPairBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;

    public TextPairBinding(Object component, View root, int fieldCount, TextView titleView, TextView subtitleView) {
        super(component, root, fieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

}
