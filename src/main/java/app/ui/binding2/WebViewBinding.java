/*
 * Abstract binding base for a page layout with a web view, a title text, an action button, left
 * and right layouts, and a bindable PageViewModel. Subclasses receive the views already located
 * and must implement setViewModel to accept the page view model.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.android.tencent.TencentWebView;

import app.ui.common.PageViewModel;

public abstract class WebViewBinding extends ViewDataBinding {

  @NonNull
  public final TencentWebView webView;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final Button actionButton;
  @NonNull
  public final LinearLayout leftLayout;
  @NonNull
  public final LinearLayout rightLayout;

  @Nullable
  @Bindable
  public PageViewModel viewModel;

  /**
   * n is passed to ViewDataBinding as the number of observable fields the subclass will register.
   */
  public WebViewBinding(@Nullable final Object o, @NonNull final View v, final int n, @NonNull final TencentWebView webView, @NonNull final TextView titleText, @NonNull final Button actionButton, @NonNull final LinearLayout leftLayout, @NonNull final LinearLayout rightLayout) {
    super(o, v, n);
    this.webView = webView;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
  }

  public abstract void setViewModel(@Nullable final PageViewModel pageViewModel);
}
