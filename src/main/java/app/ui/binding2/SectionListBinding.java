/*
 * Binds a section made of an avatar image, a container and a RecyclerView, all driven by one
 * AppListActivity value held as avatarInfo. setAvatarInfo and invalidateAll set dirty bits and
 * request a rebind. executeBindings then takes the bits under the lock and sets the avatar's click
 * handling. It also installs the activity's adapter and a tag binding on the list, and initialises
 * the container only on a full rebind.
 */
package app.ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.list.item.AppMetaAdapter;
import app.ui.binding.TagBinding;
import app.ui.binding.ViewBindings;
import app.ui.common.AppListActivity;
import app.core.binding.BindingAdapters;

public class SectionListBinding extends AvatarBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RecyclerView list;

    public long dirtyFlags = -1L;

    public SectionListBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Three views are mapped: fields[0] the container, fields[1] the avatar passed to
        // AvatarBinding, fields[2] the list.
        this(component, root, mapBindings(
                component, root,
                3, sIncludes, sViewsWithIds));
    }

    private SectionListBinding(@Nullable DataBindingComponent component, @NonNull View root, Object[] fields) {
        super(component, root, 0, (ImageView) fields[1]);

        avatarView.setTag(null);
        container = (LinearLayout) fields[0];
        container.setTag(null);
        list = (RecyclerView) fields[2];
        list.setTag(null);

        root.setTag(androidx.databinding.library.R.id.dataBinding, this);

        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        AppListActivity info;
        TagBinding bind = null;
        AppMetaAdapter adapter = null;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        info = avatarInfo;

        // Bit 0 is avatarInfo, bit 1 a full rebind. A null activity leaves the adapter null, so
        // the list is given no adapter.
        if ((dirtyFlags & ((1L << 0) | (1L << 1))) != 0) {
            bind = TagBinding.wrap(info, true);
            if (info != null) {
                adapter = info.packageChecker;
            }
        }

        if ((dirtyFlags & ((1L << 0) | (1L << 1))) != 0) {
            ViewBindings.bindOnClick(avatarView, info);
            list.setAdapter(adapter);
            TagBinding.bindTag(list, bind);
        }

        // Runs only after invalidateAll, such as the constructor's call, not when just the
        // activity changes.
        if ((dirtyFlags & (1L << 1)) != 0) {
            BindingAdapters.initLayout(container);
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
            // Bit 1 alone satisfies both masks above, so every block runs.
            dirtyFlags = 1L << 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setAvatarInfo(@Nullable AppListActivity info) {
        super.avatarInfo = info;
        synchronized (this) {
            // Sets only bit 0, so the list and avatar rebind but the container is not initialised
            // again.
            dirtyFlags |= 1L << 0;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
}
