// Stand-in for AMap's SDK class AMapCalcRouteResult (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int[] routeid;
    private final int errorCode;

    public AMapCalcRouteResult(int[] routeid, int errorCode) {
        this.routeid = routeid;
        this.errorCode = errorCode;
    }

    public int[] getRouteid() {
        return routeid;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
