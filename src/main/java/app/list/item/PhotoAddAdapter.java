/*
 * Grid of up to five images with a trailing add tile: the tile is registered on attach, and
 * onItemAdded keeps it while fewer than five items are held and removes it at five or more.
 * Example: 4 items show 4 images plus the tile; adding a fifth hides it.
 */
package app.list.item;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding2.ImageBinding;

import com.android.gamekee.R;

public class PhotoAddAdapter extends BaseBindingAdapter<Object> {
    private static final int ADD_IMAGE_MAX_COUNT = 5;
    @Override
    public void onItemAdded(Object item) {
        // 数量
        int count = dataCount();
        // 不超过限制
        setExtraView(VIEW_ID, (count >= ADD_IMAGE_MAX_COUNT ? null : R.layout.item_photo_add));
    }

    @Override
    public void configureRecyclerView(RecyclerView rv) {
        // 追加视图
        setExtraView(VIEW_ID, R.layout.item_photo_add);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(RecyclerView rv) {
        // 列表视图
        LinearLayoutManager layoutManager = new GridLayoutManager(rv.getContext(), ADD_IMAGE_MAX_COUNT);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // 修饰
        rv.addItemDecoration(new GridSpacingDecoration(ADD_IMAGE_MAX_COUNT, 3, false));
        // Reverse layout lays the grid's rows out from the bottom up.
        layoutManager.setReverseLayout(true);
        return layoutManager;
    }

    @Override
    public Integer getItemLayout(ViewGroup viewGroup) {
        return R.layout.item_game_photo_upload;
    }

    @Override
    public void bind(@NonNull RecyclerView.ViewHolder holder, int position, Object data, ViewDataBinding v) {
        // Rows without data, such as the add tile, are skipped.
        if (v != null && v instanceof ImageBinding && data != null) {
            ImageBinding binding = (ImageBinding) v;
            binding.setImage(data);
        }
    }
}
