/*
 * Shows one PackageMeta as an icon, a label and a version-and-size line, and makes the name view
 * clickable with the package as its target. setPackageMeta sets bit 0x1, and invalidateAll, called
 * from the constructor, sets bit 0x2. Either bit makes executeBindings read the meta once and
 * write all four views together. A null meta leaves the label and version name null, uses size 0
 * and passes a null icon source to ImageRequest.create.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ViewBindings;
import app.ui.binding.ClickConfig;
import app.widget.ImageRequest;
import app.util.text.MessageBuilder;
import com.android.apk.PackageMeta;

public class PackageInfoItemBinding extends PackageInfoBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final TextView versionView;

    public long mDirtyFlags = -1L;

    public PackageInfoItemBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PackageInfoItemBinding(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root container, slot 1 the icon, slot 2 the name, slot 3 the label and
        // slot 4 the version line.
        super(dataBindingComponent, root, 0,
                (TextView) bindings[2],
                (ImageView) bindings[1]);
        this.nameView.setTag(null);
        this.iconView.setTag(null);
        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.labelView = (TextView) bindings[3];
        this.labelView.setTag(null);
        this.versionView = (TextView) bindings[4];
        this.versionView.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PackageMeta meta = packageMeta;
        // Starts as null because only the non-null branch below assigns it, and
        // ImageRequest.create is still called with it.
        Object metaIconUri = null;
        ClickConfig nameViewClick = null;
        String metaLabel;
        String versionText;
        ImageRequest iconRequest;
        if ((dirtyFlags & 0x3L) != 0) {
            String metaVersionName;
            long metaSize;
            if (meta != null) {
                metaIconUri = meta.iconUri;
                metaLabel = meta.label;
                metaVersionName = meta.versionName;
                metaSize = meta.getSize();
            } else {
                metaSize = 0L;
                metaLabel = null;
                metaVersionName = null;
            }
            // A fresh click configuration is built on each pass and targets the current meta,
            // which may be null.
            ClickConfig clickConfig = ClickConfig.empty();
            clickConfig.setTarget(meta, true);
            iconRequest = ImageRequest.create(metaIconUri);
            // The version line chains MessageBuilder.concat over "v", the version name, a space
            // and the size formatted by BindingAdapters.formatSize.
            String versionPart = MessageBuilder.concat("v", metaVersionName);
            String sizePart = BindingAdapters.formatSize(metaSize);
            versionText = MessageBuilder.concat(MessageBuilder.concat(versionPart, " "), sizePart);
            nameViewClick = clickConfig;
        } else {
            iconRequest = null;
            metaLabel = null;
            versionText = null;
        }
        // The four views are updated only here, together, whenever the meta changes or a full
        // refresh is due.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindings.bindOnClick(this.nameView, nameViewClick);
            BindingAdapters.loadImage(this.iconView, iconRequest);
            BindingAdapters.setText(this.labelView, (CharSequence) metaLabel);
            BindingAdapters.setText(this.versionView, (CharSequence) versionText);
        }
    }

    @Override
    public void setPackageMeta(@Nullable PackageMeta packageMeta) {
        this.packageMeta = packageMeta;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        // Bit 0x2 belongs to mask 0x3, so a full refresh rebuilds every view from the current
        // meta.
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }
}
