/*
 * Runs as a foreground service whose only job is to open LockScreenActivity when it receives the
 * START_LOCK_SCREEN action and a screen GIF path is stored. onCreate first creates the
 * notification channel on API 26 and above, then builds the notification with the logo asset as
 * its large icon and calls startForeground. Each later start command is checked for that action.
 * Any other action, or a null intent after a sticky restart, does nothing but still returns
 * START_STICKY.
 */
package wallpaper.component.lock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;

import wallpaper.component.helper.ToastHelper;
import wallpaper.component.sp.SpHelper;

public class LockScreenService extends Service {
    private static final String TAG = "LockScreenService";
    /**
     * Used both for the channel and for the builder; the two must match, or the notification has
     * no channel on API 26 and above.
     */
    private static final String CHANNEL_ID = "lock_screen_channel";
    /**
     * startForeground requires a non-zero id.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public IBinder onBind(Intent intent) {
        return null; // 不需要绑定Service
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 创建通知渠道（Android 8.0+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before startForeground posts the notification below.
            createNotificationChannel();
        }
        try {
            InputStream inputStream = getAssets().open("logo.png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            // 创建前台Service通知
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(ToastHelper.appLabel(getApplication()) + "服务运行中" ) // 通知标题
                    .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)  // 系统图标
                    .setLargeIcon(bitmap)
                    .setPriority(Notification.PRIORITY_LOW) // 低优先级，避免震动
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        } catch (IOException e) {
            // A missing logo asset therefore makes service creation fail instead of running
            // without a foreground notification.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 处理启动锁屏Activity的请求
        if (intent != null && "START_LOCK_SCREEN".equals(intent.getAction())) {
            String gifPath = SpHelper.getScreenGifPath(getApplicationContext());
            // Same empty-path test as the activity, so no activity is launched that would only
            // finish at once.
            if (!gifPath.isEmpty()) {
                // 启动锁屏Activity
                Intent lockIntent = new Intent(this, LockScreenActivity.class);
                // Needed because the activity is started from a service, which is not an activity
                // context.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(lockIntent);
            }
        }
        // 返回START_STICKY，确保Service被系统杀死后会自动重启
        return START_STICKY;
    }


    // 创建通知渠道（适配Android 8.0+）
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                ToastHelper.appLabel(getApplication()),
                NotificationManager.IMPORTANCE_LOW // 低优先级，避免打扰
        );
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }
}
