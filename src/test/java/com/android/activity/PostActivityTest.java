/*
 * Checks PostActivity's RichEditor: first that it loads an editor page packed in the app's assets,
 * then that the bold, italic and image buttons send the editor the right JavaScript calls. The
 * second test marks the editor page finished before tapping, then reads each call back from the
 * WebView shadow's last evaluated script.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.android.gamekee.R;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    @Test
    public void editorPageComesFromTheAppsAssets() throws Exception {
        PostActivity activity = Robolectric.buildActivity(PostActivity.class).setup().get();
        RichEditor editor = activity.findViewById(R.id.activityPost_richEditorRE);
        // The shadow records the URL the editor loaded when it was set up.
        String page = shadowOf(editor).getLastLoadedUrl();
        assertEquals("file:///android_asset/editor.html", page);
        // Opens the asset itself, to show the loaded page exists and pulls in rich_editor.js.
        try (InputStream in = activity.getAssets().open("editor.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("rich_editor.js"));
        }
    }

    @Test
    public void boldItalicAndAPickedImageReachTheEditor() {
        PostActivity activity = Robolectric.buildActivity(PostActivity.class).setup().get();
        RichEditor editor = activity.findViewById(R.id.activityPost_richEditorRE);
        // the editor's page has loaded
        shadowOf(editor).getWebViewClient().onPageFinished(editor, "file:///android_asset/editor.html");

        GameManageActivityTest.tap(activity.findViewById(R.id.activityPost_boldIV));
        // Each tap is checked right away, against the last script the editor ran.
        assertEquals("javascript:RE.setBold();", shadowOf(editor).getLastEvaluatedJavascript());
        GameManageActivityTest.tap(activity.findViewById(R.id.activityPost_italicIV));
        assertEquals("javascript:RE.setItalic();", shadowOf(editor).getLastEvaluatedJavascript());

        GameManageActivityTest.tap(activity.findViewById(R.id.activityPost_insertImgIV));
        // The image button starts a picker for a result; the test answers it with a file URI.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/shot.png")));
        ShadowLooper.idleMainLooper();
        // Only the URI's path, /sdcard/shot.png, reaches the editor, with "Image" as its alt text.
        assertEquals("javascript:RE.insertImage('/sdcard/shot.png', 'Image');", shadowOf(editor).getLastEvaluatedJavascript());
    }
}
