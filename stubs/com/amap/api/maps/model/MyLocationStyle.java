// Stand-in for AMap's SDK class MyLocationStyle (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int myLocationType = 4;
    private BitmapDescriptor myLocationIcon;

    /**
     * Interval and anchor are ignored here; AMap's MyLocationStyle keeps both.
     */
    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }
}
