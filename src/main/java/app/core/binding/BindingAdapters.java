/*
 * Static helpers used by data-binding layouts and by background tasks. Text, image, web-view and
 * frame adapters compare or clear the view's current state before writing, so rebinding the same
 * value does not redo the work. The file helpers stream through 64 KB buffers. The remaining
 * helpers format sizes, check view ids, read system properties and show install notes.
 */
package app.core.binding;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.InverseBindingListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.CRC32;

import app.bridge.UrlLoadListener;
import com.android.gamekee.R;
import com.android.rootless.RootlessInstallStatus;
import app.widget.ImageRequest;
import app.widget.ObjectList;

/**
 * The binding adapters and small helpers that the layouts and tasks share.
 */
public final class BindingAdapters {
    /** The device's ROM name and version, once read. */
    public static String romName;
    public static String romVersion;

    /**
     * A system property through android.os.SystemProperties; null when it cannot be read.
     */
    public static String getSystemProperty(String key) {
        // SystemProperties is not part of the public SDK, so it is reached by reflection. A
        // missing class or method, or any failure of the call, gives null instead of an exception.
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return value != null ? value.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        // The view is left alone when the same object is bound again, or when null is bound to a
        // view that is already empty, so unchanged bindings do not fire the view's text watchers.
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        // Comparing by content stops a two-way binding from looping: an edit notifies the model,
        // and the model's equal string comes back here and is skipped instead of resetting the
        // text and cursor.
        if (text != null && text.toString().contentEquals(old)) {
            return;
        }
        view.setText(text);
    }

    /**
     * A string resource id, a text or an ObjectList of both, joined in order.
     */
    public static void setText(TextView view, Object value) {
        setText(view, toText(view.getContext(), value));
    }

    public static CharSequence toText(Context context, Object value) {
        // Resolves recursively. An ObjectList concatenates each item's text, so a list of a string
        // resource id and " (3)" becomes the resource's text followed by " (3)". A list with null
        // items gives an empty builder.
        if (value instanceof ObjectList) {
            StringBuilder builder = new StringBuilder();
            if (((ObjectList) value).items != null) {
                for (Object item : ((ObjectList) value).items) {
                    builder.append(toText(context, item));
                }
            }
            return builder;
        }
        // An Integer is always treated as a string resource id, never as a number to print.
        if (value instanceof Integer) {
            return context.getString((Integer) value);
        }
        return value instanceof CharSequence ? (CharSequence) value : value == null ? null : value.toString();
    }

    /**
     * A string resource (count) formatted with the holder's values.
     */
    public static void setTextArgs(TextView view, ObjectList.ArgsHolder args) {
        // The holder's count is the resource id and values are its format arguments. A null holder
        // clears the text through the null rule above.
        setText(view, args == null ? null : view.getContext().getString(args.count, args.values));
    }

    /**
     * Shows a view (a dialog's custom content) in the frame.
     */
    public static void setIcon(FrameLayout frame, Object icon) {
        // The frame is emptied first, so it holds at most the current view. A value that is not a
        // View just leaves the frame empty.
        frame.removeAllViews();
        if (icon instanceof View) {
            View view = (View) icon;
            // A view may be added to only one parent, so it is detached from its previous one
            // before addView.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.addView(view);
        }
    }

    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    public static void setTextWatcher(TextView view, Object before, Object on, Object after,
                                      final InverseBindingListener textAttrChanged) {
        // The watcher is kept in the view's tag so that rebinding removes the previous one instead
        // of stacking another.
        Object old = view.getTag(R.id.textWatcher);
        if (old instanceof TextWatcher) {
            view.removeTextChangedListener((TextWatcher) old);
        }
        // A null listener only removes the old watcher.
        if (textAttrChanged == null) {
            return;
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only onTextChanged notifies. The binding then reads the new value back through
                // getTextString.
                textAttrChanged.onChange();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        view.setTag(R.id.textWatcher, watcher);
        view.addTextChangedListener(watcher);
    }

    public static void initWebView(WebView view) {
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Loads a non-empty URL, the same one again too: a result (sign-in) reloads the page.
     */
    public static void setWebUrl(WebView view, String url) {
        // A null or empty URL is ignored, so the web view keeps the page it shows.
        if (url == null || url.length() == 0) {
            return;
        }
        // Views that implement UrlLoadListener load the URL themselves. Every other WebView gets a
        // plain loadUrl.
        if (view instanceof UrlLoadListener) {
            ((UrlLoadListener) view).load(url);
        } else {
            view.loadUrl(url);
        }
    }

    /**
     * An ImageRequest, a Uri, a drawable id or a URL.
     */
    public static void loadImage(ImageView view, Object image) {
        // An Integer is a drawable resource and is set directly, without Glide.
        if (image instanceof Integer) {
            view.setImageResource((Integer) image);
            return;
        }
        // Any value that is not an ImageRequest (a Uri, a URL) is wrapped with no placeholder.
        ImageRequest request = image instanceof ImageRequest ? (ImageRequest) image
                : ImageRequest.createWithoutPlaceholder(image);
        // A request with no model clears the image instead of handing null to Glide.
        if (request.model == null) {
            view.setImageDrawable(null);
            return;
        }
        RequestOptions options = new RequestOptions();
        // Only an Integer placeholder, a drawable id, is applied. Placeholders of any other type
        // are ignored.
        if (request.placeholder instanceof Integer) {
            options = options.placeholder((Integer) request.placeholder);
        }
        if (request.transformation != null) {
            options = options.transform(request.transformation);
        }
        RequestBuilder<?> builder = Glide.with(view).load(request.model).apply(options);
        builder.into(view);
    }

    /**
     * Containers keep their children's focus to themselves until touched.
     */
    public static void initLayout(View view) {
        view.setFocusableInTouchMode(true);
    }

    public static String formatSize(long size) {
        // Values under 1024 print as whole bytes. Otherwise the value is divided by 1024 until it
        // is below 1024 or the unit reaches TB. For example, 1536 gives 1.50KB and 1048576 gives
        // 1.00MB, while 2^50 stops at 1024.00TB.
        if (size < 1024) {
            return size + "B";
        }
        double value = size;
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    public static long copy(InputStream from, OutputStream to) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long count = 0;
        int length;
        // The loop stops on the first read that returns -1 or 0. Neither stream is closed here,
        // and the total of bytes written is returned.
        while ((length = from.read(buffer)) > 0) {
            to.write(buffer, 0, length);
            count += length;
        }
        return count;
    }

    public static long crc32(File file) throws IOException {
        // The file is streamed through a 64 KB buffer, so large files are never held in memory.
        // The 32-bit checksum comes back in the low bits of the long.
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                crc.update(buffer, 0, length);
            }
        }
        return crc.getValue();
    }

    /**
     * A file uri is the file itself; other content is copied into the cache under its last path segment.
     */
    public static File toFile(Context context, Uri uri) {
        // A file: URI is used in place, with no copy.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The copy is named by the URI's last path segment, so two URIs with the same last segment
        // write to the same cache file.
        File file = new File(context.getCacheDir(), uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /** Tells the user how an install ended. */
    public static void handleStatus(Context context, RootlessInstallStatus status) {
        // Nothing is shown when there is no status or the status has no note.
        if (status != null && status.getNote() != null) {
            Toast.makeText(context, status.getNote(), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isViewId(int id) {
        // Both 0 and View.NO_ID (-1) mean that no id was given.
        return id != 0 && id != View.NO_ID;
    }
}
