// Stand-in for AMap's SDK class AmapNaviType (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, WALK, RIDE, MOTORCYCLE
}
