/*
 * Renders one download row from three inputs: a DownloadLogCommitTask state, a title string shown
 * on the action view and a status string shown on the status view. Each setter stores its value,
 * sets one dirty bit under the object lock and requests a rebind. Bit 0x1 marks the status text,
 * 0x2 the state, 0x4 the title text and 0x8 a full refresh from invalidateAll, which the
 * constructor calls. executeBindings then snapshots the bits, derives the name, icon, size text,
 * progress values and selection from the state, and writes only the views whose inputs changed.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ViewBindings;
import app.ui.binding.ClickConfig;
import app.download.cloud.DownloadLogCommitTask;
import app.task.ProgressTracker;
import app.core.Marker;
import app.util.text.MessageBuilder;
import com.android.download.CloudApkFile;
import com.android.gamekee.R;

public class DownloadItemBinding extends DownloadBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps the right-hand container id to binding slot 8, which is the LinearLayout handed to
        // the base constructor; slots 0 to 7 are the views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.itemAppDownload_rightLL, 8);
    }

    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView sizeView;
    @NonNull
    public final RelativeLayout itemContainer;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Holds all ones only until the constructor's invalidateAll replaces it with 0x8; afterwards
     * zero means nothing is waiting to be bound.
     */
    public long mDirtyFlags = -1L;

    public DownloadItemBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private DownloadItemBinding(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // Slot 2 is the left icon and slot 1 the right icon, the reverse of the base class's field
        // order.
        super(dataBindingComponent, root, 0,
                (ImageView) bindings[2],
                (ImageView) bindings[1], (TextView) bindings[3],
                (LinearLayout) bindings[8]);
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.actionView.setTag(null);
        this.itemContainer = (RelativeLayout) bindings[0];
        this.itemContainer.setTag(null);
        this.titleView = (TextView) bindings[4];
        this.titleView.setTag(null);
        this.sizeView = (TextView) bindings[5];
        this.sizeView.setTag(null);
        this.statusView = (TextView) bindings[6];
        this.statusView.setTag(null);
        this.progressBar = (ProgressBar) bindings[7];
        this.progressBar.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step, so a setter running during this pass sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String statusText = this.statusText;
        DownloadLogCommitTask state = this.downloadState;
        String titleText = this.titleText;
        Marker marker;
        ClickConfig clickConfig;
        String name;
        boolean status2002;
        boolean actionSelected;
        boolean hasMarker;
        Uri iconUri;
        boolean status2001;
        int stateStatus;
        // Mask 0xa means the state changed or a full refresh is due; a null state acts as status 0
        // with no name, no icon and no progress marker.
        if ((dirtyFlags & 0xaL) != 0) {
            CloudApkFile entity;
            if (state != null) {
                entity = state.entity;
                stateStatus = state.state;
                marker = state.progress;
            } else {
                stateStatus = 0;
                marker = null;
                entity = null;
            }
            // The left icon and the action view both receive this same click configuration, which
            // targets the current state even when it is null.
            clickConfig = ClickConfig.empty();
            clickConfig.setTarget(state, true);
            if (entity != null) {
                name = entity.getName();
                iconUri = entity.getIconFile();
            } else {
                name = null;
                iconUri = null;
            }
            status2001 = stateStatus == -2001;
            status2002 = stateStatus == -2002;
            actionSelected = stateStatus == -2004;
            hasMarker = marker != null;
            if ((dirtyFlags & 0xaL) != 0) {
                // Bits 0x10 to 0x2000 record which side of each condition holds, so later blocks
                // know which derived values to compute: 0x20 for status -2001, 0x2000 for -2002
                // and 0x80 when a marker exists.
                dirtyFlags |= status2001 ? 0x20L : 0x10L;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (status2002) {
                    dirtyFlags |= 0x2000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (hasMarker) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }
        } else {
            name = null;
            hasMarker = false;
            status2002 = false;
            actionSelected = false;
            clickConfig = null;
            stateStatus = 0;
            marker = null;
            status2001 = false;
            iconUri = null;
        }
        String sizeText;
        // Size text is built only when a marker exists, by chaining MessageBuilder.concat over the
        // cached size, a slash and the total size read through formatField.
        if ((dirtyFlags & 0x80L) != 0) {
            String totalSize;
            String cachedSize;
            if (marker != null) {
                // A non-null progress marker must be a ProgressTracker, because it is cast here
                // and again below.
                ProgressTracker tracker = (ProgressTracker) marker;
                totalSize = tracker.formatField(1232);
                cachedSize = tracker.formatField(1231);
            } else {
                cachedSize = null;
                totalSize = null;
            }
            sizeText = MessageBuilder.concat(MessageBuilder.concat(cachedSize, "/"), totalSize);
        } else {
            sizeText = null;
        }
        int secondaryProgress;
        // When the status is not -2002, the secondary progress is 100 for status -2003 and 0
        // otherwise.
        if ((dirtyFlags & 0x1000L) != 0) {
            boolean status2003 = stateStatus == -2003;
            if ((dirtyFlags & 0x1000L) != 0) {
                dirtyFlags |= status2003 ? 0x200L : 0x100L;
            }
            secondaryProgress = status2003 ? 100 : 0;
        } else {
            secondaryProgress = 0;
        }
        int progress;
        // For status -2002 the percent is read here so it can also become the secondary progress
        // below.
        if ((dirtyFlags & 0x2000L) != 0 && marker != null) {
            progress = ((ProgressTracker) marker).getPercent();
        } else {
            progress = 0;
        }
        boolean hasExtra;
        // Becomes true only for status -2001 with a non-null state tag; the next block clears it
        // for every other status.
        if ((dirtyFlags & 0x20L) != 0) {
            hasExtra = (state != null ? state.tag : null) != null;
        } else {
            hasExtra = false;
        }
        // A missing marker gives an empty size string, and status -2002 copies the percent into
        // the secondary progress, so both bars show the same value.
        if ((dirtyFlags & 0xaL) != 0) {
            if (!status2001) {
                hasExtra = false;
            }
            if (!hasMarker) {
                sizeText = "";
            }
            if (status2002) {
                secondaryProgress = progress;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (hasExtra) {
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }
            }
        } else {
            sizeText = null;
            secondaryProgress = 0;
            hasExtra = false;
        }
        // Without the extra flag the primary progress is the tracker's percent; with it the bar is
        // forced to 100. For example, status -2001 with a tag gives progress 100 and secondary 0,
        // while status -2002 at 40 percent gives 40 and 40.
        if ((dirtyFlags & 0x400L) != 0 && marker != null) {
            progress = ((ProgressTracker) marker).getPercent();
        }
        if ((dirtyFlags & 0xaL) != 0) {
            if (hasExtra) {
                progress = 100;
            }
        } else {
            progress = 0;
        }
        // All state-derived views are written together, and the action view is marked selected
        // only for status -2004.
        if ((dirtyFlags & 0xaL) != 0) {
            ViewBindings.bindOnClick(this.leftIcon, clickConfig);
            BindingAdapters.loadImage(this.rightIcon, iconUri);
            View action = this.actionView;
            if (action != null) {
                action.setSelected(actionSelected);
            }
            ViewBindings.bindOnClick(this.actionView, clickConfig);
            BindingAdapters.setText(this.titleView, (CharSequence) name);
            BindingAdapters.setText(this.sizeView, (CharSequence) sizeText);
            this.progressBar.setProgress(progress);
            this.progressBar.setSecondaryProgress(secondaryProgress);
        }
        // The title string goes to the action view on bit 0x4 or 0x8, and the status string goes
        // to the status view on bit 0x1 or 0x8.
        if ((0xcL & dirtyFlags) != 0) {
            BindingAdapters.setText(this.actionView, (CharSequence) titleText);
        }
        if ((0x9L & dirtyFlags) != 0) {
            BindingAdapters.setText(this.statusView, (CharSequence) statusText);
        }
    }

    /**
     * The bit is set before the rebind is requested, so the scheduled pass sees the new value.
     */
    @Override
    public void setDownloadState(@Nullable DownloadLogCommitTask downloadState) {
        this.downloadState = downloadState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setTitleText(@Nullable String titleText) {
        this.titleText = titleText;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setStatusText(@Nullable String statusText) {
        this.statusText = statusText;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8;
        }
        requestRebind();
    }
}
