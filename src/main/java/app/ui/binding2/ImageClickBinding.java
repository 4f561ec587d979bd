/*
 * Abstract binding base that holds an image view and three bindable inputs: a click listener and
 * two optional string resource ids, which a subclass applies in its executeBindings.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ImageClickBinding extends ViewDataBinding {

  @NonNull
  public final ImageView imageView;
  @Nullable
  @Bindable
  public View.OnClickListener clickListener;
  @Nullable
  @Bindable
  public Integer subtitleResId;

  @Nullable
  @Bindable
  public Integer titleResId;

  public ImageClickBinding(@Nullable final Object o, @NonNull final View v, final int n, @NonNull final ImageView imageView) {
    super(o, v, n);
    this.imageView = imageView;
  }
}
