/*
 * Robolectric tests that start TaskService with a CloudApkFile extra and check, against the
 * WithServer fake server, the file written, the log posted, the notification, and what follows a
 * service restart or calls to controlTasks. startService attaches a listener that turns each
 * callback into a {state, code} pair on a queue. ApkUploadTaskTest.await drains that queue while
 * idling the main looper, so every test waits for one state and then asserts on its code.
 * cloudFile and both start helpers are public and static, so the other test classes reuse the same
 * download and listener wiring.
 */
package app.apk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.comment.upload.ApkUploadTaskTest;
import app.download.cloud.DownloadLogCommitTask;
import app.task.ProgressTracker;
import app.task.TaskListener;

import com.android.download.CloudApkFile;
import com.android.task.TaskService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import server.WithServer;

@RunWith(RobolectricTestRunner.class)
public class CloudApkDownloadTaskTest extends WithServer {
    /**
     * Static, so each listener outlives the helper call that made it; the list grows by one per
     * startService call and is never cleared.
     */
    private static final java.util.List<TaskListener> LISTENERS = new java.util.ArrayList<>();
    /**
     * Three MiB, equal to the size passed in cloudFile, so the restore test can cut the download
     * at one MiB and resume it.
     */
    private final byte[] game = new byte[3 * 1024 * 1024];

    @Before
    public void storeTheGame() {
        // The fixed seed 7 gives the same bytes on every run, so a failure can be repeated.
        new Random(7).nextBytes(game);
        // The downloads in these tests read this object, as the byte-for-byte comparisons with
        // game check.
        server.objects.put("/wiki-obs/com.game.two/2.0.apk", game);
    }

    public static CloudApkFile cloudFile() {
        // The size argument equals game's length, and "77" is the value the log post must carry as
        // game_grade_log_id; "20" and "2.0" match the package installed in
        // installedMatchingVersionIsNotDownloadedAgain.
        return new CloudApkFile("9", "Game Two", "com.game.two", "20", "2.0", "//downurl.cloudapp.example/com.game.two/2.0.apk", null, 3 * 1024 * 1024, "77");
    }

    public static ServiceController<TaskService> startService(BlockingQueue<int[]> events) {
        ServiceController<TaskService> controller = Robolectric.buildService(TaskService.class).create();
        // Only state and code are kept; the message, task and data are dropped.
        TaskListener listener = (state, code, message, task, data) -> events.add(new int[]{state, code});
        // The listener is registered before any startCommand, so no event from the first task can
        // be missed.
        controller.get().manageListener("add", null, listener);
        // the service holds its listeners weakly
        LISTENERS.add(listener);
        return controller;
    }

    /** As startService, with the service also handed to the screens that bind to it. */
    public static ServiceController<TaskService> startBoundService(BlockingQueue<int[]> events) {
        ServiceController<TaskService> controller = startService(events);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands this binder to any bindService call for TaskService, so screens built
        // in a test connect to this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, TaskService.class), controller.get().onBind(null));
        return controller;
    }

    @Test
    public void downloadWritesTheObjectPostsTheLogAndShowsItsProgress() throws Exception {
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> controller = startService(events);
        // startId 1; the CloudApkFile under the "data" extra is what makes the service start the
        // download.
        controller.withIntent(new Intent().putExtra("data", cloudFile())).startCommand(0, 1);
        // started as a foreground service, as TaskService.startTaskService asks
        assertTrue(shadowOf(controller.get()).getLastForegroundNotification() != null);
        // await returns the whole pair, so [1] is the code of the first -2001 event; events of
        // other states seen before it are dropped.
        assertEquals(-10000, ApkUploadTaskTest.await(events, -2001)[1]);

        // queryTasks still lists the task after it ends, which is what lets its path be read here.
        DownloadLogCommitTask task = (DownloadLogCommitTask) controller.get().queryTasks(DownloadLogCommitTask.class, null).get(0);
        assertArrayEquals(game, Files.readAllBytes(new File(task.mainApkPath).toPath()));
        assertEquals("77", server.posted("/api/user/download-log.html").get(0).get("game_grade_log_id"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is the first id NotificationService hands to a task; the foreground placeholder
        // uses Integer.MAX_VALUE.
        assertEquals("Game Two", shadowOf(notifications).getNotification(1).extras.getString("android.title"));
        // This is the text describe picks for state -2001 when the task's tag is set.
        assertEquals("Finished", String.valueOf(shadowOf(notifications).getNotification(1).extras.getCharSequence("android.text")));
    }

    @Test
    public void interruptedDownloadIsRestoredPausedAndResumesWhereItStopped() throws Exception {
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> first = startService(events);
        first.withIntent(new Intent().putExtra("data", cloudFile())).startCommand(0, 1);
        ApkUploadTaskTest.await(events, -2001);
        File file = new File(((DownloadLogCommitTask) first.get().queryTasks(DownloadLogCommitTask.class, null).get(0)).mainApkPath);
        // The executor must be shut down on destroy, or the old task could keep writing while the
        // next service restores it.
        first.destroy();
        assertTrue(first.get().executor.isShutdown());
        // the app stopped with the first megabyte written
        try (RandomAccessFile partial = new RandomAccessFile(file, "rw")) {
            // The file is cut to one MiB of the three, so the restored tracker is expected to
            // report 1048576 bytes done.
            partial.setLength(1024 * 1024);
        }

        // A new service gets no start intent but shares the same queue; the first service's -2001
        // event was already consumed above, so this wait sees the restored task's event.
        ServiceController<TaskService> again = startService(events);
        ApkUploadTaskTest.await(events, -2001);
        DownloadLogCommitTask restored = (DownloadLogCommitTask) again.get().queryTasks(DownloadLogCommitTask.class, null).get(0);
        assertTrue(restored.paused);
        // Both the tracker and the file must still show the one MiB left by the cut, since nothing
        // is fetched while the task is paused.
        assertEquals(1024 * 1024, ((ProgressTracker) restored.progress).done);
        assertEquals(1024 * 1024, file.length());

        // the user resumes it
        again.withIntent(new Intent().putExtra("data", cloudFile())).startCommand(0, 2);
        assertEquals(-10000, ApkUploadTaskTest.await(events, -2001)[1]);
        assertArrayEquals(game, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void installedMatchingVersionIsNotDownloadedAgain() throws Exception {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.game.two";
        info.versionName = "2.0";
        info.versionCode = 20;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.game.two";
        // versionCode 20 and versionName 2.0 match cloudFile's version fields.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> controller = startService(events);
        controller.withIntent(new Intent().putExtra("data", cloudFile())).startCommand(0, 1);
        assertEquals(-10000, ApkUploadTaskTest.await(events, -2001)[1]);
        DownloadLogCommitTask task = (DownloadLogCommitTask) controller.get().queryTasks(DownloadLogCommitTask.class, null).get(0);
        // With a matching install there is no file path and no log post, yet the event code is
        // still -10000.
        assertEquals(null, task.mainApkPath);
        assertTrue(server.posted("/api/user/download-log.html").isEmpty());
    }

    @Test
    public void aSecondRequestForARunningDownloadIsRefusedAndCancelStopsIt() throws Exception {
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> controller = startService(events);
        TaskService service = controller.get();
        controller.withIntent(new Intent().putExtra("data", cloudFile())).startCommand(0, 1);
        // paused before its first progress, it waits there
        service.controlTasks(-2004, null, "test");
        ApkUploadTaskTest.await(events, -2004);
        // startTask refuses a second task for the same cloudFile while the first exists, and the
        // task list stays at one.
        assertEquals(false, service.startTask(new DownloadLogCommitTask(cloudFile(), null), false, "again"));
        assertEquals(1, service.queryTasks(DownloadLogCommitTask.class, null).size());

        DownloadLogCommitTask task = (DownloadLogCommitTask) service.queryTasks(DownloadLogCommitTask.class, null).get(0);
        service.controlTasks(-2005, null, "test");
        // Control code -2005 ends the task with code -10011, and its partly written file is
        // deleted.
        assertEquals(-10011, ApkUploadTaskTest.await(events, -2001)[1]);
        assertEquals(false, new File(task.mainApkPath).exists());
    }

    @Test
    public void aResumeBeforeTheFirstProgressIsKept() throws Exception {
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> controller = startService(events);
        controller.withIntent(new Intent().putExtra("data", cloudFile())).startCommand(0, 1);
        controller.get().controlTasks(-2004, null, "test");
        // -2007 arrives right behind -2004, possibly before the task has acted on the pause.
        controller.get().controlTasks(-2007, null, "test");
        // without the resume kept, it would wait at its first progress for good
        assertEquals(-10000, ApkUploadTaskTest.await(events, -2001)[1]);
    }

    @Test
    public void aSecondPauseIsUndoneByOneResume() throws Exception {
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> controller = startService(events);
        controller.withIntent(new Intent().putExtra("data", cloudFile())).startCommand(0, 1);
        controller.get().controlTasks(-2004, null, "test");
        ApkUploadTaskTest.await(events, -2004);
        // A second -2004 while already paused; a single -2007 must still let the task finish, so
        // pauses are not counted up.
        controller.get().controlTasks(-2004, null, "again");
        controller.get().controlTasks(-2007, null, "test");
        assertEquals(-10000, ApkUploadTaskTest.await(events, -2001)[1]);
    }
}
