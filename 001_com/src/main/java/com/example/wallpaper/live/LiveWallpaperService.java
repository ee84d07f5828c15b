/*
 * Android live wallpaper service that loads the log switch when created, makes a
 * LiveWallpaperEngine on each onCreateEngine call, and passes its own destruction on to the engine
 * it made last.
 */
package com.example.wallpaper.live;

import android.content.Context;
import android.service.wallpaper.WallpaperService;

import com.example.wallpaper.helper.WallpaperLog;

public final class LiveWallpaperService extends WallpaperService {
    public static final String ACTION_PLAYBACK = "ACTION_PLAYBACK";
    public static final String ACTION_START_RECORD = "ACTION_START_RECORD";
    public static final String ACTION_STOP_RECORD = "ACTION_STOP_RECORD";
    private static final String LOG_MODULE = "Service";
    /**
     * Holds only the most recent engine; an earlier one is replaced when onCreateEngine runs
     * again.
     */
    private LiveWallpaperEngine engine;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        WallpaperLog.refresh(context);
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        WallpaperLog.d(LOG_MODULE, "onCreateEngine");
        LiveWallpaperEngine liveWallpaperEngine = new LiveWallpaperEngine(this);
        this.engine = liveWallpaperEngine;
        return liveWallpaperEngine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WallpaperLog.d(LOG_MODULE, "onDestroy");
        // Read into a local before the null check, and the field is cleared afterwards so the
        // destroyed engine is no longer referenced.
        LiveWallpaperEngine engine = this.engine;
        if (engine != null) {
            engine.onDestroy();
        }
        this.engine = null;
    }
}
