package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import app.bridge.JsBridge;
import app.ui.binding2.WebPageBindingImpl;

import com.android.download.CloudApkFile;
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

    @Test
    public void pageCallsOpenTheScreensAndDriveTheBottomBar() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView web = StartTest.find(home.getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        JsBridge page = (JsBridge) shadowOf(web).getJavascriptInterface("android");
        shadowOf(home.getApplication()).clearStartedServices();

        page.goShareApk("");
        assertEquals(InstalledPackageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        page.startByUri("https://www.portal.example/news");
        assertEquals("https://www.portal.example/news", shadowOf(home).getNextStartedActivity().getStringExtra("data"));
        page.goDownPage("upload");
        assertEquals(GameManageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        page.setDownPkg("{\"game_name\":\"Game\",\"package_name\":\"com.game.one\",\"down_url\":\"//downurl.cloudapp.example/com.game.one/1.apk\",\"package_size\":\"3\"}");
        Intent task = shadowOf(home).getNextStartedService();
        assertEquals(TaskService.class.getName(), task.getComponent().getClassName());
        assertEquals("com.game.one", ((CloudApkFile) task.getParcelableExtra("data")).getPackageName());
        assertEquals("com.game.one", shadowOf(home).getNextStartedActivity().getStringExtra("package"));

        WebPageBindingImpl binding = DataBindingUtil.findBinding(web);
        page.selectTab("2");
        page.toggleTabBar("false");
        ShadowLooper.idleMainLooper();
        assertTrue(binding.navigationBar.tabThree.isSelected());
        assertEquals(View.GONE, binding.navigationBar.rootView.getVisibility());
        page.toggleTabBar("true");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, binding.navigationBar.rootView.getVisibility());
    }
}
