/*
 * Exposes JS-callable methods that store wallpaper settings (poll interval, poll URL, video path,
 * touch flag) and announce each change on EventBus, open the system live-wallpaper picker, report
 * whether this app's service is the active wallpaper, and request runtime permissions.
 * startWallpaper stores and posts like changeWallpaper, then schedules the picker 300 ms later on
 * the host window, and the picker's outcome returns through onActivityResult. Each permission
 * request parks its JS callback in a field until onRequestPermissionsResult answers with the
 * matching request code and clears it. The host Activity is the instance context; when that
 * context is not an Activity, the picker is not opened and permission calls answer false.
 */
package wallpaper.component;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import com.example.wallpaper.live.LiveWallpaperService;
import com.example.wallpaper.sp.WallpaperStorage;

import org.greenrobot.eventbus.EventBus;

import wallpaper.component.helper.TimeHelper;
import wallpaper.component.helper.ToastHelper;
import wallpaper.component.helper.Utils;

/**
 * Module methods callable from JS. Each setter writes to WallpaperStorage before posting its string event
 * on EventBus, so a subscriber that reads the store on that event sees the new value.
 */
public class AndroidWallPaperComponentModule extends UniModule {
    private static final String TAG = "WallPaperComponent";
    /**
     * Each flow has its own request code, so the two result callbacks can tell the picker and the
     * two permission prompts apart.
     */
    private static final int REQUEST_CODE_WALLPAPER = 1002;
    private static final int REQUEST_CODE_RECORD_AUDIO = 1003;
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 1004;

    /**
     * Holds one waiting callback per permission; a second request before the result arrives
     * replaces the first, and the replaced callback is never invoked.
     */
    private JSCallback pendingRecordAudioCallback;
    private JSCallback pendingNotificationCallback;

    @UniJSMethod(uiThread = true)
    public void setApiLoopTime(String seconds) {
        if (seconds == null || seconds.isEmpty()) {
            return;
        }
        Context context = mWXSDKInstance.getContext();
        // Unparsable input becomes 60, so "abc" stores 60, while "10" is raised to the 30-second
        // floor below.
        int time = TimeHelper.safeStringToInt(seconds);
        int minTime = 30;
        if (time < minTime) {
            time = minTime; // 最小30s
        }
        // Posting only on a real change keeps subscribers from restarting polling needlessly, e.g.
        // "20" clamps to 30 and, if 30 is already stored, nothing is posted.
        int existing = WallpaperStorage.getApiPollIntervalSec(context);
        if (time == existing) {
            Log.d(TAG, "setApiLoopTime: 与缓存相同(" + time + ")，跳过");
            return;
        }
        WallpaperStorage.setApiPollIntervalSec(context, time);
        EventBus.getDefault().post("WALLPAPER_CHANGE_API_TIME");
    }

    /**
     * 切换接口轮询地址（与 setApiLoopTime 同级），需为完整的 http/https URL。
     */
    @UniJSMethod(uiThread = true)
    public void setApiLoopPath(String apiLoopPath) {
        if (apiLoopPath == null || apiLoopPath.isEmpty()) {
            Log.d(TAG, "setApiLoopPath: path is null or empty");
            return;
        }
        Context context = mWXSDKInstance.getContext();
        Log.d(TAG, "setApiLoopPath: " + apiLoopPath);
        if (!Utils.isValidLivePath(apiLoopPath)) {
            Log.w(TAG, "setApiLoopPath: invalid url, reject");
            return;
        }
        WallpaperStorage.setApiPollUrl(context, apiLoopPath);
        EventBus.getDefault().post("WALLPAPER_CHANGE_LOOP_PATH");
    }

    /**
     * 启动壁纸 - 需要用户确认
     */
    @UniJSMethod(uiThread = true)
    public void startWallpaper(String videoPath) {
        Log.d(TAG, "startWallpaper:  path =" + videoPath);
        if (videoPath == null || videoPath.isEmpty()) {
            Log.d(TAG, "setWallpaperPath:path is null or empty");
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!Utils.isValidLivePath(videoPath)) {
            Log.w(TAG, "startWallpaper: invalid video path, reject");
            return;
        }
        // Storing and posting before the picker opens lets an already running service switch
        // videos even if the user then cancels the picker.
        WallpaperStorage.setLivePath(context, videoPath);
        EventBus.getDefault().post("WALLPAPER_CHANGE");
        toSetWallPaper();
    }

    /**
     * 切换壁纸 - 无缝切换，不需要用户确认
     */
    @UniJSMethod(uiThread = true)
    public void changeWallpaper(String videoPath) {
        Log.d(TAG, "changeWallpaper: path=" + videoPath);
        if (videoPath == null || videoPath.isEmpty()) {
            Log.d(TAG, "changeWallpaper: path is null or empty");
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!Utils.isValidLivePath(videoPath)) {
            Log.w(TAG, "changeWallpaper: invalid video path, reject");
            return;
        }
        // Same steps as startWallpaper except that the picker is not opened, so this only takes
        // effect while the service is already the wallpaper.
        WallpaperStorage.setLivePath(context, videoPath);
        EventBus.getDefault().post("WALLPAPER_CHANGE");
    }

    /**
     * 设置是否允许壁纸接收触摸事件
     */
    @UniJSMethod(uiThread = true)
    public void setTouchEventsEnabled(boolean enabled) {
        Context context = mWXSDKInstance.getContext();
        Log.d(TAG, "setTouchEventsEnabled: " + enabled);
        WallpaperStorage.setTouchEnabled(context, enabled);
        EventBus.getDefault().post("WALLPAPER_CHANGE_TOUCH_ENABLED");
    }

    @UniJSMethod(uiThread = true)
    public void isInitWallPaper(JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (callback == null) return;
        // WallpaperManager returns null info when a static image wallpaper is set, which falls to
        // the false branch below.
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
        if (wallpaperInfo != null) {
            // Answers true only when the active live wallpaper is this app's LiveWallpaperService,
            // not merely any live wallpaper.
            if (wallpaperInfo.getComponent().equals(new ComponentName(context, LiveWallpaperService.class))) {
                callback.invoke(true);
            } else {
                callback.invoke(false);
            }
        } else {
            callback.invoke(false);
        }
    }

    private void toSetWallPaper() {
        final Context uniContext = mWXSDKInstance.getContext();
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            Log.e(TAG, "Context 丢失，取消跳转");
            return;
        }
        // The launch runs 300 ms later on the decor view's thread; if the context is not an
        // Activity, postDelayed drops the runnable and nothing opens.
        postDelayed(() -> {
            if (uniContext instanceof Activity) {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Preselects this app's service, so the system screen shows it directly. The
                // outcome comes back through onActivityResult with REQUEST_CODE_WALLPAPER.
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(uniContext, LiveWallpaperService.class));
                ((Activity) uniContext).startActivityForResult(intent, REQUEST_CODE_WALLPAPER);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Context uniContext = mWXSDKInstance.getContext();
        // A cancelled picker or any other request code gives no feedback; only an accepted
        // wallpaper shows the toast.
        if (requestCode == REQUEST_CODE_WALLPAPER && resultCode == Activity.RESULT_OK) {
            ToastHelper.toast(uniContext.getApplicationContext(), "设置成功");
        }
    }

    @UniJSMethod(uiThread = true)
    public void requestRecordAudioPermission(JSCallback callback) {
        Activity activity = getHostActivity();
        if (activity == null) {
            Log.e(TAG, "requestRecordAudioPermission: context is not Activity");
            invokePermissionCallback(callback, false);
            return;
        }
        if (hasRecordAudioPermission(activity)) {
            Log.d(TAG, "requestRecordAudioPermission: already granted");
            invokePermissionCallback(callback, true);
            return;
        }
        Log.d(TAG, "requestRecordAudioPermission: requesting");
        pendingRecordAudioCallback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO);
    }

    @UniJSMethod(uiThread = true)
    public void requestNotificationPermission(JSCallback callback) {
        Activity activity = getHostActivity();
        if (activity == null) {
            Log.e(TAG, "requestNotificationPermission: context is not Activity");
            invokePermissionCallback(callback, false);
            return;
        }
        if (hasNotificationPermission(activity)) {
            Log.d(TAG, "requestNotificationPermission: already granted or not required");
            invokePermissionCallback(callback, true);
            return;
        }
        Log.d(TAG, "requestNotificationPermission: requesting");
        pendingNotificationCallback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_POST_NOTIFICATIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for one permission, so only the first result counts; an empty array,
        // as when the prompt is interrupted, counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
            Log.d(TAG, "onRequestPermissionsResult RECORD_AUDIO: " + granted);
            invokePermissionCallback(pendingRecordAudioCallback, granted);
            // Clearing after the answer means a later result with the same code finds null and
            // invokes nothing.
            pendingRecordAudioCallback = null;
            return;
        }
        if (requestCode == REQUEST_CODE_POST_NOTIFICATIONS) {
            Log.d(TAG, "onRequestPermissionsResult POST_NOTIFICATIONS: " + granted);
            invokePermissionCallback(pendingNotificationCallback, granted);
            pendingNotificationCallback = null;
        }
    }

    /**
     * Returns null both when the instance is gone and when its context is not an Activity, so
     * callers need one check.
     */
    private Activity getHostActivity() {
        Context context = mWXSDKInstance != null ? mWXSDKInstance.getContext() : null;
        return context instanceof Activity ? (Activity) context : null;
    }

    private boolean hasRecordAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasNotificationPermission(Context context) {
        // Below API 33 the notification permission is not a runtime permission, so the answer is
        // true without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    private void invokePermissionCallback(JSCallback callback, boolean granted) {
        if (callback != null) {
            callback.invoke(granted);
        }
    }


    /**
     * Runs the task after a fixed 300 ms on the Activity's decor view; without an Activity the
     * task is discarded silently.
     */
    private void postDelayed(Runnable runnable) {
        final Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        View view = window.getDecorView();
        view.postDelayed(runnable, 300);
    }

}
