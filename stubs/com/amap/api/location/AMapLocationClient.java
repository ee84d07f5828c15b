// Stand-in for AMap's SDK class AMapLocationClient (the location SDK, a device, is not rebuilt); fixes come in a later issue.
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;
    private static String apiKey;

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private int backgroundNotificationId;
    private Notification backgroundNotification;

    /** Fails, as the SDK does, until the user was shown the privacy policy and agreed to it. */
    public AMapLocationClient(Context context) throws Exception {
        if (!(privacyShown && privacyContained && privacyAgreed)) {
            throw new Exception("privacy policy not agreed");
        }
        this.context = context;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
    }

    public void stopLocation() {
        started = false;
    }

    public void enableBackgroundLocation(int notificationId, Notification notification) {
        backgroundNotificationId = notificationId;
        backgroundNotification = notification;
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        backgroundNotification = null;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
