/*
 * Declares a binding for a layout holding one WebView and a bindable model whose webUri field
 * supplies the page address; the subclass passes in the mapped WebView.
 */
package app.ui.binding2;

import androidx.databinding.ViewDataBinding;

public abstract class WebContentBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final com.tencent.smtt.sdk.WebView webView;
    @androidx.databinding.Bindable
    public app.ui.common.WebUriViewer mModel;

    public WebContentBinding(
            java.lang.Object _bindingComponent, android.view.View _root,
            int _localFieldCount, com.tencent.smtt.sdk.WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
    }

    public abstract void setModel(@androidx.annotation.Nullable app.ui.common.WebUriViewer model);
}
