package com.example.wallpaper.live;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

/**
 * The screen state the wallpaper engine reads: when the screen last went off, and whether it is
 * off now.
 */
public final class WallpaperDisplayState {
    private static final long LONG_LOCK_MS = 10 * 60 * 1000L;

    /** SystemClock.elapsedRealtime() at the last screen-off; 0 before it and after resetLockTime. */
    private static long screenClosedAt = 0L;

    private WallpaperDisplayState() {
    }

    /** True when the screen has been off for over ten minutes. */
    public static boolean isScreenOffTooLong() {
        return screenClosedAt > 0 && SystemClock.elapsedRealtime() - screenClosedAt > LONG_LOCK_MS;
    }

    public static void resetLockTime() {
        screenClosedAt = 0L;
    }

    public static void onScreenClose() {
        screenClosedAt = SystemClock.elapsedRealtime();
    }

    /** True when the device is not interactive, that is the screen is off. */
    public static boolean isDisplayOff(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && !powerManager.isInteractive();
    }
}
