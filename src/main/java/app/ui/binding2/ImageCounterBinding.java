/*
 * Binds a click listener and two optional string resource ids onto an image, a title text and a
 * count text. Each setter stores its value, sets one dirty bit and requests a rebind.
 * executeBindings then snapshots and clears the bits and applies only the inputs whose bits are
 * set, with 0x8 from invalidateAll forcing all three.
 */
package app.ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;

public class ImageCounterBinding extends ImageClickBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  /**
   * Bit 0x1 is the click listener, 0x2 the subtitle id, 0x4 the title id and 0x8 a full rebind.
   */
  public long mDirtyFlags = -1L;

  @NonNull
  public final LinearLayout rootLayout;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView countText;

  public ImageCounterBinding(@Nullable final DataBindingComponent component, @NonNull final View v) {
    this(component, v, ViewDataBinding.mapBindings(component, v, 4, sIncludes, sViewsWithIds));
  }

  // The bound views are mapped once and handed to the real constructor.
  private ImageCounterBinding(final DataBindingComponent component, final View v, final Object[] arr) {
    // No observable fields are registered, which is why onFieldChange always returns false; every
    // update comes through the setters.
    super(component, v, 0, (ImageView) arr[1]);
    this.imageView.setTag(null);
    (this.rootLayout = (LinearLayout) arr[0]).setTag(null);
    (this.titleText = (TextView) arr[2]).setTag(null);
    (this.countText = (TextView) arr[3]).setTag(null);
    v.setTag(androidx.databinding.library.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    long mDirtyFlags;
    synchronized (this) {
      mDirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    final View.OnClickListener clickListener = this.clickListener;
    final Integer subtitleResId = this.subtitleResId;
    final Integer titleResId = this.titleResId;
    // Each mask pairs one input bit with the full-rebind bit 0x8; for example 0x9 reapplies the
    // listener after setClickListener or invalidateAll.
    final long clickDirty = mDirtyFlags & 0x9L;
    final long countDirty = mDirtyFlags & 0xAL;
    int titleRes = 0;
    int countRes = 0;
    if (countDirty != 0x0L) {
      // subtitleResId is shown in countText. A null id unboxes to 0, which sets no text.
      countRes = ViewDataBinding.safeUnbox(subtitleResId);
    }
    if ((mDirtyFlags & 0xCL) != 0x0L) {
      titleRes = ViewDataBinding.safeUnbox(titleResId);
    }
    if (clickDirty != 0x0L) {
      this.imageView.setOnClickListener(clickListener);
    }
    // An id of 0 is skipped, so a null or zero titleResId leaves the previous title text in place.
    if ((mDirtyFlags & 0xCL) != 0x0L && titleRes != 0) {
      this.titleText.setText(titleRes);
    }
    if (countDirty != 0x0L && countRes != 0) {
      this.countText.setText(countRes);
    }
  }

  public void setClickListener(@Nullable final View.OnClickListener clickListener) {
    this.clickListener = clickListener;
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
    }
    // The number is the bindable property id reported to property-change listeners, and
    // requestRebind schedules executeBindings.
    this.notifyPropertyChanged(15);
    this.requestRebind();
  }

  public void setSubtitleResId(@Nullable final Integer subtitleResId) {
    this.subtitleResId = subtitleResId;
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
    }
    this.notifyPropertyChanged(18);
    this.requestRebind();
  }

  public void setTitleResId(@Nullable final Integer titleResId) {
    this.titleResId = titleResId;
    synchronized (this) {
      this.mDirtyFlags |= 0x4L;
    }
    this.notifyPropertyChanged(20);
    this.requestRebind();
  }

  @Override
  public boolean onFieldChange(final int localFieldId, @Nullable final Object object, final int fieldId) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.mDirtyFlags != 0x0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigned rather than ORed, because bit 0x8 already falls in all three masks.
      this.mDirtyFlags = 8L;
    }
    this.requestRebind();
  }
}
