// Stand-in for AMap's SDK class MovingPointOverlay (the map SDK, a renderer, is not rebuilt); moving along the points comes with the map in a later issue.
package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class MovingPointOverlay {
    private final AMap map;
    private final BasePointOverlay overlay;
    private final List<LatLng> points = new ArrayList<>();
    private int totalDuration;

    public MovingPointOverlay(AMap map, BasePointOverlay overlay) {
        this.map = map;
        this.overlay = overlay;
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
    }

    public void setTotalDuration(int seconds) {
        totalDuration = seconds;
    }

    public void startSmoothMove() {
    }

    public void removeMarker() {
        overlay.remove();
    }
}
