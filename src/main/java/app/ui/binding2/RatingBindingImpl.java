/*
 * Binds a rating value, display data, a layout type and a change listener to a RateLayout and a
 * text view. Each setter stores its value, ORs its own bit, reports its property id and queues a
 * rebind. executeBindings() then pushes only the values whose bits are set, and the 0x10 bit from
 * invalidateAll() pushes all four. No observable fields are registered, so changes inside the
 * bound objects are not tracked.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.android.gamekee.R;
import com.android.view.RateLayout;

public class RatingBindingImpl extends RatingBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The score text view has an id but no binding tag, so this table tells mapBindings() to
        // place it at index 3 of the four-slot array.
        sViewsWithIds.put(R.id.scoreLayout_scoreTV, 3);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView valueView;
    @NonNull
    public final com.android.view.RateLayout rateLayout;

    public RatingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RatingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 3 is the id-mapped score text view; indexes 0 to 2 hold the tagged root, the value
        // text and the RateLayout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            );

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.valueView = (android.widget.TextView) bindings[1];
        this.valueView.setTag(null);

        this.rateLayout = (com.android.view.RateLayout) bindings[2];
        this.rateLayout.setTag(null);

        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        invalidateAll();

    }
    /**
     * Bits: 0x1 rating, 0x2 data, 0x4 listener, 0x8 type, 0x10 full rebind from invalidateAll().
     */
    public long dirtyFlags = -1L;

    @Override
    public void setRateChangeListener(@Nullable RateLayout.OnRateChangeListener rateChangeListener) {
        this.rateChangeListener = rateChangeListener;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setData(@Nullable java.lang.Object data) {
        this.data = data;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }



    /**
     * Only 0x1 is set, so a new rating re-runs just the minus-one step and bindScore().
     */
    @Override
    public void setRating(int Rating) {
        this.rating = Rating;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setType(int Type) {
        this.type = Type;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int rating = this.rating;
        int ratingInverse = 0;
        java.lang.Object data = this.data;
        RateLayout.OnRateChangeListener rateChangeListener = this.rateChangeListener;
        int type = this.type;
        if((dirtyFlags & 0x11L) != 0x0L) {
            // The layout is handed one less than the stored rating: rating 5 binds score 4, and
            // rating 0 binds -1.
            ratingInverse = rating - 1;
        }
        if((dirtyFlags & 0x12L) != 0x0L) {
            BindingAdapters.setText(valueView, data);
        }
        if((dirtyFlags & 0x11L) != 0x0L) {
            RateLayout.bindScore(rateLayout, ratingInverse);
        }
        // Within one pass the score is bound before the type, and the listener is attached last.
        if((dirtyFlags & 0x18L) != 0x0L) {

                {
                    RateLayout.setType(rateLayout, type);
                }
        }
        if((dirtyFlags & 0x14L) != 0x0L) {
            rateLayout.setOnRateChange(rateChangeListener);
        }

    }
        /**
         * With zero slots nothing is observed, so this reports no change.
         */
        @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }


}
