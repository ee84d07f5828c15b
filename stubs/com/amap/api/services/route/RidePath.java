// Stand-in for AMap's SDK class RidePath (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.route;

import java.util.List;

public class RidePath {
    private float distance;
    private long duration;
    private List<RideStep> steps;

    RidePath(float distance, long duration, List<RideStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
