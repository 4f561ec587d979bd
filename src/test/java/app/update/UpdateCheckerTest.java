/*
 * Tests the update prompt HomeActivity shows against the local test server. A newer version opens
 * a dialog whose download button saves the release as LatestApp.apk in the cache and starts the
 * package installer. A release the server cannot serve shows the failed text and leaves the dialog
 * cancelable. Closing the dialog records a reject count in preferences, and a version that is not
 * newer shows nothing. A forced version hides the close button. Each test stores a version record
 * on the server before building HomeActivity, then polls the main looper until the dialog appears.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.android.activity.GameManageActivityTest;
import com.android.activity.HomeActivity;
import com.android.gamekee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.WithServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest extends WithServer {
    /**
     * Served at /app/gamekee-2.0.apk and compared byte for byte with the downloaded file.
     */
    private final byte[] release = "the new app".getBytes();

    @Before
    public void storeTheRelease() {
        // Runs before each test; the failed-download test clears it again.
        server.objects.put("/app/gamekee-2.0.apk", release);
    }

    /** Releases a version, as the server's admin would. */
    void releaseVersion(String version, String force) {
        // The record's url points at the served release, and force is the string "0" or "1". The
        // record is wrapped in a mutable ArrayList rather than left in the immutable List.of.
        server.posts.put("/admin/app-version.html", new ArrayList<>(List.of(Map.of("version", version, "url", server.url() + "/app/gamekee-2.0.apk", "force", force, "info", "Faster"))));
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about ten seconds in all. Each turn idles the main
     * looper so work posted from background threads can run. Returns null when no dialog shows,
     * and the caller then fails on it.
     */
    static Dialog awaitDialog(HomeActivity home) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.gc(); // the dialog's buttons must still answer after a collection
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void newerVersionOffersTheDownloadAndOpensTheInstaller() throws Exception {
        releaseVersion("2.0", "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = awaitDialog(home);
        GameManageActivityTest.tap(dialog.findViewById(R.id.dialogNewVersion_downloadTV));
        // Polls up to about ten seconds for the install activity, because the download finishes
        // off the main thread.
        Intent install = null;
        for (int i = 0; i < 500 && install == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            install = shadowOf(home.getApplication()).getNextStartedActivity();
        }
        // The started intent must carry the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(release, Files.readAllBytes(new File(home.getCacheDir(), "LatestApp.apk").toPath()));
    }

    @Test
    public void aDownloadTheServerCannotServeSaysItFailed() throws Exception {
        // With nothing stored, the release url cannot be served.
        server.objects.clear();
        releaseVersion("2.0", "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = awaitDialog(home);
        GameManageActivityTest.tap(dialog.findViewById(R.id.dialogNewVersion_downloadTV));
        ArrayList<android.view.View> failed = new ArrayList<>();
        // findViewsWithText appends to the list on each call, so the wait ends once any view shows
        // the failed text.
        waitUntil(() -> {
            dialog.getWindow().getDecorView().findViewsWithText(failed, home.getString(R.string.failed), android.view.View.FIND_VIEWS_WITH_TEXT);
            return !failed.isEmpty();
        });
        assertTrue(shadowOf(dialog).isCancelable());
    }

    @Test
    public void closeKeepsTheRejectCountAndTheSameVersionShowsNothing() throws Exception {
        releaseVersion("2.0", "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = awaitDialog(home);
        GameManageActivityTest.tap(dialog.findViewById(R.id.dialogNewVersion_closeIV));
        assertFalse(dialog.isShowing());
        // After one close, the saved "newVersion" JSON in the "gamekee3" preferences carries
        // rejectCount 1.
        String saved = home.getSharedPreferences("gamekee3", Context.MODE_PRIVATE).getString("newVersion", "");
        assertTrue(saved, saved.contains("\"rejectCount\":1"));

        // The second HomeActivity is told about version 1.0, which is not newer.
        releaseVersion("1.0", "0");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Two posts to the check endpoint, one per HomeActivity, show that the second check has
        // run.
        waitUntil(() -> server.posted("/api/index/app-version.html").size() >= 2);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        // Passes when the latest dialog is still the closed first one, or when a newer dialog is
        // not showing.
        assertFalse(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeClosed() throws Exception {
        releaseVersion("2.0", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = awaitDialog(home);
        // With force "1" the close icon is GONE, so the dialog cannot be dismissed from it.
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.dialogNewVersion_closeIV).getVisibility());
    }
}
