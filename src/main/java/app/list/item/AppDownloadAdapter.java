/*
 * Shows download records in a vertical divided list, filling each row's action title and status
 * text from the record's state, whether its package is installed on the device, and the downloaded
 * file on disk. bind runs for every row, including the empty-state row inherited from
 * EmptyStateAdapter, where the data is null. findByPackageName looks up a record in a snapshot of
 * the current items.
 */
package app.list.item;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.Marker;
import app.download.cloud.DownloadLogCommitTask;
import app.task.ProgressTracker;
import app.ui.binding2.DownloadBaseBinding;

import com.android.gamekee.R;

import java.io.File;
import java.util.List;

public final class AppDownloadAdapter extends EmptyStateAdapter {
    @Override
    public Integer getItemLayout(ViewGroup viewGroup) {
        // Layout for data rows (view type 0); the base adapter inflates it through data binding
        // when no per-type layout is given.
        return R.layout.item_app_download;
    }

    @Override
    public void bind(@NonNull RecyclerView.ViewHolder holder, int position, Object data, ViewDataBinding v, List payloads) {
        DownloadLogCommitTask itemData = (DownloadLogCommitTask) data;
        // The inherited chain ends in the base class's empty four-argument bind; data is null for
        // rows past the items, and the cast above accepts null.
        super.bind(holder, position, itemData, v, payloads);
        if (v != null && v instanceof DownloadBaseBinding) {
            DownloadBaseBinding binding = (DownloadBaseBinding) v;
            // 设置下载实体
            binding.setDownloadState(itemData);
            // 根据上下文信息设置数据
            Context context = binding.getRoot() != null ? binding.getRoot().getContext() : null;
            if (context != null) {
                // 是否已安装
                boolean installed = false;
                // 操作标题
                String title = null;
                // 文本描述
                String description = null;
                // 检查包是否已安装
                String packageName = itemData != null ? itemData.getPackageName() : null;
                // A missing or empty package name skips the lookup and leaves installed false.
                if (packageName != null && packageName.length() > 0) {
                    String[] packageNames = {packageName};
                    PackageManager packageManager = packageNames.length > 0 ? context.getPackageManager() : null;
                    if (packageManager != null) {
                        // getPackageInfo throws NameNotFoundException for a package that is not
                        // installed, so the catch is what clears the flag in that case; the flag
                        // starts true and the loop checks the single name.
                        try {
                            installed = true;
                            for (String name : packageNames) {
                                if (name != null && packageManager.getPackageInfo(name, 0) == null) {
                                    installed = false;
                                    break;
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            installed = false;
                        }
                    }
                }
                if (itemData != null) {
                    // Title: state -2001 uses tag to choose between start and open or install;
                    // -2004 gives continueDoing; any other state, -2008 included, gives pause
                    // while its status below reads waiting.
                    switch (itemData.state) {
                        case -2001: {
                            if (itemData.tag == null) {
                                title = context.getString(R.string.start);
                            } else {
                                title = installed ? context.getString(R.string.open) : context.getString(R.string.install);
                            }
                            break;
                        }
                        case -2004: {
                            title = context.getString(R.string.continueDoing);
                            break;
                        }
                        default: {
                            title = context.getString(R.string.pause);
                            break;
                        }
                    }
                }
                // Stays null when itemData is null.
                binding.setTitleText(title);
                if (itemData != null) {
                    switch (itemData.state) {
                        case -2001: {
                            // 文件路径
                            String filePath = itemData.mainApkPath;
                            // 文件
                            File file = null;
                            if (filePath != null && filePath.length() > 0) {
                                file = new File(filePath);
                            }
                            // 已下载大小
                            long length = file != null && file.exists() ? file.length() : 0;
                            // Checked in order: installed wins over cloudFileMissing, then tag.
                            // Example: not installed, no missing flag, tag null and an absent or
                            // 0-byte file gives deleted; the same with a 5 MB file gives paused;
                            // any non-null tag gives finished.
                            if (installed) {
                                description = context.getString(R.string.installed);
                            } else if (itemData.cloudFileMissing) {
                                description = context.getString(R.string.failed);
                            } else {
                                description = context.getString(itemData.tag != null ? R.string.finished : (length <= 0 ? R.string.deleted : R.string.paused));
                            }
                            break;
                        }
                        case -2004: {
                            description = context.getString(R.string.paused);
                            break;
                        }
                        case -2008: {
                            description = context.getString(R.string.waiting);
                            break;
                        }
                        default: {
                            // Other states take text from the progress tracker, cast to
                            // ProgressTracker and formatted with formatField(1233); without a
                            // tracker the status stays null.
                            Marker marker = itemData.progress;
                            if (marker != null) {
                                description = ((ProgressTracker) marker).formatField(1233);
                            }
                            break;
                        }
                    }
                }
                binding.setStatusText(description);
            }
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(RecyclerView rv) {
        // Adds a divider decoration drawn with list_item_divider each time this runs; returns null
        // when rv or its context is null.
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

    /**
     * Returns the first record whose package name equals packageName, walking a copy from
     * copyItems rather than the live list; null for a null or empty name, an empty list or no
     * match.
     */
    public DownloadLogCommitTask findByPackageName(String packageName) {
        // 数据列表
        List<DownloadLogCommitTask> dataList = (packageName != null && packageName.length() > 0) ? copyItems() : null;
        if (dataList != null && dataList.size() > 0) {
            for (DownloadLogCommitTask taskLog : dataList) {
                String pkg = taskLog != null ? taskLog.getPackageName() : null;
                if (pkg != null && pkg.equals(packageName)) {
                    return taskLog;
                }
            }
        }
        return null;
    }
}
