/*
 * Robolectric tests for checking, installing and uploading the packages named in GOOGLE. The first
 * posts an app list and reads the parsed reply. The second taps the install action on
 * GoogleServiceActivity and collects the TaskService start intents it produces. The third installs
 * the packages, runs a GoogleApkUpload in TaskService and checks which screen hosts the dialog. It
 * then makes a second upload fail through an intercepting TokenInterceptor. Server answers are
 * primed on WithServer's posts map, and outgoing posts are read back through posted.
 */
package app.google.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcel;

import app.comment.upload.ApkUploadTaskTest;
import app.core.TokenInterceptor;
import app.apk.CloudApkDownloadTaskTest;

import com.android.activity.GameManageActivityTest;
import com.android.activity.GoogleServiceActivity;
import com.android.activity.InstalledPackageActivity;
import com.android.activity.StartTest;
import com.android.bean.GooglePackageBean;
import com.android.download.CloudApkFile;
import com.android.gamekee.R;
import com.android.google.GoogleApkUpload;
import com.android.task.TaskService;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.Response;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import server.WithServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleServicesTest extends WithServer {
    private static final String[] GOOGLE = {"com.android.vending", "com.google.android.gms", "com.google.android.gsf"};
    @Test
    public void checkReachesTheServerAndItsAnswerTheCaller() throws Exception {
        // The answer for this path is primed before the request, so it is ready when the check
        // runs.
        server.posts.put("/api/index/upload-google-frame.html", new ArrayList<>(List.of(Map.of("vending", "//downurl.example/v.apk"))));
        Object[] answer = new Object[1];
        // The callback comes back asynchronously, so the reply lands in a one-element array that
        // the test polls.
        new GoogleCheckRequest().requestCheck(RuntimeEnvironment.getApplication(), new TokenInterceptor(), new JSONArray().put("com.game.one"), (code, message, reply) -> answer[0] = reply);
        waitUntil(() -> answer[0] != null);
        assertTrue(((com.android.api.Reply<com.android.bean.GoogleCheckBean>) answer[0]).getData().isGoogleServiceEnable());
        // The JSONArray passed in is sent as its string form in the app_list field.
        assertEquals("[\"com.game.one\"]", server.posted("/api/index/install-apk.html").get(0).get("app_list"));
    }

    @Test
    public void oneKeyInstallStartsDownloadsOfTheMissingPackages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GoogleServiceActivity activity = Robolectric.buildActivity(GoogleServiceActivity.class).setup().get();
        // the shared package set, as the server describes it
        ((app.ui.common.ScoreViewModel) activity.getDelegate()).pkg.set(new Gson().fromJson("{\"id\":\"8\",\"vending\":\"//downurl.cloudapp.example/google/v.apk\",\"gms\":\"//downurl.cloudapp.example/google/g.apk\",\"gsf\":\"//downurl.cloudapp.example/google/f.apk\",\"login\":\"//downurl.cloudapp.example/google/l.apk\"}", GooglePackageBean.class));
        // Lets the observers of pkg run before the tap.
        ShadowLooper.idleMainLooper();
        GameManageActivityTest.tap(activity.findViewById(R.id.activityGoogleService_actionTV));

        // The service is built from the first start intent that the tap produced.
        ServiceController<TaskService> service = Robolectric.buildService(TaskService.class, StartTest.nextTaskServiceStart(app)).create().startCommand(0, 1);
        List<String> downloads = new ArrayList<>();
        // Polls up to 500 times 20 ms, about 10 seconds, for four more start intents, each
        // carrying one CloudApkFile that must be marked for auto install.
        for (int i = 0; i < 500 && downloads.size() < 4; i++) {
            Thread.sleep(20);
            Intent start = StartTest.nextTaskServiceStart(app);
            if (start != null) {
                CloudApkFile file = start.getParcelableExtra("data");
                assertTrue(file.isAutoInstall());
                downloads.add(file.getPackageName());
            }
        }
        // The order is checked: vending, gms, gsf, then the login package, one for each URL set on
        // pkg.
        assertEquals(List.of("com.android.vending", "com.google.android.gms", "com.google.android.gsf", "com.google.android.gsf.login"), downloads);
        assertEquals("8", server.posted("/api/index/google-frame-download-log.html").get(0).get("id"));
        service.destroy();
    }

    @Test
    public void uploadPutsTheInstalledPackagesOnTheServerAndPostsTheirUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : GOOGLE) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionName = "1";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // Each apk file holds "apk of" plus the package name; the vending bytes are compared
            // with this text at the end.
            info.applicationInfo.publicSourceDir = ApkUploadTaskTest.file(name + ".apk", "apk of " + name).getPath();
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ResolveInfo play = new ResolveInfo();
        play.activityInfo = new ActivityInfo();
        play.activityInfo.packageName = "com.android.vending";
        play.activityInfo.name = "com.android.vending.Main";
        // A launcher activity for vending, so that a launch intent for it resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending"), play);

        // two screens open; the map's last key is the one opened first
        Robolectric.buildActivity(GoogleServiceActivity.class).setup();
        Robolectric.buildActivity(InstalledPackageActivity.class).setup();
        // screens[0] gets the larger time, 2, and the dialog is then expected on screens[0], so
        // the screen with the latest time hosts it.
        List<Activity> screens = new ArrayList<>(((com.android.gamekee.Application) app).activityTimes.keySet());
        ((com.android.gamekee.Application) app).activityTimes.put(screens.get(1), 1L);
        ((com.android.gamekee.Application) app).activityTimes.put(screens.get(0), 2L);

        BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
        ServiceController<TaskService> service = CloudApkDownloadTaskTest.startService(events);
        // The GoogleApkUpload is built through its CREATOR from an empty Parcel.
        service.withIntent(new Intent().putExtra("data", GoogleApkUpload.CREATOR.createFromParcel(Parcel.obtain()))).startCommand(0, 1);
        assertEquals(-10000, ApkUploadTaskTest.await(events, -2001)[1]);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog's context wraps the activity, so the base context is what gets compared.
        assertSame(screens.get(0), ((android.content.ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        // an answer with no reply body fails the upload, and no reward dialog follows
        ShadowDialog.getLatestDialog().dismiss();
        TokenInterceptor failing = new TokenInterceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = super.intercept(chain);
                // Only the upload-google-frame answer becomes a 500; every other request passes
                // through unchanged.
                return chain.request().url().encodedPath().endsWith("upload-google-frame.html") ? response.newBuilder().code(500).build() : response;
            }
        };
        // start returns false for the failed upload; the empty listener ignores its events.
        assertEquals(false, new GoogleServiceUpload(null).start(app, failing, (state, code, message, task, data) -> { }));
        ShadowLooper.idleMainLooper();
        // Still one dialog shown in all: the earlier one, with none added by the failure.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        Map<String, String> shared = server.posted("/api/index/upload-google-frame.html").get(0);
        for (String name : new String[]{"vending", "gms", "gsf"}) {
            // Each posted URL, rewritten to a store key, must name an object on the fake server.
            String key = shared.get(name).replace("//downurl.example/", "/wiki-obs/");
            assertTrue(key, server.objects.containsKey(key));
        }
        assertEquals("apk of com.android.vending", new String(server.objects.get(shared.get("vending").replace("//downurl.example/", "/wiki-obs/"))));
    }
}
