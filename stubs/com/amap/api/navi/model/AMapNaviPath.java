// Stand-in for AMap's SDK class AMapNaviPath (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi.model;

public class AMapNaviPath {
    private int allLength;

    public int getAllLength() {
        return allLength;
    }
}
