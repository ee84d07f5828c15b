/*
 * Shows a full-screen transparent window over the lock screen that plays the GIF stored as the
 * screen GIF path, with a close icon at the top right and a hint text at the bottom. onCreate sets
 * the window flags, builds the whole view tree in code, then takes a timed wake lock and starts
 * the Glide load, in that order. Tapping the background, the icon or the hint finishes the
 * activity, and so does an empty stored path or a failed load. The wake lock is the only state
 * kept between methods: wakeScreen sets it, and onDestroy releases it if it is still held.
 */
package wallpaper.component.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;

import wallpaper.component.sp.SpHelper;

public class LockScreenActivity extends Activity {
    private static final String TAG = "LockScreenActivity";

    /**
     * Stays null if the power service is unavailable, so onDestroy checks for null before touching
     * it.
     */
    private PowerManager.WakeLock wakeLock;

    @SuppressLint({"InvalidWakeLockTag", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 1. 清除全屏Flag，不屏蔽状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 2. 由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 3. 设置状态栏背景为透明
        window.setStatusBarColor(Color.TRANSPARENT);
        // 4. 状态栏图标颜色设为黑色（让在透明背景上清晰可见）
        // （Android 6.0及以上生效）
        View decorView = window.getDecorView();
        // The two layout flags let the content extend under the transparent status bar. With
        // setFitsSystemWindows(false) below, the close icon's 50 dp top margin is measured from
        // the top of the screen.
        decorView.setSystemUiVisibility(
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // 5. Android 8.1及以上：显示在锁屏之上并点亮屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // These calls exist only from API 27, but the matching window flags added next are set
            // on every version, so older releases get the same show-over-lock-screen behaviour.
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        // 显示在锁屏之上
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The window does not keep the screen on. Only the timed wake lock from wakeScreen() does,
        // and for at most 30 s.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 1. 设置全屏透明背景，点击任意处关闭
        RelativeLayout rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        // The GIF view has no listener and is not clickable, so taps on it fall through to this
        // listener and also close the screen.
        rootLayout.setOnClickListener(v -> finish());

        // 2. 创建关闭按钮
        ImageView imgClose = new ImageView(this);
        imgClose.setId(View.generateViewId());
        // Sizes go through dpToPx, e.g. 40 dp at density 2.75 becomes 110 px.
        RelativeLayout.LayoutParams imgCloseParams = new RelativeLayout.LayoutParams(dpToPx(40), dpToPx(40));
        imgCloseParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        imgCloseParams.setMargins(0, dpToPx(50), dpToPx(20), 0);
        imgClose.setLayoutParams(imgCloseParams);

        // 设置关闭按钮图片
        try {
            // A missing asset raises IOException and switches to the system close icon in the
            // catch block.
            InputStream inputStream = getAssets().open("icon_close.png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            imgClose.setImageBitmap(bitmap);
        } catch (IOException e) {
            Log.e(TAG, "onCreate:  imgClose.setImageBitmap(bitmap); 异常");
            imgClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        }

        imgClose.setOnClickListener(v -> finish());
        rootLayout.addView(imgClose);

        // 3. 创建 GIF 显示区域
        ImageView gifImageView = new ImageView(this);
        gifImageView.setId(View.generateViewId());
        RelativeLayout.LayoutParams gifParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gifParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gifImageView.setLayoutParams(gifParams);
        gifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added after the close icon, so it sits above the icon in drawing order. Because it does
        // not consume touches, the icon still receives taps.
        rootLayout.addView(gifImageView);

        // 4. 创建底部文字区域
        TextView txtHint = new TextView(this);
        txtHint.setId(View.generateViewId());
        RelativeLayout.LayoutParams txtHintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtHintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        txtHintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Keeps the hint 46 dp above the bottom edge, centred horizontally by the two rules above.
        txtHintParams.setMargins(0, 0, 0, dpToPx(46));
        txtHint.setLayoutParams(txtHintParams);

        // 设置交互提示文字
        txtHint.setText("轻触屏幕解锁");

        // 添加点击事件，点击文字也可以解锁
        txtHint.setOnClickListener(v -> finish());
        rootLayout.addView(txtHint);
        // Stops the root from applying system-bar insets as padding, so all children are placed
        // relative to the real screen edges.
        rootLayout.setFitsSystemWindows(false);
        // 设置 Activity 内容视图
        setContentView(rootLayout);
        // 唤醒屏幕
        wakeScreen();
        // 加载 GIF 图片
        loadGif(gifImageView);
    }

    /**
     * Reads the path on each call. Glide is given the application context, so the request is not
     * bound to this activity's lifecycle. Both listener methods return false, so Glide still
     * delivers the resource or error to the ImageView itself.
     */
    private void loadGif(ImageView imageView) {
        // 获取 GIF 文件路径
        String gifPath = SpHelper.getScreenGifPath(this);
        Log.e(TAG, "GIF Path: " + gifPath);

        // 路径为空则直接关闭
        if (gifPath.isEmpty()) {
            Log.d(TAG, "GIF Path is empty, finishing activity");
            finish();
            return;
        }

        Glide.with(getApplicationContext()).asGif().load(gifPath).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // 加载失败时的日志输出
                Log.e(TAG, "Glide load failed: " + (e != null ? e.getMessage() : "Unknown error"));
                // Closes the overlay rather than leaving a transparent window with nothing to
                // show.
                finish();
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // 加载成功
                Log.e(TAG, "Glide load success");
                return false;
            }
        }).into(imageView);
    }

    /**
     * The bright wake lock times out after 30 000 ms even if onDestroy never runs, and
     * ON_AFTER_RELEASE keeps the screen lit briefly after release.
     */
    private void wakeScreen() {
        // Creates a new lock on each call; onCreate calls this once per activity instance, so one
        // lock belongs to each instance.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "LockScreen:TempWake");
            wakeLock.acquire(30 * 1000L); // 最多30秒
        }
    }

    /**
     * Multiplies by the screen density and rounds to the nearest pixel, e.g. 20 dp at 2.625 gives
     * 52.5, which rounds to 53 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放 wakeLock
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Log.e(TAG, "WakeLock released");
        }
    }

}
