/*
 * Generic RecyclerView adapter that inflates rows through data binding and holds a list of items
 * plus a sparse map of extra rows keyed by negative view types. Data rows use view type 0; at most
 * one extra row follows them, VIEW_ID when registered, otherwise BLANK_VIEW_ID, which only shows
 * while the list is empty. Subclasses fill in layouts, custom holders, binding and layout managers
 * through overridable hooks. addItem, removeItem and setItems change the list, send the matching
 * notifications and call onItemAdded, where subclasses can adjust the extra rows.
 */
package app.list.item;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class BaseBindingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative so they never clash with the data row type 0.
     */
    public static final int VIEW_ID = -2;
    public static final int BLANK_VIEW_ID = -3;
    /**
     * Null means no list; dataCount then reports -1, which the count and type logic treat like an
     * empty list.
     */
    public List<T> items;
    /**
     * Each value is a layout resource Integer or a ready ViewHolder instance.
     */
    public final SparseArray<Object> extraViews = new SparseArray<>(0);

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建实例
        RecyclerView.ViewHolder holder = null;
        // 根据类型获取布局
        Integer layout = getItemLayoutForType(parent, viewType);
        // 尝试以 ViewType生成
        if (layout == null || layout.intValue() == 0) {
            // getItemLayout only serves data rows, never the extra types.
            layout = viewType == 0 ? getItemLayout(parent) : null;
        }
        if (layout != null && layout.intValue() != 0) {
            // 以视图绑定器创建
            holder = createHolderFromBinding(parent, layout.intValue());
        }
        // 根据类型创建的，尝试自定义创建
        if (holder == null) {
            holder = createCustomHolder(parent, viewType);
        }
        // 附加视图
        if (holder == null && extraViews != null) {
            // 附加布局或者实例
            Object extraViewOrBlank = extraViews.get(viewType, null);
            // 有附加内容
            if (extraViewOrBlank != null) {
                // A layout is inflated anew each time; a ViewHolder entry is returned as the same
                // instance every time this type is created.
                if (extraViewOrBlank instanceof Integer) {
                    // 以视图绑定器创建方式
                    holder = createHolderFromBinding(parent, (Integer) extraViewOrBlank);
                } else if (extraViewOrBlank instanceof RecyclerView.ViewHolder) {
                    // 使用实例
                    holder = ((RecyclerView.ViewHolder) extraViewOrBlank);
                }
            }
        }
        // 执行失败
        if (holder == null) {
            // 新建一个空视图
            holder = new BindingHolder(new View(parent.getContext()));
        }
        // 返回
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof BaseBindingAdapter.BindingHolder) {
            ((BindingHolder) holder).unload();
        }
    }

    @Override
    public final int getItemCount() {
        // 数据数量
        int dataCount = dataCount();
        // Example: 3 items with VIEW_ID set gives 4; a null or empty list gives 1 if either extra
        // row is registered, else 0.
        return dataCount <= 0 ? (extraViews.get(BLANK_VIEW_ID) == null && extraViews.get(VIEW_ID) == null ? 0 : 1) : (extraViews.get(VIEW_ID) == null ? 0 : 1) + dataCount;
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        // The layout manager is set before configureRecyclerView, where subclasses register their
        // extra views.
        rv.setLayoutManager(createLayoutManager(rv));
        configureRecyclerView(rv);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The extra row, past the data, binds with null data; getBinding is null for views not
        // inflated through data binding, such as the bare fallback View.
        T data = position < dataCount() ? items.get(position) : null;
        bind(holder, position, data, DataBindingUtil.getBinding(holder.itemView), payloads);
    }

    @Override
    public final int getItemViewType(int position) {
        // 数据数量
        int dataCount = dataCount();
        // Example: with 3 items only position 3 is the extra row; with none, position 0 is VIEW_ID
        // if registered, otherwise BLANK_VIEW_ID.
        if (position == (dataCount <= 0 ? 0 : dataCount)) {
            return (extraViews == null || extraViews.get(VIEW_ID) == null) ? BLANK_VIEW_ID : VIEW_ID;
        }
        return 0;
    }

    public void configureRecyclerView(RecyclerView rv) {
    }

    public RecyclerView.LayoutManager createLayoutManager(RecyclerView rv) {
        LinearLayoutManager manager = null;
        if (rv != null) {
            Context context = rv.getContext();
            // 垂直方向列表布局
            if (LinearLayoutManager.class.equals(LinearLayoutManager.class)) {
                manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            }
        }
        return manager;
    }

    public Integer getItemLayout(ViewGroup viewGroup) {
        return null;
    }

    public Integer getItemLayoutForType(ViewGroup viewGroup, int itemType) {
        return null;
    }

    public void bind(@NonNull RecyclerView.ViewHolder holder, int position, T data, ViewDataBinding v) {
    }

    /**
     * Ignores payloads and forwards by default; addItem's in-place replacement sends the payload
     * Payload.
     */
    public void bind(@NonNull RecyclerView.ViewHolder holder, int position, T data, ViewDataBinding v, List<Object> payloads) {
        bind(holder, position, data, v);
    }

    public RecyclerView.ViewHolder createCustomHolder(ViewGroup parent, int itemType) {
        return null;
    }

    /**
     * Called after addItem adds, after removeItem removes, and with null after setItems loads a
     * non-empty list.
     */
    public void onItemAdded(T item) {
    }

    public static class BindingHolder extends RecyclerView.ViewHolder {
        public BindingHolder(@NonNull ViewDataBinding binding) {
            super(binding.getRoot());
        }
        public BindingHolder(@NonNull View view) {
            super(view);
        }

        public void unload() {
        }
    }

    public interface LayoutManagerProvider {
        RecyclerView.LayoutManager provideLayoutManager(RecyclerView recyclerView);
    }

    public final int dataCount() {
        return items != null ? items.size() : -1;
    }

    /**
     * Null both for a null and an empty list, so callers check for null rather than size.
     */
    public final List<T> copyItems() {
        // 数据列表大小
        int size = items != null ? items.size() : 0;
        if (size > 0) {
            // 复制数据列表
            List<T> list = new ArrayList<>(size);
            list.addAll(items);
            return list;
        }
        return null;
    }

    public final T removeItem(Object obj, String tag) {
        T item = null;
        if (obj != null) {
            // 数据列表大小
            int pos = items != null ? items.indexOf(obj) : -1;
            // If obj is not an element but is an Integer, it is read as a position. Example:
            // removeItem(2, ...) on a list of strings removes index 2.
            pos = (pos < 0 && (obj instanceof Integer)) ? (Integer) obj : pos;
            if (pos >= 0 && items != null && pos < items.size()) {
                final int count = getItemCount();
                item = items.remove(pos);
                if (item != null) {
                    // The blank row takes the place of the last one, so the count stays.
                    if (getItemCount() == count) {
                        // Example: one item with only BLANK_VIEW_ID registered counts 1 before and
                        // after, so row 0 is redrawn as the blank row.
                        notifyItemChanged(pos);
                    } else {
                        notifyItemRemoved(pos);
                    }
                    onItemAdded(item);
                }
            }
        }
        return item;
    }

    public final boolean addItem(T item, boolean condition) {
        if (item != null) {
            // 允许新建数据列表
            boolean newable = condition;

            // 新建数据列表
            List<T> newList = items;
            // When condition is false and the list is null, nothing is added and false is
            // returned.
            if (newable && newList == null) {
                newList = new ArrayList<>(1);
                items = newList;
            }
            if (newList != null) {
                // 原始大小
                final int size = newList.size();
                final int count = getItemCount();
                // 存在吗？
                int pos = newList.indexOf(item);
                if (pos < 0) {
                    // 添加新元素
                    newList.add(item);
                    // onItemAdded runs before the recount, so an extra row it adds or removes is
                    // part of the comparison. Example: PhotoAddAdapter with 4 items has 5 rows; a
                    // fifth item removes the add tile, the count stays 5 and row 4 is changed.
                    onItemAdded(item);
                    // The first row takes the blank row's place, so the count stays.
                    if (getItemCount() == count) {
                        notifyItemChanged(size);
                    } else {
                        notifyItemRangeInserted(size, 1);
                    }
                    return true;
                } else {
                    // 删除元素
                    if (newList.remove(pos) != null) {
                        // 插入位置并进行处理
                        newList.add(pos, item);
                        // An equal item replaces the stored one in place, so no duplicate is
                        // inserted.
                        notifyItemRangeChanged(pos, 1, "Payload");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean setItems(List<T> data, boolean executable) {
        // 数据列表大小
        int size = (data != null ? data.size() : -1);
        // 无效数据
        if (size <= 0) {
            if (items != null) {
                items = null;
                notifyDataSetChanged();
            }
            return true;
        }
        // 列表对象
        items = new ArrayList<>(size);
        items.addAll(data);
        onItemAdded(null);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Replaces any earlier entry for viewType; null only removes it. Always refreshes everything,
     * since the extra row changes the item count.
     */
    public final boolean setExtraView(int viewType, Object layoutOrViewInstance) {
        if (extraViews != null) {
            // 移除
            extraViews.remove(viewType);
            // 存放附加视图
            if (layoutOrViewInstance != null) {
                extraViews.put(viewType, layoutOrViewInstance);
            }
            // 刷新
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Inflates without attaching, as RecyclerView attaches rows itself; null when parent is null
     * or no binding results.
     */
    public final RecyclerView.ViewHolder createHolderFromBinding(ViewGroup parent, int layout) {
        // 上下文
        Context context = parent != null ? parent.getContext() : null;
        // 绑定ViewDataBinding数据
        ViewDataBinding viewDataBinding = context != null ? DataBindingUtil.inflate(LayoutInflater.from(context), layout, parent, false) : null;
        // 直接返回
        return (viewDataBinding != null) ? new BindingHolder(viewDataBinding) : null;
    }
}
