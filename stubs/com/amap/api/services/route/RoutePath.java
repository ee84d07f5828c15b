// Part of the stand-in for AMap's search SDK (AMap's servers cannot be reached from here): what the paths of every mode hold, their length in metres, duration in seconds and steps.
package com.amap.api.services.route;

import java.util.List;

class RoutePath<S> {
    private final float distance;
    private final long duration;
    private final List<S> steps;

    RoutePath(float distance, long duration, List<S> steps) {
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

    public List<S> getSteps() {
        return steps;
    }
}
