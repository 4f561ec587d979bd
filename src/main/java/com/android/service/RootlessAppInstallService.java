/*
 * Handles the result callback of a PackageInstaller session as a started service and turns the
 * intent extras into a RootlessInstallStatus. It passes that status both to
 * BindingAdapters.handleStatus and to the task service. A pending-user-action result also launches
 * the confirmation activity with the installer's own intent. After each command the service stops
 * itself and is not restarted.
 */
package com.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.core.binding.BindingAdapters;
import app.core.Sentinel;
import app.log.AppLog;

import com.android.activity.RootlessInstallConfirmActivity;
import com.android.rootless.RootlessInstallStatus;
import com.android.task.TaskService;

public class RootlessAppInstallService extends Service implements Sentinel {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A missing status extra yields -999, which matches no case and falls into the failure
        // branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);

        final Context context = getApplicationContext();

        switch(status) {

            case PackageInstaller.STATUS_PENDING_USER_ACTION :

                AppLog.debug("Requesting user confirmation for installation");

                final RootlessInstallStatus infoNeedConfirm = this.buildStatus(-2003, -10004,
                        "Requesting user confirmation for installation.", intent);

                BindingAdapters.handleStatus(context, infoNeedConfirm);

                this.sendStatus(context, infoNeedConfirm);

                // The system's confirmation intent arrives in EXTRA_INTENT and is passed on with
                // the session id, or -1 if that extra is absent.
                final Intent focusIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);

                RootlessInstallConfirmActivity.startConfirmation(this, intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1), focusIntent);

                break;

            case PackageInstaller.STATUS_SUCCESS :

                AppLog.debug("Installation succeed");

                final RootlessInstallStatus infoSuccess = this.buildStatus(-2001, -10000,
                        "Install succeed.", intent);

                this.sendStatus(context, infoSuccess);

                BindingAdapters.handleStatus(context, infoSuccess);

                break;

            // Every status other than pending or success, including -999, is reported with the
            // same resultStatus as success but a different what value.
            default :

                final RootlessInstallStatus infoFail = this.buildStatus(-2001, -10003,
                        "Install fail.", intent);

                this.sendStatus(context, infoFail);

                BindingAdapters.handleStatus(context, infoFail);

                break;
        }

        // This ends the service after one result has been handled, and START_NOT_STICKY keeps it
        // from being recreated.
        this.stopSelf();

        return START_NOT_STICKY;
    }

    /**
     * Returns null unless the extras hold an Integer session id and a String package name; a
     * missing or non-Integer status does not fail the build and is stored as -999.
     */
    public final RootlessInstallStatus buildStatus(int resultStatus, int what, String note, Intent intent) {

        final Bundle bundle = intent != null ? intent.getExtras() : null;

        if (bundle != null) {

            final Object sessionId = bundle.get(PackageInstaller.EXTRA_SESSION_ID);

            final Object packageName = bundle.get(PackageInstaller.EXTRA_PACKAGE_NAME);

            final Object status = bundle.get(PackageInstaller.EXTRA_STATUS);

            int statusCode = -999;

            if (sessionId != null && (sessionId instanceof Integer)) {

                if (packageName != null && (packageName instanceof String)) {

                    if (status != null && (status instanceof Integer)) {

                        statusCode = (int) status;
                    }

                    return new RootlessInstallStatus((int) sessionId, (String) packageName, statusCode, resultStatus, what, note);
                }
            }
        }

        return null;
    }

    public final boolean sendStatus(Context context, RootlessInstallStatus info) {

        // Returns true only when a context is present and starting the task service returns a
        // non-null result.
        return context != null && TaskService.startTaskService(context, info) != null;
    }
}
