/*
 * Keeps the wallpaper settings in an MMKV store. Every public accessor first runs a one-time copy
 * from the legacy SharedPreferences file of the same name, then reads or writes its own key. The
 * poll URL and live path setters trim their input and reject anything Utils.isValidLivePath
 * refuses. setLivePath also skips writes of an equal value and returns whether it wrote, while
 * setLivePathForce writes any valid path. Logged-in state falls back to whether a poll URL is
 * stored.
 */
package com.example.wallpaper.sp;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import com.example.wallpaper.helper.Utils;
import com.example.wallpaper.helper.WallpaperLog;
import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WallpaperStorage {

    @NotNull
    private static final String LEGACY_PREF_NAME = "WallpaperConfig";

    @NotNull
    private static final String MMKV_ID = "WallpaperConfig";

    /**
     * Marker in the MMKV store; once it is true, ensureMigrated returns at once.
     */
    @NotNull
    private static final String MIGRATION_DONE_KEY = "__mmkv_migrated__";

    /**
     * Older key that seeds the touch setting when the newer touch key is missing from the legacy
     * file.
     */
    @NotNull
    private static final String LEGACY_VOICE_KEY = "WALLPAPER_VOICE_INTERACTION_ENABLED";

    @NotNull
    private static final String WALLPAPER_LIVE_PATH = "WallPaperLivePath";

    @NotNull
    private static final String WALLPAPER_LOGGED_IN = "WALLPAPER_LOGGED_IN";

    @NotNull
    private static final String WALLPAPER_LOG_ENABLED = "WALLPAPER_LOG_ENABLED";

    @NotNull
    private static final String WALLPAPER_LOOP_PATH = "WALLPAPER_LOOP_PATH";

    @NotNull
    private static final String WALLPAPER_TOUCH_EVENTS_ENABLED = "WALLPAPER_TOUCH_EVENTS_ENABLED";

    /**
     * Poll interval in seconds; reads default to 60.
     */
    @NotNull
    private static final String WALLPAPER_API_TIME = "WALLPAPER_API_TIME";

    @NotNull
    public static final WallpaperStorage INSTANCE = new WallpaperStorage();

    private WallpaperStorage() {}

    // Copies the legacy SharedPreferences values into MMKV once; the live path is not migrated.
    private final void ensureMigrated(Context context) {
        MMKV store = mmkv(context);
        if (store.decodeBool(MIGRATION_DONE_KEY, false)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(LEGACY_PREF_NAME, Context.MODE_PRIVATE);
        // Each copy is guarded by contains, so keys missing from the legacy file are not written
        // and keep MMKV's defaults.
        if (sharedPreferences.contains(WALLPAPER_API_TIME)) {
            store.encode(WALLPAPER_API_TIME, sharedPreferences.getInt(WALLPAPER_API_TIME, 60));
        }
        if (sharedPreferences.contains(WALLPAPER_LOOP_PATH)) {
            String string = sharedPreferences.getString(WALLPAPER_LOOP_PATH, "");
            store.encode(WALLPAPER_LOOP_PATH, string != null ? string : "");
        }
        if (sharedPreferences.contains(WALLPAPER_TOUCH_EVENTS_ENABLED)) {
            // The newer touch key wins. If only the legacy voice key is present, e.g. voice=true,
            // touch becomes true.
            store.encode(WALLPAPER_TOUCH_EVENTS_ENABLED, sharedPreferences.getBoolean(WALLPAPER_TOUCH_EVENTS_ENABLED, false));
        } else if (sharedPreferences.contains(LEGACY_VOICE_KEY)) {
            store.encode(WALLPAPER_TOUCH_EVENTS_ENABLED, sharedPreferences.getBoolean(LEGACY_VOICE_KEY, false));
        }
        // The marker is written after the copies, so if a copy throws, the migration runs again on
        // the next call.
        store.encode(MIGRATION_DONE_KEY, true);
        WallpaperLog.d("Storage", "migrateFromSharedPreferences: done (live path not migrated)");
    }

    public static final int getApiPollIntervalSec(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        // Returns 60 when nothing is stored; no range is enforced on stored values.
        return INSTANCE.mmkv(context).decodeInt(WALLPAPER_API_TIME, 60);
    }

    @NotNull
    public static final String getApiPollUrl(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        return Utils.trimOrEmpty(INSTANCE.mmkv(context).decodeString(WALLPAPER_LOOP_PATH, ""));
    }

    @NotNull
    public static final String getLivePath(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        String livePath = INSTANCE.mmkv(context).decodeString(WALLPAPER_LIVE_PATH, "");
        // decodeString can yield null, and this maps it to "" so callers never get null.
        if (livePath == null) {
            return "";
        }
        return livePath;
    }

    public static final boolean getTouchEnabled(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        return INSTANCE.mmkv(context).decodeBool(WALLPAPER_TOUCH_EVENTS_ENABLED, false);
    }

    public static final boolean isLogEnabled(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        return INSTANCE.mmkv(context).decodeBool(WALLPAPER_LOG_ENABLED, false);
    }

    public static final boolean isLoggedIn(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        MMKV store = INSTANCE.mmkv(context);
        // Without an explicit flag, a stored poll URL counts as logged in.
        if (!store.containsKey(WALLPAPER_LOGGED_IN)) {
            return getApiPollUrl(context).length() > 0;
        }
        // Once the flag is written it overrides the URL, so setLoggedIn(false) reports logged out
        // even with a URL stored.
        return store.decodeBool(WALLPAPER_LOGGED_IN, false);
    }

    private final MMKV mmkv(Context context) {
        // Every accessor opens the store through here, so initialize runs before each open.
        MMKV.initialize(context.getApplicationContext());
        MMKV store = MMKV.mmkvWithID(MMKV_ID, 1);
        Intrinsics.checkNotNullExpressionValue(store, "mmkvWithID(...)");
        return store;
    }

    public static final void setApiPollIntervalSec(@NotNull Context context, int seconds) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        WallpaperLog.d("Storage", "setApiPollIntervalSec: " + seconds);
        // Stored as given, without a check, so zero or negative values are kept too.
        INSTANCE.mmkv(context).encode(WALLPAPER_API_TIME, seconds);
    }

    public static final void setApiPollUrl(@NotNull Context context, @Nullable String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        String trimmed = Utils.trimOrEmpty(url);
        // The URL goes through the live-path validator, and a rejected input leaves the stored
        // value unchanged.
        if (!Utils.isValidLivePath(trimmed)) {
            WallpaperLog.w("Storage", "setApiPollUrl: invalid api url, reject: " + url);
            return;
        }
        // A write equal to the stored value is skipped; with no return value, callers cannot tell
        // a skip from a write.
        if (Intrinsics.areEqual(trimmed, Utils.trimOrEmpty(getApiPollUrl(context)))) {
            WallpaperLog.d("Storage", "setApiPollUrl: same as cache, skip write");
            return;
        }
        WallpaperLog.d("Storage", "setApiPollUrl: " + trimmed);
        INSTANCE.mmkv(context).encode(WALLPAPER_LOOP_PATH, trimmed);
    }

    /**
     * Returns true only when it writes. With "a.mp4" stored, passing " a.mp4 " trims to an equal
     * value and returns false.
     */
    public static final boolean setLivePath(@NotNull Context context, @Nullable String path) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        String trimmed = Utils.trimOrEmpty(path);
        if (!Utils.isValidLivePath(trimmed)) {
            WallpaperLog.w("Storage", "setLivePath: invalid video path, reject: " + path);
            return false;
        }
        if (Intrinsics.areEqual(trimmed, Utils.trimOrEmpty(getLivePath(context)))) {
            WallpaperLog.d("Storage", "setLivePath: same as cache, skip write");
            return false;
        }
        WallpaperLog.d("Storage", "setLivePath: " + trimmed);
        INSTANCE.mmkv(context).encode(WALLPAPER_LIVE_PATH, trimmed);
        return true;
    }

    /**
     * Same validation as setLivePath, but writes even an equal value, so every valid path returns
     * true.
     */
    public static final boolean setLivePathForce(@NotNull Context context, @Nullable String path) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        String trimmed = Utils.trimOrEmpty(path);
        if (!Utils.isValidLivePath(trimmed)) {
            WallpaperLog.w("Storage", "setLivePathForce: invalid video path, reject: " + path);
            return false;
        }
        WallpaperLog.d("Storage", "setLivePathForce: " + trimmed);
        INSTANCE.mmkv(context).encode(WALLPAPER_LIVE_PATH, trimmed);
        return true;
    }

    public static final void setLogEnabled(@NotNull Context context, boolean enabled) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        INSTANCE.mmkv(context).encode(WALLPAPER_LOG_ENABLED, enabled);
        // Logging is switched before the debug line below, so that line follows the new setting.
        WallpaperLog.updateEnabled(enabled);
        WallpaperLog.d("Storage", "setLogEnabled: " + enabled);
    }

    /**
     * Writing the flag, even false, ends isLoggedIn's fallback to the poll URL.
     */
    public static final void setLoggedIn(@NotNull Context context, boolean loggedIn) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        WallpaperLog.d("Storage", "setLoggedIn: " + loggedIn);
        INSTANCE.mmkv(context).encode(WALLPAPER_LOGGED_IN, loggedIn);
    }

    public static final void setTouchEnabled(@NotNull Context context, boolean enabled) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        WallpaperLog.d("Storage", "setTouchEnabled: " + enabled);
        INSTANCE.mmkv(context).encode(WALLPAPER_TOUCH_EVENTS_ENABLED, enabled);
    }

    public static final void clearApiPollUrl(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.ensureMigrated(context);
        WallpaperLog.d("Storage", "clearApiPollUrl");
        // With the key removed, getApiPollUrl reads its "" default, and isLoggedIn returns false
        // unless the flag is set.
        INSTANCE.mmkv(context).removeValueForKey(WALLPAPER_LOOP_PATH);
    }
}
