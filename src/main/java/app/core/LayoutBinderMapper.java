/*
 * Maps Android layout resource ids to generated ViewDataBinding classes so the data binding
 * runtime can bind an inflated view. A static table turns each R.layout id into a case number from
 * 1 to 28. getDataBinder looks the id up, checks that the root view's tag names the same layout,
 * and builds the one binding class tied to that case. A layout missing from the table yields null
 * rather than an error, while a known layout with a missing or different tag throws.
 * collectDependencies adds the data binding library's base adapters mapper alongside this one.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import app.ui.binding2.SectionListBinding;
import app.ui.binding2.GameUploadBinding;
import app.ui.binding2.SearchBarBindingImpl;
import app.ui.binding2.ProfileBindingImpl;
import app.ui.binding2.GooglePackageItemBinding;
import app.ui.binding2.WebPageBindingImpl;
import app.ui.binding2.PostWebBinding;
import app.ui.binding2.EditPostBinding;
import app.ui.binding2.RichEditorBinding;
import app.ui.binding2.WebContentBindingImpl;
import app.ui.binding2.ThreeTextBindingImpl;
import app.ui.binding2.StatsBindingImpl;
import app.ui.binding2.CountBindingImpl;
import app.ui.binding2.TitleBindingImpl;
import app.ui.binding2.DetailBindingImpl;
import app.ui.binding2.SubtitleBindingImpl;
import app.ui.binding2.UpdateDialogBinding;
import app.ui.binding2.PackageInfoItemBinding;
import app.ui.binding2.DownloadItemBinding;
import app.ui.binding2.ImageItemBinding;
import app.ui.binding2.IconOnlyItemBinding;
import app.ui.binding2.IconItemBinding;
import app.ui.binding2.ProgressCardBinding;
import app.ui.binding2.ToolbarHeaderBinding;
import app.ui.binding2.TitleLabelBinding;
import app.ui.binding2.ProfileHeaderBinding;
import app.ui.binding2.RatingBindingImpl;
import app.ui.binding2.ImageCounterBinding;

import com.android.gamekee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * BinderMapper class assistance to access layout id.
 *
 */
public class LayoutBinderMapper extends DataBinderMapper{
    /**
     * Lookup table from layout resource id to case number. SparseIntArray.get returns 0 for an id
     * that was never put, so 0 is never used as a case number and callers test id > 0. Because it
     * is static, all instances share it and it is filled once, when the class first loads.
     */
    public final static SparseIntArray layoutIds;

    static {
        // Initial capacity 28 equals the number of put calls below, so filling the table needs no
        // array growth. Adding a layout needs a put here, a matching case in getDataBinder, and
        // its expected tag string.
        layoutIds=new SparseIntArray(28);
        // Case numbers run 1 to 28 in the order of these puts, and each must match the case that
        // checks the same layout's tag: activity_app_choose is 1, and case 1 expects
        // layout/activity_app_choose_0.
        layoutIds.put(R.layout.activity_app_choose, 1);
        layoutIds.put(R.layout.activity_app_upload, 2);
        layoutIds.put(R.layout.activity_comment, 3);
        layoutIds.put(R.layout.activity_game_manage, 4);
        layoutIds.put(R.layout.activity_google_service, 5);
        layoutIds.put(R.layout.activity_home, 6);
        layoutIds.put(R.layout.activity_home_bk, 7);
        layoutIds.put(R.layout.activity_login, 8);
        layoutIds.put(R.layout.activity_post, 9);
        layoutIds.put(R.layout.activity_web, 10);
        layoutIds.put(R.layout.dialog_google_service_defect, 11);
        layoutIds.put(R.layout.dialog_google_service_incomplete, 12);
        layoutIds.put(R.layout.dialog_google_service_upload_succeed, 13);
        layoutIds.put(R.layout.dialog_installing, 14);
        layoutIds.put(R.layout.dialog_layout, 15);
        layoutIds.put(R.layout.dialog_loading, 16);
        layoutIds.put(R.layout.dialog_new_version, 17);
        layoutIds.put(R.layout.item_app, 18);
        layoutIds.put(R.layout.item_app_download, 19);
        layoutIds.put(R.layout.item_game_photo_upload, 20);
        layoutIds.put(R.layout.item_photo, 21);
        layoutIds.put(R.layout.item_photo_add, 22);
        layoutIds.put(R.layout.item_upload, 23);
        layoutIds.put(R.layout.layout_share, 24);
        layoutIds.put(R.layout.list_empty, 25);
        layoutIds.put(R.layout.navigation_bottom, 26);
        layoutIds.put(R.layout.score_layout, 27);
        layoutIds.put(R.layout.status_normal, 28);
    }


    /**
     * Inflate view to ViewDataBinding.
     *
     * @param component binding component
     * @param v         view to inflate
     * @param layoutId  layout id
     * @return ViewDataBinding
     * @see androidx.databinding.ViewDataBinding
     */
    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent component, final View v, final int layoutId) {
        Object tag;
        // Example: layoutId R.layout.dialog_loading gives 16, so the switch requires the tag
        // layout/dialog_loading_0 and returns a SubtitleBindingImpl. An id not in the table gives
        // 0, and the method returns null at the end without reading any tag.
        int id = layoutIds.get(layoutId);
        // A positive value means a table hit; the default 0 means the layout belongs to no case.
        if (id > 0) {
            // Generated data binding layouts set the root tag to a string of the form
            // layout/<name>_0, which each case compares against. The tag is read only for known
            // layouts, so views from other layouts never throw here.
            tag = v.getTag();
            // A known layout whose root view has no tag cannot be verified, so it fails with
            // RuntimeException instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                // Each case compares the tag with equals against a literal string. A non-String
                // tag or any other spelling throws IllegalArgumentException naming the layout and
                // the tag received.
                switch (id) {
                    // Each case returns one fixed binding class, and that class name need not
                    // match the layout name; here activity_app_choose yields SectionListBinding.
                    case 1: {
                        if ("layout/activity_app_choose_0".equals(tag)) {
                            return new SectionListBinding(component, v);
                        }
                        // The message quotes the received tag, so a view inflated from a different
                        // layout shows in the log with its actual tag.
                        throw new IllegalArgumentException(new StringBuilder("The tag for activity_app_choose is invalid. Received: ").append(tag).toString());
                    }
                    case 2: {
                        if ("layout/activity_app_upload_0".equals(tag)) {
                            return new GameUploadBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for activity_app_upload is invalid. Received: ").append(tag).toString());
                    }
                    case 3: {
                        if ("layout/activity_comment_0".equals(tag)) {
                            return new SearchBarBindingImpl(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for activity_comment is invalid. Received: ").append(tag).toString());
                    }
                    case 4: {
                        if ("layout/activity_game_manage_0".equals(tag)) {
                            return new ProfileBindingImpl(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for activity_game_manage is invalid. Received: ").append(tag).toString());
                    }
                    case 5: {
                        if ("layout/activity_google_service_0".equals(tag)) {
                            return new GooglePackageItemBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for activity_google_service is invalid. Received: ").append(tag).toString());
                    }
                    // activity_home and activity_home_bk are separate entries with separate tags,
                    // so a view tagged for one never binds as the other.
                    case 6: {
                        if ("layout/activity_home_0".equals(tag)) {
                            return new WebPageBindingImpl(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for activity_home is invalid. Received: ").append(tag).toString());
                    }
                    case 7: {
                        if ("layout/activity_home_bk_0".equals(tag)) {
                            return new PostWebBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for activity_home_bk is invalid. Received: ").append(tag).toString());
                    }
                    case 8: {
                        if ("layout/activity_login_0".equals(tag)) {
                            return new EditPostBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for activity_login is invalid. Received: ").append(tag).toString());
                    }
                    case 9: {
                        if ("layout/activity_post_0".equals(tag)) {
                            return new RichEditorBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for activity_post is invalid. Received: ").append(tag).toString());
                    }
                    case 10: {
                        if ("layout/activity_web_0".equals(tag)) {
                            return new WebContentBindingImpl(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for activity_web is invalid. Received: ").append(tag).toString());
                    }
                    // Cases 11 to 13 are three dialog layouts whose tags share the
                    // dialog_google_service prefix. The whole string, suffix included, must still
                    // match exactly.
                    case 11: {
                        if ("layout/dialog_google_service_defect_0".equals(tag)) {
                            return new ThreeTextBindingImpl(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for dialog_google_service_defect is invalid. Received: ").append(tag).toString());
                    }
                    case 12: {
                        if ("layout/dialog_google_service_incomplete_0".equals(tag)) {
                            return new StatsBindingImpl(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for dialog_google_service_incomplete is invalid. Received: ").append(tag).toString());
                    }
                    case 13: {
                        if ("layout/dialog_google_service_upload_succeed_0".equals(tag)) {
                            return new CountBindingImpl(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for dialog_google_service_upload_succeed is invalid. Received: ").append(tag).toString());
                    }
                    case 14: {
                        if ("layout/dialog_installing_0".equals(tag)) {
                            return new TitleBindingImpl(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for dialog_installing is invalid. Received: ").append(tag).toString());
                    }
                    // dialog_layout yields DetailBindingImpl. Changing which class a case returns
                    // changes the binding type that callers cast to for this layout.
                    case 15: {
                        if ("layout/dialog_layout_0".equals(tag)) {
                            return new DetailBindingImpl(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for dialog_layout is invalid. Received: ").append(tag).toString());
                    }
                    case 16: {
                        if ("layout/dialog_loading_0".equals(tag)) {
                            return new SubtitleBindingImpl(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for dialog_loading is invalid. Received: ").append(tag).toString());
                    }
                    case 17: {
                        if ("layout/dialog_new_version_0".equals(tag)) {
                            return new UpdateDialogBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for dialog_new_version is invalid. Received: ").append(tag).toString());
                    }
                    case 18: {
                        if ("layout/item_app_0".equals(tag)) {
                            return new PackageInfoItemBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for item_app is invalid. Received: ").append(tag).toString());
                    }
                    case 19: {
                        if ("layout/item_app_download_0".equals(tag)) {
                            return new DownloadItemBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for item_app_download is invalid. Received: ").append(tag).toString());
                    }
                    case 20: {
                        if ("layout/item_game_photo_upload_0".equals(tag)) {
                            return new ImageItemBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for item_game_photo_upload is invalid. Received: ").append(tag).toString());
                    }
                    case 21: {
                        if ("layout/item_photo_0".equals(tag)) {
                            return new IconOnlyItemBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for item_photo is invalid. Received: ").append(tag).toString());
                    }
                    case 22: {
                        if ("layout/item_photo_add_0".equals(tag)) {
                            return new IconItemBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for item_photo_add is invalid. Received: ").append(tag).toString());
                    }
                    case 23: {
                        if ("layout/item_upload_0".equals(tag)) {
                            return new ProgressCardBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for item_upload is invalid. Received: ").append(tag).toString());
                    }
                    case 24: {
                        if ("layout/layout_share_0".equals(tag)) {
                            return new ToolbarHeaderBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for layout_share is invalid. Received: ").append(tag).toString());
                    }
                    case 25: {
                        if ("layout/list_empty_0".equals(tag)) {
                            return new TitleLabelBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for list_empty is invalid. Received: ").append(tag).toString());
                    }
                    case 26: {
                        if ("layout/navigation_bottom_0".equals(tag)) {
                            return new ProfileHeaderBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for navigation_bottom is invalid. Received: ").append(tag).toString());
                    }
                    case 27: {
                        if ("layout/score_layout_0".equals(tag)) {
                            return new RatingBindingImpl(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for score_layout is invalid. Received: ").append(tag).toString());
                    }
                    // Case 28 is the last entry. A number put in the table without a case here
                    // would fall out of the switch and reach the final return null.
                    case 28: {
                        if ("layout/status_normal_0".equals(tag)) {
                            return new ImageCounterBinding(component, v);
                        }
                        throw new IllegalArgumentException(new StringBuilder("The tag for status_normal is invalid. Received: ").append(tag).toString());
                    }
                }
            }
        }
        // Reached when the layout is not in the table (get returned 0) or when a table number has
        // no case in the switch.
        return null;
    }

    /**
     * Inflate view to ViewDataBinding.
     *
     * @param component binding component
     * @param views     view to inflate
     * @param layoutId  layout id
     * @return ViewDataBinding
     * @see androidx.databinding.ViewDataBinding
     */
    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent component, final View[] views, final int layoutId) {
        // A null or empty array returns null before the lookup, so views[0] below is never read
        // from an empty array.
        if (views == null || views.length == 0) {
            return null;
        }
        // Same lookup as the single-view overload; an unknown layout skips the tag check entirely.
        int id = layoutIds.get(layoutId);
        if (id > 0) {
            // Only the first view's tag is examined; the other views in the array are not read.
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Every path here that does not throw ends at this line, so this overload returns null for
        // any input that passes the tag check.
        return null;
    }

    /**
     * The returned mappers let the data binding runtime also consult the library's base adapters
     * mapper alongside this one.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Builds a new list on each call holding one baseAdapters DataBinderMapperImpl. Size 1 matches that single
        // entry.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
