package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for Umeng's analytics set-up (a service, not rebuilt here): it keeps the channel it is given. */
public final class UMConfigure {
    public static String channel;

    private UMConfigure() {
    }

    public static void preInit(Context context, String key, String channelName) {
        channel = channelName;
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
