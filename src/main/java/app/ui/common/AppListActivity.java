/*
 * Lists the device's installed non-system applications and lets the user pick one to upload. When
 * the view attaches, the app's own package is added to a fixed ignore list. PackageLoader then
 * runs on a single-thread executor, and its callback filters each PackageMeta and posts a
 * PackageUploadTask that adds it to the adapter. Tapping a listed item opens AppUploadActivity
 * with that PackageMeta as the "data" extra and closes this screen. The instance initializer fills
 * the ignore list before onViewAttached runs, and onDestroyed shuts the executor down.
 */
package app.ui.common;

import android.content.Context;
import android.view.View;

import app.apk.PackageLoader;
import app.list.item.AppMetaAdapter;
import app.ui.binding.TapListener;
import app.log.AppLog;

import com.android.activity.AppUploadActivity;
import com.android.apk.PackageMeta;
import com.android.gamekee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen delegate that adds tap handling to BaseViewHelper's view helpers; its three final fields
 * are created once per instance, and the loader callback reads the adapter and the ignore list.
 */
public class AppListActivity extends BaseViewHelper implements
        TapListener
{
    // App info adapter.
    public final AppMetaAdapter packageChecker = new AppMetaAdapter();

    // Package loader.
    public final PackageLoader packageLoader = new PackageLoader();

    // Executor to load package.
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    // Ignored package.
    public final List<String> ignoredPackages = new ArrayList<>();

    /**
     * ExecutorService.shutdown lets an already queued load finish but rejects any task submitted
     * afterwards on this instance.
     */
    @Override
    public void onDestroyed() {
        // The loader's thread ends with the screen.
        executor.shutdown();
    }

    @Override
    public void onViewAttached(View view) {
        // Ignore the current package as well.
        Context context = (view != null) ?
                view.getContext() : null;
        // Each step tolerates null: without a view or context the own package name stays null and
        // nothing is added to the ignore list.
        String packageName = (context != null) ?
                context.getPackageName() : null;
        List<String> ignored = (packageName != null) ?
                ignoredPackages : null;
        if(ignored != null) {
            ignored.add(packageName);
        }

        // Load installed applications.
        PackageLoader loader = packageLoader;
        AppMetaAdapter checker = packageChecker;
        // Drops a loaded package when its metadata or package name is null, when it is a system
        // app, or when its name is on the ignore list; for example the app's own package, added
        // above, is skipped.
        PackageLoader.MetaCallback metaCallback = (metaMore) -> {
            if(metaMore != null) {
                String appPackageName = metaMore.packageName;
                if(appPackageName != null) {
                    if(!metaMore.isSystemApp) {
                        if((ignoredPackages == null) || (!ignoredPackages.contains(appPackageName))) {
                            // The adapter is changed only inside the posted task, which
                            // postDelayedSafe runs on the main thread with no delay, never
                            // directly in this callback.
                            postDelayedSafe(new PackageUploadTask(checker, metaMore), 0);
                        }
                    }
                }
            }
        };
        // Loading starts only when both fields exist; getPackageMgr returns null when no root view
        // is set, and that null is handed to loadAsync as is.
        if(loader != null && checker != null) {
            loader.loadAsync(executor, getPackageMgr(), metaCallback);
        }
    }

    /**
     * Returns true for the back button and the choose button, even when the choose path does
     * nothing; any other id reports the tap as unhandled.
     */
    @Override
    public boolean onTap(View view, int groupPosition, int id, long idMore,
                         long childPosition, Object data) {
        boolean handled = true;
        PackageMeta meta;
        switch (id) {
            case R.id.activityAppStatus_back_IV:
                finishActivity();
                break;
            case R.id.itemApp_choose_tv:
                // The tapped item's data is used only when it is a PackageMeta; any other object
                // or null leaves meta null, and the tap is still reported handled.
                meta = ((data != null) && (data instanceof PackageMeta)) ?
                        ((PackageMeta) data) : null;
                if(meta != null) {
                    String packageName = meta.packageName;
                    AppLog.debug("To upload package." + packageName);
                    // A null or empty package name skips both the navigation and the finish;
                    // otherwise the meta travels under the "data" key that getExtraData reads
                    // back.
                    if(packageName != null && packageName.length() > 0) {
                        startActivityWithData(AppUploadActivity.class, meta);
                        // Finishing right after starting the upload screen removes this list from
                        // the back stack.
                        finishActivity();
                    }
                }
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    {
        // Ignored packages.
        ignoredPackages.add("com.hpbr.bosszhipin");
        // The instance initializer runs after the field initializers, so ignoredPackages already
        // exists. Entries are matched with List.contains, which is exact string equality, so a
        // shorter name does not cover longer names that start with it.
        ignoredPackages.add("com.daimajia.gold");
        ignoredPackages.add("com.tmri.app.main");
        ignoredPackages.add("com.huawei.hnreader");
        ignoredPackages.add("com.nbcuni.nbc");
        ignoredPackages.add("com.broadlink.SmartHonyar");
        ignoredPackages.add("cn.com.open.mooc");
        ignoredPackages.add("jp.naver.line.android");
        ignoredPackages.add("com.tencent.androidqqmail");
        ignoredPackages.add("com.jingyao.easybike");
        ignoredPackages.add("com.icbc.im");
        ignoredPackages.add("cmb.pb");
        ignoredPackages.add("cn.gov.tax.its");
        ignoredPackages.add("com.luojilab.player");
        ignoredPackages.add("com.nuts.extremspeedup");
        ignoredPackages.add("com.tencent.mm");
        ignoredPackages.add("com.sankuai.meituan.takeoutnew");
        ignoredPackages.add("com.chinamworld.bocmbci");
        ignoredPackages.add("com.umetrip.android.msky.app");
        ignoredPackages.add("com.tencent.research.drop");
        ignoredPackages.add("com.futurefleet.dongguantongbus.ui.dg");
        ignoredPackages.add("com.tencent.token");
        ignoredPackages.add("com.ehai");
        ignoredPackages.add("com.icbc");
        ignoredPackages.add("com.ted.android");
        ignoredPackages.add("com.theonepiano.smartpiano");
        ignoredPackages.add("cn.com.spdb.mobilebank.per");
        ignoredPackages.add("com.ichinait.gbpassenger");
        ignoredPackages.add("com.ylzinfo.chinahrss");
        ignoredPackages.add("com.popiano.hanon");
        ignoredPackages.add("com.tencent.qqlite");
        ignoredPackages.add("com.tencent.qqlive");
        ignoredPackages.add("com.ilegendsoft.mercury");
        ignoredPackages.add("com.tencent.edu");
        ignoredPackages.add("com.perfdog.app");
        ignoredPackages.add("com.tencent.wework");
        ignoredPackages.add("com.ibimuyu.lockscreen");
        ignoredPackages.add("com.twitter.android");
        ignoredPackages.add("com.example.rentalcarapp");
        ignoredPackages.add("net.csdn.csdnplus");
        ignoredPackages.add("com.chinarainbow.tft");
        ignoredPackages.add("com.synology.DSfile");
        ignoredPackages.add("cn.com.cmbc.newmbank");
        ignoredPackages.add("com.huawei.remoteassistant");
        ignoredPackages.add("com.jianshu.haruki");
        ignoredPackages.add("com.mockingbot");
        ignoredPackages.add("com.kugou.android");
        ignoredPackages.add("org.videolan.vlc");
        ignoredPackages.add("com.songqin.sqjy");
        ignoredPackages.add("com.facebook.katana");
        ignoredPackages.add("com.thirtydegreesray.openhub");
        ignoredPackages.add("com.tgelec.aqsh");
        ignoredPackages.add("com.mobike.mobikeapp");
        ignoredPackages.add("com.jingdong.app.mall");
        ignoredPackages.add("com.autonavi.minimap");
        ignoredPackages.add("com.cignacmb.hmsapp");
        ignoredPackages.add("com.cto51.student");
        ignoredPackages.add("com.pa.health");
        ignoredPackages.add("zxzs.ppgj");
        ignoredPackages.add("com.tianyancha.skyeye");
        ignoredPackages.add("com.baidu.bce");
        ignoredPackages.add("com.kekeclient_");
        ignoredPackages.add("com.alibaba.aliyun");
        ignoredPackages.add("com.baidu.netdisk");
        ignoredPackages.add("com.taobao.taobao");
        ignoredPackages.add("com.cmbchina.ccd.pluto.cmbActivity");
        ignoredPackages.add("in.zhaoj.shadowsocksrr");
        ignoredPackages.add("com.xiaomi.hm.health");
        ignoredPackages.add("com.ct.client");
        ignoredPackages.add("com.qihoo.srouter.n300");
        ignoredPackages.add("tv.danmaku.bili");
        ignoredPackages.add("com.eg.android.AlipayGphone");
        ignoredPackages.add("cn.wps.moffice_eng");
        ignoredPackages.add("com.taobao.trip");

    }
}
