/*
 * Base delegate that ties a screen's logic to its root view and gets every context-dependent
 * Android service from rootView. Each helper reads the context from rootView on every call, so
 * rootView must be set before the helpers are used; without it they return null or false instead
 * of throwing. Activity-only actions such as finishing, permission requests, results and the
 * window cast the context to Activity and do nothing when it is not one. The intent helpers chain
 * downward: startActivityWithData builds a Bundle, startActivityWithBundle builds the Intent, and
 * startIntentForResult launches it.
 */
package app.ui.common;

import androidx.core.app.ActivityCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.StringRes;

import app.core.TokenInterceptor;

public class BaseViewHelper extends TokenInterceptor {

    // Correspond root view.
    public View rootView;

    /**
     * Empty hook; AppListActivity overrides it to start loading once the view exists.
     */
    public void onViewAttached(View view) {

    }

    public void onDestroyed() {

    }

    public final Context getContext() {
        return (rootView != null) ? rootView.getContext() : null;
    }

    public final Context getAppContext() {
        Context context = getContext();
        if(context != null) {
            context = context.getApplicationContext();
        }
        return context;
    }

    public final View findChildView(int id) {
        View child = (rootView != null) ? rootView.findViewById(id) : null;
        return child;
    }

    public final PackageManager getPackageMgr() {
        PackageManager pm = null;
        Context context = getContext();
        pm = (context != null) ? context.getPackageManager() : null;
        return pm;
    }

    // Returns the number of denied permissions, or -1 on failure.
    public final int countDeniedPermissions(String... permissions) {
        // The count starts at -1 and becomes 0 only once a PackageManager is found, so a null or
        // empty argument list also returns -1; for example three permissions, one empty and one
        // denied, give 1.
        int denied = -1;
        PackageManager pm;
        int state;
        Context context = null;

        // Check input.
        try {
            if((permissions != null)
                    && (permissions.length > 0)) {
                // Check package manager.
                context = getContext();
                pm = (context != null) ? context.getPackageManager() : null;
                if(pm != null) {
                    denied = 0;

                    // Check denied permissions.
                    for(String p : permissions) {
                        // Null or empty names are skipped and counted as neither granted nor
                        // denied.
                        if((p == null) || (p.length() <= 0)) continue;

                        // Check permission.
                        state = pm.checkPermission(p, context.getPackageName());
                        // Any state other than granted counts as denied; an exception anywhere in
                        // the loop resets the result to -1.
                        if(state != PackageManager.PERMISSION_GRANTED) {
                            denied += 1;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            denied = -1;
        }

        return denied;
    }

    /**
     * Returns true once the request is sent, not when it is granted; the user's answer arrives
     * later through the Activity's permission callback with the same requestCode, and a
     * non-Activity context or empty list sends nothing.
     */
    public final boolean requestPermissions(int requestCode, String... permissions) {
        boolean result = false;
        Activity activity = null;
        Context context;

        // Adjust parameters.
        context = getContext();
        if(context instanceof Activity) {
            activity = (Activity) context;
        }

        // Request permissions.
        if(activity != null) {
            if((permissions != null) && (permissions.length > 0)) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                result = true;
            }
        }

        return result;
    }

    public final boolean startIntentForResult(Intent intent, Integer requestCode) {
        boolean started = false;
        Context context = (intent != null) ? getContext() : null;
        if(context != null) {
            try {
                // Intent.setFlags replaces the whole flag set, so the path without a request code
                // launches with only NEW_TASK, and the result path below replaces it with only
                // SINGLE_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A request code needs an Activity context for startActivityForResult; with any
                // other context nothing starts and false is returned.
                if (requestCode != null) {
                    if(context instanceof Activity) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ((Activity)context).startActivityForResult(intent, requestCode);
                        started = true;
                    }
                }
                else {
                    context.startActivity(intent);
                    started = true;
                }
            } catch (Exception ex) {
                // Launch failures, for example when no activity matches the intent, are printed
                // and reported as false.
                ex.printStackTrace();
            }
        }
        return started;
    }


    public final boolean startIntentNoResult(Intent intent) {
        return startIntentForResult(intent, null);
    }

    /**
     * Both branches build the same Intent, and extras are attached only when a bundle is given; a
     * null requestCode launches without expecting a result.
     */
    public final boolean startActivityWithBundle(Class<? extends Activity> activityClass,
            Bundle bundle, Integer requestCode) {
        boolean result = false;
        Context context = (activityClass != null) ? getContext() : null;
        Intent intent;
        if(context != null) {
            if (bundle != null) {
                intent = new Intent(context, activityClass);
                intent.putExtras(bundle);
            } else {
                intent = new Intent(context, activityClass);
            }
            if(startIntentForResult(intent, requestCode)) {
                result = true;
            }
        }
        return result;
    }

    public final boolean startActivityWithData(Class<? extends Activity> activityClass,
                                            Parcelable data) {
        boolean result = false;
        if(activityClass != null) {
            // The payload is stored under the "data" key, the same key getExtraData reads, as
            // WebUriViewer does on the receiving side.
            Bundle bundle = (data != null) ? (new Bundle()) : null;
            if(bundle != null) {
                bundle.putParcelable("data", data);
            }
            if(startActivityWithBundle(activityClass, bundle,null)) {
                result = true;
            }
        }
        return result;
    }

    public final Object getExtraData(Intent intent) {
        Object extra = null;
        Bundle bundle = (intent != null) ? intent.getExtras() : null;
        if(bundle != null) {
            extra = bundle.get("data");
        }
        return extra;
    }

    public final Window getActivityWindow() {
        Window window = null;
        Activity activity = null;
        Context context = getContext();
        if((context != null) && (context instanceof Activity)) {
            activity = (Activity) context;
        }
        if(activity != null) {
            window = activity.getWindow();
        }
        return  window;
    }

    public final boolean finishActivity() {
        boolean result = false;
        Activity activity = null;
        Context context = null;
        if(((context = (rootView != null) ? rootView.getContext() : null) != null)
                && (context instanceof Activity)) {
            activity = (Activity) context;
        }
        if(activity != null) {
            // Activity.isDestroyed exists only from API 17, so older devices check only
            // isFinishing; an activity that is already finishing or destroyed is left alone and
            // false is returned.
            if((!activity.isFinishing())
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                    || !activity.isDestroyed())) {
                activity.finish();
                result = true;
            }
        }
        return result;
    }


    public final String getString(@StringRes int resId, Object... formatArgs) {
        Context context = getContext();
        String text = (context != null) ? context.getString(resId, formatArgs) : null;
        return text;
    }

    /**
     * Returns false when there is no context to resolve the string or when the toast cannot be
     * posted.
     */
    public final boolean showToastRes(@StringRes int resId, Object... formatArgs) {
        String text = getString(resId, formatArgs);
        return (text != null) && showToast(text);
    }

    public final boolean showToast(String text) {
        boolean result = false;
        Context context = null;
        if(text != null) {
            context = getContext();
        }
        if(context != null) {
            Context localContext = context;
            // The toast is posted rather than shown directly, so this method may be called from a
            // background thread; the return value only tells whether posting succeeded.
            Runnable runnable = () ->
                    Toast.makeText(localContext, text,
                                Toast.LENGTH_SHORT).show();
            if (rootView != null) {
                result = rootView.post(runnable);
            } else {
                result = (new Handler(Looper.getMainLooper())).post(runnable);
            }
        }
        return result;
    }

    public final boolean postDelayedSafe(Runnable r, int millis) {
        boolean result = false;
        // Delays outside 1 to 3600000 ms become 0: for example 200 stays 200, while -5 or 5000000
        // run at once.
        millis = (0 < millis && millis <= 3600000) ? millis : 0;
        if(r != null) {
            // Without a root view the runnable still reaches the main looper through a new
            // Handler.
            if(rootView != null) {
                result = rootView.postDelayed(r, millis);
            } else {
                result = (new Handler(Looper.getMainLooper())).postDelayed(r, millis);
            }
        }
        return result;

    }

    /**
     * Selects only the given view among its parent's children and deselects the rest; returns
     * false when the view has no ViewGroup parent.
     */
    public final boolean selectSiblings(View view) {
        ViewParent parentView = (view != null) ?
                view.getParent() : null;
        ViewGroup parent = (parentView != null &&
                parentView instanceof ViewGroup) ?
                ((ViewGroup) parentView) : null;
        int childCount = (parent != null) ?
                parent.getChildCount() : 0;
        View childView;
        for(int i = 0; i < childCount; i++) {
            childView = parent.getChildAt(i);
            if(childView != null) {
                childView.setSelected((childView == view));
            }
        }
        return (childCount > 0);
    }
}
