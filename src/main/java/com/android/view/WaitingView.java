/*
 * Shows a text view with a row of middle dots as a waiting indicator. setDotCount stores the count
 * and sets the text to that many dots. The WaitingTicker built with this view is held as
 * dotAnimator and posted again whenever the window becomes visible. The static getters return the
 * stored count and the last window visibility.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.text.MessageBuilder;
import app.widget.WaitingTicker;

public class WaitingView extends AppCompatTextView {

    public WaitingView(Context context) {
        super(context, null, 0);
    }

    public WaitingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public WaitingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A count of 3 gives "···", while zero or a negative count gives empty text. The tag is not
     * read, and the result is always true.
     */
    public static boolean setDotCount(WaitingView view, int count, String tag) {
        view.dotCount = count;
        String text = "";
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                text = MessageBuilder.concat(text, "\u00b7");
            }
        }
        view.setText(text);
        return true;
    }

    public int windowVisibility;
    public int dotCount;
    public final Runnable dotAnimator = new WaitingTicker(this);

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisibility = visibility;
        if (visibility == View.VISIBLE) {
            // Removing the runnable before posting it keeps this path from queueing a second copy
            // when the window becomes visible again.
            removeCallbacks(dotAnimator);
            post(dotAnimator);
        }
    }

    public static int getLastWindowVisibility(WaitingView view) {
        return view.windowVisibility;
    }

    public static int getDotCount(WaitingView view) {
        return view.dotCount;
    }
}
