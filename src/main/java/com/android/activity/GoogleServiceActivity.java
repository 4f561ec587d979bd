/*
 * Shows the Google services screen: ModelActivity inflates activity_google_service and binds a new
 * ScoreViewModel as the layout's scoreViewModel variable. ModelActivity calls the model's
 * onViewAttached right after binding, so the install check runs as the screen opens.
 */
package com.android.activity;

import app.ui.binding2.GooglePackageItemBinding;
import app.ui.common.ScoreViewModel;

import com.android.gamekee.R;
import com.android.model.ModelActivity;

/**
 * The shared Google services package: one-key install, or Google Play when installed.
 */
public class GoogleServiceActivity extends ModelActivity<GooglePackageItemBinding, ScoreViewModel> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_google_service;
    }

    @Override
    protected ScoreViewModel createDelegate() {
        return new ScoreViewModel();
    }

    @Override
    protected void bindDelegate(GooglePackageItemBinding binding, ScoreViewModel delegate) {
        binding.setScoreViewModel(delegate);
    }
}
