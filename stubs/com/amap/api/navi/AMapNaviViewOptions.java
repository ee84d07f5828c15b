// Stand-in for AMap's SDK class AMapNaviViewOptions (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean settingMenuEnabled = true;

    public void setSettingMenuEnabled(Boolean enabled) {
        settingMenuEnabled = enabled;
    }
}
