// Stand-in for AMap's SDK class AimLessModeCongestionInfo (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
