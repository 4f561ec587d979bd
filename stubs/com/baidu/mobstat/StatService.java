/*
 * Stand-in for Baidu's mobile statistics SDK (not served): keeps its settings and sends nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    static boolean debugOn;
    static String appKey;
    static boolean startType;
    static Context tracedContext;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setStartType(boolean type) {
        startType = type;
    }

    public static void autoTrace(Context context) {
        tracedContext = context;
    }
}
