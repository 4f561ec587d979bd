/*
 * Declares six nullable bindable values and three public TextViews for a detail layout. Each value
 * has an abstract setter, which the subclass uses to store the value and schedule a rebind.
 */
package app.ui.binding2;

import androidx.databinding.ViewDataBinding;

public abstract class DetailBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final android.widget.TextView firstText;
    @androidx.annotation.NonNull
    public final android.widget.TextView secondText;
    @androidx.annotation.NonNull
    public final android.widget.TextView thirdText;
    /**
     * All six values are typed Object, so any value is accepted; the implementation only tests
     * them against null and passes them on.
     */
    @androidx.databinding.Bindable
    public java.lang.Object mIcon;
    @androidx.databinding.Bindable
    public java.lang.Object mName;
    @androidx.databinding.Bindable
    public java.lang.Object mDesc;
    @androidx.databinding.Bindable
    public java.lang.Object mHint;
    @androidx.databinding.Bindable
    public java.lang.Object mLabel;
    @androidx.databinding.Bindable
    public java.lang.Object mSummary;

    /**
     * The subclass maps its views first and then passes the three TextViews in, where they are
     * stored once as final fields.
     */
    public DetailBinding(
            java.lang.Object _bindingComponent, android.view.View _root,
            int _localFieldCount, android.widget.TextView firstText,
            android.widget.TextView secondText, android.widget.TextView thirdText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    public abstract void setIcon(@androidx.annotation.Nullable java.lang.Object icon);

    public abstract void setName(@androidx.annotation.Nullable java.lang.Object name);

    public abstract void setDesc(@androidx.annotation.Nullable java.lang.Object desc);

    public abstract void setHint(@androidx.annotation.Nullable java.lang.Object hint);

    public abstract void setLabel(@androidx.annotation.Nullable java.lang.Object label);

    public abstract void setSummary(@androidx.annotation.Nullable java.lang.Object summary);
}
