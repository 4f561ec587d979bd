/*
 * Checks HomeActivity's web page screen under Robolectric. Each test builds the activity with
 * setup() and finds its WebView, and most first mark the page loaded through loaded(), since
 * StartTest shows the page hidden until then. The tests then act in one of two ways: through
 * layout and touch events, or through the JsBridge object that the page's script reaches under the
 * name "android". They read back, from Robolectric's shadows, the activities and services the
 * activity asked to start. WithServer gives each test a fresh GameServer, started before the test
 * and stopped after it.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import app.bridge.JsBridge;
import app.ui.binding2.WebPageBindingImpl;

import com.android.download.CloudApkFile;
import com.android.view.WaitingView;
import com.android.task.TaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.WithServer;

import androidx.databinding.DataBindingUtil;

/** The home page checks for a new version as it opens: the server runs. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends WithServer {

    /** The home page, its page reported loaded. */
    private static WebView loaded(HomeActivity home) {
        // find walks the decor view depth first and returns the first WebView it meets.
        WebView web = StartTest.find(home.getWindow().getDecorView(), WebView.class);
        // A progress of 100 is what the activity reads as "page loaded".
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Running 600 ms of delayed main-thread work covers the delay before the page shows;
        // StartTest finds it visible after 500 ms.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return web;
    }

    @Test
    public void pageFillsTheScreenAboveATappableBarOfFourTabs() {
        // setup() takes the activity through create, start, resume and visible.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView web = loaded(home);
        // findBinding climbs from the web view to the nearest ancestor that carries a binding.
        WebPageBindingImpl binding = DataBindingUtil.findBinding(web);
        TextView[] tabs = {binding.navigationBar.tabOne, binding.navigationBar.tabTwo, binding.navigationBar.tabThree, binding.navigationBar.tabFour};
        String[] words = {"Home", "Games", "Community", "Me"};
        // Touches go to the decor view, so they reach a tab only through the normal hit-testing of
        // whatever view sits at that point.
        View screen = home.getWindow().getDecorView();
        // the page's frame (the web view's own size is not laid out under Robolectric)
        View page = (View) web.getParent();
        // One array is reused by every getLocationOnScreen call: [0] is x and [1] is y.
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        int pageBottom = at[1] + page.getHeight();
        // Starting at -1 lets a first tab at x = 0 pass the left-to-right check.
        int left = -1;
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(words[i], tabs[i].getText().toString());
            tabs[i].getLocationOnScreen(at);
            // Each tab must sit right of the one before, with its top at or below the page frame's
            // bottom edge.
            assertTrue(at[0] > left && at[1] >= pageBottom);
            left = at[0];
            // A one-element array lets the lambda set the flag, since a captured local must be
            // effectively final.
            boolean[] tapped = {false};
            // Replacing the tab's listener means the check only proves that the touch lands on the
            // tab, not what the app does with it.
            tabs[i].setOnClickListener(v -> tapped[0] = true);
            // The tab's centre on screen: a tab at (270, 1700) that is 270 by 150 is tapped at
            // (405, 1775).
            float x = at[0] + tabs[i].getWidth() / 2f;
            float y = at[1] + tabs[i].getHeight() / 2f;
            // A down at time 0 and an up at 10 ms make a tap; View posts the click, so the looper
            // is idled before the flag is read.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper();
            // The message names the tab that failed.
            assertTrue(words[i], tapped[0]);
        }
        // The page frame must take more than half of the screen's height.
        assertTrue(page.getHeight() > screen.getHeight() / 2);
        assertFalse(binding.actionButton.isShown());
    }

    @Test
    public void waitingDotsMoveWhileThePageLoadsAndGoWhenItShows() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebPageBindingImpl binding = DataBindingUtil.findBinding(StartTest.find(home.getWindow().getDecorView(), WebView.class));
        // The dots live inside the binding's emptyLayout, which covers the page while it loads.
        WaitingView dots = StartTest.find(binding.emptyLayout, WaitingView.class);
        assertTrue(dots.isShown());
        // the window manager shows the window (Robolectric's visible() leaves it hidden to its views)
        ((ViewRootImpl) home.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        // Runs the work the visibility change posted, such as the start of the dots' animation.
        ShadowLooper.idleMainLooper();
        // The text is read before and after one second of main-looper time; a change shows the
        // dots are animating.
        String before = dots.getText().toString();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(before, dots.getText().toString());
        // Once the page reports loaded, the dots are hidden and the web view shown.
        WebView web = loaded(home);
        assertFalse(dots.isShown());
        assertTrue(web.isShown());
    }

    @Test
    public void cutShortPackageJsonStartsNothing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The object the page's script calls under the name "android".
        JsBridge page = (JsBridge) shadowOf(loaded(home)).getJavascriptInterface("android");
        // Forgets the services started during setup, so the checks below see only what setDownPkg
        // starts.
        shadowOf(home.getApplication()).clearStartedServices();
        // JSON with no closing brace and no package fields; neither a service nor an activity may
        // be started from it.
        page.setDownPkg("{\"game_name\":\"X\"");
        assertNull(shadowOf(home).getNextStartedService());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pageLoadsAgainAndShowsAfterSignInAndSignOut() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView web = loaded(home);
        // Runs the WebViewClient's callbacks for a page that started and finished loading.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        JsBridge page = (JsBridge) shadowOf(web).getJavascriptInterface("android");
        page.goLogin("");
        // goLogin starts a screen for a result; its intent is taken here and answered with
        // RESULT_OK without running that screen.
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, new Intent());
        // LoginActivityTest shows the page hidden right after the result; this checks that it is
        // shown again 600 ms later, after sign-in and after sign-out alike.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(web.isShown());
        page.loginOut("");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(web.isShown());
    }

    @Test
    public void pageCallsOpenTheScreensAndDriveTheBottomBar() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView web = loaded(home);
        JsBridge page = (JsBridge) shadowOf(web).getJavascriptInterface("android");
        // Clears the services started during setup, so the TaskService start below is the next one
        // in the queue.
        shadowOf(home.getApplication()).clearStartedServices();

        page.goShareApk("");
        assertEquals(InstalledPackageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // startByUri hands the URL to the started screen in its "data" extra.
        page.startByUri("https://www.portal.example/news");
        assertEquals("https://www.portal.example/news", shadowOf(home).getNextStartedActivity().getStringExtra("data"));
        // goDownPage("upload") opens GameManageActivity.
        page.goDownPage("upload");
        assertEquals(GameManageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A complete request starts both TaskService, with a CloudApkFile for the same package in
        // "data", and a screen given the package name in "package".
        page.setDownPkg("{\"game_name\":\"Game\",\"package_name\":\"com.game.one\",\"down_url\":\"//downurl.cloudapp.example/com.game.one/1.apk\",\"package_size\":\"3\"}");
        Intent task = shadowOf(home).getNextStartedService();
        assertEquals(TaskService.class.getName(), task.getComponent().getClassName());
        assertEquals("com.game.one", ((CloudApkFile) task.getParcelableExtra("data")).getPackageName());
        assertEquals("com.game.one", shadowOf(home).getNextStartedActivity().getStringExtra("package"));

        WebPageBindingImpl binding = DataBindingUtil.findBinding(web);
        // The index is zero-based, so "2" selects the third tab; tab and bar flags arrive as the
        // strings "true" and "false".
        page.selectTab("2");
        page.toggleTabBar("false");
        // Idling runs what the bridge calls posted to the main thread before the views are read.
        ShadowLooper.idleMainLooper();
        assertTrue(binding.navigationBar.tabThree.isSelected());
        assertEquals(View.GONE, binding.navigationBar.rootView.getVisibility());
        page.toggleTabBar("true");
        ShadowLooper.idleMainLooper();
        // "true" brings the bar back as VISIBLE, not just not-GONE.
        assertEquals(View.VISIBLE, binding.navigationBar.rootView.getVisibility());
    }
}
