/*
 * Singleton bridge between the host screen and the live wallpaper. It validates paths, flags and
 * polling settings, stores them through WallpaperStorage, and announces each change by posting a
 * fixed string event, such as "WALLPAPER_CHANGE", on the default EventBus. Permission requests
 * park their result callbacks in static fields until the host forwards onRequestPermissionsResult.
 * startWallpaper opens the system live-wallpaper chooser through two delayed posts, and the host
 * must forward onActivityResult for the outcome to be seen.
 */
package com.example.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.example.wallpaper.helper.TimeHelper;
import com.example.wallpaper.helper.Utils;
import com.example.wallpaper.helper.WallpaperLog;
import com.example.wallpaper.live.LiveWallpaperService;
import com.example.wallpaper.sp.WallpaperStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

public final class AndroidWallPaperComponentModule {

    @NotNull
    public static final AndroidWallPaperComponentModule INSTANCE = new AndroidWallPaperComponentModule();
    @NotNull
    private static final String LOG_MODULE = "Module";

    /**
     * onRequestPermissionsResult routes by request code alone. If the host used 1003 or 1004 for
     * another request, that result would fire the callback parked here.
     */
    private static final int REQUEST_CODE_WALLPAPER = 1002;
    private static final int REQUEST_CODE_RECORD_AUDIO = 1003;
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 1004;

    /**
     * Holds at most one pending callback per permission. A second request before the first result
     * overwrites it, so the first callback is never invoked.
     */
    private static Function1<? super Boolean, Unit> pendingRecordAudioCallback;
    private static Function1<? super Boolean, Unit> pendingNotificationCallback;

    /**
     * Private so INSTANCE is the only instance.
     */
    private AndroidWallPaperComponentModule() {
    }

    // ========== 生命周期 ==========

    public final void onActivityResult(@NotNull Activity activity, int requestCode, int resultCode) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The result is only logged.
        if (requestCode == REQUEST_CODE_WALLPAPER && resultCode == Activity.RESULT_OK) {
            WallpaperLog.d(LOG_MODULE, "设置成功");
        }
    }

    /**
     * Counts as granted only when the array is non-null and non-empty and its first entry is
     * PERMISSION_GRANTED. Each request asks for exactly one permission, so index 0 is that
     * permission. An empty array gives false to the callback.
     */
    public final void onRequestPermissionsResult(int requestCode, @Nullable int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case REQUEST_CODE_RECORD_AUDIO:
                WallpaperLog.d(LOG_MODULE, "onRequestPermissionsResult RECORD_AUDIO: " + granted);
                invokePermissionCallback(pendingRecordAudioCallback, granted);
                // Cleared after use, so a repeated result with the same code finds null and
                // invokes nothing.
                pendingRecordAudioCallback = null;
                break;
            case REQUEST_CODE_POST_NOTIFICATIONS:
                WallpaperLog.d(LOG_MODULE, "onRequestPermissionsResult POST_NOTIFICATIONS: " + granted);
                invokePermissionCallback(pendingNotificationCallback, granted);
                pendingNotificationCallback = null;
                break;
            default:
                break;
        }
    }

    // ========== 初始化 ==========

    public final void isInitWallPaper(@NotNull Context context, @NotNull final Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // getWallpaperInfo returns null for a static wallpaper, which reports false. The callback
        // runs synchronously on the calling thread.
        WallpaperManager manager = WallpaperManager.getInstance(context);
        WallpaperInfo info = manager.getWallpaperInfo();
        if (info != null) {
            // True only when the active live wallpaper's component, package and class, equals this
            // app's LiveWallpaperService.
            boolean isLive = Intrinsics.areEqual(info.getComponent(), new ComponentName(context, LiveWallpaperService.class));
            callback.invoke(Boolean.valueOf(isLive));
        } else {
            callback.invoke(Boolean.FALSE);
        }
    }

    // ========== 壁纸切换 ==========

    public final void changeWallpaper(@NotNull Context context, @Nullable String path) {
        Intrinsics.checkNotNullParameter(context, "context");
        WallpaperLog.d(LOG_MODULE, "changeWallpaper: path=" + path);
        // A null or empty path, or one that Utils.isValidLivePath rejects, changes nothing and
        // posts no event.
        if (path == null || path.length() == 0) {
            WallpaperLog.d(LOG_MODULE, "changeWallpaper: path is null or empty");
            return;
        }
        if (!Utils.isValidLivePath(path)) {
            WallpaperLog.w(LOG_MODULE, "changeWallpaper: invalid video path, reject");
            return;
        }
        // The path is stored before the event is posted, so a subscriber that reads
        // WallpaperStorage in response finds the new path.
        WallpaperStorage.setLivePath(context, path);
        EventBus.getDefault().post("WALLPAPER_CHANGE");
    }

    /**
     * Validates and stores like changeWallpaper, and also opens the system chooser. postDelayed
     * waits 300 ms before calling toSetWallPaper, which waits another 300 ms, so the chooser opens
     * about 600 ms after this call.
     */
    public final void startWallpaper(@NotNull Activity activity, @NotNull String path) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(path, "path");
        WallpaperLog.d(LOG_MODULE, "startWallpaper: path=" + path);
        if (path.length() == 0) {
            WallpaperLog.d(LOG_MODULE, "startWallpaper: path is null or empty");
            return;
        }
        if (!Utils.isValidLivePath(path)) {
            WallpaperLog.w(LOG_MODULE, "startWallpaper: invalid video path, reject");
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // Stored through the application context, not the activity, before the event and the
        // delayed chooser launch.
        WallpaperStorage.setLivePath(applicationContext, path);
        EventBus.getDefault().post("WALLPAPER_CHANGE");
        postDelayed(activity, () -> INSTANCE.toSetWallPaper(activity));
    }

    public final boolean isLogEnabled(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return WallpaperLog.isLogEnabled(context);
    }

    public final void setLogEnabled(@NotNull Context context, boolean enabled) {
        Intrinsics.checkNotNullParameter(context, "context");
        WallpaperLog.setLogEnabled(context, enabled);
    }

    public final boolean isTouchEventsEnabled(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        return WallpaperStorage.getTouchEnabled(applicationContext);
    }

    /**
     * The event is posted after the write even when enabled matches the stored value.
     */
    public final void setTouchEventsEnabled(@NotNull Context context, boolean enabled) {
        Intrinsics.checkNotNullParameter(context, "context");
        WallpaperLog.d(LOG_MODULE, "setTouchEventsEnabled: " + enabled);
        WallpaperStorage.setTouchEnabled(context, enabled);
        EventBus.getDefault().post("WALLPAPER_CHANGE_TOUCH_ENABLED");
    }

    /**
     * Reads the flag that setApiLoopPath sets to true and logout sets to false.
     */
    public final boolean isLoggedIn(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        return WallpaperStorage.isLoggedIn(applicationContext);
    }

    public final void logout(@NotNull Context context, @NotNull String defaultWallpaperUrl) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(defaultWallpaperUrl, "defaultWallpaperUrl");
        WallpaperLog.d(LOG_MODULE, "logout: defaultWallpaperUrl=" + defaultWallpaperUrl);
        // A rejected default URL returns before anything is cleared, so the login state, poll URL
        // and touch setting stay as they were.
        if (!Utils.isValidLivePath(defaultWallpaperUrl)) {
            WallpaperLog.w(LOG_MODULE, "logout: invalid defaultWallpaperUrl, reject");
            return;
        }
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNull(applicationContext);
        WallpaperStorage.setLoggedIn(applicationContext, false);
        WallpaperStorage.clearApiPollUrl(applicationContext);
        WallpaperStorage.setTouchEnabled(applicationContext, false);
        // Resetting touch to false and forcing the live path happen before WALLPAPER_LOGOUT is
        // posted, so subscribers see the logged-out state.
        WallpaperStorage.setLivePathForce(applicationContext, defaultWallpaperUrl);
        EventBus.getDefault().post("WALLPAPER_LOGOUT");
    }

    public final void refreshWallpaperFromApi(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Both checks depend on setApiLoopPath, which sets the login flag and the poll URL, and
        // logout clears both. A refresh after logout is therefore rejected and posts nothing.
        if (!WallpaperStorage.isLoggedIn(context)) {
            WallpaperLog.w(LOG_MODULE, "refreshWallpaperFromApi: not logged in, reject");
            return;
        }
        if (WallpaperStorage.getApiPollUrl(context).length() == 0) {
            WallpaperLog.w(LOG_MODULE, "refreshWallpaperFromApi: apiPollUrl empty, reject");
            return;
        }
        WallpaperLog.d(LOG_MODULE, "refreshWallpaperFromApi");
        EventBus.getDefault().post("WALLPAPER_REFRESH_FROM_API");
    }

    public final void requestRecordAudioPermission(@NotNull Activity activity, @NotNull final Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // If the permission is already held, the callback gets true synchronously and no dialog is
        // shown. Otherwise it is answered later with request code 1003.
        if (hasRecordAudioPermission(activity)) {
            WallpaperLog.d(LOG_MODULE, "requestRecordAudioPermission: already granted");
            callback.invoke(Boolean.TRUE);
            return;
        }
        WallpaperLog.d(LOG_MODULE, "requestRecordAudioPermission: requesting");
        pendingRecordAudioCallback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO);
    }

    public final void requestNotificationPermission(@NotNull Activity activity, @NotNull final Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Below API 33 hasNotificationPermission reports true, so the callback gets true with no
        // request.
        if (hasNotificationPermission(activity)) {
            WallpaperLog.d(LOG_MODULE, "requestNotificationPermission: already granted or not required");
            callback.invoke(Boolean.TRUE);
            return;
        }
        WallpaperLog.d(LOG_MODULE, "requestNotificationPermission: requesting");
        pendingNotificationCallback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_POST_NOTIFICATIONS);
    }

    public final void setApiLoopPath(@NotNull Context context, @Nullable String path) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (path == null || path.length() == 0) {
            WallpaperLog.d(LOG_MODULE, "setApiLoopPath: path is null or empty");
            return;
        }
        WallpaperLog.d(LOG_MODULE, "setApiLoopPath: " + path);
        if (!Utils.isValidLivePath(path)) {
            WallpaperLog.w(LOG_MODULE, "setApiLoopPath: invalid url, reject");
            return;
        }
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // The only place in this class that sets the login flag to true, and it happens before the
        // poll URL is stored and the event is posted.
        WallpaperStorage.setLoggedIn(applicationContext, true);
        WallpaperStorage.setApiPollUrl(context, path);
        EventBus.getDefault().post("WALLPAPER_CHANGE_LOOP_PATH");
    }

    public final void setApiLoopTime(@NotNull Context context, @Nullable String time) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (time == null || time.length() == 0) {
            return;
        }
        // The interval has a floor of 30. For example, "10" becomes 30, and if 30 is already
        // stored nothing is written or posted. "45" with 30 stored writes 45 and posts
        // WALLPAPER_CHANGE_API_TIME.
        int newTime = TimeHelper.INSTANCE.safeStringToInt(time);
        if (newTime < 30) {
            newTime = 30;
        }
        int cached = WallpaperStorage.getApiPollIntervalSec(context);
        if (newTime == cached) {
            WallpaperLog.d(LOG_MODULE, "setApiLoopTime: 与缓存相同(" + newTime + ")，跳过");
            return;
        }
        WallpaperStorage.setApiPollIntervalSec(context, newTime);
        EventBus.getDefault().post("WALLPAPER_CHANGE_API_TIME");
    }

    // ========== 内部实现 ==========

    private void toSetWallPaper(Activity activity) {
        // Runs 300 ms after being called. It sends ACTION_CHANGE_LIVE_WALLPAPER with
        // EXTRA_LIVE_WALLPAPER_COMPONENT set to this app's LiveWallpaperService, and the result
        // returns to onActivityResult with code 1002.
        postDelayed(activity, () -> {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ComponentName componentName = new ComponentName(activity, LiveWallpaperService.class);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
            activity.startActivityForResult(intent, REQUEST_CODE_WALLPAPER);
        });
    }

    private static boolean hasRecordAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasNotificationPermission(Context context) {
        // POST_NOTIFICATIONS became a runtime permission at API 33, TIRAMISU, so earlier versions
        // need no grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The callback can be null when a result arrives with no request pending, or after it was
     * already cleared.
     */
    private static void invokePermissionCallback(Function1<? super Boolean, Unit> callback, boolean granted) {
        if (callback != null) {
            callback.invoke(granted);
        }
    }

    /**
     * Posting to the window's decor view runs the runnable on that view's UI thread after 300 ms.
     */
    private void postDelayed(Activity activity, Runnable runnable) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.postDelayed(runnable, 300L);
    }
}
