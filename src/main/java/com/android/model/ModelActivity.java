/*
 * Base class for native screens that each have one delegate. onCreate creates the delegate,
 * inflates the layout through data binding and hands the delegate to the subclass's bindDelegate.
 * It then registers the activity with Application and binds TaskService. Later intents, activity
 * results, permission results and back presses reach the delegate only when it implements the
 * matching listener interface. onDestroy unbinds the service, tells the delegate, and unregisters
 * the activity.
 */
package com.android.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.activity.ActivityResultListener;
import app.activity.IntentListener;
import app.activity.PermissionListener;
import app.core.AvailabilityCheck;
import app.ui.common.BaseViewHelper;
import app.ui.common.ModelServiceConnection;

import com.android.gamekee.Application;
import com.android.task.TaskService;

/**
 * The base of the native screens: inflates the screen's layout through data binding with its
 * delegate as the binding's variable, binds TaskService for the delegate and passes the
 * activity's events on to it.
 */
public abstract class ModelActivity<B extends ViewDataBinding, D extends BaseViewHelper> extends Activity {
    protected B binding;
    protected D delegate;
    private ModelServiceConnection connection;

    protected abstract int getLayoutId();

    protected abstract D createDelegate();

    /** Sets the delegate as the binding's variable. */
    protected abstract void bindDelegate(B binding, D delegate);

    /**
     * Returns the delegate as its base type, for callers that do not know D; it is null before
     * onCreate.
     */
    public BaseViewHelper getDelegate() {
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate exists before inflation, so bindDelegate can attach it as soon as the
        // binding exists.
        delegate = createDelegate();
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        bindDelegate(binding, delegate);
        // rootView is set before onViewAttached, so the delegate can look up its views from it.
        delegate.rootView = binding.getRoot();
        ((Application) getApplication()).recordActivity(this, null);
        delegate.onViewAttached(delegate.rootView);
        // The launch intent is handled only after onViewAttached, so the delegate's views are
        // ready when it reads the extras.
        if (delegate instanceof IntentListener) {
            ((IntentListener) delegate).handleIntent(this, getIntent());
        }
        connection = new ModelServiceConnection(this);
        // BIND_AUTO_CREATE starts TaskService if it is not already running; the connection is kept
        // so onDestroy can unbind it.
        bindService(new Intent(this, TaskService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the launch
        // intent.
        setIntent(intent);
        if (delegate instanceof IntentListener) {
            ((IntentListener) delegate).handleIntent(this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate instanceof ActivityResultListener) {
            ((ActivityResultListener) delegate).handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (delegate instanceof PermissionListener) {
            ((PermissionListener) delegate).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // A delegate that implements AvailabilityCheck and returns true consumes the back press;
        // otherwise the default back behaviour runs.
        if (delegate instanceof AvailabilityCheck && ((AvailabilityCheck) delegate).isAvailable(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (connection != null) {
            unbindService(connection);
            // Unbinding fires no onServiceDisconnected: tell the delegate here.
            connection.onServiceDisconnected(null);
            connection = null;
        }
        // The delegate hears onDestroyed before the activity leaves Application's records and
        // before super.onDestroy runs.
        delegate.onDestroyed();
        ((Application) getApplication()).removeActivity(this, null);
        super.onDestroy();
    }
}
