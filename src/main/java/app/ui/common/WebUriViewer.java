/*
 * Stores the String "data" extra of the intent passed to handleIntent in the observable webUri for
 * data binding; a null intent, a missing extra or a non-String extra leaves the previous value in
 * place.
 */
package app.ui.common;

import android.app.Activity;
import android.content.Intent;

import androidx.databinding.ObservableField;

import app.activity.IntentListener;
import app.log.AppLog;

public class WebUriViewer extends BaseViewHelper implements
        IntentListener
{
    public final ObservableField<String> webUri = new ObservableField<>();

    @Override
    public void handleIntent(Activity activity, Intent intent) {
        Object extra = intent != null ? getExtraData(intent) : null;
        AppLog.debug("Show web uri in activity web." + extra);
        if(extra != null && extra instanceof String) {
            webUri.set((String)extra);
        }
    }
}
