/*
 * Tests AppUploadActivity, the form for uploading an installed game. On commit, picked photos and
 * a video, per-row scores and the header text are stored on the ApkUploadTask running in
 * TaskService. A saved all-zero score shows no stars. A commit made mid-upload publishes once. A
 * refused storage permission shows a dialog. Photos are de-duplicated and capped at five. findAll
 * (a recursive search by view type) and pick (click, catch the result-requesting intent, answer it
 * with a file Uri) drive the screen. The task service is built by Robolectric and bound to the
 * app, and the test server receives the uploads.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.apk.CloudApkDownloadTaskTest;
import app.comment.upload.ApkUploadTask;
import app.comment.upload.ApkUploadTaskTest;
import app.core.Marker;

import app.ui.common.AppUploadModel;

import com.android.apk.PackageMeta;
import com.android.gamekee.R;
import com.android.task.TaskService;
import com.android.view.RateLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.WithServer;

@RunWith(RobolectricTestRunner.class)
public class AppUploadActivityTest extends WithServer {
    /**
     * Depth-first and pre-order: the view itself comes before its children, and matches are
     * appended to the given list, which is returned.
     */
    static <T extends View> List<T> findAll(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Assumes the click starts an activity for result, typically a chooser. If none has started,
     * reading .intent throws a NullPointerException.
     */
    static void pick(Activity activity, View button, Uri uri) {
        button.performClick();
        // Gives the click up to 300 ms of looper time to start the picker.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers as a picker would, with RESULT_OK and the file Uri as the result data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void formIsStoredOnTheUploadTaskWhenCommitted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        PackageMeta meta = ApkUploadTaskTest.installGame();
        ServiceController<TaskService> service = Robolectric.buildService(TaskService.class).create();
        // Makes bindService return this service's binder, so the activity talks to the same
        // TaskService the test queries.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TaskService.class), service.get().onBind(null));

        Intent open = new Intent(app, AppUploadActivity.class).putExtra("data", meta);
        AppUploadActivity activity = Robolectric.buildActivity(AppUploadActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        StartTest.print(activity);
        // The form shows the label of the game installGame registered.
        assertTrue(findAll(root, TextView.class, new ArrayList<>()).stream().anyMatch(view -> "Game One".contentEquals(view.getText())));
        // the upload runs in the task service
        service.withIntent(StartTest.nextTaskServiceStart(app)).startCommand(0, 1);

        RecyclerView photos = StartTest.find(root, RecyclerView.class);
        // One cell, the add-photo cell, must be present before the first pick.
        InstalledPackageActivityTest.waitFor(photos, 1);
        pick(activity, photos.findViewById(R.id.itemPhoto_addIV), Uri.fromFile(ApkUploadTaskTest.file("one.png", "photo one")));
        // Two cells now: the picked photo plus the add cell.
        InstalledPackageActivityTest.waitFor(photos, 2);
        pick(activity, photos.findViewById(R.id.itemPhoto_addIV), Uri.fromFile(ApkUploadTaskTest.file("two.png", "photo two")));
        pick(activity, root.findViewById(R.id.activityAppUpload_videoFL), Uri.fromFile(ApkUploadTaskTest.file("clip.mp4", "video")));
        List<RateLayout> scores = findAll(root, RateLayout.class, new ArrayList<>());
        // Row i gets applyScore(i) in findAll's order, so the expected business value of 5 comes
        // from the sixth RateLayout.
        for (int i = 0; i < scores.size(); i++) {
            scores.get(i).applyScore(i);
        }
        // The first EditText in view order is the one read back as the header.
        findAll(root, EditText.class, new ArrayList<>()).get(0).setText("A fine game");
        ShadowLooper.idleMainLooper();

        // The service started from the activity holds exactly one ApkUploadTask here, and it is
        // the one checked after commit.
        ApkUploadTask task = (ApkUploadTask) service.get().queryTasks(ApkUploadTask.class, null).get(0);
        TextView pauseStart = root.findViewById(R.id.activityAppUpload_pauseStartTV);
        // The commit is only tried once the button reads waitCommit.
        waitUntil(() -> app.getString(R.string.waitCommit).contentEquals(pauseStart.getText()));
        assertEquals(app.getString(R.string.waitCommit), pauseStart.getText().toString());
        // the label can show the task's state before its events arrive (progress is held back 500 ms): let them pass first
        Thread.sleep(100);
        // Idles past the 500 ms hold on progress so late events cannot relabel the button after
        // the click.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        root.findViewById(R.id.activityAppUpload_commit_tv).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Two photos and one video picked above.
        assertEquals(2, task.extraSources.images.size());
        assertEquals(1, task.extraSources.videos.size());
        assertEquals("A fine game", task.extraSources.header);
        assertEquals(5, task.extraSources.score.business);
        assertEquals(app.getString(R.string.apkCommitSendSucceed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSavedZeroScoreShowsNoStarAndAFingerShiftingOnTheFirstStarKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        PackageMeta meta = ApkUploadTaskTest.installGame();
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> service = CloudApkDownloadTaskTest.startBoundService(events);
        service.withIntent(new Intent().putExtra("data", meta)).startCommand(0, 1);
        ApkUploadTaskTest.await(events, -2001);
        ((ApkUploadTask) service.get().queryTasks(ApkUploadTask.class, null).get(0)).extraSources =
                new app.comment.upload.CommentContent(new app.score.Score(0, 0, 0, 0, 0), "Saved", null, null);

        AppUploadActivity activity = Robolectric.buildActivity(AppUploadActivity.class, new Intent(app, AppUploadActivity.class).putExtra("data", meta)).setup().get();
        ShadowLooper.idleMainLooper();
        List<RateLayout> scores = findAll(activity.getWindow().getDecorView(), RateLayout.class, new ArrayList<>());
        // A zero score must show no star on any row.
        assertTrue(scores.stream().allMatch(score -> score.getScore() == 0));

        RateLayout art = scores.get(0);
        android.graphics.Rect first = new android.graphics.Rect();
        art.getChildAt(0).getGlobalVisibleRect(first);
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. A press at the
        // first star's centre followed by a one-pixel move must leave a score of 1 instead of
        // clearing it.
        art.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, first.centerX(), first.centerY(), 0));
        art.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, first.centerX() + 1, first.centerY(), 0));
        assertEquals(1, art.getScore());
    }

    /** A server busy with a request whose body has not come yet, until a byte is written. */
    @Test
    public void aCommitDuringTheUploadPublishesOnceWithThePhotosAndVideo() throws Exception {
        // A commit sent while the upload is held at its start must reach the task once, and the
        // published page must carry both the photo and the video.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        PackageMeta meta = ApkUploadTaskTest.installGame();
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> service = CloudApkDownloadTaskTest.startBoundService(events);
        AppUploadActivity activity = Robolectric.buildActivity(AppUploadActivity.class, new Intent(app, AppUploadActivity.class).putExtra("data", meta)).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        service.withIntent(StartTest.nextTaskServiceStart(app)).startCommand(0, 1);
        TaskService tasks = service.get();
        // Control -2004 with a null filter applies to every task. The test waits for its event
        // before the server is slowed.
        tasks.controlTasks(-2004, null, "test");
        ApkUploadTaskTest.await(events, -2004);
        // held by a slow server before it packs the game, paused while it packs, held again as its upload begins
        Socket slow = slowServer();
        // The -2007 control lets the task run into the held request.
        tasks.controlTasks(-2007, null, "test");
        ApkUploadTaskTest.await(events, -2007);
        tasks.controlTasks(-2004, null, "test");
        // Writing one byte releases the request the slow server held before packing, while -2004
        // is again applied.
        slow.getOutputStream().write('x');
        ApkUploadTaskTest.await(events, -2004);
        ApkUploadTask task = (ApkUploadTask) tasks.queryTasks(ApkUploadTask.class, null).get(0);
        // Kept so the later wait can tell when the upload's progress has replaced it.
        Marker packing = task.progress;
        // A second hold catches the upload's first request once -2007 lets the task run on.
        slow = slowServer();
        tasks.controlTasks(-2007, null, "test");
        // its upload's progress replaces the packing's once it has read the form
        waitUntil(() -> task.progress != packing);
        assertNotSame(packing, task.progress);

        RecyclerView photos = StartTest.find(root, RecyclerView.class);
        InstalledPackageActivityTest.waitFor(photos, 1);
        pick(activity, photos.findViewById(R.id.itemPhoto_addIV), Uri.fromFile(ApkUploadTaskTest.file("one.png", "photo one")));
        pick(activity, root.findViewById(R.id.activityAppUpload_videoFL), Uri.fromFile(ApkUploadTaskTest.file("clip.mp4", "video")));
        root.findViewById(R.id.activityAppUpload_commit_tv).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The activity's commit starts the service again; start id 2 follows the earlier start.
        service.withIntent(StartTest.nextTaskServiceStart(app)).startCommand(0, 2);
        // Releasing the second hold lets the upload finish, and its -2001 event must carry code 0.
        slow.getOutputStream().write('x');
        assertEquals(0, ApkUploadTaskTest.await(events, -2001)[1]);

        List<Map<String, String>> published = server.posted("/api/www/pub-game.html");
        // A single publish post, even though the commit arrived mid-upload.
        assertEquals(1, published.size());
        // Photos are stored under the game's package folder, and the video appears as a comment
        // video item.
        assertTrue(published.get(0).get("content").contains("com.game.one/image/"));
        assertTrue(published.get(0).get("content").contains("comment-video-item"));
    }

    @Test
    public void refusedPermissionShowsTheDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // the user refuses storage
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Only INTERNET stays among the requested permissions, so the storage request cannot be
        // granted.
        self.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        Intent open = new Intent(app, AppUploadActivity.class).putExtra("data", new PackageMeta());
        AppUploadActivity activity = Robolectric.buildActivity(AppUploadActivity.class, open).setup().get();
        // Delivers a denial of READ_EXTERNAL_STORAGE directly, without going through a permission
        // prompt.
        activity.onRequestPermissionsResult(2304, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPhotoIsAddedOnceAndAtMostFive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, AppUploadActivity.class).putExtra("data", new PackageMeta());
        AppUploadActivity activity = Robolectric.buildActivity(AppUploadActivity.class, open).setup().get();
        RecyclerView photos = StartTest.find(activity.getWindow().getDecorView(), RecyclerView.class);
        InstalledPackageActivityTest.waitFor(photos, 1);
        Uri one = Uri.fromFile(ApkUploadTaskTest.file("one.png", "photo one"));
        pick(activity, photos.findViewById(R.id.itemPhoto_addIV), one);
        InstalledPackageActivityTest.waitFor(photos, 2);
        pick(activity, photos.findViewById(R.id.itemPhoto_addIV), one);
        // The same Uri a second time adds nothing and toasts alreadyAdded.
        assertEquals(app.getString(R.string.alreadyAdded), ShadowToast.getTextOfLatestToast());
        for (int i = 2; i <= 5; i++) {
            InstalledPackageActivityTest.waitFor(photos, i);
            pick(activity, photos.findViewById(R.id.itemPhoto_addIV), Uri.fromFile(ApkUploadTaskTest.file(i + ".png", "photo " + i)));
        }
        InstalledPackageActivityTest.waitFor(photos, 5);
        // The model behind the activity holds five attachments, the cap.
        assertEquals(5, ((AppUploadModel) activity.getDelegate()).attachments.dataCount());
        // At the cap the add cell is gone, so no view carries its id.
        assertEquals(null, photos.findViewById(R.id.itemPhoto_addIV));
    }
}
