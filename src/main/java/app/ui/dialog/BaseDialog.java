/*
 * Wraps an Android Dialog whose window has no title, a transparent background and no dimming, and
 * whose content is a DetailBinding inflated from dialog_layout. setSize creates that binding,
 * makes it the content view and sizes the window. setIcon and addBinding put an unattached view
 * into the binding, inflating the layout first when needed. The chained setters write into the
 * binding and do nothing while it is null. show tags the root with the listener. The dismiss
 * listener set in the constructor releases the binding, so setters take effect again only after
 * setSize or setIcon inflates a new one.
 */
package app.ui.dialog;

import androidx.databinding.DataBindingUtil;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.ViewDataBinding;

import app.ui.binding.TagBinding;
import app.ui.binding.TapListener;
import app.ui.binding.ViewBindings;
import app.ui.binding2.DetailBinding;
import app.ui.common.BaseViewHelper;

import com.android.gamekee.R;

public class BaseDialog implements View.OnClickListener
{
    public DetailBinding binding;
    public final Dialog dialog;

    public BaseDialog(Context context)
    {
        this.dialog = new Dialog(context);
        // This runs here, ahead of the setContentView call in setSize, because Android accepts
        // window features only before content is set.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setOnDismissListener((dialog -> {
            // The field is cleared before unbinding, so setters called after a dismissal are
            // no-ops and cannot reach the released binding.
            final ViewDataBinding last = binding;
            binding = null;
            final View view = last == null ? null : last.getRoot();
            if (view != null)
            {
                ViewBindings.bindOnClick(view, null);
                last.unbind();
            }
        }));
        Window window = this.dialog.getWindow();
        // With a transparent window background, only the root's own background, set through
        // setBackground, is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.0f;
        window.setAttributes(attributes);
    }

    /**
     * Stores obj in the binding's desc variable. Like the other setters, it has no effect until
     * setSize has created a binding.
     */
    public final BaseDialog setHandler(Object obj)
    {
        if (this.binding != null)
        {
            this.binding.setDesc(obj);
        }
        return this;
    }

    public final BaseDialog setPresenter(Object obj)
    {
        if (this.binding != null)
        {
            this.binding.setLabel(obj);
        }
        return this;
    }

    public final BaseDialog setBackground(Object obj)
    {
        View viewRoot = this.binding != null ? this.binding.getRoot() : null;
        if (viewRoot != null)
        {
            // Any value that is not a Drawable, including null, clears the root's background.
            Drawable background = obj instanceof Drawable ? (Drawable) obj : null;
            viewRoot.setBackground(background);
        }
        return this;
    }

    public final BaseDialog setVariable(Object obj)
    {
        if (this.binding != null)
        {
            this.binding.setName(obj);
        }
        return this;
    }

    /**
     * Passes the flag to Dialog.setCancelable.
     */
    public final BaseDialog setCancelable(boolean canceledOnTouchOutside)
    {
        if (this.dialog != null)
        {
            this.dialog.setCancelable(canceledOnTouchOutside);
        }
        return this;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 20dp at density 2.625 gives
     * 52.5 + 0.5 = 53. A dp of 0 or less returns 0.
     */
    public final int dpToPx(Context context, float dp)
    {
        Resources res;
        DisplayMetrics dm;
        int fv = 0;
        if (dp > 0)
        {
            res = context != null ? context.getResources() : null;
            dm = res != null ? res.getDisplayMetrics() : null;
            return dm != null ? (int) (dp * dm.density + 0.5f) : null;
        }
        return fv;
    }

    /**
     * Each call inflates a fresh layout and replaces both the stored binding and the dialog's
     * content view, so anything placed in the previous binding is no longer shown.
     */
    public final BaseDialog setSize(Integer width, Integer height)
    {
        Dialog dialog = this.dialog;
        Context context = this.dialog != null ? this.dialog.getContext() : null;
        if (dialog != null && context != null)
        {
            final DetailBinding binding = (DetailBinding) DataBindingUtil.inflate(
                    LayoutInflater.from(context), R.layout.dialog_layout, null, false);
            final View detailRoot = binding != null ? binding.getRoot() : null;
            if (detailRoot != null)
            {
                // setPadding takes left, top, right, bottom, so the padding is 20dp on the left
                // and top and 10dp on the right and bottom.
                int[] paddings = new int[4];
                paddings[0] = dpToPx(context, 20f);
                paddings[1] = dpToPx(context, 20f);
                paddings[2] = dpToPx(context, 10f);
                paddings[3] = dpToPx(context, 10f);
                if (paddings.length > 3)
                {
                    detailRoot.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
                }

                this.binding = binding;
                // Passes null to ViewBindings.bindOnClick for the new root.
                ViewBindings.bindOnClick(detailRoot, null);
                dialog.setContentView(detailRoot, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                final Resources res = context.getResources();
                final DisplayMetrics metrics = res != null ? res.getDisplayMetrics() : null;
                // When display metrics are unavailable, a screen width of 800 px is assumed.
                final int screenWidth = metrics != null ? metrics.widthPixels : 800;
                final Window window = dialog.getWindow();
                // An explicit width is used as raw pixels, and a missing height becomes
                // WRAP_CONTENT. Without a width, a 1080 px screen gives a window width of 810, and
                // the 800 fallback gives 600.
                if (width != null)
                {
                    window.setLayout(width, height != null ? height : WindowManager.LayoutParams.WRAP_CONTENT);
                }
                else
                {
                    // 默认宽度为屏幕宽度的四分之三
                    int layoutW = (int) ((screenWidth > 0 ? screenWidth : 800) * 0.75);
                    int layoutH = height != null ? height : WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setLayout(layoutW, layoutH);
                }
                ViewGroup.LayoutParams lp = detailRoot.getLayoutParams();
                // Only a root without layout params gets MATCH_PARENT by WRAP_CONTENT; existing
                // params are kept.
                if (lp == null)
                {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                detailRoot.setLayoutParams(lp);
            }
        }
        return this;
    }

    public final BaseDialog setIcon(View view, boolean auto, int[] paddings)
    {
        // Only views with no parent are accepted, since Android lets a view belong to just one
        // parent.
        if (this.dialog != null && view != null && view.getParent() == null)
        {
            // With auto set, the layout is rebuilt at the default size on every call, replacing
            // the existing binding; otherwise a layout is inflated only when none exists.
            if (this.binding == null || auto)
            {
                this.setSize(null, null);
            }
            if (this.binding != null)
            {
                this.binding.setIcon(view);
            }
        }
        return this;
    }

    /**
     * Forwards the binding's root view to setIcon; a null binding or root does nothing.
     */
    public final BaseDialog addBinding(ViewDataBinding binding, boolean auto, int[] paddings)
    {
        View view = binding != null ? binding.getRoot() : null;
        if (view != null)
        {
            this.setIcon(view, auto, paddings);
        }
        return this;
    }

    public final boolean show(TapListener listener, boolean auto)
    {
        final Dialog dialog = this.dialog;
        // Returns false without changes when the dialog is already showing.
        if (dialog != null && !dialog.isShowing())
        {
            View detailRoot = this.binding != null ? this.binding.getRoot() : null;
            if (detailRoot != null)
            {
                // The listener and the auto flag are wrapped together and stored as a tag on the
                // root before the dialog appears.
                TagBinding.bindTag(detailRoot, TagBinding.wrap(listener, auto));
            }
            dialog.show();
            return true;
        }
        return false;
    }

    public final boolean showAuto(TapListener listener)
    {
        // auto is true only for a listener that is a BaseViewHelper, Activity, Service or
        // BroadcastReceiver; a null listener gives false.
        return this.show(listener, (listener != null && (listener instanceof BaseViewHelper ||
                listener instanceof Activity ||
                listener instanceof Service ||
                listener instanceof BroadcastReceiver)));
    }

    public final BaseDialog dismiss()
    {
        Dialog dialog = this.dialog;

        // Dismissing fires the constructor's dismiss listener, which unbinds and clears the
        // binding.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        return this;
    }

    @Override
    public void onClick(View v)
    {

    }
}
