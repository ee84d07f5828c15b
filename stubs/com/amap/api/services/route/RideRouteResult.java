// Stand-in for AMap's SDK class RideRouteResult (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.route;

import java.util.List;

public class RideRouteResult {
    private final List<RidePath> paths;

    RideRouteResult(List<RidePath> paths) {
        this.paths = paths;
    }

    public List<RidePath> getPaths() {
        return paths;
    }
}
