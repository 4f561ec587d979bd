/*
 * Shows upload tasks in a vertical divided list, choosing each row's title and subtitle from the
 * task's state and isUploadReady, with the subtitle for unlisted states taken from the progress
 * tracker. A null task or context leaves both texts null.
 */
package app.list.item;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comment.upload.ApkUploadTask;
import app.core.Marker;
import app.task.ProgressTracker;
import app.ui.binding2.CardBinding;

import com.android.gamekee.R;

import java.util.List;

public class UploadItemAdapter extends EmptyStateAdapter {
    @Override
    public Integer getItemLayout(ViewGroup viewGroup) {
        // Layout inflated for data rows (view type 0).
        return R.layout.item_upload;
    }

    @Override
    public void bind(@NonNull RecyclerView.ViewHolder holder, int position, Object data, ViewDataBinding v, List payloads) {
        // 数据
        ApkUploadTask itemData = (ApkUploadTask) data;
        // Runs the inherited bind first, which forwards to the base class's empty four-argument
        // bind.
        super.bind(holder, position, itemData, v, payloads);
        // 绑定UI
        if (v != null && v instanceof CardBinding) {
            CardBinding binding = (CardBinding) v;
            // 设置基本信息
            binding.setItem(itemData);
            // 根据上下文信息设置数据
            Context context = binding.getRoot() != null ? binding.getRoot().getContext() : null;
            // 标题
            String title = null;
            if (context != null && itemData != null) {
                // Title rules: -2001 ready gives waitCommit when tag is null and committed
                // otherwise, and failed when not ready; -2004 gives committing or start; any other
                // state gives committing or pause. Example: state -2004 with a task not ready
                // shows start.
                boolean ret = itemData.isUploadReady();
                switch (itemData.state) {
                    case -2001: {
                        title = ret ? (itemData.tag == null ? context.getString(R.string.waitCommit) : context.getString(R.string.committed)) : context.getString(R.string.failed);
                        break;
                    }
                    case -2004: {
                        title = ret ? context.getString(R.string.committing) : context.getString(R.string.start);
                        break;
                    }
                    default: {
                        title = ret ? context.getString(R.string.committing) : context.getString(R.string.pause);
                        break;
                    }
                }
            }
            binding.setTitle(title);
            // 副标题
            String subtitle = null;
            if (context != null && itemData != null) {
                switch (itemData.state) {
                    case -2001: {
                        // Follows the same readiness check as the title: finished or failed.
                        subtitle = context.getString(itemData.isUploadReady() ? R.string.finished : R.string.failed);
                        break;
                    }
                    case -2004: {
                        subtitle = context.getString(R.string.paused);
                        break;
                    }
                    default: {
                        // Other states use the tracker's formatField(1233) after a cast to
                        // ProgressTracker; a null tracker leaves the subtitle null.
                        Marker marker = itemData.progress;
                        if (marker != null) {
                            subtitle = ((ProgressTracker) marker).formatField(1233);
                        }
                        break;
                    }
                }
            }
            binding.setSubtitle(subtitle);
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(RecyclerView rv) {
        if (rv != null) {
            Context ctx = rv.getContext();
            if (ctx != null) {
                // 分割线
                DividerItemDecoration itemDecoration = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
                itemDecoration.setDrawable(ctx.getResources().getDrawable(R.drawable.list_item_divider));
                rv.addItemDecoration(itemDecoration);
            }
        }
        // 列表视图
        return (rv != null && rv.getContext() != null) ? new LinearLayoutManager(rv.getContext(), RecyclerView.VERTICAL, false) : null;
    }
}
