/*
 * Lists PackageMeta entries in a vertical list split by dividerSub-colored lines, binding each
 * into the item_app layout. Type 0 rows are inflated by the base class from getItemLayoutForType;
 * createCustomHolder is consulted only when that inflation returns no holder, and builds an
 * AppMetaHolder whose icon is cleared from Glide when the row is recycled.
 */
package app.list.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding2.PackageInfoBinding;

import com.android.apk.PackageMeta;
import com.android.gamekee.R;
import com.bumptech.glide.Glide;

public class AppMetaAdapter extends BaseBindingAdapter {
    @Override
    public RecyclerView.LayoutManager createLayoutManager(RecyclerView rv) {
        // 获取上下文
        Context context = rv.getContext();
        // 获取资源
        Resources resources = context.getResources();
        // 竖向分割
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // 分割线颜色
        divider.setDrawable(new ColorDrawable(resources.getColor(R.color.dividerSub)));
        // 追加分割线
        rv.addItemDecoration(divider);
        // 垂直方向
        return new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public RecyclerView.ViewHolder createCustomHolder(ViewGroup parent, int itemType) {
        switch (itemType) {
            case 0: {
                // 上下文
                Context context = parent != null ? parent.getContext() : null;
                // 获取绑定实体
                PackageInfoBinding viewDataBinding = context != null
                        ? (PackageInfoBinding) DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_app, null, false)
                        : null;
                // 创建自定义实类
                return (viewDataBinding != null) ? new AppMetaHolder(viewDataBinding, null) : null;
            }
            default: {
                break;
            }
        }
        return null;
    }

    @Override
    public Integer getItemLayoutForType(ViewGroup parent, int itemType) {
        switch (itemType) {
            case 0: {
                return R.layout.item_app;
            }
            default: {
                break;
            }
        }
        return null;
    }

    @Override
    public void bind(@NonNull RecyclerView.ViewHolder holder, int position, Object data, ViewDataBinding v) {
        // 获取数据实类
        PackageMeta itemData = (PackageMeta) data;
        // 绑定数据
        if (v != null && v instanceof PackageInfoBinding) {
            ((PackageInfoBinding) v).setPackageMeta(itemData);
        }
    }

    /**
     * Keeps the binding's iconView so unload, called from onViewRecycled, can clear its Glide
     * image before the row is reused.
     */
    private static class AppMetaHolder extends BindingHolder {
        public ImageView imageView;


        public AppMetaHolder(PackageInfoBinding viewDataBinding, EmptyPlaceholder holder) {
            super(viewDataBinding);
            // 图片控件
            imageView = viewDataBinding.iconView;
        }

        @Override
        public void unload() {
            Glide.with(imageView).clear(imageView);
        }
    }
}
