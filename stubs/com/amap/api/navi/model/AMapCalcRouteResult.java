// Stand-in for AMap's SDK class AMapCalcRouteResult (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private int[] routeid;
    private int errorCode;

    public int[] getRouteid() {
        return routeid;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
