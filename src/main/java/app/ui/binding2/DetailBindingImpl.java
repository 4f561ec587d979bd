/*
 * Shows six nullable values in a detail layout: hint, name and label go to the three public
 * TextViews, summary and desc go to two more TextViews, and the icon goes to a FrameLayout. Each
 * setter stores its value, sets its own dirty bit and requests a rebind. executeBindings then
 * recomputes only the views whose mask holds a changed bit or the 0x40 full-rebind bit. A null
 * value hides its view with GONE and is written as an empty string. The LinearLayout mboundView4
 * stays visible while name or label is non-null.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class DetailBindingImpl extends DetailBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewsWithIds = null;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout mboundView0;
    @androidx.annotation.NonNull
    public final android.widget.TextView mboundView1;
    @androidx.annotation.NonNull
    public final android.widget.TextView mboundView2;
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout mboundView3;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout mboundView4;

    public DetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings must run inside this call so that its array can feed the super call, which
        // has to come first; it returns eight tagged views indexed by tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private DetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] binds) {
        // The public TextViews are not in tag order: firstText is tag 6, secondText is tag 5 and
        // thirdText is tag 7.
        super(bindingComponent, root, 0
                , (android.widget.TextView) binds[6]
                , (android.widget.TextView) binds[5]
                , (android.widget.TextView) binds[7]
        );
        // Each view's tag held its binding marker, and clearing it here leaves the tag empty once
        // the view is mapped.
        this.firstText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) binds[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) binds[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) binds[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) binds[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) binds[4];
        this.mboundView4.setTag(null);
        this.secondText.setTag(null);
        this.thirdText.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Each per-value mask in executeBindings contains 0x40, so this bit alone recomputes
            // every view; it also fires the click bindings, which check only 0x40.
            this.dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observable fields are registered, so only the setters and invalidateAll ever set bits
        // here.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared in one locked step, so a setter running during this pass
        // leaves its bit for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Object name = mName;
        java.lang.Object summary = mSummary;
        java.lang.Object icon = mIcon;
        java.lang.Object label = mLabel;
        java.lang.Object hint = mHint;
        java.lang.Object desc = mDesc;
        boolean nameIsNull = false;
        boolean nameNotNull = false;
        boolean summaryIsNull = false;
        boolean iconNotNull = false;
        boolean labelIsNull = false;
        boolean hintIsNull = false;
        boolean descIsNull = false;
        boolean nameOrLabelNotNull = false;
        int nameVisibility = 0;
        int summaryVisibility = 0;
        int iconVisibility = 0;
        int labelVisibility = 0;
        int hintVisibility = 0;
        int descVisibility = 0;
        int mboundView4Visibility = 0;
        java.lang.Object hintText = null;
        java.lang.Object nameText = null;
        java.lang.Object summaryText = null;
        java.lang.Object descText = null;
        java.lang.Object labelText = null;

        // Mask 0x49 joins name, label and the full-rebind bit, because the mboundView4 row depends
        // on both name and label.
        if ((dirtyFlags & 0x49L) != 0) {

            if ((dirtyFlags & 0x41L) != 0) {
                // nameIsNull is computed only when name or a full rebind is dirty; a change to
                // label alone skips it and leaves secondText untouched.
                nameIsNull = (name) == (null);
                if ((dirtyFlags & 0x41L) != 0) {
                    if (nameIsNull) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x100000000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000000L;
                    }
                }
                nameVisibility = nameIsNull ? View.GONE : View.VISIBLE;
            }
            // nameNotNull is computed on any name or label change, because the row visibility
            // below needs it even when only label changed.
            nameNotNull = (name) != (null);
            if ((dirtyFlags & 0x49L) != 0) {
                if (nameNotNull) {
                    dirtyFlags |= 0x10000L;
                } else {
                    // This 0x8000 bit marks a null name, and it is read further down to let the
                    // label alone decide the row.
                    dirtyFlags |= 0x8000L;
                }
            }
        }
        if ((dirtyFlags & 0x42L) != 0) {

            summaryIsNull = (summary) == (null);
            if ((dirtyFlags & 0x42L) != 0) {
                if (summaryIsNull) {
                    dirtyFlags |= 0x1000000L;
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x800000L;
                    dirtyFlags |= 0x8000000L;
                }
            }
            summaryVisibility = summaryIsNull ? View.GONE : View.VISIBLE;
        }
        // The icon test runs the other way from the rest: a non-null icon gives VISIBLE, so a null
        // icon hides mboundView3.
        if ((dirtyFlags & 0x44L) != 0) {

            iconNotNull = (icon) != (null);
            if ((dirtyFlags & 0x44L) != 0) {
                if (iconNotNull) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            iconVisibility = iconNotNull ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x48L) != 0) {

            labelIsNull = (label) == (null);
            if ((dirtyFlags & 0x48L) != 0) {
                if (labelIsNull) {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x800L;
                }
            }
            labelVisibility = labelIsNull ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x50L) != 0) {

            hintIsNull = (hint) == (null);
            if ((dirtyFlags & 0x50L) != 0) {
                if (hintIsNull) {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x20000L;
                }
            }
            hintVisibility = hintIsNull ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x60L) != 0) {

            descIsNull = (desc) == (null);
            if ((dirtyFlags & 0x60L) != 0) {
                if (descIsNull) {
                    dirtyFlags |= 0x400000L;
                    dirtyFlags |= 0x40000000L;
                } else {
                    dirtyFlags |= 0x200000L;
                    dirtyFlags |= 0x20000000L;
                }
            }
            descVisibility = descIsNull ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // Example: a null hint gives an empty string with hintVisibility GONE, while a hint of
            // "abc" passes through as the same Object.
            hintText = (hintIsNull) ? "" : hint;
        }
        // This block is entered when name is null (0x8000) or label is non-null (0x80), but only
        // the null-name case computes a value; with a name present the flag stays false until the
        // check below.
        if ((dirtyFlags & 0x8080L) != 0) {

            if ((dirtyFlags & 0x8000L) != 0) {
                // name is null here, so the row depends on the label alone
                nameOrLabelNotNull = (label) != (null);
            }
        }
        if ((dirtyFlags & 0x41L) != 0) {

            nameText = (nameIsNull) ? "" : name;
        }
        if ((dirtyFlags & 0x42L) != 0) {

            summaryText = (summaryIsNull) ? "" : summary;
        }
        if ((dirtyFlags & 0x60L) != 0) {

            descText = (descIsNull) ? "" : desc;
        }
        if ((dirtyFlags & 0x48L) != 0) {

            labelText = (labelIsNull) ? "" : label;
        }
        // Example: a null name with label "x" gives true from the label check above, so
        // mboundView4 is VISIBLE. A null name with a null label leaves the flag false, and the row
        // is GONE.
        if ((dirtyFlags & 0x49L) != 0) {

            if (nameNotNull) {
                nameOrLabelNotNull = true;
            }
            if ((dirtyFlags & 0x49L) != 0) {
                if (nameOrLabelNotNull) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
            mboundView4Visibility = nameOrLabelNotNull ? View.VISIBLE : View.GONE;
        }
        // Only a full rebind attaches the three click handlers, each with an empty ClickConfig,
        // because no bindable value feeds them.
        if ((dirtyFlags & 0x40L) != 0) {

            app.ui.binding.ViewBindings.bindOnClick(this.firstText, app.ui.binding.ClickConfig.empty());
            app.ui.binding.ViewBindings.bindOnClick(this.secondText, app.ui.binding.ClickConfig.empty());
            app.ui.binding.ViewBindings.bindOnClick(this.thirdText, app.ui.binding.ClickConfig.empty());
        }
        // Each view is written under the same mask its values were computed under, so no view is
        // ever written with a local still holding its default.
        if ((dirtyFlags & 0x50L) != 0) {

            // The mapping is hint to firstText, name to secondText and label to thirdText.
            app.core.binding.BindingAdapters.setText(this.firstText, hintText);
            this.firstText.setVisibility(hintVisibility);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            app.core.binding.BindingAdapters.setText(this.secondText, nameText);
            this.secondText.setVisibility(nameVisibility);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            app.core.binding.BindingAdapters.setText(this.thirdText, labelText);
            this.thirdText.setVisibility(labelVisibility);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            app.core.binding.BindingAdapters.setText(this.mboundView1, summaryText);
            this.mboundView1.setVisibility(summaryVisibility);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            app.core.binding.BindingAdapters.setText(this.mboundView2, descText);
            this.mboundView2.setVisibility(descVisibility);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            // Visibility is set before the icon call, and the icon Object is passed as it is, null
            // included.
            this.mboundView3.setVisibility(iconVisibility);
            app.core.binding.BindingAdapters.setIcon(this.mboundView3, icon);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // mboundView4 shares mask 0x49 with nameOrLabelNotNull, so a change to either name or
            // label refreshes it.
            this.mboundView4.setVisibility(mboundView4Visibility);
        }
    }

    @Override
    public void setIcon(@Nullable java.lang.Object Icon) {
        this.mIcon = Icon;
        synchronized (this) {
            // Each setter sets only its own bit, so several setters called before a pass runs
            // share one flags word and are handled in that single pass; the icon bit 0x4 drives
            // mboundView3.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setName(@Nullable java.lang.Object Name) {
        this.mName = Name;
        synchronized (this) {
            // The name bit 0x1 feeds both mask 0x41 for secondText and mask 0x49 for the row
            // visibility.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setDesc(@Nullable java.lang.Object Desc) {
        this.mDesc = Desc;
        synchronized (this) {
            // The desc bit 0x20 drives only mboundView2, through mask 0x60.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setHint(@Nullable java.lang.Object Hint) {
        this.mHint = Hint;
        synchronized (this) {
            // The hint bit 0x10 drives only firstText, through mask 0x50.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setLabel(@Nullable java.lang.Object Label) {
        this.mLabel = Label;
        synchronized (this) {
            // The label bit 0x8 feeds both mask 0x48 for thirdText and mask 0x49 for the row
            // visibility.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setSummary(@Nullable java.lang.Object Summary) {
        this.mSummary = Summary;
        synchronized (this) {
            // The summary bit 0x2 drives only mboundView1, through mask 0x42.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): name
        flag 1 (0x2L): summary
        flag 2 (0x4L): icon
        flag 3 (0x8L): label
        flag 4 (0x10L): hint
        flag 5 (0x20L): desc
        flag 6 (0x40L): null
    flag mapping end*/
}
