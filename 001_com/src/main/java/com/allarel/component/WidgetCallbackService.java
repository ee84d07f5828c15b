/*
 * Runs as a foreground service that listens at runtime for the widget-click action while it lives:
 * onCreate registers the receiver, onDestroy unregisters it, and onStartCommand posts the
 * notification that keeps it in the foreground. On that action it notifies
 * AndroidDesktopComponentModule and opens this app's launch activity.
 */
package com.allarel.component;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import uni.dcloud.io.uniplugin_module.R;

public class WidgetCallbackService extends Service {
    private static final String CHANNEL_ID = "WidgetCallbackChannel";
    private static final String TAG = "WidgetCallbackService";

    private BroadcastReceiver widgetReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: ");
        // 注册广播接收器
        widgetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Other actions are ignored; the filter below admits only this one.
                if (DeskTopComponentProvider.DESKTOP_COMPONENT_WEIGHT_ON_CLICK.equals(intent.getAction())) {
                    AndroidDesktopComponentModule.notifyUniApp();

                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    // NEW_TASK is needed because a receiver context is not an activity;
                    // RESET_TASK_IF_NEEDED brings an existing task forward.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(launchIntent);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DeskTopComponentProvider.DESKTOP_COMPONENT_WEIGHT_ON_CLICK);
        registerReceiver(widgetReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 创建前台服务通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, "Widget Service", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("虚拟萌宠")
                .setContentText("虚拟萌宠")
                .setSmallIcon(R.drawable.logo)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();

        // Posts the notification with id 1 and keeps the service in the foreground.
        startForeground(1, notification);

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (widgetReceiver != null) {
            unregisterReceiver(widgetReceiver);
        }
        super.onDestroy();
    }
}
