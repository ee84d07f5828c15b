// Stand-in for AMap's SDK class NaviSetting (the navigation SDK, an engine, is not rebuilt); nothing here asks for the privacy answers, so they are not kept.
package com.amap.api.navi;

import android.content.Context;

public class NaviSetting {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
