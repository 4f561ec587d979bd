/*
 * On attach, registers list_empty as the blank row, so an empty list shows that layout unless a
 * VIEW_ID row is registered.
 */
package app.list.item;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gamekee.R;

@SuppressWarnings("unused")
public class EmptyStateAdapter<T> extends BaseBindingAdapter<T> {
    /**
     * @param rv 待配置的RecyclerView
     * @see BaseBindingAdapter#configureRecyclerView(RecyclerView)
     */
    @Override
    public void configureRecyclerView(RecyclerView rv) {
        // 设置空布局
        setExtraView(BLANK_VIEW_ID, R.layout.list_empty);
    }
}
