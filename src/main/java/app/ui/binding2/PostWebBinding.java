/*
 * Binds a PageViewModel to a page made of a web view, a toolbar with title and content EditTexts,
 * a status line and an included navigation_bottom layout. Seven observable fields are registered
 * in slots 0 to 6; each change marks a bit in dirtyFlags, and executeBindings re-reads only the
 * fields whose masks match before setting visibility, alpha, text and the web URL. Title and
 * content edits go back to the model through TitleTextSync and ContentTextSync. The included
 * NavigationBottomBinding receives this binding's view model and is invalidated, checked for
 * pending work and executed along with it.
 */
package app.ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ClickConfig;
import app.ui.binding.ViewBindings;
import app.ui.common.PageViewModel;

import app.core.binding.BindingAdapters;
import com.android.gamekee.R;
import com.android.tencent.TencentWebView;

public class PostWebBinding extends AbstractWebPageBinding {


    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    public static final SparseIntArray viewsWithIds;

    static {
        // The include table has 12 slots; the view at index 1 (bodyLayout) holds the
        // navigation_bottom include, whose binding lands at slot 11 of the mapBindings array.
        String[] includeLayouts = new String[]{"navigation_bottom"};
        int[] includeIds = new int[]{11};
        int[] layoutIds = new int[]{R.layout.navigation_bottom};
        int size = 12;
        includes = new ViewDataBinding.IncludedLayouts(size);
        includes.setIncludes(1, includeLayouts, includeIds, layoutIds);
        viewsWithIds = null;
    }

    public InverseBindingListener titleListener = new TitleTextSync(this);
    public InverseBindingListener contentListener = new ContentTextSync(this);
    /**
     * Bits are 0x1 content, 0x2 enabled, 0x4 visible, 0x8 subTitle, 0x10 body, 0x20 loadComplete
     * and 0x40 title. 0x80 and 0x100 appear in every field mask, so either one re-reads all
     * fields, and invalidateAll sets 0x100. Bits from 0x200 up are only added to the local copy
     * inside executeBindings.
     */
    public long dirtyFlags = -1L;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final LinearLayout bodyLayout;
    /**
     * Binding of the included layout, taken from slot 11 and kept in step with this one through
     * invalidateAll, hasPendingBindings and executeBindings.
     */
    @Nullable
    public final NavigationBottomBinding navigationBar;
    @NonNull
    public final LinearLayout toolbar;
    @NonNull
    public final EditText titleEdit;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final EditText contentEdit;


    // -----------------------------------------------------------------

    public PostWebBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 12 array slots: 0 to 10 for this layout's views and 11 for the included binding.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 12, includes, viewsWithIds));
    }

    private PostWebBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 7 is the number of registration slots; slots 10, 4, 7, 8 and 9 fill the base class
        // fields webView, hintLabel, submitButton, leftPanel and rightPanel.
        super(bindingComponent, view, 7, (TencentWebView) bindings[10], (TextView) bindings[4],
                (Button) bindings[7], (LinearLayout) bindings[8], (LinearLayout) bindings[9]);
        this.webView.setTag(null);
        this.hintLabel.setTag(null);
        this.submitButton.setTag(null);
        this.leftPanel.setTag(null);
        this.rightPanel.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bodyLayout = (LinearLayout) bindings[1];
        this.bodyLayout.setTag(null);
        // index 11 is the included navigation_bottom layout
        this.navigationBar = (NavigationBottomBinding) bindings[11];
        // Registering the included binding as contained makes its rebind requests go through this
        // binding.
        setContainedBinding(this.navigationBar);
        this.toolbar = (LinearLayout) bindings[2];
        this.toolbar.setTag(null);
        this.titleEdit = (EditText) bindings[3];
        this.titleEdit.setTag(null);
        this.statusText = (TextView) bindings[5];
        this.statusText.setTag(null);
        this.contentEdit = (EditText) bindings[6];
        this.contentEdit.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    // ---------------------------------
    @Override
    public void executeBindings() {
        // Copied and cleared under the lock, so changes that arrive while views are being updated
        // set fresh bits for another pass.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PageViewModel vModel = this.viewModel;
        // Starts at 0x400000 and is switched to 0x200000 only on the not-visible path of the
        // second visible read.
        long extraFlag = 0x400000L;
        // Stays 0 unless loadComplete is read as false in the loadComplete block.
        float rootAlpha = 0.0F;
        String vModelBody;
        int statusTextVisibility;
        String vModelContent;
        String vModelTitle;
        int toolbarVisibility;
        boolean vModelEnabled;
        Boolean vModelVisibleValue;
        int hintLabelVisibility;
        String vModelSubTitle;
        int webViewVisibility;
        ObservableField<Boolean> vModelVisible;
        // 0x1ff covers every input bit; with none set, the outer else gives every value its
        // default.
        if ((dirtyFlags & 0x1ffL) != 0L) {
            if ((dirtyFlags & 0x181L) != 0L) {
                ObservableField<String> contentField;
                if (vModel != null) {
                    contentField = vModel.content;
                } else {
                    contentField = null;
                }
                updateRegistration(0, contentField);
                if (contentField != null) {
                    vModelContent = contentField.get();
                } else {
                    vModelContent = null;
                }
            } else {
                vModelContent = null;
            }
            // Mask 0x186 includes both enabled and visible, because the bottom bar depends on
            // both. A true enabled value marks 0x400, which gates the second read of visible
            // below.
            long enabledDirty = dirtyFlags & 0x186L;
            if (enabledDirty != 0L) {
                ObservableField<Boolean> enabledField;
                if (vModel != null) {
                    enabledField = vModel.enabled;
                } else {
                    enabledField = null;
                }
                updateRegistration(1, enabledField);
                // safeUnbox turns a null field or a null value into false.
                vModelEnabled = safeUnbox(enabledField != null ? enabledField.get() : null);
                if (enabledDirty != 0L) {
                    if (vModelEnabled) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
            } else {
                vModelEnabled = false;
            }
            long visibleDirty = dirtyFlags & 0x184L;
            if (visibleDirty != 0L) {
                if (vModel != null) {
                    vModelVisible = vModel.visible;
                } else {
                    vModelVisible = null;
                }
                updateRegistration(2, vModelVisible);
                if (vModelVisible != null) {
                    vModelVisibleValue = vModelVisible.get();
                } else {
                    vModelVisibleValue = null;
                }
                // A null visible counts as false, giving toolbar GONE and webView VISIBLE; true
                // gives the reverse.
                boolean visible = safeUnbox(vModelVisibleValue);
                if (visibleDirty != 0L) {
                    if (visible) {
                        dirtyFlags = dirtyFlags | 0x100000L | 0x400000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x80000L | 0x200000L;
                    }
                }
                if (visible) {
                    toolbarVisibility = View.VISIBLE;
                } else {
                    toolbarVisibility = View.GONE;
                }
                webViewVisibility = visible ? View.GONE : View.VISIBLE;
            } else {
                vModelVisibleValue = null;
                vModelVisible = null;
                toolbarVisibility = 0;
                webViewVisibility = 0;
            }
            if ((dirtyFlags & 0x188L) != 0L) {
                ObservableField<String> subTitleField;
                if (vModel != null) {
                    subTitleField = vModel.subTitle;
                } else {
                    subTitleField = null;
                }
                updateRegistration(3, subTitleField);
                if (subTitleField != null) {
                    vModelSubTitle = subTitleField.get();
                } else {
                    vModelSubTitle = null;
                }
            } else {
                vModelSubTitle = null;
            }
            long bodyDirty = dirtyFlags & 0x190L;
            if (bodyDirty != 0L) {
                ObservableField<String> bodyField;
                if (vModel != null) {
                    bodyField = vModel.body;
                } else {
                    bodyField = null;
                }
                updateRegistration(4, bodyField);
                if (bodyField != null) {
                    vModelBody = bodyField.get();
                } else {
                    vModelBody = null;
                }
                // A non-null body, even an empty string, shows statusText with that text and hides
                // hintLabel; a null body shows hintLabel instead.
                boolean hasBody = vModelBody != null;
                boolean noBody = vModelBody == null;
                if (bodyDirty != 0L) {
                    dirtyFlags |= hasBody ? 0x40000L : 0x20000L;
                }
                if ((dirtyFlags & 0x190L) != 0L) {
                    dirtyFlags |= noBody ? 0x1000L : 0x800L;
                }
                statusTextVisibility = hasBody ? View.VISIBLE : View.GONE;
                hintLabelVisibility = noBody ? View.VISIBLE : View.GONE;
            } else {
                vModelBody = null;
                statusTextVisibility = 0;
                hintLabelVisibility = 0;
            }
            long loadCompleteDirty = dirtyFlags & 0x1a0L;
            if (loadCompleteDirty != 0L) {
                ObservableField<Boolean> loadCompleteField;
                if (vModel != null) {
                    loadCompleteField = vModel.loadComplete;
                } else {
                    loadCompleteField = null;
                }
                updateRegistration(5, loadCompleteField);
                // A false loadComplete, including a null field, sets rootAlpha to 1.0; true leaves
                // it at 0.0.
                boolean loadComplete = safeUnbox(loadCompleteField != null ? loadCompleteField.get() : null);
                if (loadCompleteDirty != 0L) {
                    dirtyFlags |= loadComplete ? 0x10000L : 0x8000L;
                }
                if (!loadComplete) {
                    rootAlpha = 1.0F;
                }
            }
            if ((dirtyFlags & 0x1c0L) != 0L) {
                ObservableField<String> titleField;
                if (vModel != null) {
                    titleField = vModel.title;
                } else {
                    titleField = null;
                }
                updateRegistration(6, titleField);
                if (titleField != null) {
                    vModelTitle = titleField.get();
                } else {
                    vModelTitle = null;
                }
            } else {
                vModelTitle = null;
            }
        } else {
            hintLabelVisibility = 0;
            vModelEnabled = false;
            toolbarVisibility = 0;
            webViewVisibility = 0;
            rootAlpha = 0.0F;
            vModelBody = null;
            statusTextVisibility = 0;
            vModelSubTitle = null;
            vModelVisibleValue = null;
            vModelVisible = null;
            vModelTitle = null;
            vModelContent = null;
        }
        // the bottom bar shows only while enabled and not visible, so visible is read again here
        boolean showBottomBar;
        // 0x400 is set only when enabled was just read as true, so visible is read again only
        // then, falling back to the value read above when the field is null. Example: enabled
        // true, visible false gives showBottomBar true.
        if ((dirtyFlags & 0x400L) != 0L) {
            if (vModel != null) {
                vModelVisible = vModel.visible;
            }
            updateRegistration(2, vModelVisible);
            boolean visible = safeUnbox(vModelVisible != null ? vModelVisible.get() : vModelVisibleValue);
            if ((dirtyFlags & 0x184L) != 0L) {
                long flags;
                if (visible) {
                    flags = dirtyFlags | 0x100000L;
                } else {
                    flags = dirtyFlags | 0x80000L;
                    extraFlag = 0x200000L;
                }
                dirtyFlags = flags | extraFlag;
            }
            showBottomBar = !visible;
        } else {
            showBottomBar = false;
        }
        long bottomBarDirty = dirtyFlags & 0x186L;
        int bottomBarVisibility;
        // Example: enabled true and visible false give VISIBLE; enabled false forces GONE whatever
        // visible holds.
        if (bottomBarDirty != 0L) {
            if (!vModelEnabled) {
                showBottomBar = false;
            }
            if (bottomBarDirty != 0L) {
                dirtyFlags = (showBottomBar ? 0x4000L : 0x2000L) | dirtyFlags;
            }
            bottomBarVisibility = showBottomBar ? View.VISIBLE : View.GONE;
        } else {
            bottomBarVisibility = 0;
        }
        if ((dirtyFlags & 0x184L) != 0L) {
            webView.setVisibility(webViewVisibility);
            toolbar.setVisibility(toolbarVisibility);
        }
        if ((dirtyFlags & 0x188L) != 0L) {
            // subTitle is handed to setWebUrl as the address for webView.
            BindingAdapters.setWebUrl(this.webView, vModelSubTitle);
        }
        // Mask 0x180 matches only 0x80 or 0x100, since the click handlers and the navigation bar's
        // model depend on the model reference, not on its fields.
        if ((dirtyFlags & 0x180L) != 0L) {
            ViewBindings.bindOnClick(this.hintLabel, vModel);
            ViewBindings.bindOnClick(this.submitButton, vModel);
            this.navigationBar.setViewModel(vModel);
            ViewBindings.bindOnClick(this.statusText, vModel);
        }
        if ((dirtyFlags & 0x190L) != 0L) {
            hintLabel.setVisibility(hintLabelVisibility);
            BindingAdapters.setText(this.statusText, vModelBody);
            statusText.setVisibility(statusTextVisibility);
        }
        // Only a full refresh (0x100) installs the 300 ms throttled side panel clicks and the two
        // inverse text watchers.
        if ((dirtyFlags & 0x100L) != 0L) {
            ClickConfig leftClickConfig = ClickConfig.empty();
            leftClickConfig.throttleMillis = 300;
            ViewBindings.bindOnClick(this.leftPanel, leftClickConfig);
            ClickConfig rightClickConfig = ClickConfig.empty();
            rightClickConfig.throttleMillis = 300;
            ViewBindings.bindOnClick(this.rightPanel, rightClickConfig);
            BindingAdapters.setTextWatcher(this.titleEdit, null, null, null, titleListener);
            BindingAdapters.setTextWatcher(this.contentEdit, null, null, null, contentListener);
        }
        // View.setAlpha exists from API 11, so on older builds the alpha is never applied.
        if ((dirtyFlags & 0x1a0L) != 0L && getBuildSdkInt() >= 11) {
            rootLayout.setAlpha(rootAlpha);
        }
        if ((dirtyFlags & 0x186L) != 0L) {
            // The bottom bar visibility is applied to the included layout's root view.
            navigationBar.rootView.setVisibility(bottomBarVisibility);
        }
        if ((dirtyFlags & 0x1c0L) != 0L) {
            BindingAdapters.setText(this.titleEdit, vModelTitle);
        }
        if ((dirtyFlags & 0x181L) != 0L) {
            BindingAdapters.setText(this.contentEdit, vModelContent);
        }
        // Runs the included binding's pending work in the same pass, after its view model was set
        // above.
        executeBindingsOn(this.navigationBar);
    }

    public static EditText getTitleEdit(PostWebBinding binding) {
        return binding.titleEdit;
    }

    public static EditText getContentEdit(PostWebBinding binding) {
        return binding.contentEdit;
    }

    /**
     * Slot ids match the updateRegistration calls: 0 content, 1 enabled, 2 visible, 3 subTitle, 4
     * body, 5 loadComplete, 6 title. Each handler marks its bit only for fieldId 0, the
     * whole-value change that ObservableField reports.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeContent((ObservableField<String>) obj, fieldId);
            case 1:
                return onChangeEnabled((ObservableField<Boolean>) obj, fieldId);
            case 2:
                return onChangeVisible((ObservableField<Boolean>) obj, fieldId);
            case 3:
                return onChangeSubTitle((ObservableField<String>) obj, fieldId);
            case 4:
                return onChangeBody((ObservableField<String>) obj, fieldId);
            case 5:
                return onChangeLoadComplete((ObservableField<Boolean>) obj, fieldId);
            case 6:
                return onChangeTitle((ObservableField<String>) obj, fieldId);
            default:
                return false;
        }
    }

    public final boolean onChangeLoadComplete(ObservableField<Boolean> vModelLoadComplete, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeTitle(ObservableField<String> vModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeVisible(ObservableField<Boolean> vModelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Pending if this binding has bits left or the included binding reports its own pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.navigationBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public final boolean onChangeContent(ObservableField<String> vModelContent, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces every bit with 0x100, which every field mask contains, and invalidates the
            // included binding before scheduling the pass.
            this.dirtyFlags = 256L;
        }
        this.navigationBar.invalidateAll();
        requestRebind();
    }

    public final boolean onChangeBody(ObservableField<String> vModelBody, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeEnabled(ObservableField<Boolean> vModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeSubTitle(ObservableField<String> vModelSubTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }
}
