/*
 * Shows one upload task on a card: icon, label, a now/total summary, a progress bar with secondary
 * progress, click handling, and separately bound title and subtitle. The setters and invalidateAll
 * record changed inputs as bits in dirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits, derives every display value from the task's state code, progress tracker
 * and package metadata, and writes only views whose inputs changed. The setters, invalidateAll,
 * hasPendingBindings and executeBindings touch the flag word only inside synchronized(this).
 */
package app.ui.binding2;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.comment.upload.ApkUploadTask;
import app.core.Marker;
import app.task.ProgressTracker;
import app.ui.binding.ClickConfig;
import app.ui.binding.ViewBindings;
import app.util.text.MessageBuilder;
import app.widget.ImageRequest;
import com.android.apk.PackageMeta;
import app.core.binding.BindingAdapters;

public class ProgressCardBinding extends CardBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final TextView labelView;
    @NonNull
    public final TextView summaryView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with the
     * full-rebind bit 8.
     */
    public long dirtyFlags = -1L;

    /**
     * mapBindings finds seven views: fields[0] is the root RelativeLayout, then icon, title,
     * label, summary, subtitle and progress bar at indices 1 to 6.
     */
    public ProgressCardBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 7, sIncludes, sViewsWithIds));
    }

    private ProgressCardBinding(@Nullable DataBindingComponent component, @NonNull View root, Object[] fields) {
        super(
                component, root, 0,
                (ImageView) fields[1], (TextView) fields[2],
                (RelativeLayout) fields[0]
        );

        // Clears each mapped view's tag once the view has been located.
        icon.setTag(null);
        titleView.setTag(null);
        this.root.setTag(null);

        labelView = (TextView) fields[3];
        labelView.setTag(null);
        summaryView = (TextView) fields[4];
        summaryView.setTag(null);
        subtitleView = (TextView) fields[5];
        subtitleView.setTag(null);
        progressBar = (ProgressBar) fields[6];
        progressBar.setTag(null);

        // Uses the root View parameter, not the root field, so the binding can be looked up from
        // the inflated root view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        ApkUploadTask info;
        ClickConfig config = null;
        Marker tracker = null;
        PackageMeta meta = null;
        String title;
        String subtitle = null;
        boolean isUploadReady = false;
        boolean isUploading = false;
        boolean isOut = false;
        String summary = null;
        String label = null;
        ImageRequest request = null;
        boolean isProcessing = false;
        boolean isStopping = false;
        int trackerProgress = 0;
        int secondaryProgress = 0;
        int progress = 0;
        int state = 0;

        // Copy and clear the bits in one locked step, so changes made during binding stay pending
        // for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Bit 0: item, bit 1: subtitle, bit 2: title, bit 3: all;
        // the higher bits record which branches apply to the current item.
        info = this.item;
        title = this.title;
        subtitle = this.subtitle;

        // Item or full rebind. With a null task, tracker and meta stay null, state 0 and
        // isUploadReady false, so the card gets an empty label, an image request for a null URI,
        // an empty summary and zero progress.
        if ((dirtyFlags & 9L) != 0) {
            if (info != null) {
                tracker = info.progress;
                isUploadReady = info.isUploadReady();
                state = info.state;
                meta = info.entity;
            }
            // Bit 8192 when upload-ready, otherwise 4096, which later enables the uploading
            // checks.
            if ((dirtyFlags & 9L) != 0) if (isUploadReady) {
                dirtyFlags |= 8192L;

            } else {
                dirtyFlags |= 4096L;
            }

            // A fresh config targets the current task; titleView and root both get it as their
            // click handler.
            config = ClickConfig.empty();
            config.setTarget(info, true);

            isProcessing = tracker != null;
            // isOut only drives the title's selected state; isStopping picks bit 128 (secondary
            // progress from the tracker) or bit 64 (uploading check).
            isOut = state == -2004;
            isStopping = state == -2002;

            if ((dirtyFlags & 9L) != 0) if (isProcessing) {
                dirtyFlags |= 512L;
            } else {
                dirtyFlags |= 256L;
            }


            if ((dirtyFlags & 9L) != 0) {
                if (isStopping) {
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 64L;
                }
            }

            Uri uri = null;
            if (meta != null) {
                uri = meta.iconUri;
                label = meta.label;
            }
            request = ImageRequest.create(uri);
        }

        // Re-reads the tracker because this block is gated only by branch bits; the summary joins
        // two formatted tracker fields with a slash.
        if ((dirtyFlags & (512L | 128L)) != 0) {
            if (info != null) {
                tracker = info.progress;
            }

            if ((dirtyFlags & 512L) != 0) {
                String now = null;
                String total = null;
                if (tracker != null) {
                    ProgressTracker progressTracker = (ProgressTracker) tracker;
                    now = progressTracker.formatField(1231);
                    total = progressTracker.formatField(1232);
                }
                summary = MessageBuilder.concat(MessageBuilder.concat(now, "/"), total);
            }

            if ((dirtyFlags & 128L) != 0) {
                if (tracker != null) {
                    trackerProgress = ((ProgressTracker) tracker).getPercent();
                }
            }
        }

        // State -2003 decides the rest: under 4096 it picks bit 32 (read primary percent) or 16;
        // under 64 it picks 2048 or 1024 and fills the secondary bar to 100.
        if ((dirtyFlags & (4096L | 64L)) != 0) {
            isUploading = state == -2003;

            if ((dirtyFlags & 4096L) != 0) {
                if (isUploading) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }

            if ((dirtyFlags & 64L) != 0) {
                if (isUploading) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }

            if ((dirtyFlags & 64L) != 0) {
                if (isUploading) {
                    secondaryProgress = 0x64;
                }
            }
        }

        // A stopping task shows its tracker percent as secondary progress; a task without a
        // tracker gets an empty summary, not null.
        if ((dirtyFlags & 9L) != 0) {
            if (isStopping) {
                secondaryProgress = trackerProgress;
            }

            if (isProcessing) {

            } else {
                summary = "";
            }
        } else {
            summary = null;
        }

        if ((dirtyFlags & 32L) != 0) {
            if (info != null) {
                tracker = info.progress;
            }
            if (tracker != null) {
                progress = ((ProgressTracker) tracker).getPercent();
            }
        }

        // Primary progress survives only when the task is uploading and not upload-ready; every
        // other case resets it to 0.
        if ((dirtyFlags & 4096L) == 0 || !isUploading) {
            progress = 0;
        }

        // Upload-ready forces a full bar. Example: state -2003, not ready, tracker at 40 gives
        // bits 4096, 64, 32 and 2048, so progress 40 and secondary 100; state -2002 with tracker
        // at 70 gives progress 0 and secondary 70.
        if ((dirtyFlags & 9L) != 0) {
            if (isUploadReady) {
                progress = 0x64;
            }
        }

        // Title-only or subtitle-only changes skip these views.
        if ((dirtyFlags & 9L) != 0) {
            BindingAdapters.loadImage(icon, request);
            if (titleView != null) {
                titleView.setSelected(isOut);
            }
            ViewBindings.bindOnClick(titleView, config);
            ViewBindings.bindOnClick(root, config);
            BindingAdapters.setText(labelView, label);
            BindingAdapters.setText(summaryView, summary);
            progressBar.setProgress(progress);
            progressBar.setSecondaryProgress(secondaryProgress);
        }

        // Bit 4 (title) or bit 8 (full rebind).
        if ((dirtyFlags & 12L) != 0) {
            BindingAdapters.setText(titleView, title);
        }

        // Bit 2 (subtitle) or bit 8 (full rebind).
        if ((dirtyFlags & 10L) != 0) {
            BindingAdapters.setText(subtitleView, subtitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs: bit 8 alone makes every block in executeBindings run.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (fieldCount 0), so there is nothing to react to.
        return false;
    }

    @Override
    public void setItem(@Nullable ApkUploadTask item) {
        // Each setter stores into the CardBinding field, sets its own bit (item 1, subtitle 2,
        // title 4), notifies the property id and schedules a rebind; several calls before the
        // rebind merge into one pass.
        super.item = item;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }


    @Override
    public void setTitle(@Nullable String title) {
        super.title = title;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    @Override
    public void setSubtitle(@Nullable String subtitle) {
        super.subtitle = subtitle;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

}
