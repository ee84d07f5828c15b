// Stand-in for AMap's SDK class AMapNaviPath (the navigation SDK, an engine, is not rebuilt): a route
// as its points (start, way points, end) and its length in metres.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final int allLength;
    private final int wayPointCount;

    public AMapNaviPath(List<NaviLatLng> coordList, int allLength, int wayPointCount) {
        this.coordList = coordList;
        this.allLength = allLength;
        this.wayPointCount = wayPointCount;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getWayPointCount() {
        return wayPointCount;
    }
}
