package com.umeng.umcrash;

import android.os.Bundle;

/** Stand-in for Umeng's crash reporting (a service, not rebuilt here): it keeps the options. */
public final class UMCrash {
    public static Bundle config;

    private UMCrash() {
    }

    public static void initConfig(Bundle bundle) {
        config = bundle;
    }
}
