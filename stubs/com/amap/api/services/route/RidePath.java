// Stand-in for AMap's SDK class RidePath (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.route;

import java.util.List;

public class RidePath extends RoutePath<RideStep> {
    RidePath(float distance, long duration, List<RideStep> steps) {
        super(distance, duration, steps);
    }
}
