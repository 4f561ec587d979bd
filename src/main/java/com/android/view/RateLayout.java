/*
 * Shows a horizontal row of five star images and sets a rating either by touch or through the
 * "score" binding. Both paths go through applyScore. It selects the stars up to an index, writes
 * the score as text such as "3.0" into the scoreLayout_scoreTV view found through the parent, and
 * passes type and score to the listener. getScore reads the score back from the selected states.
 * The lastRawX, lastRawY and lastIndex fields persist between touch events so that repeated input
 * is filtered out.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;

import app.ui.common.AppUploadModel;

import com.android.gamekee.R;

public class RateLayout extends LinearLayout {

    /**
     * This value is passed unchanged to setLimit together with the score, to tell apart which
     * rating changed.
     */
    public int type;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // An event at the same raw position as the previous event is skipped, including a DOWN at
        // the spot of the last UP. The position is still stored below.
        if (rawX != lastRawX
                || rawY != lastRawY) {
            // Only DOWN and MOVE change the score; UP and CANCEL just record the position.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    int childCount = getChildCount();
                    Rect globalRect = new Rect();
                    for (int index = 0; index < childCount; index ++ ) {
                        View view = getChildAt(index);
                        if (view == null) {
                            continue;
                        }
                        // Both the global visible rect and the raw coordinates are in screen
                        // space, so they can be compared directly.
                        view.getGlobalVisibleRect(globalRect);
                        if (globalRect.contains(rawX, rawY)) {
                            // A move within the star applied last changes nothing, so the first
                            // star does not flip again under a finger that shifts on it.
                            if (event.getAction() == MotionEvent.ACTION_DOWN || index != lastIndex) {
                                applyScore(index);
                            }
                            lastIndex = index;
                            break;
                        }
                    }
                    break;
                }
            }
        }

        lastRawX = rawX;
        lastRawY = rawY;
        // Returning true claims the whole gesture, so MOVE events keep arriving here.
        return true;
    }

    public RateLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // All five images share one LayoutParams, and weight 1 gives each image an equal share of
        // the width.
        LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParam.weight = 1f;
        for (int index = 0; index < 5; index ++) {
            ImageView img = new ImageView(context);
            img.setPadding(5, 5, 5, 5);
            img.setImageResource(R.drawable.selector_rate);
            img.setSelected(false);
            addView(img, layoutParam);
        }
    }

    @BindingAdapter("score")
    public static void bindScore(RateLayout rateLayout, int score) {
        if (rateLayout != null) {
            rateLayout.applyScore(score);
        }
    }

    @BindingAdapter("type")
    public static void setType(RateLayout layout, int t) {
        if (layout != null) {
            layout.type = t;
        }
    }

    public boolean applyScore(int index) {
        int childCount = getChildCount();
        // Indexes from -1 (no star, a score of 0) to childCount inclusive are accepted. Anything
        // else changes nothing and returns false.
        if (childCount > 0 && index >= -1 && index <= childCount) {
            ViewParent parent = getParent();
            boolean selected;
            for (int i = 0; i < childCount; i++) {
                View v = getChildAt(i);
                if (v != null) {
                    // Index 0 toggles the first star. A first DOWN on it selects it (score 1), and
                    // a second DOWN deselects it (score 0). Every other star stays off because i
                    // <= 0 fails for them.
                    if (index == 0 && i == 0) {
                        // Revert to zero if the index is zero and the first icon is selected
                        selected = !v.isSelected();
                    } else {
                        // Index -1 clears every star. Index 5, which equals childCount, selects
                        // all of them, the same as index 4.
                        selected = i <= index;
                    }
                    v.setSelected(selected);
                }
            }

            // findViewById on the parent searches the parent and its descendants, so the label is
            // found only when the parent holds scoreLayout_scoreTV.
            View unameTV = parent != null && parent instanceof View
                    ? ((View) parent).findViewById(R.id.scoreLayout_scoreTV)
                    : null;
            int score = getScore();
            if (unameTV != null
                    && unameTV instanceof TextView) {
                ((TextView) unameTV).setText(score + ".0");
            }

            // The listener must be an AppUploadModel; any other implementation makes this cast
            // throw ClassCastException.
            if (rateChangeListener != null) {
                ((AppUploadModel) rateChangeListener).setLimit(type, score);
            }

            return true;
        }

        return false;
    }

    public OnRateChangeListener rateChangeListener;
    public int lastRawX;
    public int lastRawY;
    /**
     * Starting at -1, which matches no star, lets the first MOVE onto any star apply its score.
     */
    public int lastIndex = -1;

    /**
     * Counts the selected stars from the left and stops at the first unselected one. For example,
     * selected, unselected, selected gives 1. All five selected gives 5, and with no children the
     * result is 0.
     */
    public int getScore() {
        int childCount = getChildCount();
        View v;
        for (int i = 0; i < childCount; i++) {
            v = getChildAt(i);
            if (v.isSelected()) {
                if (i == childCount - 1) {
                    return childCount;
                }
                continue;
            } else {
                return i;
            }
        }
        return 0;
    }

    public void setOnRateChange(OnRateChangeListener listener) {
        rateChangeListener = listener;
    }

    public interface OnRateChangeListener {
    }
}
