package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for Umeng's analytics set-up (a service, not rebuilt here): it keeps what it is given. */
public final class UMConfigure {
    public static String appKey;
    public static String channel;
    public static boolean logEnabled;

    private UMConfigure() {
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
