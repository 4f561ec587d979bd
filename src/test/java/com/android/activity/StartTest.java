/*
 * Covers the start of the app: the application's preload service restores a saved token, the
 * splash screen hands over to HomeActivity, and the home page shows once loaded. The test drives
 * each step by hand, because Robolectric runs neither started services nor the next activity
 * itself; it reads each start from the shadows and builds the service or activity from it. The
 * static helpers are shared with the other screen tests: find locates a view by type, print writes
 * what a screen shows, and nextTaskServiceStart picks out a TaskService request.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.TokenHolder;
import com.android.gamekee.Application;
import com.android.task.TaskService;
import com.android.tencent.PreLoadX5Service;
import server.WithServer;

/** The start: the launcher, then the home page. Also the README's start command, which prints what the user sees. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithServer {
    @Test
    public void launcherOpensTheHomePage() throws Exception {
        // the application starts the preloading service, which restores the saved token
        Application app = (Application) RuntimeEnvironment.getApplication();
        // commit() writes at once, so the token is stored before the service reads it.
        app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "{\"token\":\"saved\"}").commit();
        // The start that the application asked for when Robolectric created it.
        Intent preload = shadowOf(app).getNextStartedService();
        assertEquals(PreLoadX5Service.class.getName(), preload.getComponent().getClassName());
        // onHandleIntent is called directly on the test thread, so the service's work is done when
        // it returns.
        Robolectric.buildIntentService(PreLoadX5Service.class, preload).create().get().onHandleIntent(preload);
        assertEquals("saved", TokenHolder.token.getToken());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // A second of main-looper time lets the splash screen start the next screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // the home page asks for a new version as it opens; the server has released none
        waitUntil(() -> !server.posted("/api/index/app-version.html").isEmpty());
        WebView web = find(home.getWindow().getDecorView(), WebView.class);
        assertEquals("https://www.portal.example", shadowOf(web).getLastLoadedUrl());
        // The page stays hidden until it reports progress.
        assertEquals(View.GONE, web.getVisibility());
        // the page has loaded: the web view reports its progress
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, web.getVisibility());
        print(home);
    }

    /** The next start of TaskService with a request ("data"), or null. */
    public static Intent nextTaskServiceStart(android.app.Application app) {
        // Each getNextStartedService call takes that start off Robolectric's queue, so the starts
        // skipped here are gone for later callers.
        Intent start = shadowOf(app).getNextStartedService();
        // skips other services, and the screen's binding of TaskService
        while (start != null && (!start.getComponent().getClassName().equals(TaskService.class.getName()) || !start.hasExtra("data"))) {
            start = shadowOf(app).getNextStartedService();
        }
        return start;
    }

    /**
     * Prints the activity's name, then what its visible views show.
     */
    static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view not itself VISIBLE is skipped along with its children; a web view prints its last
     * URL, a text view prints its text only when it is non-empty, and other groups are walked in
     * child order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("  web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Depth-first and pre-order, with the view itself checked first; it returns the first match,
     * or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
