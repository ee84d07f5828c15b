// Stand-in for AMap's SDK class MapsInitializer (the map SDK, a renderer, is not rebuilt); it keeps the privacy answers and the key it is given.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;
    private static String apiKey;
    private static boolean worldVectorMap;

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

    public static void loadWorldVectorMap(boolean enable) {
        worldVectorMap = enable;
    }

    /** Whether the user was shown a privacy policy that covers the map and agreed to it. */
    public static boolean isPrivacyAgreed() {
        return privacyShown && privacyContained && privacyAgreed;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static boolean isLoadWorldVectorMap() {
        return worldVectorMap;
    }
}
