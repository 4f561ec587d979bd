/*
 * Backs the Google services screen. onViewAttached stores in flag whether the services are
 * installed. onTap uses flag to decide what the action button does: with flag true it launches
 * Google Play, and otherwise it starts a TaskService download of the package set held in pkg. The
 * back button finishes the activity.
 */
package app.ui.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.databinding.ObservableField;

import app.apk.PackageUtils;
import app.google.service.GoogleServiceChecker;
import app.ui.binding.TapListener;

import com.android.bean.GooglePackageBean;
import com.android.gamekee.R;
import com.android.google.GoogleServiceDownload;
import com.android.task.TaskService;

/**
 * The Google services screen: the shared package set, its name and title, and whether the
 * services are installed already (flag). Its action installs the set in one go, or opens Google
 * Play once the services are there.
 */
public class ScoreViewModel extends BaseViewHelper implements TapListener {
    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<Boolean> flag = new ObservableField<>(false);
    public final ObservableField<GooglePackageBean> pkg = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();

    @Override
    public void onViewAttached(View view) {
        // Checked once, when the view attaches; nothing in this class updates flag later, so an
        // install that ends while the screen is open does not switch the button.
        flag.set(new GoogleServiceChecker().isGoogleServiceInstalled(getContext()));
    }

    @Override
    public boolean onTap(View view, int count, int viewId, long firstTapTime, long tapTime, Object extra) {
        Context context = getContext();
        if (viewId == R.id.activityAppStatus_back_IV) {
            finishActivity();
        } else if (viewId == R.id.activityGoogleService_actionTV) {
            // Boolean.TRUE.equals treats a null flag as not installed.
            if (Boolean.TRUE.equals(flag.get())) {
                Intent play = new PackageUtils().getLaunchIntent(context, "com.android.vending");
                if (play != null) {
                    context.startActivity(play);
                }
            } else {
                // If pkg is unset or the factory returns null, the tap is still consumed but
                // nothing starts.
                GoogleServiceDownload download = GoogleServiceDownload.fromPackageBean(pkg.get());
                if (download != null) {
                    TaskService.startTaskService(context, download);
                }
            }
        } else {
            // Any other view id returns false, so the tap counts as unhandled.
            return false;
        }
        return true;
    }
}
