/*
 * Process-wide Application that installs a context helper before creation, then sets up the stat
 * service and starts a preload service when created. It also keeps a weakly keyed map from each
 * activity to the time it was first recorded. recordActivity, removeActivity and getTopActivity
 * reach that map through the caller's application context rather than through this object. When
 * that context is not this class, they return false or null. The enabled flag and the handler are
 * plain holders for other code to set and read.
 */
package com.android.gamekee;

import support.context.ContextHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.android.tencent.PreLoadX5Service;
import com.baidu.mobstat.StatService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class Application
        extends android.app.Application {
    /**
     * Assigned in onCreate, so it stays null until then.
     */
    public static Application instance;
    /**
     * Values are millisecond timestamps from the first recordActivity call. Keys are weak, so an
     * activity that is garbage-collected drops out without removeActivity.
     */
    public final Map<Activity, Long> activityTimes = new WeakHashMap<>(1);
    public boolean enabled = false;
    public Handler handler;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the helper is in place before any onCreate code runs.
        ContextHelper.install(this);
    }

    /**
     * Reads the map of the Application reached through the given context, not this object. Returns
     * null for a null context or any other application class. The result is the activity recorded
     * last, found by comparing the stored times, as WeakHashMap iteration is not ordered by time.
     */
    public Activity getTopActivity(@Nullable Context context) {
        Map<Activity, Long> map = null;
        Application instance = null;
        Context applicationContext;
        if (context != null) {
            applicationContext = context.getApplicationContext();
        } else {
            applicationContext = null;
        }
        if ((applicationContext != null) && ((applicationContext instanceof Application))) {
            instance = (Application)applicationContext;
        }
        if (instance != null) {
            map = instance.activityTimes;
        }
        Set<Activity> activityArray;
        if (map != null) {
            activityArray = map.keySet();
        } else {
            activityArray = null;
        }
        Activity topActivity = null;
        Long topTime = null;
        if (activityArray != null)
        {
            Iterator<Activity> it = activityArray.iterator();
            while (it.hasNext())
            {
                Activity activity = it.next();
                // recordActivity only ever stores non-null timestamps, so every key that is still
                // present passes the null check.
                Long time = map.get(activity);
                // Using >= lets the later-iterated entry win ties. For example, two activities
                // both stamped 1000 leave whichever the iterator reaches last.
                if (time != null && (topTime == null || time >= topTime)) {
                    topActivity = activity;
                    topTime = time;
                }
            }
        }
        return topActivity;
    }

    public Handler getHandler()
    {
        return this.handler;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    @Override
    public void onCreate()
    {
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);

        super.onCreate();
        // Set only after super.onCreate returns, so code that runs during the superclass call
        // still sees a null instance.
        this.instance = this;
        startService(new Intent(this, PreLoadX5Service.class));
    }

    public boolean recordActivity(@Nullable Activity obj, @Nullable String s)
    {
        Map<Activity, Long> map = null;
        Application instance = null;
        Context applicationContext;
        if (obj != null) {
            applicationContext = obj.getApplicationContext();
        } else {
            applicationContext = null;
        }
        if ((applicationContext != null) && ((applicationContext instanceof Application))) {
            instance = (Application)applicationContext;
        }
        if (instance != null) {
            map = instance.activityTimes;
        }
        // A duplicate call keeps the first timestamp and returns false, so re-recording an
        // activity does not make it the top one.
        if ((map != null) && (!map.containsKey(obj)))
        {
            map.put(obj, Long.valueOf(System.currentTimeMillis()));
            return true;
        }
        return false;
    }

    public boolean removeActivity(@Nullable Activity obj, @Nullable String s)
    {
        Map<Activity, Long> map = null;
        Application instance = null;
        Context applicationContext;
        if (obj != null) {
            applicationContext = obj.getApplicationContext();
        } else {
            applicationContext = null;
        }
        if ((applicationContext != null) && ((applicationContext instanceof Application))) {
            instance = (Application)applicationContext;
        }
        if (instance != null) {
            map = instance.activityTimes;
        }
        // True only when the activity was present and removed; null activities and foreign
        // contexts give false. The string argument is unused here and in recordActivity.
        return (map != null) && (map.remove(obj) != null);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
