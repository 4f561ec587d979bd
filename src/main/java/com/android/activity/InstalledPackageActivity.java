/*
 * Supplies ModelActivity with the app-chooser layout, a new AppListActivity delegate, and the step
 * that binds that delegate into the AvatarBinding through setAvatarInfo.
 */
package com.android.activity;

import app.ui.binding2.AvatarBinding;
import app.ui.common.AppListActivity;

import com.android.gamekee.R;
import com.android.model.ModelActivity;

/**
 * Chooses one of the installed user apps to upload.
 */
public class InstalledPackageActivity extends ModelActivity<AvatarBinding, AppListActivity> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_choose;
    }

    @Override
    protected AppListActivity createDelegate() {
        // Each call makes a fresh delegate, and this class keeps no reference to it.
        return new AppListActivity();
    }

    @Override
    protected void bindDelegate(AvatarBinding binding, AppListActivity delegate) {
        binding.setAvatarInfo(delegate);
    }
}
