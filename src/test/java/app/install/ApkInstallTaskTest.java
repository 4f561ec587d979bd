/*
 * Tests ApkInstallTask under Robolectric. A single APK and a stored-zip bundle holding split APKs
 * and an OBB are installed through PackageInstaller sessions. The install service's
 * pending-user-action status opens the confirmation screen, which then starts the system confirm
 * intent. A missing file and an .xapk both end without creating a session. Installs run either
 * through a TaskService started with the InstallApkFile as its "data" extra or through
 * ApkInstallTask.start directly, and both routes report {state, code} pairs to one listener.
 */
package app.install;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.ContextWrapper;

import app.comment.upload.ApkUploadTaskTest;
import app.task.TaskListener;

import com.android.activity.RootlessInstallConfirmActivity;
import com.android.install.InstallApkFile;
import com.android.service.RootlessAppInstallService;
import com.android.task.TaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallTaskTest {
    /**
     * Holds a strong reference to each listener handed to the service, for as long as the test
     * object lives.
     */
    private final List<TaskListener> listeners = new ArrayList<>();

    /**
     * Starts the service with the file as its "data" extra and start id 1, then returns the code
     * (index 1 of the {state, code} pair) of the -2001 event taken from the queue. The caller's
     * listener must already be registered on the service and feeding this same queue.
     */
    int install(ServiceController<TaskService> service, BlockingQueue<int[]> events, InstallApkFile file) throws Exception {
        service.withIntent(new Intent().putExtra("data", file)).startCommand(0, 1);
        // Robolectric's installer ends a committed session at once: its end can come before the -2003 event
        return ApkUploadTaskTest.await(events, -2001)[1];
    }

    @Test
    public void apkAndBundleInstallThroughASessionAndTheObbIsCopied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<TaskService> service = Robolectric.buildService(TaskService.class).create();
        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        // Keeps only state and code; message, task and data are dropped.
        TaskListener listener = (state, code, message, task, data) -> events.add(new int[]{state, code});
        listeners.add(listener);
        service.get().manageListener("add", null, listener);

        File apk = ApkUploadTaskTest.file("game.apk", "one apk");
        assertEquals(-10000, install(service, events, new InstallApkFile(apk.getPath(), "com.game.one")));

        File bundle = new File(app.getFilesDir(), "game.apks");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundle))) {
            // The bundle holds a base APK, an ABI split and an OBB whose path names its own
            // package folder under Android/obb.
            for (String name : new String[]{"base.apk", "split_config.arm64_v8a.apk", "Android/obb/com.game.two/main.2.com.game.two.obb"}) {
                // stored, as the app packs games (ApkUploadTask)
                byte[] bytes = ("bytes of " + name).getBytes();
                ZipEntry entry = new ZipEntry(name);
                // A STORED entry needs its size and CRC set before putNextEntry, or
                // ZipOutputStream throws a ZipException.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(bytes.length);
                CRC32 crc = new CRC32();
                crc.update(bytes);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(bytes);
                zip.closeEntry();
            }
        }
        // the device's obb folder, on storage that ignores case (Robolectric has none)
        File obbRoot = Files.createTempDirectory("obb").resolve("android/obb").toFile();
        // getObbDir() points at obbRoot/<this app's package>, yet the assertion below expects the
        // file under obbRoot/com.game.two. The task must therefore place the OBB beside that
        // folder, by the package named in the entry's path.
        ContextWrapper device = new ContextWrapper(app) {
            @Override
            public File getObbDir() {
                return new File(obbRoot, getPackageName());
            }
        };
        // Runs outside the service, so the only link back to the test is the listener passed here.
        new ApkInstallTask(new InstallApkFile(bundle.getPath(), "com.game.two"), null).start(device, null, listener);
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // Marks the first of the app's sessions as one the shadow installer reports as succeeded.
        shadowOf(installer).setSessionSucceeds(installer.getMySessions().get(0).getSessionId());
        assertEquals(-10000, ApkUploadTaskTest.await(events, -2001)[1]);
        File obb = new File(obbRoot, "com.game.two/main.2.com.game.two.obb");
        // The copy must hold the entry's exact bytes, which are the text written for its name.
        assertEquals("bytes of Android/obb/com.game.two/main.2.com.game.two.obb", new String(Files.readAllBytes(obb.toPath())));
    }

    @Test
    public void sessionWaitingOnTheUserOpensTheConfirmation() {
        Application app = RuntimeEnvironment.getApplication();
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        Intent status = new Intent(app, RootlessAppInstallService.class)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(PackageInstaller.EXTRA_SESSION_ID, 3)
                .putExtra(Intent.EXTRA_INTENT, confirm);
        Robolectric.buildService(RootlessAppInstallService.class, status).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The service must forward the user to RootlessInstallConfirmActivity rather than start
        // the confirm intent itself.
        assertEquals(RootlessInstallConfirmActivity.class.getName(), opened.getComponent().getClassName());
        RootlessInstallConfirmActivity activity = Robolectric.buildActivity(RootlessInstallConfirmActivity.class, opened).create().get();
        // Creating the activity is enough for it to start the wrapped intent, matched here by its
        // action.
        assertEquals(confirm.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void missingFileAndUnknownFormatEndWithoutASession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain list is enough because the assertions read it right after start returns, so both
        // tasks must report before start returns.
        List<int[]> events = new ArrayList<>();
        TaskListener listener = (state, code, message, task, data) -> events.add(new int[]{state, code});
        new ApkInstallTask(new InstallApkFile(new File(app.getFilesDir(), "gone.apk").getPath(), "com.game.one"), null).start(app, null, listener);
        new ApkInstallTask(new InstallApkFile(ApkUploadTaskTest.file("game.xapk", "bytes").getPath(), "com.game.one"), null).start(app, null, listener);
        // The missing file's first event carries code -10001.
        assertEquals(-10001, events.get(0)[1]);
        // The .xapk's last event has state -2001 and code 0.
        assertEquals(-2001, events.get(events.size() - 1)[0]);
        assertEquals(0, events.get(events.size() - 1)[1]);
        // Neither file got as far as opening a session.
        assertEquals(0, app.getPackageManager().getPackageInstaller().getMySessions().size());
    }
}
