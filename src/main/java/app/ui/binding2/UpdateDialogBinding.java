/*
 * Drives an update dialog from a Version, a ProgressTracker and a tip string, and embeds an
 * installing layout as a child binding. Each setter stores its value, sets one bit (0x1 version,
 * 0x2 tracker, 0x4 tip) and requests a rebind; invalidateAll sets 0x8 and also invalidates the
 * child. executeBindings sets the icon visibility from the version's force flag and switches
 * between the update-info layout and the installing layout depending on whether a tracker is
 * present. It then runs the child's pending bindings, so pending state and invalidation cover both
 * this binding and the child.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ViewBindings;
import app.widget.ObjectList;
import app.task.ProgressTracker;
import com.android.bean.Version;
import com.android.gamekee.R;

public class UpdateDialogBinding extends AppUpdateBinding{

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots are mapped; the dialog_installing layout is included inside the view at slot
        // 0, and its binding fills slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[] {"dialog_installing"}, new int[] {6}, new int[] {R.layout.dialog_installing});
        sViewsWithIds = null;
    }

    @Nullable public final TitleBinding installingDialog;
    @NonNull public final FrameLayout progressContainer;
    @NonNull public final LinearLayout updateInfoLayout;
    @NonNull public final TextView titleView;
    @NonNull public final TextView updateInfoView;

    public long mDirtyFlags = -1L;

    public UpdateDialogBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 is the root progress container, 1 the update-info layout, 2 the icon, 3 and 4 the
     * caption and text of the update info, 5 the title and 6 the included child binding.
     */
    private UpdateDialogBinding(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        super(dataBindingComponent, root, 0
                , (ImageView) bindings[2],
                (TextView) bindings[5]);
        this.icon.setTag(null);
        this.title.setTag(null);
        this.progressContainer = (FrameLayout) bindings[0];
        this.progressContainer.setTag(null);
        this.installingDialog = (TitleBinding) bindings[6];
        // The child must be assigned before invalidateAll runs below, because invalidateAll and
        // hasPendingBindings call into it.
        setContainedBinding(this.installingDialog);
        this.updateInfoLayout = (LinearLayout) bindings[1];
        this.updateInfoLayout.setTag(null);
        this.titleView = (TextView) bindings[3];
        this.titleView.setTag(null);
        this.updateInfoView = (TextView) bindings[4];
        this.updateInfoView.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Version item = version;
        ProgressTracker gameInfo = this.gameInfo;
        String tip = this.tip;
        int installingDialogVisibility = View.GONE;
        String updateInfo;
        int iconVisibility;

        // Mask 0x9 covers a new version or a full refresh; a forced version hides the icon, and a
        // null version counts as not forced, so the icon stays visible.
        if ((dirtyFlags & 0x9L) != 0) {
            boolean versionIsForce;
            if (item != null) {
                versionIsForce = item.isForce();
                updateInfo = item.getUpdateInfo();
            } else {
                updateInfo = null;
                versionIsForce = false;
            }

            if((dirtyFlags & 0x9L) != 0) {
                if(versionIsForce) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }

            iconVisibility = versionIsForce ? View.GONE : View.VISIBLE;
        } else {
            updateInfo = null;
            iconVisibility = View.VISIBLE;
        }

        int updateInfoLayoutVisibility;
        // Mask 0xa covers a new tracker or a full refresh. For example, with no tracker the
        // update-info layout is visible and the installing layout's root is gone; once a tracker
        // is set, the info layout is gone and the installing layout shows.
        if ((dirtyFlags & 0xaL) != 0) {
            boolean gameInfoIsNull = gameInfo == null;
            if((dirtyFlags & 0xaL) != 0) {
                if(gameInfoIsNull) {
                    dirtyFlags |= 0x20L | 0x80L;
                }
                else {
                    dirtyFlags |= 0x10L | 0x40L;
                }
            }

            updateInfoLayoutVisibility = gameInfoIsNull ? View.VISIBLE : View.GONE;
            if (!gameInfoIsNull) {
                installingDialogVisibility = View.VISIBLE;
            }
        } else {
            installingDialogVisibility = View.VISIBLE;
            updateInfoLayoutVisibility = View.VISIBLE;
        }
        // Parts that use no input are written only on a full refresh: the click bindings on the
        // icon and title, and the caption built from the update-info string resource followed by a
        // colon.
        if ((dirtyFlags & 0x8L) != 0) {
            ViewBindings.bindOnClick(this.icon, Boolean.valueOf(true));
            ViewBindings.bindOnClick(this.title, Boolean.valueOf(true));
            BindingAdapters.setText(this.titleView, ObjectList.of(Integer.valueOf(R.string.updateInfo), ":"));
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.icon.setVisibility(iconVisibility);
            BindingAdapters.setText(this.updateInfoView, (CharSequence) updateInfo);
        }
        // The tip goes to the child's title on a tip change or a full refresh, and
        // executeBindingsOn below runs the child's pending work in the same pass.
        if ((dirtyFlags & 0xcL) != 0) {
            this.installingDialog.setTitle(tip);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.installingDialog.getRoot().setVisibility(installingDialogVisibility);
            this.updateInfoLayout.setVisibility(updateInfoLayoutVisibility);
        }
        // Runs last, so the child's own updates follow the values passed to it in this pass.
        executeBindingsOn(installingDialog);
    }

    @Override
    public void setGameInfo(@Nullable ProgressTracker item) {
        this.gameInfo = item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setVersion(@Nullable Version version) {
        this.version = version;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void setUpdateTip(@Nullable String tip) {
        this.tip = tip;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (installingDialog.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        installingDialog.invalidateAll();
        requestRebind();
    }
}
