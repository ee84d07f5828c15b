/*
 * Gates Android logging behind a flag that is stored in WallpaperStorage and cached in a volatile
 * static field. refresh copies the stored value into the cache, setLogEnabled writes both, and
 * updateEnabled changes only the cache. d, w and e check only the cache, which starts false, so
 * nothing is logged until refresh or a setter has run.
 */
package com.example.wallpaper.helper;

import android.content.Context;
import android.util.Log;

import com.example.wallpaper.sp.WallpaperStorage;

public final class WallpaperLog {
    public static final String TAG = "NezhaWallpaper";
    /**
     * Volatile so that a change made on one thread is seen by log calls on other threads.
     */
    private static volatile boolean enabled;
    public static final WallpaperLog INSTANCE = new WallpaperLog();


    private WallpaperLog() {
    }

    public static final void refresh(Context context) {
        Context appContext = context.getApplicationContext();

        enabled = WallpaperStorage.isLogEnabled(appContext);
    }

    public static final void setLogEnabled(Context context, boolean enable) {
        Context appContext = context.getApplicationContext();
        WallpaperStorage.setLogEnabled(appContext, enable);

        enabled = enable;

    }

    /**
     * Reads storage, so this can differ from the flag d, w and e check, for example after
     * updateEnabled, which changes only the cached flag.
     */
    public static final boolean isLogEnabled(
            Context context) {
        Context appContext = context.getApplicationContext();

        return WallpaperStorage.isLogEnabled(appContext);
    }

    /**
     * Messages go out under the shared tag as "[module] msg", for example "[Service] onDestroy".
     */
    public static final void d(String module, String msg) {
        if (!enabled) return;
        Log.d(TAG, "[" + module + "] " + msg);
    }

    public static final void w(String module, String msg) {
        if (!enabled) {
            return;
        }

        Log.w(TAG, "[" + module + "] " + msg);
    }

    public static final void e(String module, String msg) {
        if (!enabled) {
            return;
        }

        Log.e(TAG, "[" + module + "] " + msg);

    }

    public static final void updateEnabled(boolean enabled) {
        WallpaperLog.enabled = enabled;
    }
}
