/*
 * Renders one bindable value into two image views inside a frame container. setImage stores the
 * value, sets bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. Either bit makes
 * executeBindings build an image request and a click configuration from the value. Both images get
 * the same click configuration, but only the right image loads the picture, so in this binding the
 * left image is only a click target.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ViewBindings;
import app.ui.binding.ClickConfig;
import app.widget.ImageRequest;

public class ImageItemBinding extends ImageBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final FrameLayout container;

    public long mDirtyFlags = -1L;

    public ImageItemBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 0 is the root container, slot 2 the left image and slot 1 the right image; three slots
     * are mapped.
     */
    private ImageItemBinding(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        super(dataBindingComponent, root, 0,
                (ImageView) bindings[2],
                (ImageView) bindings[1]);
        this.leftImage.setTag(null);
        this.rightImage.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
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
        Object item = image;
        ImageRequest imageRequest = null;
        ClickConfig cfg;

        if ((dirtyFlags & 0x3L) != 0) {
            // The request is created without a placeholder and then given one through
            // applyPlaceholder before loadImage receives it.
            imageRequest = ImageRequest.createWithoutPlaceholder(item);
            cfg = ClickConfig.of(item);
            imageRequest.applyPlaceholder();
        } else {
            cfg = null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindings.bindOnClick(this.leftImage, cfg);
            ViewBindings.bindOnClick(this.rightImage, cfg);
            BindingAdapters.loadImage(this.rightImage, imageRequest);
        }
    }

    @Override
    public void setImage(@Nullable Object image) {
        this.image = image;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // The bit is set before the rebind is requested, so the scheduled pass includes this
        // value.
        notifyPropertyChanged(17);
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
        synchronized (this) {
            // Bit 0x2 is part of mask 0x3, so a full refresh rebuilds the request and click
            // configuration even when the value is unchanged.
            mDirtyFlags = 2;
        }
        requestRebind();
    }
}
