/*
 * Shows the comment screen: ModelActivity inflates activity_comment, creates a CommentModel and
 * binds it as the layout's model variable. HomeActivity starts this screen for a result and reads
 * back the returned text.
 */
package com.android.activity;

import app.ui.binding2.SearchBarBindingImpl;
import app.ui.common.CommentModel;

import com.android.gamekee.R;
import com.android.model.ModelActivity;

/**
 * Comment input; publishing returns the text as extra "data".
 */
public class CommentActivity extends ModelActivity<SearchBarBindingImpl, CommentModel> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected CommentModel createDelegate() {
        return new CommentModel();
    }

    @Override
    protected void bindDelegate(SearchBarBindingImpl binding, CommentModel delegate) {
        binding.setModel(delegate);
    }
}
