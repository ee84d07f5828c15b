// Stand-in for AMap's SDK class DrivePath (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private float distance;
    private long duration;
    private String strategy;
    private float tollDistance;
    private float tolls;
    private int totalTrafficlights;
    private List<DriveStep> steps;

    DrivePath(float distance, long duration, String strategy, List<DriveStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.strategy = strategy;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public String getStrategy() {
        return strategy;
    }

    public float getTollDistance() {
        return tollDistance;
    }

    public float getTolls() {
        return tolls;
    }

    public int getTotalTrafficlights() {
        return totalTrafficlights;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
