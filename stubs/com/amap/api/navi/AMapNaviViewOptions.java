// Stand-in for AMap's SDK class AMapNaviViewOptions (the navigation SDK, an engine, is not rebuilt); the view it sets up shows no menus.
package com.amap.api.navi;

public class AMapNaviViewOptions {
    public void setSettingMenuEnabled(Boolean enabled) {
    }
}
