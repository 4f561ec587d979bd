/*
 * Robolectric tests for the task TaskService runs when started with a PackageMeta extra, plus
 * helpers the other test classes share. file writes a small text file, installGame registers an
 * installed package backed by a real resources apk, and await polls the event queue. In the main
 * test a first start ends at state -2001 with code -10004. The test then fills in the comment
 * content and commit flag on the live task, and a second start runs it to code 0. After that it
 * checks the posted form and the objects on the WithServer store.
 */
package app.comment.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.android.apk.PackageMeta;
import com.android.gamekee.R;
import com.android.task.TaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.score.Score;
import app.apk.CloudApkDownloadTaskTest;
import server.WithServer;

@RunWith(RobolectricTestRunner.class)
public class ApkUploadTaskTest extends WithServer {
    public static File file(String name, String text) throws Exception {
        // The file goes under the app's files dir; an existing file of the same name is
        // overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    public static PackageMeta installGame() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.game.one";
        info.versionName = "1.2";
        // setLongVersionCode is used so that the long accessor reports 12.
        info.setLongVersionCode(12);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.game.one";
        info.applicationInfo.nonLocalizedLabel = "Game One";
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        // the game's apk holds its icon: the resources apk that aapt built serves as one
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "base.apk");
        // This needs target/gamekee.ap_ to be built already, and Files.copy throws if base.apk
        // already exists, since it does not replace a file by default.
        Files.copy(new File("target/gamekee.ap_").toPath(), apk.toPath());
        info.applicationInfo.publicSourceDir = apk.getPath();
        // Both source paths name the same file, so whichever one is read finds the icon.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return PackageMeta.forPackage(RuntimeEnvironment.getApplication(), "com.game.one");
    }

    public static int[] await(BlockingQueue<int[]> events, int state) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 seconds, before it fails.
        for (int i = 0; i < 300; i++) {
            // Idling the main looper runs the listener callbacks posted through
            // NotificationService's handler; without it the queue would not fill under
            // Robolectric's looper.
            ShadowLooper.idleMainLooper();
            int[] event = events.poll(50, TimeUnit.MILLISECONDS);
            // Events of any other state are consumed and discarded, so a caller waiting for one
            // state loses the ones that came before it.
            if (event != null && event[0] == state) {
                return event;
            }
        }
        throw new AssertionError("no event " + state);
    }

    @Test
    public void committedUploadStoresTheFilesAndPublishesTheGame() throws Exception {
        PackageMeta meta = installGame();
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> controller = CloudApkDownloadTaskTest.startService(events);
        TaskService service = controller.get();

        controller.withIntent(new Intent().putExtra("data", meta)).startCommand(0, 1);
        // The first run ends with code -10004 before anything is published; the test then supplies
        // what the commit needs.
        assertEquals(-10004, await(events, -2001)[1]);

        ApkUploadTask task = (ApkUploadTask) service.queryTasks(ApkUploadTask.class, null).get(0);
        List<Object> images = new ArrayList<>();
        images.add(Uri.fromFile(file("one.png", "photo one")));
        images.add(Uri.fromFile(file("two.png", "photo two")));
        List<Object> videos = new ArrayList<>();
        videos.add(Uri.fromFile(file("clip.mp4", "video bytes")));
        // Score values 1 to 5 come back in the posted form as score_one to score_five.
        task.extraSources = new CommentContent(new Score(1, 2, 3, 4, 5), "A fine game", images, videos);
        // busy and the commit flag are set directly on the live task, and the second start runs it
        // with them.
        task.busy = true;
        task.setCommitEnabled(true, "test");
        controller.withIntent(new Intent().putExtra("data", meta)).startCommand(0, 2);
        // The code is now 0, where the first run ended with -10004.
        assertEquals(0, await(events, -2001)[1]);

        Map<String, String> published = server.posted("/api/www/pub-game.html").get(0);
        assertEquals("1", published.get("score_one"));
        assertEquals("5", published.get("score_five"));
        assertTrue(published.get("content").startsWith("A fine game"));
        // The published download URL is turned into the key the fake server stored the zip under.
        String zipKey = published.get("down_url").replace("//downurl.wikisite.example/", "/wiki-obs/");
        assertTrue(server.objects.containsKey(zipKey));
        assertTrue(server.objects.containsKey("/wiki-obs/com.game.one/icon.png"));
        // Exactly two image objects are expected, one for each image Uri given.
        long photos = server.objects.keySet().stream().filter(key -> key.startsWith("/wiki-obs/com.game.one/image/")).count();
        assertEquals(2, photos);
        // The video lands under a different store path from the images and the icon.
        assertTrue(server.objects.keySet().stream().anyMatch(key -> key.startsWith("/hero-media-source/app/wikisite/video/")));
    }

    @Test
    public void aCancelWhileThePackIsMadeEndsTheUploadAsFailed() throws Exception {
        PackageMeta meta = installGame();
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> controller = CloudApkDownloadTaskTest.startService(events);
        TaskService service = controller.get();
        controller.withIntent(new Intent().putExtra("data", meta)).startCommand(0, 1);
        service.controlTasks(-2004, null, "test");
        await(events, -2004);
        // held by a slow server before it packs the game, then paused while it packs
        java.net.Socket slow = slowServer();
        service.controlTasks(-2007, null, "test");
        await(events, -2007);
        service.controlTasks(-2004, null, "test");
        slow.getOutputStream().write('x');
        await(events, -2004);
        service.controlTasks(-2005, null, "test");
        // -2005 sent during the pause ends the task with code -10003, and no .zip object is
        // stored.
        assertEquals(-10003, await(events, -2001)[1]);
        assertTrue(server.objects.keySet().stream().noneMatch(key -> key.endsWith(".zip")));
    }

    @Test
    public void uncommittedUploadIsRestoredWhenTheServiceStartsAgain() throws Exception {
        PackageMeta meta = installGame();
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> first = CloudApkDownloadTaskTest.startService(events);
        first.withIntent(new Intent().putExtra("data", meta)).startCommand(0, 1);
        assertEquals(-10004, await(events, -2001)[1]);
        // The service is destroyed while the upload waits uncommitted, so its saved state is what
        // the next service finds.
        first.destroy();

        // No listener and no start intent: the restore comes from create() alone.
        ServiceController<TaskService> again = Robolectric.buildService(TaskService.class).create();
        TaskService second = again.get();
        // The test polls until queryTasks gives a non-null list before reading the restored task.
        waitUntil(() -> second.queryTasks(ApkUploadTask.class, null) != null);
        List<?> restored = second.queryTasks(ApkUploadTask.class, null);
        assertEquals("com.game.one", ((ApkUploadTask) restored.get(0)).entity.packageName);
        again.destroy();
    }
}
