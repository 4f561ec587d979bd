/*
 * Tests GameManageActivity, the screen listing download and upload tasks from a bound TaskService.
 * A downloaded game installs with a waiting dialog that a never-answered session ends on its own.
 * A download asked for again from the home page installs. Empty lists show words, and a new task
 * takes their place. Rows pause, resume and delete their tasks, and the upload tab reopens the
 * upload form. Helpers find a row by its text, filter download tasks by package, and tap a view
 * while idling the main looper.
 */
package com.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.apk.CloudApkDownloadTaskTest;
import app.bridge.JsBridge;
import app.comment.upload.ApkUploadTaskTest;
import app.core.Filter;
import app.download.cloud.DownloadLogCommitTask;

import com.android.download.CloudApkFile;
import com.android.gamekee.R;
import com.android.task.TaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.WithServer;

@RunWith(RobolectricTestRunner.class)
public class GameManageActivityTest extends WithServer {

    /**
     * Searches only the rows the RecyclerView currently has as children, and returns the first row
     * with a TextView reading exactly name, or null.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (TextView text : AppUploadActivityTest.findAll(list.getChildAt(i), TextView.class, new ArrayList<>())) {
                if (name.contentEquals(text.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    static Filter<Object> game(String packageName) {
        // Matches only DownloadLogCommitTask instances for the given package.
        return task -> task instanceof DownloadLogCommitTask && packageName.equals(((DownloadLogCommitTask) task).getPackageName());
    }

    public static void tap(View view) {
        // Idles 300 ms of main looper time so work posted by the click runs before the caller
        // checks.
        view.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** A task service the screens bind to, with Game Three downloaded. */
    private ServiceController<TaskService> boundServiceWithGameThree(BlockingQueue<int[]> events) throws Exception {
        // The bytes the Game Three download fetches.
        server.objects.put("/wiki-obs/com.game.three/3.0.apk", "small game".getBytes());
        ServiceController<TaskService> service = CloudApkDownloadTaskTest.startBoundService(events);
        CloudApkFile game = new CloudApkFile("3", "Game Three", "com.game.three", "30", "3.0", "//downurl.cloudapp.example/com.game.three/3.0.apk", null, 10, "33");
        // Start id 1; callers that start the service again use ids 2 and 3.
        service.withIntent(new Intent().putExtra("data", game)).startCommand(0, 1);
        ApkUploadTaskTest.await(events, -2001);
        return service;
    }

    /** A device whose user never answers the install confirmation: a committed session stays open. */
    @Implements(PackageInstaller.Session.class)
    public static class UnansweredSession extends ShadowPackageInstaller.ShadowSession {
        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
        }
    }

    @Test
    @Config(shadows = UnansweredSession.class)
    public void anUnansweredInstallEndsAndTheNextOneRuns() throws Exception {
        // A fresh queue, since this test never reads the events.
        boundServiceWithGameThree(new LinkedBlockingQueue<>());
        GameManageActivity activity = Robolectric.buildActivity(GameManageActivity.class).setup().get();
        RecyclerView list = StartTest.find(activity.getWindow().getDecorView(), RecyclerView.class);
        InstalledPackageActivityTest.waitFor(list, 1);
        View install = row(list, "Game Three").findViewById(R.id.itemAppDownload_pauseStartTV);
        tap(install);
        Dialog installing = ShadowDialog.getLatestDialog();
        // a minute passes unanswered
        waitUntil(() -> {
            // Each check advances the main looper by one second, so a timeout posted on it can
            // elapse without real waiting.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !installing.isShowing();
        });
        assertFalse(installing.isShowing());
        tap(install);
        // A second tap must open a new installing dialog, so the ended install no longer blocks
        // the next one.
        assertTrue(ShadowDialog.getLatestDialog() != installing && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDownloadedGameAskedForAgainFromTheHomePageInstalls() throws Exception {
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> service = boundServiceWithGameThree(events);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JsBridge page = (JsBridge) shadowOf(StartTest.find(home.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("android");
        // Cleared so the next started service is the one setDownPkg triggers.
        shadowOf(home.getApplication()).clearStartedServices();
        // Asks again for the same package and url that are already downloaded.
        page.setDownPkg("{\"game_name\":\"Game Three\",\"package_name\":\"com.game.three\",\"down_url\":\"//downurl.cloudapp.example/com.game.three/3.0.apk\",\"package_size\":\"10\"}");
        // Start id 2 follows the download's id 1.
        service.withIntent(shadowOf(home).getNextStartedService()).startCommand(0, 2);
        // Opens the screen home started, where the install is expected to run and toast
        // installSucceed.
        Robolectric.buildActivity(GameManageActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        String succeed = RuntimeEnvironment.getApplication().getString(R.string.installSucceed);
        waitUntil(() -> succeed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(succeed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadStartedWhileTheListIsEmptyTakesTheWordsPlace() throws Exception {
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> service = CloudApkDownloadTaskTest.startBoundService(events);
        GameManageActivity activity = Robolectric.buildActivity(GameManageActivity.class).setup().get();
        RecyclerView list = StartTest.find(activity.getWindow().getDecorView(), RecyclerView.class);
        // The single row here is the empty-list words.
        InstalledPackageActivityTest.waitFor(list, 1);
        service.withIntent(new Intent().putExtra("data", CloudApkDownloadTaskTest.cloudFile())).startCommand(0, 2);
        ApkUploadTaskTest.await(events, -2001);
        InstalledPackageActivityTest.waitFor(list, 1);
        // After the download starts, the single row is Game Two rather than the words.
        assertTrue(row(list, "Game Two") != null);
    }

    @Test
    public void bothEmptyListsReadWords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds a service with no tasks, so both tabs have nothing to list.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TaskService.class), Robolectric.buildService(TaskService.class).create().get().onBind(null));
        GameManageActivity activity = Robolectric.buildActivity(GameManageActivity.class).setup().get();
        RecyclerView list = StartTest.find(activity.getWindow().getDecorView(), RecyclerView.class);
        for (int tab : new int[]{R.id.activityGameManage_downloadTV, R.id.activityGameManage_uploadTV}) {
            tap(activity.findViewById(tab));
            InstalledPackageActivityTest.waitFor(list, 1);
            String empty = ((TextView) AppUploadActivityTest.findAll(list.getChildAt(0), TextView.class, new ArrayList<>()).get(0)).getText().toString();
            assertEquals(app.getString(R.string.currentNone), empty);
            // currentNone must be shown fully formatted, with no leftover % placeholder.
            assertFalse(empty, empty.contains("%"));
        }
    }

    @Test
    public void listsTheTasksPausesResumesDeletesAndReopensTheUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three MiB of seeded random bytes make the download long enough to pause, and the same
        // bytes every run.
        byte[] big = new byte[3 * 1024 * 1024];
        new Random(3).nextBytes(big);
        server.objects.put("/wiki-obs/com.game.two/2.0.apk", big);
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> service = boundServiceWithGameThree(events);
        // installGame's meta starts an upload task with start id 2, which appears later on the
        // upload tab.
        service.withIntent(new Intent().putExtra("data", ApkUploadTaskTest.installGame())).startCommand(0, 2);
        ApkUploadTaskTest.await(events, -2001);
        // the running download is paused before its first progress
        service.withIntent(new Intent().putExtra("data", CloudApkDownloadTaskTest.cloudFile())).startCommand(0, 3);
        // Only the Game Two download gets control -2004.
        service.get().controlTasks(-2004, game("com.game.two"), "test");
        ApkUploadTaskTest.await(events, -2004);

        GameManageActivity activity = Robolectric.buildActivity(GameManageActivity.class).setup().get();
        RecyclerView list = StartTest.find(activity.getWindow().getDecorView(), RecyclerView.class);
        // Two rows on the download tab: Game Two and Game Three.
        InstalledPackageActivityTest.waitFor(list, 2);
        StartTest.print(activity);
        View running = row(list, "Game Two");
        // A paused row offers continueDoing.
        assertEquals(app.getString(R.string.continueDoing), ((TextView) running.findViewById(R.id.itemAppDownload_pauseStartTV)).getText().toString());

        tap(running.findViewById(R.id.itemAppDownload_pauseStartTV));
        // Resuming must end with code -10000 and a file equal to the served bytes.
        assertEquals(-10000, ApkUploadTaskTest.await(events, -2001)[1]);
        DownloadLogCommitTask resumed = (DownloadLogCommitTask) service.get().queryTasks(DownloadLogCommitTask.class, game("com.game.two")).get(0);
        assertArrayEquals(big, Files.readAllBytes(new File(resumed.mainApkPath).toPath()));

        // the finished one installs, with the installing dialog up until the session ends
        // (Robolectric's installer ends a committed session at once)
        View done = row(list, "Game Three");
        tap(done.findViewById(R.id.itemAppDownload_pauseStartTV));
        Dialog installing = ShadowDialog.getLatestDialog();
        assertTrue(AppUploadActivityTest.findAll(installing.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
                .anyMatch(text -> app.getString(R.string.installingWait).contentEquals(text.getText())));
        waitUntil(() -> !installing.isShowing());
        assertEquals(app.getString(R.string.installSucceed), ShadowToast.getTextOfLatestToast());
        File doneFile = new File(((DownloadLogCommitTask) service.get().queryTasks(DownloadLogCommitTask.class, game("com.game.three")).get(0)).mainApkPath);
        tap(done.findViewById(R.id.itemAppDownload_deleteIV));
        // The left button of the confirm dialog deletes the task.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogLayout_leftTV));
        InstalledPackageActivityTest.waitFor(list, 1);
        assertEquals(null, row(list, "Game Three"));
        // Deleting also removes the downloaded APK from disk.
        assertFalse(doneFile.exists());

        tap(activity.findViewById(R.id.activityGameManage_uploadTV));
        InstalledPackageActivityTest.waitFor(list, 1);
        // The upload tab's single row is the installGame upload, and tapping it reopens
        // AppUploadActivity.
        tap(list.getChildAt(0));
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppUploadActivity.class.getName(), upload.getComponent().getClassName());
    }
}
