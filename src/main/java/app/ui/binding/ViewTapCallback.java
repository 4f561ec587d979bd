package app.ui.binding;

import android.view.View;

public class ViewTapCallback extends TapTracker.TapHandler {

    public final View view2;
    public final int count;
    public final int viewId;
    public final long timestamp2;
    public final long now;
    public final Object data2;

    public ViewTapCallback(final TapClickListener listener, final View view2, final int count, final int viewId, final long timestamp2, final long now, final Object extra) {

        super();

        this.view2 = view2;
        this.count = count;
        this.viewId = viewId;
        this.timestamp2 = timestamp2;
        this.now = now;
        this.data2 = extra;

        return;
    }

    /**
     * Only TapListener candidates can match. count is the number of clicks merged in the throttle
     * window, timestamp2 the first click's time and now the latest click's time.
     */
    @Override
    public boolean matches(final Object tag) {

        return (tag != null && tag instanceof TapListener) && ((TapListener) tag).onTap(this.view2, this.count, this.viewId, this.timestamp2, this.now, this.data2);
    }
}
