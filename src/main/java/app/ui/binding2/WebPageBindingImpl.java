/*
 * Binds a page view model to a layout with a web view, title and content inputs, a subtitle, two
 * tap panels and an included bottom navigation bar. Each observable field of the model has its own
 * dirty bit. A change callback sets that bit, and the library later calls executeBindings, which
 * clears the bits and reapplies only the views whose masks overlap them. Bit 128 marks a new model
 * and bit 256 a full invalidation; both belong to every mask, so either one refreshes everything.
 * Typed text flows back to the model through the two inverse listeners, and the navigation bar
 * binding is driven from here after each pass.
 */
package app.ui.binding2;

import android.os.Build;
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

import app.core.binding.BindingAdapters;
import app.ui.binding.ClickConfig;
import app.ui.binding.ViewBindings;
import app.ui.common.PageViewModel;

import com.android.gamekee.R;
import com.android.tencent.TencentWebView;

public class WebPageBindingImpl extends WebViewBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Twelve view slots in all. Slot 1, the toolbar layout, includes the navigation_bottom
        // layout, whose binding is placed in slot 11.
        includes = new ViewDataBinding.IncludedLayouts(12);
        includes.setIncludes(
            1,
            new String[]{"navigation_bottom"},
            new int[]{11},
            new int[]{R.layout.navigation_bottom});
        sViewsWithIds = null;
    }

    @NonNull
    public final FrameLayout contentFrame;
    @Nullable
    public final NavigationBottomBinding navigationBar;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final EditText titleInput;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final EditText contentInput;
    @NonNull
    public final LinearLayout toolbarLayout;

    /**
     * Inverse listeners attached to the two EditTexts on a full bind, so edits can reach the
     * model.
     */
    public InverseBindingListener titleWatcher = new PrimaryTextUpdater(this);
    public InverseBindingListener contentWatcher = new SecondaryTextUpdater(this);
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 256. Bits
     * 1, 2, 4, 8, 16, 32 and 64 map to the title, enabled, loading, content, subtitle, toggle and
     * hint fields, 128 to a new model and 256 to a full rebind.
     */
    public long dirtyFlags = -1L;

    public WebPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // mapBindings walks the inflated tree once and returns the twelve views in the slot order
        // the private constructor casts them from.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 12, includes, sViewsWithIds));
    }

    private WebPageBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 7 is the count of observed fields, matching local ids 0 to 6 in updateRegistration and
        // onFieldChange.
        super(
            bindingComponent,
            view,
            7,
            (TencentWebView) bindings[10],
            (TextView) bindings[4],
            (Button) bindings[7],
            (LinearLayout) bindings[8],
            (LinearLayout) bindings[9]);

        // Clears the tag each view carried so mapBindings could find it.
        this.webView.setTag(null);
        this.titleText.setTag(null);
        this.actionButton.setTag(null);
        this.leftLayout.setTag(null);
        this.rightLayout.setTag(null);

        this.contentFrame = (FrameLayout) bindings[0];
        this.contentFrame.setTag(null);

        this.toolbarLayout = (LinearLayout) bindings[1];
        this.toolbarLayout.setTag(null);

        this.navigationBar = (NavigationBottomBinding) bindings[11];
        // Registers the included navigation binding as a child of this one.
        setContainedBinding(this.navigationBar);

        this.emptyLayout = (LinearLayout) bindings[2];
        this.emptyLayout.setTag(null);

        this.titleInput = (EditText) bindings[3];
        this.titleInput.setTag(null);
        
        this.subtitleText = (TextView) bindings[5];
        this.subtitleText.setTag(null);

        this.contentInput = (EditText) bindings[6];
        this.contentInput.setTag(null);
        
        // Lets the library look this binding up from the root view.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Schedules the first full bind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long flags;
        // Takes and resets the dirty bits under the lock, so a change that arrives during this
        // pass marks the next pass instead of being lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        
        PageViewModel viewModel = this.viewModel;
        
        // 0x400000, swapped for 0x200000 when loading is false below; it is only ORed into flags
        // to mirror the loading branch.
        long loadingExtraFlag = 4194304L;
        float alpha = 0.0F;
        String subtitle;
        int subtitleVisibility;
        String title;
        String placeholder;
        int emptyViewVisibility;
        boolean enabled;
        Boolean loading;
        int titleTextVisibility;
        String content;
        int contentVisibility;
        ObservableField<Boolean> loadingField;
        
        // 处理ViewModel数据
        if ((flags & 0x1ffL) != 0L) {
            // Title
            if ((flags & 0x181L) != 0L) {
                // Mask 0x181 is bit 1 plus 128 and 256. updateRegistration(0) moves the listener
                // to the current field, or drops it when the field is null; a null model or field
                // yields a null title.
                ObservableField<String> titleField = viewModel != null ? viewModel.title : null;
                updateRegistration(0, titleField);
                title = titleField != null ? titleField.get() : null;
            } else {
                title = null;
            }
            
            // Enabled
            long enabledFlags = flags & 0x186L;
            if (enabledFlags != 0L) {
                ObservableField<Boolean> enabledField = viewModel != null ? viewModel.enabled : null;
                updateRegistration(1, enabledField);
                // safeUnbox turns a null Boolean into false, so a missing model or field counts as
                // disabled.
                enabled = ViewDataBinding.safeUnbox(enabledField != null ? enabledField.get() : null);
                if (enabledFlags != 0L) {
                    if (enabled) {
                        // Bit 0x400 records that enabled is true; it is the bit that lets the
                        // navigation check further down read loading.
                        flags |= 0x400L;
                    } else {
                        flags |= 0x200L;
                    }
                }
            } else {
                enabled = false;
            }
            
            // Loading状态
            long loadingFlags = flags & 0x184L;
            if (loadingFlags != 0L) {
                loadingField = viewModel != null ? viewModel.loading : null;
                updateRegistration(2, loadingField);
                loading = loadingField != null ? loadingField.get() : null;
                boolean isLoading = ViewDataBinding.safeUnbox(loading);
                if (loadingFlags != 0L) {
                    if (isLoading) {
                        flags = flags | 0x100000L | 0x400000L;
                    } else {
                        flags = flags | 0x80000L | 0x200000L;
                    }
                }
                // While loading, the empty layout is visible and the web view is GONE; otherwise
                // the reverse.
                emptyViewVisibility = isLoading ? View.VISIBLE : View.GONE;
                contentVisibility = isLoading ? View.GONE : View.VISIBLE;
            } else {
                loading = null;
                loadingField = null;
                // Zero is View.VISIBLE, but these values are only applied under mask 0x184, which
                // is exactly when they were computed above.
                emptyViewVisibility = 0;
                contentVisibility = 0;
            }
            
            // Content
            if ((flags & 0x188L) != 0L) {
                ObservableField<String> contentField = viewModel != null ? viewModel.content : null;
                updateRegistration(3, contentField);
                content = contentField != null ? contentField.get() : null;
            } else {
                content = null;
            }
            
            // Subtitle
            long subtitleFlags = flags & 0x190L;
            if (subtitleFlags != 0L) {
                ObservableField<String> subtitleField = viewModel != null ? viewModel.subtitle : null;
                updateRegistration(4, subtitleField);
                subtitle = subtitleField != null ? subtitleField.get() : null;
                // Example: subtitle "x" makes subtitleText visible and hides titleText; a null
                // subtitle does the opposite.
                boolean hasSubtitle = subtitle != null;
                boolean noSubtitle = subtitle == null;
                if (subtitleFlags != 0L) {
                    flags |= hasSubtitle ? 262144L : 131072L;
                }
                if ((flags & 0x190L) != 0L) {
                    flags |= noSubtitle ? 4096L : 2048L;
                }
                subtitleVisibility = hasSubtitle ? View.VISIBLE : View.GONE;
                titleTextVisibility = noSubtitle ? View.VISIBLE : View.GONE;
            } else {
                subtitle = null;
                subtitleVisibility = 0;
                titleTextVisibility = 0;
            }
            
            // Toggle
            long toggleFlags = flags & 0x1a0L;
            if (toggleFlags != 0L) {
                ObservableField<Boolean> toggleField = viewModel != null ? viewModel.toggle : null;
                updateRegistration(5, toggleField);
                boolean toggle = ViewDataBinding.safeUnbox(toggleField != null ? toggleField.get() : null);
                if (toggleFlags != 0L) {
                    flags |= toggle ? 65536L : 32768L;
                }
                // Toggle true keeps alpha at 0 so the content frame is fully transparent; false,
                // or a null field, makes it opaque.
                if (!toggle) {
                    alpha = 1.0F;
                }
            }
            
            // Hint
            if ((flags & 0x1c0L) != 0L) {
                ObservableField<String> hintField = viewModel != null ? viewModel.hint : null;
                updateRegistration(6, hintField);
                placeholder = hintField != null ? hintField.get() : null;
            } else {
                placeholder = null;
            }
        } else {
            // No model-related bit is dirty, so every later mask test fails and none of these
            // defaults reaches a view.
            titleTextVisibility = 0;
            enabled = false;
            emptyViewVisibility = 0;
            contentVisibility = 0;
            alpha = 0.0F;
            subtitle = null;
            subtitleVisibility = 0;
            content = null;
            loading = null;
            loadingField = null;
            placeholder = null;
            title = null;
        }
        
        // loading 只在 enabled 为真时参与导航栏可见性的计算
        boolean showNav;
        // Runs only when enabled was read as true. Example: enabled true and loading false gives
        // showNav true; loading true gives false.
        if ((flags & 0x400L) != 0L) {
            if (viewModel != null) {
                loadingField = viewModel.loading;
            }
            updateRegistration(2, loadingField);
            // Falls back to the value read earlier when there is no field; safeUnbox turns null
            // into false.
            boolean isLoading = ViewDataBinding.safeUnbox(loadingField != null ? loadingField.get() : loading);
            if ((flags & 0x184L) != 0L) {
                long updated;
                if (isLoading) {
                    updated = flags | 0x100000L;
                } else {
                    updated = flags | 0x80000L;
                    loadingExtraFlag = 2097152L;
                }
                // Sets 0x100000 with 0x400000 when loading, else 0x80000 with 0x200000, the same
                // bits the loading section sets.
                flags = updated | loadingExtraFlag;
            }
            showNav = !isLoading;
        } else {
            showNav = false;
        }
        
        long navFlags = flags & 0x186L;
        int navVisibility;
        if (navFlags != 0L) {
            // Enabled false hides the bar whatever loading is, so the bar shows only when enabled
            // is true and loading is false.
            if (!enabled) {
                showNav = false;
            }
            if (navFlags != 0L) {
                flags = (showNav ? 16384L : 8192L) | flags;
            }
            // Applied further down under the same 0x186 mask, which covers both the enabled and
            // loading bits it depends on.
            navVisibility = showNav ? View.VISIBLE : View.GONE;
        } else {
            navVisibility = 0;
        }
        
        // 应用到UI组件
        if ((flags & 0x184L) != 0L) {
            // Same mask as the loading read, so these two visibilities always change together.
            this.webView.setVisibility(contentVisibility);
            this.emptyLayout.setVisibility(emptyViewVisibility);
        }
        
        if ((flags & 0x188L) != 0L) {
            BindingAdapters.setWebUrl(this.webView, content);
        }
        
        if ((flags & 0x180L) != 0L) {
            // Click handlers and the navigation bar's model are rebound only on a new model or a
            // full rebind, not when a single field changes.
            ViewBindings.bindOnClick(this.titleText, viewModel);
            ViewBindings.bindOnClick(this.actionButton, viewModel);
            this.navigationBar.setViewModel(viewModel);
            ViewBindings.bindOnClick(this.subtitleText, viewModel);
        }
        
        if ((flags & 0x190L) != 0L) {
            this.titleText.setVisibility(titleTextVisibility);
            BindingAdapters.setText(this.subtitleText, subtitle);
            this.subtitleText.setVisibility(subtitleVisibility);
        }
        
        // Bit 256 alone: tap handlers and text watchers are attached on a full invalidation, not
        // on a model swap.
        if ((flags & 0x100L) != 0L) {
            ClickConfig config = ClickConfig.empty();
            // Each side panel gets its own config with throttleMillis set to 300.
            config.throttleMillis = 300;
            ViewBindings.bindTapHandler(this.leftLayout, config);
            
            ClickConfig configRight = ClickConfig.empty();
            configRight.throttleMillis = 300;
            ViewBindings.bindTapHandler(this.rightLayout, configRight);
            
            BindingAdapters.setTextWatcher(this.titleInput, null, null, null, this.titleWatcher);
            BindingAdapters.setTextWatcher(this.contentInput, null, null, null, this.contentWatcher);
        }
        
        if ((flags & 0x1a0L) != 0L) {
            // setAlpha is applied only when the build SDK is HONEYCOMB (API 11) or later.
            if (getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
                this.contentFrame.setAlpha(alpha);
            }
        }
        
        if ((flags & 0x186L) != 0L) {
            this.navigationBar.rootView.setVisibility(navVisibility);
        }
        
        if ((flags & 0x1c0L) != 0L) {
            this.titleInput.setHint(placeholder);
        }
        
        if ((flags & 0x181L) != 0L) {
            // The title value goes to the editable titleInput, not to titleText.
            BindingAdapters.setText(this.titleInput, title);
        }
        
        // Runs any pending bindings of the included navigation bar after this pass has handed it
        // the model.
        ViewDataBinding.executeBindingsOn(this.navigationBar);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateRegistration calls: 0 is title, 1 enabled, 2 loading, 3
        // content, 4 subtitle, 5 toggle, 6 hint. Any other id returns false.
        switch (localFieldId) {
            case 0: return onChangeTitle((ObservableField<String>) object, fieldId);
            case 1: return onChangeEnabled((ObservableField<Boolean>) object, fieldId);
            case 2: return onChangeLoading((ObservableField<Boolean>) object, fieldId);
            case 3: return onChangeContent((ObservableField<String>) object, fieldId);
            case 4: return onChangeSubtitle((ObservableField<String>) object, fieldId);
            case 5: return onChangeToggle((ObservableField<Boolean>) object, fieldId);
            case 6: return onChangeHint((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeTitle(ObservableField<String> observableField, int fieldId) {
        // Reacts only to fieldId 0, the id ObservableField sends for its own value changes.
        // Returning true asks the library to rebind.
        if (fieldId != 0) return false;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    public final boolean onChangeEnabled(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            // Bit 2 re-runs the enabled read and the navigation bar visibility.
            this.dirtyFlags |= 2L;
        }
        return true;
    }

    public final boolean onChangeLoading(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            // Bit 4 re-runs the loading visibilities and the navigation bar visibility.
            this.dirtyFlags |= 4L;
        }
        return true;
    }

    public final boolean onChangeContent(ObservableField<String> observableField, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            this.dirtyFlags |= 8L;
        }
        return true;
    }

    public final boolean onChangeSubtitle(ObservableField<String> observableField, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            // Bit 16 updates the subtitle text and both the title and subtitle visibilities.
            this.dirtyFlags |= 16L;
        }
        return true;
    }

    public final boolean onChangeToggle(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            // Bit 32 affects only the content frame alpha.
            this.dirtyFlags |= 32L;
        }
        return true;
    }

    public final boolean onChangeHint(ObservableField<String> observableField, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            this.dirtyFlags |= 64L;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Bindings are also pending when only the included navigation bar has work left.
            if (this.dirtyFlags != 0L) return true;
        }
        return this.navigationBar.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 256 alone already matches every mask checked in
            // executeBindings.
            this.dirtyFlags = 256L;
        }
        this.navigationBar.invalidateAll();
        requestRebind();
    }

    @Override
    public void setViewModel(@Nullable PageViewModel viewModel) {
        // The model is stored before bit 128 is set, so the next executeBindings reads the new
        // model, re-reads every field and rebinds the click handlers.
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 128L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    /**
     * Static accessors that return the title and content inputs of a given binding.
     */
    public static EditText getTitleInput(WebPageBindingImpl binding) {
        return binding.titleInput;
    }

    public static EditText getContentInput(WebPageBindingImpl binding) {
        return binding.contentInput;
    }
}
