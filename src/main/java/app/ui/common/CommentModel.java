/*
 * Backs a comment-entry screen: when the view attaches, it focuses the input and forces the soft
 * keyboard visible, and on publish it returns the typed text to the calling activity. The result
 * carries the launching intent's extras plus the text under "data", and the activity finishes with
 * RESULT_OK; empty text only shows a toast.
 */
package app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.ObservableField;

import app.log.AppLog;
import app.ui.binding.TapListener;

import com.android.gamekee.R;

import java.io.Serializable;

public class CommentModel extends BaseViewHelper implements TapListener {

    public final ObservableField<String> commentText = new ObservableField<>();

    @Override
    public void onViewAttached(View view) {
        View inputET = this.findChildView(R.id.activityComment_inputET);
        if (inputET != null) {
            inputET.setFocusable(true);
            inputET.setFocusableInTouchMode(true);
            inputET.requestFocus();
            Window window = this.getActivityWindow();
            if (window != null) {
                AppLog.debug("Visible soft input " +
                        "While comment activity model attached.");
                // ALWAYS_VISIBLE makes the window show the keyboard as it gains focus, instead of
                // waiting for a tap on the input.
                window.setSoftInputMode(WindowManager.LayoutParams.
                        SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    @Override
    public boolean onTap(View rootView, int eventType, int eventId,
                         long index, long dataIndex, Object data) {
        switch (eventId) {
            case R.id.activityAppStatus_back_IV: {
                finishActivity();
            }
            return true;
            case R.id.activityComment_publishIV: {
                String text = commentText.get();
                // Both null and empty text count as empty and only show the inputEmpty toast.
                if (text != null && text.length() > 0) {
                    Context viewContext = this.rootView != null ?
                            this.rootView.getContext() : null;
                    Activity activity = viewContext != null && viewContext instanceof Activity ?
                            (Activity) viewContext : null;
                    Intent intent = activity != null ? activity.getIntent() : null;
                    Bundle bundle = intent != null ? intent.getExtras() : null;
                    Intent result = new Intent();
                    Context context;
                    // Copying the incoming extras lets the caller match the result to its request,
                    // and putting "data" afterwards overrides any incoming extra with that key.
                    if (bundle != null) {
                        result.putExtras(bundle);
                    }
                    result.putExtra("data", (Serializable) text);
                    context = this.rootView != null ?
                            this.rootView.getContext() : null;
                    // Only an Activity context can receive a result; otherwise nothing is returned
                    // and the screen stays open.
                    if (context != null && context instanceof Activity) {
                        activity = (Activity) context;
                        activity.setResult(Activity.RESULT_OK, result);
                        activity.finish();
                    }
                } else {
                    showToastRes(R.string.inputEmpty);
                }
            }
            return true;
        }
        return false;
    }
}
