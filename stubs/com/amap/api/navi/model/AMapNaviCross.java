// Stand-in for AMap's SDK class AMapNaviCross (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi.model;

public class AMapNaviCross {
}
