/*
 * Drives a screen that uploads one APK package through a background task service and gathers a
 * comment to commit with it: a description, up to five photos, one video and five scores. An
 * incoming intent supplies the PackageMeta and starts the service. refreshTask then takes the
 * first matching ApkUploadTask from the bound service and fills the observable fields, and every
 * later task event passes through updateFromTask, which ignores tasks for other packages. Taps
 * pause or resume the task, pick media through content intents whose results return by request
 * code, or commit the gathered content to the task and close. Storage and internet permissions are
 * requested under code 2304 before any upload starts.
 */
package app.ui.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;

import androidx.databinding.ObservableField;

import app.activity.ActivityResultListener;
import app.activity.IntentListener;
import app.activity.PermissionListener;
import app.comment.upload.ApkUploadTask;
import app.comment.upload.CommentContent;
import app.core.AvailabilityCheck;
import app.core.Filter;
import app.core.Marker;
import app.ui.binding2.DetailBinding;
import app.list.item.PhotoAddAdapter;
import app.log.AppLog;
import app.score.Score;
import app.task.ProgressTracker;
import app.task.TaskBinder;
import app.task.TaskBinderBase;
import app.task.TaskListener;
import app.task.TaskRunner;
import app.task.TaskTag;
import app.ui.binding.TapListener;
import app.ui.dialog.BaseDialog;

import com.android.apk.PackageMeta;
import com.android.gamekee.R;
import com.android.task.TaskService;
import com.android.view.RateLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AppUploadModel extends TaskServiceBinder
        implements TaskListener, TapListener, IntentListener,
        ActivityResultListener, RateLayout.OnRateChangeListener, AvailabilityCheck,
        PermissionListener {
    /**
     * Checked as a group: if any one is denied, uploadPackage refuses to start and requests all of
     * them under code 2304, and onRequestPermissionsResult handles the answer.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };
    public final ObservableField<PackageMeta> packageMeta = new ObservableField<>();
    /**
     * Holds the raw task state copied by updateFromTask; it starts at 0, and onTap compares it
     * with -2001 and -2004 to pick the pause/start action.
     */
    public final ObservableField<Integer> status = new ObservableField<>(0);
    /**
     * Mirrors task.isUploadReady() on each update from a matching task.
     */
    public final ObservableField<Boolean> uploading = new ObservableField<>(false);
    /**
     * Only ever set to a ProgressTracker: either the task's own tracker or a placeholder built
     * from the package length in handleIntent.
     */
    public final ObservableField<Marker> progress = new ObservableField<>();
    public final ObservableField<String> description = new ObservableField<>();
    // Pause/start button text
    public final ObservableField<Integer> pauseStartText = new ObservableField<>();
    /**
     * syncPhotos keeps this consistent with the attachments, and a tap on a photo item sets it
     * directly.
     */
    public final ObservableField<Object> selectedPhoto = new ObservableField<>();
    // Video
    public final ObservableField<Object> videoUri = new ObservableField<>();
    /**
     * Starts with every score at 5; setLimit changes this instance in place, a commit passes this
     * same instance into the CommentContent, and refreshTask may replace it with the task's saved
     * score.
     */
    public final ObservableField<Score> limits = new ObservableField<>(new Score(5, 5, 5, 5, 5));
    // Task result
    public final ObservableField<TaskTag> result = new ObservableField<>();
    // Photos
    public final PhotoAddAdapter attachments = new PhotoAddAdapter();
    /**
     * Checked by isAvailable: while it is showing, an exit check only dismisses it.
     */
    public BaseDialog dialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 2304 is handled. The grant arrays are ignored and the permissions are
        // counted again, so a partial grant still counts as denied and shows the reminder; a full
        // grant starts the upload.
        switch (requestCode) {
            case 2304: {
                if (countDeniedPermissions(REQUIRED_PERMISSIONS) > 0) {
                    final BaseDialog dialog = new BaseDialog(getContext());
                    dialog.setSize(null, null);
                    Integer title = R.string.remind;
                    DetailBinding binding = dialog.binding;
                    if (binding != null) {
                        binding.setSummary(title);
                    }
                    dialog.setHandler(R.string.notWorkWithNonePermission);
                    dialog.setVariable(R.string.exit);
                    // The callback dismisses the dialog on every event and finishes the activity
                    // only when the left button was tapped.
                    dialog.showAuto((rootView, eventType, eventId, index, dataIndex,
                                     data) -> {
                        dialog.dismiss();
                        if (eventId == R.id.dialogLayout_leftTV) {
                            finishActivity();
                        }
                        return true;
                    });
                } else {
                    // Do upload
                    uploadPackage(getContext());
                }
            }
            break;
        }
    }

    /**
     * Matches an ApkUploadTask whose entity's packageName equals the given name. A null name
     * matches any object at all, while a null object, another type or a task without an entity
     * never matches a non-null name.
     */
    private static final class PackageFilter implements Filter {
        public final String packageName;

        public PackageFilter(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public boolean matches(Object object) {
            final String name = packageName;
            if (name == null) {
                return true;
            }
            String packageName = null;
            PackageMeta meta = null;
            if (object != null && object instanceof ApkUploadTask) {
                meta = ((ApkUploadTask) object).entity;
            }
            if (meta != null) {
                packageName = meta.packageName;
            }
            return packageName != null && packageName.equals(name);
        }
    }

    /**
     * Builds a filter from the current packageMeta that compares each task's getPackageName(), not
     * the entity field that PackageFilter reads. It returns null and logs a warning when the meta
     * or its name is missing or empty, which makes sendTaskAction return false.
     */
    public final Filter createPackageMatcher() {
        PackageMeta meta = packageMeta.get();
        String packageName = null;
        if (meta != null) packageName = meta.packageName;
        if (packageName != null && packageName.length() > 0) {
            final String name = packageName;
            // The name is captured when the filter is built, so a later change to packageMeta does
            // not alter a filter already handed out.
            return object -> {
                String taskPackage = null;
                if (object != null && object instanceof ApkUploadTask) {
                    taskPackage = ((ApkUploadTask) object).getPackageName();
                }
                return taskPackage != null && taskPackage.equals(name);
            };
        } else {
            AppLog.warn("Can't create app upload package matcher while pkgName invalid." + meta);
            return null;
        }
    }

    /**
     * Sends action, with reference as the reason text, to the tasks in the bound service that
     * match the current package. It returns false without sending when no service is bound or no
     * matcher can be built; otherwise it returns what controlTasksOn reports.
     */
    public final boolean sendTaskAction(int action, String reference) {
        TaskBinderBase binder = this.serviceBinder;
        Filter matcher = null;
        if (binder != null) {
            matcher = createPackageMatcher();
        }
        if (matcher != null) {
            return TaskService.controlTasksOn(((TaskBinder) binder).service, action, matcher, reference);
        }
        return false;
    }

    /**
     * When any permission is denied this only requests them and returns false; the 2304 result
     * calls it again once they are granted. A null context falls back to getContext(). It returns
     * true only when a context and packageMeta exist and startTaskService returns non-null.
     */
    public final boolean uploadPackage(Context context) {
        if (countDeniedPermissions(AppUploadModel.REQUIRED_PERMISSIONS) > 0) {
            AppLog.debug("Exist necessary permission not granted to upload package.");
            requestPermissions(2304, AppUploadModel.REQUIRED_PERMISSIONS);
            return false;
        }
        if (context == null) context = getContext();
        final PackageMeta packageMeta = this.packageMeta.get();
        AppLog.debug("Upload package from model." + context + " " + packageMeta);
        return context != null && packageMeta != null &&
                TaskService.startTaskService(context, packageMeta) != null;
    }

    /**
     * Copies a task's state into the observable fields only when the task's entity package name
     * equals the current one, and then returns true. A null task, a different or missing package,
     * or any exception returns false. It is reached from refreshTask and from every task event.
     */
    public final boolean updateFromTask(ApkUploadTask task) {
        if (task != null) try {
            PackageMeta taskMeta = task.entity;
            String packageName = null;
            if (taskMeta != null) {
                packageName = taskMeta.packageName;
            }
            PackageMeta currentMeta = this.packageMeta.get();
            String currentPackageName = null;
            if (currentMeta != null) {
                currentPackageName = currentMeta.packageName;
            }
            if (currentPackageName != null && packageName != null && currentPackageName.equals(packageName)) {
                int state = task.state;
                // Default label is pause. State -2001 gives waitCommit with no tag, committed with
                // a tag, or start when the task is not upload-ready; state -2004 gives start. For
                // example, state -2001, ready and tag null gives waitCommit.
                int str = R.string.pause;
                boolean uploadReady = task.isUploadReady();
                TaskTag tag = task.tag;
                if (state == -2001) {
                    if (uploadReady) {
                        str = tag == null ? R.string.waitCommit : R.string.committed;
                    } else {
                        str = R.string.start;
                    }
                } else if (state == -2004) {
                    str = R.string.start;
                }
                pauseStartText.set(str);
                // Assign status
                status.set(state);
                result.set(tag);
                uploading.set(task.isUploadReady());
                // Upload progress
                Marker marker = task.progress;
                if (marker != null) {
                    // notifyChange is forced because ObservableField.set does not notify when the
                    // same tracker instance is set again, and a task's progress object is updated
                    // in place.
                    if (marker instanceof ProgressTracker) {
                        progress.set(marker);
                        progress.notifyChange();
                    }
                }
                // Show toast
                if (state == -2001) {
                    // The toast appears only while the task has commitEnabled set; a non-null
                    // result tag counts as success, and the upload label is passed into the
                    // succeeded or failed message.
                    boolean succeed = tag != null;
                    if (task.commitEnabled) {
                        String itemFlag = getString(R.string.upload);
                        String message = getString(succeed ? R.string.whichSucceed :
                                R.string.whichFailed, itemFlag);
                        showToast(message);
                    }
                }
                return true;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up the tasks for the current package in the bound service and uses the first one. It
     * does nothing when no service is bound, the package name is empty or no task exists yet.
     */
    public final void refreshTask(String reference) {
        TaskBinderBase binder = this.serviceBinder;
        if (binder != null) {
            PackageMeta packageMeta = this.packageMeta.get();
            String packageName = null;
            if (packageMeta != null) {
                packageName = packageMeta.packageName;
            }
            if (packageName != null && packageName.length() > 0) {
                Filter filter = new AppUploadModel.PackageFilter(packageName);
                List<ApkUploadTask> list = TaskService.queryTasksOn(((TaskBinder) binder).service, ApkUploadTask.class, filter);
                ApkUploadTask task = null;
                if (list != null && list.size() > 0) {
                    task = list.get(0);
                }
                if (task != null) {
                    updateFromTask(task);
                    // Restores a saved comment into the form: the header becomes the description,
                    // images go into the adapter, only the first video is kept, and the score is
                    // replaced only when the task has one.
                    CommentContent content = task.extraSources;
                    if (content != null) {
                        description.set(content.header);
                        attachments.setItems(content.images, true);
                        List<Object> videos = content.videos;
                        videoUri.set(videos != null && videos.size() > 0 ? videos.get(0) : null);
                        if (content.score != null) {
                            limits.set(content.score);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the selection once the list has no first photo, and selects the first photo when
     * nothing is selected; otherwise the current selection is left unchanged.
     */
    public final void syncPhotos() {
        List<Object> list = attachments.items;
        Object firstPhoto = list != null && list.size() > 0 ? list.get(0) : null;
        Object selectedPhoto = this.selectedPhoto.get();
        if (firstPhoto == null && selectedPhoto != null) {
            this.selectedPhoto.set(null);
        } else if (selectedPhoto == null && firstPhoto != null) {
            this.selectedPhoto.set(firstPhoto);
        }
    }

    @Override
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request codes match the video (23425) and photo (23424) pick intents sent from
        // onTap.
        switch (requestCode) {
            case 23425: {
                // A cancelled or empty pick returns no Uri, and the previous video stays in place.
                Uri videoUri = data != null ? data.getData() : null;
                if (videoUri != null) {
                    this.videoUri.set(videoUri);
                }
            }
            break;
            case 23424: {
                Uri photoUri = data != null ? data.getData() : null;
                PhotoAddAdapter adapter = this.attachments;
                // Photos are capped at five. At five or more, the limit toast shows even if
                // nothing was picked.
                if (adapter != null && adapter.dataCount() < 5) {
                    if (photoUri != null) {
                        List<Object> items = adapter.items;
                        Object existing = null;
                        if (items != null) {
                            // Duplicates are found with equals, so picking the same Uri again only
                            // shows the alreadyAdded toast.
                            for (Object item : items) {
                                if (item != null && item.equals(photoUri)) {
                                    existing = item;
                                    break;
                                }
                            }
                        }
                        if (existing != null) {
                            showToastRes(R.string.alreadyAdded);
                        } else {
                            List<Object> list = adapter.items;
                            // The adapter's list can be null before the first photo, so a list is
                            // created and stored back. The photo is appended at the end and the
                            // adapter is told about the insertion at that index.
                            if (list == null) {
                                list = new ArrayList<>(1);
                                adapter.items = list;
                            }
                            int size = list.size();
                            if (!list.contains(photoUri)) {
                                list.add(size, photoUri);
                                adapter.onItemAdded(photoUri);
                                adapter.notifyItemInserted(size);
                            }
                        }
                        syncPhotos();
                    }
                } else {
                    showToastRes(R.string.addLimitTop, 5);
                }
            }
            break;
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        // Acts as an exit check: a showing model dialog is only dismissed, and true is returned.
        // Otherwise a confirmation dialog is shown, and its show result is returned.
        BaseDialog dialog = this.dialog;
        if (dialog != null) {
            Dialog shown = dialog.dialog;
            if (shown != null && shown.isShowing()) {
                dialog.dismiss();
                return true;
            }
        }
        final BaseDialog exitDialog = new BaseDialog(getContext());
        exitDialog.setSize(null, null);
        Integer title = R.string.sure;
        DetailBinding binding = exitDialog.binding;
        if (binding != null) {
            binding.setSummary(title);
        }
        exitDialog.setHandler(R.string.areYourSureExitWithoutSave);
        exitDialog.setVariable(R.string.sure);
        exitDialog.setPresenter(R.string.cancel);
        return exitDialog.show((rootView, eventType, eventId, index, dataIndex, data) -> {
            exitDialog.dismiss();
            // On the left button, tasks that are already upload-ready get commit disabled, and for
            // each task that is not ready, action -2009 is sent with the package filter. The
            // activity then finishes.
            if (eventId == R.id.dialogLayout_leftTV) {
                // Stop created task
                TaskBinderBase binder = this.serviceBinder;
                Filter filter = createPackageMatcher();
                List<ApkUploadTask> tasks = binder != null ? TaskService.queryTasksOn(((TaskBinder) binder).service,
                        ApkUploadTask.class, filter) : null;
                if (tasks != null && tasks.size() > 0) {
                    for (ApkUploadTask task : tasks) {
                        if (task.isUploadReady()) {
                            task.setCommitEnabled(false, "After user cancel.");
                        } else {
                            binder.handleTask(-2009, filter,
                                    "After user cancel.");
                        }
                    }
                }
                finishActivity();
            }
            return true;
        }, false);
    }

    public void setLimit(int flag, int value) {
        // Maps the string resource id of a category to the matching score field in the shared
        // instance. Unknown ids are ignored, and the value reaches the task only at commit.
        switch (flag) {
            case R.string.plot:
                limits.get().plot = value;
                break;
            case R.string.art:
                limits.get().art = value;
                break;
            case R.string.play:
                limits.get().play = value;
                break;
            case R.string.cultivate:
                limits.get().cultivate = value;
                break;
            case R.string.business:
                limits.get().business = value;
                break;
        }
    }

    @Override
    public boolean onTap(View rootView, int eventType, int eventId, long index, long dataIndex, Object data) {
        switch (eventId) {
            case R.id.activityAppStatus_back_IV: {
                finishActivity();
            }
            return true;
            case R.id.activityAppUpload_commit_tv: {
                // A commit needs a bound service, a non-empty package name and an existing task;
                // without them it only shows the retry toast and the screen stays open.
                TaskBinderBase binder = this.serviceBinder;
                PackageMeta packageMeta = this.packageMeta.get();
                String packageName = packageMeta != null ? packageMeta.packageName : null;
                if (binder != null && packageName != null && packageName.length() > 0) {
                    Filter filter = new AppUploadModel.PackageFilter(packageName);
                    List<ApkUploadTask> list = TaskService.queryTasksOn(((TaskBinder) binder).service, ApkUploadTask.class, filter);
                    ApkUploadTask task = null;
                    if (list != null && list.size() > 0) {
                        task = list.get(0);
                    }
                    if (task != null) {
                        // Record content
                        Score limits = this.limits.get();
                        String header = this.description.get();
                        List<Object> images = this.attachments.copyItems();
                        Object videoUri = this.videoUri.get();
                        List<Object> videos = null;
                        if (videoUri != null) {
                            videos = new ArrayList<>(1);
                            videos.add(videoUri);
                        }
                        CommentContent content = new CommentContent(limits, header, images, videos);
                        boolean modify = false;
                        // The score is the model's own instance, changed in place; the texts and
                        // lists are compared by value.
                        CommentContent last = task.extraSources;
                        if (last == null || last.score != content.score || !Objects.equals(last.header, content.header)
                                || !Objects.equals(last.images, content.images) || !Objects.equals(last.videos, content.videos)) {
                            modify = true;
                        }
                        // Only changed content marks the task busy and replaces its extraSources.
                        // Commit is enabled either way, and the service is started again for the
                        // package before the activity closes.
                        if (modify) {
                            task.busy = true;
                            task.extraSources = content;
                            AppLog.debug("Apk upload attachment changed." + content);
                        }
                        task.setCommitEnabled(true, "While user commit.");
                        TaskService.startTaskService(getContext(), this.packageMeta.get());
                        // Finish activity
                        AppLog.debug("Finish app upload activity after commit.");
                        final int msg = R.string.apkCommitSendSucceed;
                        showToastRes(msg);
                        finishActivity();
                    } else {
                        final int msg = R.string.pleaseTryAgainLater;
                        showToastRes(msg);
                    }
                } else {
                    final int msg = R.string.pleaseTryAgainLater;
                    showToastRes(msg);
                }
            }
            return true;
            case R.id.activityAppUpload_pauseStartTV: {
                // For state -2001, a result tag means only the uploaded toast, and no tag sends
                // -2007. Any other state sends -2007 when it is -2004 and -2004 otherwise, then
                // refreshes the fields. For example, the initial status 0 sends -2004.
                Integer status = this.status.get();
                if (status != null) {
                    int s = status;
                    if (s == -2001) {
                        if (result.get() != null) {
                            showToastRes(R.string.uploaded);
                        } else {
                            sendTaskAction(-2007, "While upload model pause start click " +
                                    "while status finish.");
                        }
                    } else {
                        sendTaskAction(s == -2004 ? -2007 : -2004,
                                "While upload model pause start click.");
                        refreshTask("After pause start.");
                    }
                }
            }
            return true;
            case R.id.activityAppUpload_deleteVideo: {
               videoUri.set(null);
            }
            return true;
            case R.id.activityAppUpload_videoFL: {
                // Any video picker can answer; the chosen Uri comes back through
                // handleActivityResult under 23425.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
                startIntentForResult(intent, 23425);
            }
            return true;
            case R.id.itemPhoto_addIV: {
                // Request for add photo
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // The chosen image returns under 23424, where the duplicate check and the
                // five-photo cap apply.
                startIntentForResult(intent, 23424);
            }
            return true;
            case R.id.itemGamePhotoUpload_imageIV: {
                // data is the tapped photo item, which becomes the selected photo.
                selectedPhoto.set(data);
            }
            return true;
            case R.id.itemGamePhotoUpload_deleteIV: {
                this.attachments.removeItem(data, "While user delete click.");
                // Re-syncing after the removal clears the selection or falls back to the first
                // remaining photo when either side is empty.
                syncPhotos();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onTaskEvent(int trigger, int state, String reason, TaskRunner task, Object extra) {
        // Events from every ApkUploadTask are forwarded; updateFromTask drops those for other
        // packages.
        if (task != null && task instanceof ApkUploadTask) {
            updateFromTask((ApkUploadTask) task);
            System.out.println("uploading..... " + trigger);
        }
    }

    @Override
    public void handleIntent(Activity activity, Intent intent) {
        // Acts only on a PackageMeta extra that differs from the current one, so the same package
        // delivered again does not restart the upload.
        Object extra = intent != null ? getExtraData(intent) : null;
        if (extra != null && extra instanceof PackageMeta) {
            final PackageMeta currentMeta = packageMeta.get();
            if (currentMeta == null || !currentMeta.equals(extra)) {
                // Reset package meta value
                final PackageMeta packageMeta = (PackageMeta) extra;
                this.packageMeta.set(packageMeta);
                // The placeholder tracker runs from 0 to the package length and is created only
                // when no progress exists yet.
                if (progress.get() == null) {
                    progress.set(new ProgressTracker(0L, packageMeta.getLength()));
                }
                // Start upload package
                uploadPackage(activity);
                // If the service is not bound yet this finds nothing, and onServiceBound repeats
                // the refresh.
                refreshTask("After package intent receive.");
            }
        }
    }

    @Override
    public void onServiceBound(Context context, ComponentName name, IBinder binder) {
        // After the superclass handles the binding, a TaskBinderBase binder triggers a refresh,
        // which covers a package that arrived before the service connected.
        super.onServiceBound(context, name, binder);
        if (binder != null && binder instanceof TaskBinderBase) {
            refreshTask("After service connected.");
        }
    }

    @Override
    public void onViewAttached(View view) {
        // Uses the same code 2304 as uploadPackage, so a grant here also starts the upload through
        // onRequestPermissionsResult.
        if (countDeniedPermissions(REQUIRED_PERMISSIONS) > 0) {
            requestPermissions(2304, AppUploadModel.REQUIRED_PERMISSIONS);
        }
    }
}
