// Stand-in for AMap's SDK class WalkRouteNaviMode (the navigation SDK, an engine, is not rebuilt); named in the plug-in code only.
package com.amap.api.navi;

public enum WalkRouteNaviMode {
    DEFAULT;

    public static WalkRouteNaviMode getDefault() {
        return DEFAULT;
    }
}
