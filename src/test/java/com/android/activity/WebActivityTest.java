/*
 * Checks that WebActivity loads the URL given in its "data" extra and keeps followed links inside
 * its own WebView. The test calls the WebViewClient's shouldOverrideUrlLoading directly, then
 * confirms that the link was loaded in the same view and that no screen was started.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTheGivenPageAndKeepsLinksInTheView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("data", "https://www.portal.example/wiki/1");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Runs any main-thread work posted during setup before the loaded URL is read.
        ShadowLooper.idleMainLooper();
        WebView web = StartTest.find(activity.getWindow().getDecorView(), WebView.class);
        assertEquals("https://www.portal.example/wiki/1", shadowOf(web).getLastLoadedUrl());

        // true means the client took the link over itself; the next two checks show it loaded the
        // link in place and started no screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.portal.example/wiki/2"));
        assertEquals("https://www.portal.example/wiki/2", shadowOf(web).getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
