package com.android.activity;

import app.ui.binding2.ProfileBindingImpl;
import app.ui.common.GameManageViewModel;

import com.android.gamekee.R;
import com.android.model.ModelActivity;

/**
 * Downloads, uploads and installs of games (extras "route" picks a tab, "package" installs that game once downloaded).
 */
public class GameManageActivity extends ModelActivity<ProfileBindingImpl, GameManageViewModel> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_manage;
    }

    @Override
    protected GameManageViewModel createDelegate() {
        return new GameManageViewModel();
    }

    @Override
    protected void bindDelegate(ProfileBindingImpl binding, GameManageViewModel delegate) {
        binding.setViewModel(delegate);
    }
}
