package com.android.activity;

import app.ui.binding2.GameUploadBaseBinding;
import app.ui.common.AppUploadModel;

import com.android.gamekee.R;
import com.android.model.ModelActivity;

/**
 * Uploads a game (intent extra "data" is its PackageMeta) with its scores, description, photos
 * and video.
 */
public class AppUploadActivity extends ModelActivity<GameUploadBaseBinding, AppUploadModel> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_upload;
    }

    @Override
    protected AppUploadModel createDelegate() {
        return new AppUploadModel();
    }

    @Override
    protected void bindDelegate(GameUploadBaseBinding binding, AppUploadModel delegate) {
        binding.setDetail(delegate);
    }
}
