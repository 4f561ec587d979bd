/*
 * Tests the comment round trip that starts from HomeActivity's web page. The page's bridge names a
 * callback through setComment, and HomeActivity opens CommentActivity for a result. An empty input
 * is refused with a toast and the screen stays open. Published text comes back and is passed to
 * the named callback as a double-quoted string.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import app.bridge.JsBridge;

import com.android.gamekee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import server.WithServer;
import org.robolectric.shadows.ShadowToast;

/** The home page checks for a new version as it opens: the server runs. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest extends WithServer {

    @Test
    public void publishedTextReachesThePageAndEmptyTextStays() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView web = StartTest.find(home.getWindow().getDecorView(), WebView.class);
        ((JsBridge) shadowOf(web).getJavascriptInterface("android")).setComment("onComment");
        // setComment must start CommentActivity for a result at once.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), request.intent.getComponent().getClassName());

        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, request.intent).setup().get();
        GameManageActivityTest.tap(comment.findViewById(R.id.activityComment_publishIV));
        // An empty publish only toasts inputEmpty.
        assertEquals(comment.getString(R.string.inputEmpty), ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());

        ((EditText) comment.findViewById(R.id.activityComment_inputET)).setText("Nice 'game'");
        GameManageActivityTest.tap(comment.findViewById(R.id.activityComment_publishIV));
        Intent result = shadowOf(comment).getResultIntent();
        // Hands CommentActivity's result back to HomeActivity as the system would.
        shadowOf(home).receiveResult(request.intent, shadowOf(comment).getResultCode(), result);
        ShadowLooper.idleMainLooper();
        // The text is wrapped in double quotes and its single quotes are kept as they are.
        assertEquals("onComment(\"Nice 'game'\")", shadowOf(web).getLastEvaluatedJavascript());
    }
}
