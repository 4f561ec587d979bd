/*
 * Binds a ScoreViewModel to a list-item layout showing a name, a title, an action label and,
 * depending on a boolean flag and whether a package value is present, either a user row or one of
 * two fallback rows. Setters and observable-field callbacks only set bits in mDirtyFlags and ask
 * for a rebind. executeBindings later snapshots those bits, reads the view model's four observable
 * fields, re-registers them under local ids 0 to 3, and updates only the views whose source bits
 * are set. Bit 0x20 from invalidateAll marks everything, so the first pass after construction
 * writes every view.
 */
package app.ui.binding2;

import app.core.binding.BindingAdapters;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.android.bean.GooglePackageBean;
import com.android.gamekee.R;

import androidx.databinding.DataBindingComponent;
import app.ui.binding.ViewBindings;
import app.ui.common.ScoreViewModel;

public class GooglePackageItemBinding extends ScoreBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  /**
   * Bits 0x1, 0x2, 0x4 and 0x8 mark the name, flag, package and title fields, 0x10 a new view
   * model and 0x20 a full rebind. executeBindings also ORs higher bits into its local copy to
   * record which branch it took. The -1 start value is replaced by invalidateAll in the
   * constructor.
   */
  public long mDirtyFlags = -1L;
  @NonNull
  public final LinearLayout mainLayout;
  @NonNull
  public final LinearLayout vipLayout;
  @NonNull
  public final LinearLayout statusLayout;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final TextView actionText;

  @NonNull
  public final LinearLayout userLayout;
  @NonNull
  public final ImageView avatarView;
  @NonNull
  public final TextView usernameText;

  public GooglePackageItemBinding(@Nullable final DataBindingComponent component, @NonNull final View v) {
    this(component, v, ViewDataBinding.mapBindings(component, v, 13, sIncludes, sViewsWithIds));
  }

  // The bound views are mapped once and handed to the real constructor.
  private GooglePackageItemBinding(final DataBindingComponent component, final View v, final Object[] arr) {
    // The 4 tells ViewDataBinding how many observable fields this binding registers, matching
    // local ids 0 to 3 in onFieldChange.
    super(component, v, 4, (ImageView) arr[1], (TextView) arr[6], (TextView) arr[2], (TextView) arr[11]);
    // mapBindings found these views by their tags, so the tags are cleared once mapping is done.
    this.icon.setTag(null);
    this.titleView.setTag(null);
    this.valueView.setTag(null);
    this.unitView.setTag(null);
    (this.mainLayout = (LinearLayout) arr[0]).setTag(null);
    (this.vipLayout = (LinearLayout) arr[10]).setTag(null);
    (this.statusLayout = (LinearLayout) arr[12]).setTag(null);
    (this.titleText = (TextView) arr[3]).setTag(null);
    (this.subtitleText = (TextView) arr[4]).setTag(null);
    (this.actionText = (TextView) arr[5]).setTag(null);
    (this.userLayout = (LinearLayout) arr[7]).setTag(null);
    (this.avatarView = (ImageView) arr[8]).setTag(null);
    (this.usernameText = (TextView) arr[9]).setTag(null);
    // Storing the binding on the root view under the dataBinding id lets it be looked up from that
    // view; invalidateAll then schedules the first full bind.
    v.setTag(androidx.databinding.library.R.id.dataBinding, this);
    invalidateAll();
  }

  /**
   * Called for local id 0. Only field id 0 sets the name bit and returns true, which makes the
   * base class request a rebind; any other id returns false and changes nothing.
   */
  public final boolean onChangeViewModelName(final ObservableField<String> field, final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 1L;
        return true;
      }
    }
    return false;
  }

  /**
   * Same pattern for local id 1, setting the flag bit 0x2.
   */
  public final boolean onChangeViewModelFlag(final ObservableField<Boolean> field, final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 2L;
        return true;
      }
    }
    return false;
  }

  /**
   * Same pattern for local id 2, setting the package bit 0x4.
   */
  public final boolean onChangeViewModelPackage(final ObservableField<GooglePackageBean> field, final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 4L;
        return true;
      }
    }
    return false;
  }

  /**
   * Same pattern for local id 3, setting the title bit 0x8.
   */
  public final boolean onChangeViewModelTitle(final ObservableField<String> field, final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 8L;
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onFieldChange(final int localFieldId, @Nullable final Object object, final int fieldId) {
    // localFieldId is the slot passed to updateRegistration in executeBindings (0 name, 1 flag, 2
    // package, 3 title); unknown slots return false.
    switch (localFieldId) {
      default: {
        return false;
      }
      case 0: {
        return this.onChangeViewModelName((ObservableField<String>) object, fieldId);
      }
      case 1: {
        return this.onChangeViewModelFlag((ObservableField<Boolean>) object, fieldId);
      }
      case 2: {
        return this.onChangeViewModelPackage((ObservableField<GooglePackageBean>) object, fieldId);
      }
      case 3: {
        return this.onChangeViewModelTitle((ObservableField<String>) object, fieldId);
      }
    }
  }

  @Override
  public void executeBindings() {
    long mDirtyFlags;
    // Snapshot and clear under the lock, so a change that arrives while views are being written
    // sets fresh bits and triggers another pass instead of being lost.
    synchronized (this) {
      mDirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    final ScoreViewModel mScoreViewModel = this.scoreViewModel;
    ObservableField<GooglePackageBean> pkg = null;
    Boolean flagValue = null;
    int actionVisibility = 0;
    String name = null;
    int statusVisibility = 0;
    String username = null;
    int userVisibility = 0;
    String avatar = null;
    String title = null;
    int vipVisibility = 0;
    int actionTextRes = 0;
    int titleVisibility = 0;
    boolean notFlag = false;
    int packageMissing = 0;
    int hideTitle = 0;
    GooglePackageBean value = null;
    Object packageValue = null;
    // 0x3F covers every source bit, so this block runs on any change; each nested mask lists the
    // bits whose views read that field.
    if ((mDirtyFlags & 0x3FL) != 0x0L) {
      ObservableField<String> nameField = null;
      if ((mDirtyFlags & 0x31L) != 0x0L) {
        if (mScoreViewModel != null) {
          nameField = mScoreViewModel.name;
        }
        // Registering even a null field drops the listener on the previously bound field, so an
        // old view model no longer marks this binding dirty.
        this.updateRegistration(0, nameField);
        if (nameField != null) {
          name = nameField.get();
        }
      }
      if ((mDirtyFlags & 0x36L) != 0x0L) {
        pkg = null;
        ObservableField<Boolean> flag = null;
        if (mScoreViewModel != null) {
          flag = mScoreViewModel.flag;
          pkg = mScoreViewModel.pkg;
        }
        this.updateRegistration(1, flag);
        this.updateRegistration(2, pkg);
        if (flag != null) {
          flagValue = flag.get();
        }
        if (pkg != null) {
          value = pkg.get();
        }
        else {
          value = null;
        }
        // safeUnbox turns a null flag into false, so a missing flag value behaves like flag false.
        final boolean flagSet = ViewDataBinding.safeUnbox(flagValue);
        if (value == null) {
          packageMissing = 1;
        }
        // These higher bits record on the local copy only which way each condition went; they are
        // never written back to the field.
        if ((mDirtyFlags & 0x32L) != 0x0L) {
          long updated;
          if (flagSet) {
            updated = (mDirtyFlags | 0x200L | 0x200000L);
          }
          else {
            updated = (mDirtyFlags | 0x100L | 0x100000L);
          }
          mDirtyFlags = updated;
        }
        if ((mDirtyFlags & 0x36L) != 0x0L) {
          long updated;
          if (packageMissing != 0) {
            updated = (mDirtyFlags | 0x80L | 0x80000L);
          }
          else {
            updated = (mDirtyFlags | 0x40L | 0x40000L);
          }
          mDirtyFlags = updated;
        }
        if ((mDirtyFlags & 0x34L) != 0x0L) {
          long updated;
          if (packageMissing != 0) {
            updated = (mDirtyFlags | 0x20000L);
          }
          else {
            updated = (mDirtyFlags | 0x10000L);
          }
          mDirtyFlags = updated;
        }
        notFlag = !flagSet;
        if ((mDirtyFlags & 0x36L) != 0x0L) {
          long updated;
          if (notFlag) {
            updated = (mDirtyFlags | 0x8000L);
          }
          else {
            updated = (mDirtyFlags | 0x4000L);
          }
          mDirtyFlags = updated;
        }
        if ((mDirtyFlags & 0x32L) != 0x0L) {
          // The action text is visible only when the flag is true, and on the same flag the label
          // resource switches from oneKeyInstall to openGoogleVending.
          actionVisibility = (flagSet ? View.VISIBLE : View.GONE);
          actionTextRes = (flagSet ? R.string.openGoogleVending : R.string.oneKeyInstall);
        }
        if ((mDirtyFlags & 0x34L) != 0x0L) {
          // The user row is visible only when a package value exists. Its avatar and username come
          // from the package's user and stay null when the package or its user is null.
          userVisibility = (packageMissing != 0 ? View.GONE : View.VISIBLE);
        }
        if ((mDirtyFlags & 0x34L) != 0x0L) {
          String userName = null;
          String userAvatar = null;
          if (value != null) {
            final GooglePackageBean.UserBean user = value.getUser();
            if (user != null) {
              userName = user.getUsername();
              userAvatar = user.getAvatar();
            }
          }
          avatar = userAvatar;
          username = userName;
        }
      }
      if ((mDirtyFlags & 0x38L) != 0x0L) {
        ObservableField<String> titleField = null;
        if (mScoreViewModel != null) {
          titleField = mScoreViewModel.title;
        }
        this.updateRegistration(3, titleField);
        if (titleField != null) {
          title = titleField.get();
          packageValue = title;
        }
      }
      packageValue = value;
    }
    if ((mDirtyFlags & 0x36L) != 0x0L) {
      // The fallback rows apply only when there is no package. Example: no package and a null flag
      // gives statusFlag true and vipFlag null, which unboxes to false, so the status row is
      // VISIBLE and the vip row GONE. With a package, both rows are GONE.
      final Boolean statusFlag = (packageMissing != 0) ? notFlag : false;
      final Boolean vipFlag = (packageMissing != 0) ? flagValue : Boolean.FALSE;
      final boolean showStatus = ViewDataBinding.safeUnbox(statusFlag);
      final boolean showVip = ViewDataBinding.safeUnbox(vipFlag);
      if ((mDirtyFlags & 0x36L) != 0x0L) {
        long updated;
        if (showStatus) {
          updated = (mDirtyFlags | 0x800000L);
        }
        else {
          updated = (mDirtyFlags | 0x400000L);
        }
        mDirtyFlags = updated;
      }
      if ((mDirtyFlags & 0x36L) != 0x0L) {
        long updated;
        if (showVip) {
          updated = (mDirtyFlags | 0x800L);
        }
        else {
          updated = (mDirtyFlags | 0x400L);
        }
        mDirtyFlags = updated;
      }
      statusVisibility = (showStatus ? View.VISIBLE : View.GONE);
      vipVisibility = (showVip ? View.VISIBLE : View.GONE);
    }
    // The 0x8000 bit was set above only when the flag is false. The title view is therefore GONE
    // only with flag false and no package value; flag true or any package keeps it VISIBLE.
    if ((mDirtyFlags & 0x8000L) != 0x0L && packageValue == null) {
      hideTitle = 1;
    }
    if ((mDirtyFlags & 0x36L) != 0x0L) {
      if (notFlag) {
        hideTitle = hideTitle;
      }
      else {
        hideTitle = 0;
      }
      if ((mDirtyFlags & 0x36L) != 0x0L) {
        long updated;
        if (hideTitle != 0) {
          updated = (mDirtyFlags | 0x2000L);
        }
        else {
          updated = (mDirtyFlags | 0x1000L);
        }
        mDirtyFlags = updated;
      }
      titleVisibility = (hideTitle != 0 ? View.GONE : View.VISIBLE);
    }
    // Click bindings depend only on the view model reference, so they are redone only when it is
    // replaced or on a full rebind.
    if ((mDirtyFlags & 0x30L) != 0x0L) {
      ViewBindings.bindOnClick(this.icon, (Object)mScoreViewModel);
      ViewBindings.bindOnClick(this.titleView, (Object)mScoreViewModel);
      ViewBindings.bindOnClick(this.valueView, (Object)mScoreViewModel);
      ViewBindings.bindOnClick(this.unitView, (Object)mScoreViewModel);
      ViewBindings.bindOnClick(this.subtitleText, (Object)mScoreViewModel);
    }
    if ((mDirtyFlags & 0x36L) != 0x0L) {
      this.titleView.setVisibility(titleVisibility);
      this.vipLayout.setVisibility(vipVisibility);
      this.statusLayout.setVisibility(statusVisibility);
    }
    if ((mDirtyFlags & 0x32L) != 0x0L) {
      this.titleView.setText(actionTextRes);
      this.actionText.setVisibility(actionVisibility);
    }
    // initLayout runs only for bit 0x20, that is after invalidateAll, and not on ordinary field
    // changes.
    if ((mDirtyFlags & 0x20L) != 0x0L) {
      BindingAdapters.initLayout(this.mainLayout);
    }
    if ((mDirtyFlags & 0x31L) != 0x0L) {
      BindingAdapters.setText(this.titleText, (CharSequence)name);
    }
    if ((mDirtyFlags & 0x38L) != 0x0L) {
      BindingAdapters.setText(this.subtitleText, (CharSequence)title);
    }
    if ((mDirtyFlags & 0x34L) != 0x0L) {
      this.userLayout.setVisibility(userVisibility);
      // Avatar and username may be null here when no user exists; they are passed to
      // BindingAdapters as they are.
      BindingAdapters.loadImage(this.avatarView, (Object)avatar);
      BindingAdapters.setText(this.usernameText, (CharSequence)username);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any remaining bit, including the full-rebind bit, means executeBindings still has work to
      // do.
      return this.mDirtyFlags != 0x0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, because 0x20 alone is enough: every mask in executeBindings
      // includes it.
      this.mDirtyFlags = 32L;
    }
    this.requestRebind();
  }

  @Override
  public void setScoreViewModel(@Nullable final ScoreViewModel scoreViewModel) {
    this.scoreViewModel = scoreViewModel;
    synchronized (this) {
      // Bit 0x10 is in every view-model-dependent mask, so a new view model re-reads all four
      // fields and moves their listeners to it.
      this.mDirtyFlags |= 0x10L;
    }
    this.notifyPropertyChanged(23);
    super.requestRebind();
  }
}
