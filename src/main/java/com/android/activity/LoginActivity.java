/*
 * Signs the user in. The login layout binds an EditorModel whose title and content fields carry
 * the account and the password, and tapping the submit button calls SignInService with them. On
 * success the token goes to TokenHolder and into prefs, and the activity finishes with RESULT_OK.
 * On failure the status field shows the failed text and the screen stays open.
 */
package com.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.core.TokenHolder;
import app.ui.binding.TapListener;
import app.ui.binding2.EditPostBinding;
import app.ui.common.EditorModel;

import com.android.bean.Token;
import com.android.gamekee.R;
import com.google.gson.Gson;

import signin.SignInService;

/**
 * Sign-in: the account (title) and password (content); the token is kept where the app restores it
 * (prefs "token", TokenHolder).
 */
public class LoginActivity extends Activity implements TapListener {
    private final EditorModel model = new EditorModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditPostBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        binding.setViewModel(model);
    }

    @Override
    public boolean onTap(View view, int count, int viewId, long firstTapTime, long tapTime, Object extra) {
        // Taps on any other view return false, so they stay unhandled.
        if (viewId != R.id.activityLogin_submitBT) {
            return false;
        }
        String token = SignInService.signIn(model.title.get(), model.content.get());
        if (token == null) {
            model.status.set(getString(R.string.failed));
            return true;
        }
        TokenHolder.token = new Token(token);
        // This entry, key "token" in prefs "token", is the one HomeActivity.loginOut removes.
        getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", new Gson().toJson(TokenHolder.token)).apply();
        setResult(RESULT_OK);
        finish();
        return true;
    }
}
