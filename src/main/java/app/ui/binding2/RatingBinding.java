/*
 * Declares four bindable variables for a rating layout (a rating, a type, arbitrary data and a
 * rate-change listener), each behind an abstract setter that a subclass implements. The
 * constructor passes the root and the slot count on to ViewDataBinding.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.android.view.RateLayout;

public abstract class RatingBinding extends ViewDataBinding {

    // variables
    @Bindable
    public int rating;
    @Bindable
    public int type;
    @Bindable
    public Object data;
    @Bindable
    public RateLayout.OnRateChangeListener rateChangeListener;

    public abstract void setRateChangeListener(@Nullable RateLayout.OnRateChangeListener rateChangeListener);

    public abstract void setData(@Nullable Object data);

    public abstract void setRating(int rating);

    public abstract void setType(int type);

    public RatingBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView scoreLayoutScoreTV
        ) {
        super(bindingComponent, root, localFieldCount);

    }

}
