package app.ui.binding;

import android.view.View;

/**
 * Receives merged taps; returning true stops the dispatch walk.
 */
public interface TapListener {

    boolean onTap(View view, int count, int viewId, long firstTapTime, long tapTime, Object extra);
}
