// Stand-in for AMap's SDK class NaviInfo (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi.model;

/**
 * This stub holds only road names, remaining distance and time, and speed; the SDK class also
 * reports turn icon and step data.
 */
public class NaviInfo {
    private String currentRoadName;
    private String nextRoadName;
    private int pathRetainDistance;
    private int pathRetainTime;
    private int currentSpeed;

    public NaviInfo(String currentRoadName, String nextRoadName, int pathRetainDistance, int pathRetainTime, int currentSpeed) {
        this.currentRoadName = currentRoadName;
        this.nextRoadName = nextRoadName;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.currentSpeed = currentSpeed;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public int getCurrentSpeed() {
        return currentSpeed;
    }
}
