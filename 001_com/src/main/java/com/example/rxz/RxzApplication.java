/*
 * At process start, builds a Bundle of crash-log switches for UMCrash.initConfig and then
 * pre-initialises UMConfigure. Java, native and ANR logs are turned on, while the launch, memory
 * and enablePaLog keys are off. UMConfigure logging is enabled only for debuggable builds.
 */
package com.example.rxz;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

public final class RxzApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Bundle bundle = new Bundle();
        bundle.putBoolean("enableJavaLog", true);
        bundle.putBoolean("enableNativeLog", true);
        bundle.putBoolean("enableANRLog", true);
        bundle.putBoolean("enableLaunchLog", false);
        bundle.putBoolean("enableMemLog", false);
        bundle.putBoolean("enablePaLog", false);
        UMCrash.initConfig(bundle);
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "official");
        // FLAG_DEBUGGABLE is set in ApplicationInfo.flags when the installed app is marked
        // debuggable, so release builds get logging off.
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        UMConfigure.setLogEnabled(debug);
    }
}
