/*
 * Declares a package-info layout binding: a name text view and an icon image view fixed at
 * construction, plus a bindable PackageMeta. Subclasses store the PackageMeta in setPackageMeta
 * and render it on their binding pass.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.android.apk.PackageMeta;

public abstract class PackageInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView nameView;
    @NonNull
    public final ImageView iconView;
    @Bindable
    public PackageMeta packageMeta;

    public PackageInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView nameView, ImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameView = nameView;
        this.iconView = iconView;
    }

    public abstract void setPackageMeta(@Nullable PackageMeta item);
}
