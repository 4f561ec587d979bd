/*
 * Holds the five fixed views of a web page layout (web view, hint label, submit button, left and
 * right panels) plus a bindable page model, and passes the component, root view and id on to
 * ViewDataBinding.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ui.common.PageViewModel;

import com.android.tencent.TencentWebView;

public abstract class AbstractWebPageBinding extends ViewDataBinding {
    
    @NonNull
    public final TencentWebView webView;
    @NonNull
    public final TextView hintLabel;
    @NonNull
    public final Button submitButton;
    @NonNull
    public final LinearLayout leftPanel;
    @NonNull
    public final LinearLayout rightPanel;
    
    /**
     * Public and unset by this class, so it is null until assigned; any binding code that reads it
     * has to handle null.
     */
    @Bindable
    public PageViewModel viewModel;

    public AbstractWebPageBinding(Object component, View view, int varId, 
        TencentWebView webView, TextView hintLabel, Button submitButton, 
        LinearLayout leftPanel, LinearLayout rightPanel) {
        super(component, view, varId);
        this.webView = webView;
        this.hintLabel = hintLabel;
        this.submitButton = submitButton;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
    }
}
