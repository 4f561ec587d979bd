/*
 * Drives a post-editing screen built around a RichEditor that is found by id in the root view.
 * Toolbar taps apply underline, italic or bold, hide the soft keyboard, or open a system file
 * chooser for an image or a video. The chooser is started with request code 5005 or 5006, and
 * handleActivityResult uses the same codes to insert the picked file's path into the editor; both
 * media kinds go through insertImage.
 */
package app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import app.core.binding.BindingAdapters;
import app.activity.ActivityResultListener;
import app.log.AppLog;
import app.ui.binding.TapListener;
import app.util.text.MessageBuilder;

import com.android.gamekee.R;
import jp.wasabeef.richeditor.RichEditor;

public class PostEditor extends BaseViewHelper implements
        TapListener,
        ActivityResultListener
{

    @Override
    public boolean onTap(View view, int groupPosition, int id, long idMore,
                         long childPosition, Object data) {
        // Each formatting button shows a short toast and applies its style at once, while the two
        // media buttons only pick a request code here and open the chooser after the switch.
        boolean openChoose = false;
        int requestCode = 0;
        switch (id) {
            case R.id.activityPost_underlineIV:
                showToast("下划线");
                RichEditor richEditor = getRichEditor();
                if(richEditor != null) {
                    richEditor.setUnderline();
                }
                break;

            case R.id.activityPost_italicIV:
                showToast("斜线");
                richEditor = getRichEditor();
                if(richEditor != null) {
                    richEditor.setItalic();
                }
                break;
            case R.id.activityPost_boldIV:
                showToast("加粗");
                richEditor = getRichEditor();
                if(richEditor != null) {
                    richEditor.setBold();
                }
                break;
            case R.id.activityPost_insertImgIV:
                showToast("图片");
                openChoose = true;
                requestCode = 5005;
                break;
            case R.id.activityPost_insertVideoIV:
                showToast("视频");
                openChoose = true;
                requestCode = 5006;
                break;
            case R.id.activityPost_inputMethodIV:
                // Hide the soft keyboard.
                Window window = getActivityWindow();
                // peekDecorView returns null when the window has no decor view yet, and in that
                // case the keyboard is left as it is.
                View decorView = window != null ? window.peekDecorView() : null;
                Context context = decorView != null ? decorView.getContext() : null;

                if(context != null) {
                    AppLog.debug("Invisible soft input " + "While close tap.");
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (decorView != null) {
                        imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    }
                }

                // Returns early because no chooser is needed; every other id, including ones not
                // listed, also ends by returning true.
                return true;
        }

        if(openChoose) {
            openFileChooser(requestCode);
        }

        return true;
    }

    @Override
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        switch (requestCode) {
            case 5005:
                // A cancelled pick or missing data leaves uri null, and insertFileIntoPost still
                // runs, passing a null path to the editor.
                uri = (data != null && resultCode == Activity.RESULT_OK) ?
                        data.getData() : null;
                insertFileIntoPost(uri, "After photo choose result.");
                break;
            case 5006:
                uri = (data != null && resultCode == Activity.RESULT_OK) ?
                        data.getData() : null;
                if (uri != null) {
                    BindingAdapters.toFile(activity, uri);
                }
                insertFileIntoPost(uri, "After video choose result.");
                break;
        }
    }

    /**
     * Returns false only when the editor view is missing; the editor receives the uri's path
     * component, and desc is used only in the debug log.
     */
    public final boolean insertFileIntoPost(Uri uri, String desc) {
        RichEditor richEditor = null;
        String path = null;

        if((richEditor = getRichEditor()) != null) {
            path = (uri != null) ? uri.getPath() : null;
            AppLog.debug(MessageBuilder.create("Insert file into post ")
                    .append((desc != null) ? desc : ".").toString());
            richEditor.insertImage(path, "Image");
            return true;
        }
        return false;
    }

    public final boolean openFileChooser(int requestCode) {
        String imageMime = "*/*";
        if(requestCode == 5005) {
            imageMime = "image/*";
        } else if(requestCode == 5006) {
            imageMime = "video/*";
        }

        Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
        picker.addCategory(Intent.CATEGORY_OPENABLE);
        picker.setType(imageMime);

        // Wrapping the picker in a chooser lets the user pick which app handles it; because a
        // request code is always passed, the launch needs an Activity context and otherwise
        // returns false.
        Intent chooser = Intent.createChooser(picker, "File Chooser");
        return startIntentForResult(chooser, requestCode);
    }

    public final RichEditor getRichEditor() {
        // The cast expects the view with this id to be a RichEditor; the result is null when the
        // root view or the id is absent.
        return (RichEditor) findChildView(R.id.activityPost_richEditorRE);
    }

}
