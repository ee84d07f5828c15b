// Stand-in for AMap's SDK class AMapNaviCameraInfo (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
