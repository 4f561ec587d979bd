/*
 * Shows the rich-text post editor: ModelActivity inflates activity_post, creates a PostEditor and
 * binds it as the layout's state variable.
 */
package com.android.activity;

import app.ui.binding2.RichEditorBinding;
import app.ui.common.PostEditor;

import com.android.gamekee.R;
import com.android.model.ModelActivity;

/**
 * Rich-text post editor.
 */
public class PostActivity extends ModelActivity<RichEditorBinding, PostEditor> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_post;
    }

    @Override
    protected PostEditor createDelegate() {
        return new PostEditor();
    }

    @Override
    protected void bindDelegate(RichEditorBinding binding, PostEditor delegate) {
        binding.setState(delegate);
    }
}
