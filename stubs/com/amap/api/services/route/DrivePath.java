// Stand-in for AMap's SDK class DrivePath (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.route;

import java.util.List;

public class DrivePath extends RoutePath<DriveStep> {
    private final String strategy;

    DrivePath(float distance, long duration, String strategy, List<DriveStep> steps) {
        super(distance, duration, steps);
        this.strategy = strategy;
    }

    public String getStrategy() {
        return strategy;
    }

    /** A straight segment has no toll roads and no traffic lights. */
    public float getTollDistance() {
        return 0;
    }

    public float getTolls() {
        return 0;
    }

    public int getTotalTrafficlights() {
        return 0;
    }
}
