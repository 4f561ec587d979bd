package app.ui.binding;

import android.view.View;

public class ViewTapCallback extends TapTracker.TapHandler {

    public final View view;
    public final int count;
    public final int viewId;
    public final long timestamp;
    public final long now;
    public final Object data;

    public ViewTapCallback(final TapClickListener listener, final View view, final int count, final int viewId, final long timestamp, final long now, final Object extra) {

        super();

        this.view = view;
        this.count = count;
        this.viewId = viewId;
        this.timestamp = timestamp;
        this.now = now;
        this.data = extra;
    }

    /**
     * Only TapListener candidates can match. count is the number of clicks merged in the throttle
     * window, timestamp the first click's time and now the latest click's time.
     */
    @Override
    public boolean matches(final Object tag) {

        return (tag instanceof TapListener) && ((TapListener) tag).onTap(this.view, this.count, this.viewId, this.timestamp, this.now, this.data);
    }
}
