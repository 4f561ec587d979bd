/*
 * Hosts the portal web page and answers its bridge calls. onCreate sets up the web view with its
 * clients, a PageViewModel on the server base URL and a JsBridge that page scripts see as
 * "android". It then runs the update check on a worker thread. The JsListener methods open native
 * screens, start downloads, select tabs, show or hide the bottom bar, and sign in or out. Results
 * from the comment screen, the login screen and the file chooser come back through
 * onActivityResult. Static accessors let helper classes reach the activity's private state.
 */
package com.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import app.activity.HomeChromeClient;
import app.activity.HomeResultCallback;
import app.activity.HomeWebClient;
import app.bridge.JsBridge;
import app.bridge.JsListener;
import app.core.TokenHolder;
import app.core.TokenInterceptor;
import app.core.binding.BindingAdapters;
import app.log.AppLog;
import app.result.ResultCallback;
import app.ui.binding2.WebPageBindingImpl;
import app.ui.common.JsEvaluateTask;
import app.ui.common.PageViewModel;
import app.ui.dialog.BaseDialog;
import app.update.UpdateChecker;
import app.viewmodel.IViewModel;

import com.android.download.CloudApkFile;
import com.android.gamekee.R;
import com.android.task.TaskService;
import com.tencent.smtt.sdk.ValueCallback;

/**
 * The home page: the portal's web page in the web view, with the bottom bar below it.
 */
public class HomeActivity extends Activity implements JsListener {
    /**
     * Request codes that onActivityResult uses to tell the comment result from the login result.
     */
    private static final int REQUEST_COMMENT = 2306;
    private static final int REQUEST_LOGIN = 2307;
    private WebPageBindingImpl binding;
    private PageViewModel model;
    /**
     * This field is reached only through the static accessors below, for helper classes that hold
     * this activity.
     */
    private Runnable pendingRunnable;
    private ValueCallback<Uri[]> filePathCallback;
    private ResultCallback loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        BindingAdapters.initWebView(binding.webView);
        binding.webView.setWebViewClient(new HomeWebClient(this));
        binding.webView.setWebChromeClient(new HomeChromeClient(this));
        model = new PageViewModel(new TokenInterceptor().getBaseUrl(PageViewModel.class, null));
        binding.setViewModel(model);
        binding.webView.addJavascriptInterface(new JsBridge(this), "android");
        // version stays null if the package lookup fails, and the checker then receives null as
        // the current version.
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(null, "No own package info." + e, e);
        }
        // The lambda needs an effectively final value, and version is assigned inside the try, so
        // the lambda captures this copy instead.
        String current = version;
        // The dialog is built here on the main thread and handed to the worker. The checker holds
        // the activity only through a WeakReference, so a slow check does not keep a finished
        // activity alive.
        BaseDialog dialog = new BaseDialog(this);
        new Thread(() -> new UpdateChecker().checkVersion(new WeakReference<>(this), new app.task.TokenInterceptor(null), current, dialog)).start();
    }

    /** The screen's "route" is a tab's view id, which the page cannot name: it opens on downloads. */
    @Override
    public void goDownPage(String arg) {
        startActivity(new Intent(this, GameManageActivity.class));
    }

    @Override
    public void setDownPkg(String arg) {
        // If the JSON is bad or the package name is missing, nothing happens. Otherwise the
        // download starts first, and then the manage screen opens with the package name.
        CloudApkFile file = CloudApkFile.fromJson(arg);
        if (file != null && !TextUtils.isEmpty(file.getPackageName())) {
            TaskService.startTaskService(this, file);
            startActivity(new Intent(this, GameManageActivity.class).putExtra("package", file.getPackageName()));
        }
    }

    @Override
    public void goShareApk(String arg) {
        startActivity(new Intent(this, InstalledPackageActivity.class));
    }

    /** The page's argument comes back with the text, as the script function that takes it. */
    @Override
    public void setComment(String arg) {
        // The page's argument travels as extra "callback"; onActivityResult builds the script
        // function name from it.
        startActivityForResult(new Intent(this, CommentActivity.class).putExtra("callback", arg), REQUEST_COMMENT);
    }

    @Override
    public void startByUri(String arg) {
        startActivity(new Intent(this, WebActivity.class).putExtra("data", arg));
    }

    /** The tab at the given index shows as selected. */
    @Override
    public void selectTab(String arg) {
        // The view changes are posted to the main thread because the bridge may call in from
        // another thread. Example: "2" selects tabThree and clears the other three; null or any
        // value outside "0" to "3" clears all four.
        runOnUiThread(() -> {
            TextView[] tabs = {binding.navigationBar.tabOne, binding.navigationBar.tabTwo, binding.navigationBar.tabThree, binding.navigationBar.tabFour};
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(String.valueOf(i).equals(arg));
            }
        });
    }

    /** "false" or "0" hides the bottom bar; anything else shows it. */
    @Override
    public void toggleTabBar(String arg) {
        // Example: "0" or "false" hides the bar; "1", "" or null shows it.
        model.enabled.set(!"false".equals(arg) && !"0".equals(arg));
    }

    @Override
    public void goLogin(String arg) {
        // A fresh listener is stored before the login screen starts, so onActivityResult can pass
        // it the outcome.
        loginListener = new HomeResultCallback(this);
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
    }

    @Override
    public void loginOut(String arg) {
        // Clears the token both in memory and in prefs "token", then reports to the page on the
        // main thread as a failed login would.
        TokenHolder.token = null;
        getSharedPreferences("token", MODE_PRIVATE).edit().remove("token").apply();
        runOnUiThread(() -> new HomeResultCallback(this).onResult(false, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login listener hears every login result, even one with no data, and gets true only
        // for RESULT_OK.
        if (requestCode == REQUEST_LOGIN && loginListener != null) {
            loginListener.onResult(resultCode == RESULT_OK, data);
        }
        String text = data != null ? data.getStringExtra("data") : null;
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK && text != null) {
            String callback = data.getStringExtra("callback");
            // JSONObject.quote turns the text into a JavaScript string literal, escaping quotes
            // and line breaks. Example: callback "onReply" and text say "hi" give onReply("say
            // \"hi\""); with no callback, setComment(...) runs instead. The call is posted to the
            // web view.
            binding.webView.post(new JsEvaluateTask(binding.webView, (callback != null && !callback.isEmpty() ? callback : "setComment") + "(" + JSONObject.quote(text) + ")"));
        }
        // Request code 345345 answers the file chooser whose callback setFilePathCallback stored.
        // A cancelled or empty pick sends null, and the callback is then cleared so it is answered
        // only once.
        if (requestCode == 345345 && filePathCallback != null) {
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
            filePathCallback = null;
        }
    }

    /**
     * getModel and getActivityModel both return the same PageViewModel.
     */
    public static IViewModel getModel(HomeActivity activity) {
        return activity.model;
    }

    public static IViewModel getActivityModel(HomeActivity activity) {
        return activity.model;
    }

    public static Runnable getPendingRunnable(HomeActivity activity) {
        return activity.pendingRunnable;
    }

    public static void setPendingRunnable(HomeActivity activity, Runnable runnable) {
        activity.pendingRunnable = runnable;
    }

    public static void setFilePathCallback(HomeActivity activity, ValueCallback<Uri[]> callback) {
        activity.filePathCallback = callback;
    }

    public static ResultCallback getLoginListener(HomeActivity activity) {
        return activity.loginListener;
    }

    public static void setLoginListener(HomeActivity activity, ResultCallback listener) {
        activity.loginListener = listener;
    }
}
