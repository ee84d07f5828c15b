// Stand-in for AMap's SDK class Projection (the map SDK, a renderer, is not rebuilt); the conversion comes with the map in a later issue.
package com.amap.api.maps;

import android.graphics.Point;
import com.amap.api.maps.model.LatLng;

public class Projection {
    public LatLng fromScreenLocation(Point point) {
        return null;
    }

    public Point toScreenLocation(LatLng latLng) {
        return null;
    }
}
