/*
 * Relays an install confirmation. startConfirmation packs the session id and the system's confirm
 * intent into an intent for this activity. onCreate then launches the confirm intent and finishes
 * at once.
 */
package com.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

/** Shows the system's install confirmation for a session that waits on the user. */
public class RootlessInstallConfirmActivity extends Activity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as a service, start this
     * screen.
     */
    public static void startConfirmation(Context context, int sessionId, Intent confirm) {
        context.startActivity(new Intent(context, RootlessInstallConfirmActivity.class)
                .putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId)
                .putExtra(Intent.EXTRA_INTENT, confirm)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent confirm = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        if (confirm != null) {
            startActivity(confirm);
        }
        // finish runs even when there is no confirm intent, so this activity never stays on
        // screen.
        finish();
    }
}
