package com.android.activity;

import app.ui.binding2.DetailBinding2;
import app.ui.common.AppUploadModel;

import com.android.gamekee.R;
import com.android.model.ModelActivity;

/**
 * Uploads a game (intent extra "data" is its PackageMeta) with its scores, description, photos
 * and video.
 */
public class AppUploadActivity extends ModelActivity<DetailBinding2, AppUploadModel> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_upload;
    }

    @Override
    protected AppUploadModel createDelegate() {
        return new AppUploadModel();
    }

    @Override
    protected void bindDelegate(DetailBinding2 binding, AppUploadModel delegate) {
        binding.setDetail(delegate);
    }
}
