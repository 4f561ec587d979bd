/*
 * Checks that signing in through LoginActivity makes later requests carry the saved token until
 * the page signs out. tokenOfNextCall measures this end to end: it asks for a download through the
 * page's bridge, runs the TaskService start that follows, and reads the token header of the one
 * download-log post the server records. The test signs in with the real LoginActivity, feeds its
 * result back to HomeActivity, and compares the token it stored in shared preferences with the
 * header sent. It then checks that sign-out stops the header.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import app.bridge.JsBridge;

import com.android.gamekee.R;
import com.android.task.TaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import server.WithServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends WithServer {
    /** A download the page asks for posts its log: the token header that went with it, or null. */
    String tokenOfNextCall(JsBridge page, HomeActivity home) throws Exception {
        // Clears what the server recorded, so the post and token read below come from this call
        // only.
        server.tokens.clear();
        server.posts.clear();
        // This request carries a game_grade_log_id, and the test expects it to lead to exactly one
        // download-log post.
        page.setDownPkg("{\"game_name\":\"Game\",\"package_name\":\"com.game.one\",\"down_url\":\"//downurl.cloudapp.example/com.game.one/1.apk\",\"game_grade_log_id\":\"5\"}");
        // Robolectric does not run started services itself, so TaskService is built with the start
        // the activity asked for, then created and given startCommand with flags 0 and start id 1.
        ServiceController<TaskService> service = Robolectric.buildService(TaskService.class, StartTest.nextTaskServiceStart(home.getApplication())).create().startCommand(0, 1);
        // The post is made off the main thread; waitUntil polls for it.
        waitUntil(() -> !server.posted("/api/user/download-log.html").isEmpty());
        // Destroying the service means each call runs a fresh one.
        service.destroy();
        assertEquals(1, server.posted("/api/user/download-log.html").size());
        // An empty token list means the request went without a token header.
        return server.tokens.isEmpty() ? null : server.tokens.get(0);
    }

    @Test
    public void signInTellsThePageAndSendsTheTokenUntilSignOut() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView web = StartTest.find(home.getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Loads the page as HomeActivityTest does, but idles 500 ms.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        JsBridge page = (JsBridge) shadowOf(web).getJavascriptInterface("android");

        page.goLogin("");
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Runs the real LoginActivity on the intent that goLogin asked to start.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        ((EditText) login.findViewById(R.id.activityLogin_accountET)).setText("player");
        ((EditText) login.findViewById(R.id.activityLogin_passwordET)).setText("secret");
        GameManageActivityTest.tap(login.findViewById(R.id.activityLogin_submitBT));
        // Gives HomeActivity the code and intent that LoginActivity set as its result.
        shadowOf(home).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        ShadowLooper.idleMainLooper();
        // the page is loaded again to read the new state
        assertEquals(View.GONE, web.getVisibility());
        String saved = home.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
        // Takes the text between the first :" and the last quote: for {"token":"abc"} that is
        // indexOf = 8, plus 2 = 10, and lastIndexOf = 13, giving "abc"; it works only when the
        // saved JSON holds one string field.
        String token = saved.substring(saved.indexOf(":\"") + 2, saved.lastIndexOf('"'));
        assertEquals(token, tokenOfNextCall(page, home));

        // After sign-out, the next request must carry no token header.
        page.loginOut("");
        ShadowLooper.idleMainLooper();
        assertEquals(null, tokenOfNextCall(page, home));
    }
}
