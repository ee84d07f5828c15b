// Stand-in for AMap's SDK class DistanceItem (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.route;

public class DistanceItem {
    private int originId;
    private int destId;
    private float distance;
    private float duration;

    public int getOriginId() {
        return originId;
    }

    public int getDestId() {
        return destId;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }
}
