/*
 * Checks that InstalledPackageActivity lists only the apps that are not system apps and opens
 * AppUploadActivity for a tapped row. Packages are registered with Robolectric's package manager
 * before the activity is built. The list fills in off the main thread, so waitFor polls its
 * adapter and then lays it out by hand so rows exist to read.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.apk.PackageMeta;
import com.android.gamekee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.WithServer;

@RunWith(RobolectricTestRunner.class)
public class InstalledPackageActivityTest {

    /**
     * Registers a package with Robolectric's package manager, with its label in nonLocalizedLabel
     * and the FLAG_SYSTEM bit only when system is true; call it before building the activity, so
     * the activity's query sees the package.
     */
    static PackageInfo install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * Polls for at most 10 s (500 looks, 20 ms apart) for at least count items; on timeout it just
     * goes on, and the checks that follow fail. The measure and layout at 1080 by 1920 make the
     * RecyclerView attach the row views that getChildCount counts.
     */
    static void waitFor(RecyclerView list, int count) throws InterruptedException {
        WithServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void showsUserAppsAndOpensTheUploadScreenForTheChosenOne() throws Exception {
        install("com.game.one", "Game One", false);
        install("com.game.two", "Game Two", false);
        // The system app must be left out: only the two user labels are expected.
        install("com.android.system", "System", true);
        InstalledPackageActivity activity = Robolectric.buildActivity(InstalledPackageActivity.class).setup().get();
        RecyclerView list = StartTest.find(activity.getWindow().getDecorView(), RecyclerView.class);
        waitFor(list, 2);
        // Writes the visible screen to standard output; it checks nothing.
        StartTest.print(activity);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.itemApp_label)).getText().toString());
        }
        // Sorted by natural order, since the rows' order is not what the test checks.
        labels.sort(null);
        assertEquals(List.of("Game One", "Game Two"), labels);

        // Whichever app is in the first row; the check compares its shown label with the label
        // carried to the upload screen.
        View row = list.getChildAt(0);
        row.findViewById(R.id.itemApp_choose_tv).performClick();
        ShadowLooper.idleMainLooper();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppUploadActivity.class.getName(), upload.getComponent().getClassName());
        PackageMeta meta = upload.getParcelableExtra("data");
        assertEquals(((android.widget.TextView) row.findViewById(R.id.itemApp_label)).getText(), meta.label);
    }
}
