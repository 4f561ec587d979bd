/*
 * Closes the dialog it was given on any tap and returns true to mark the tap as handled.
 */
package app.google.service;

import android.view.View;

import app.ui.binding.TapListener;
import app.ui.dialog.BaseDialog;

public final class ViewClickListener implements TapListener {
    /**
     * The dialog dismissed on tap, supplied by the constructor.
     */
    private final BaseDialog dialog;
    @Override
    public final boolean onTap(View view, int groupPos, int childPos, long pressDuration, long tapDuration, Object user) {
        dialog.dismiss();
        return true;
    }

    public ViewClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }
}
