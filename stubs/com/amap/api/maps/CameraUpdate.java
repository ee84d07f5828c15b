// Stand-in for AMap's SDK class CameraUpdate (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLng target;
    final Float zoom;
    final Float tilt;
    final LatLngBounds bounds;
    final int[] padding;

    CameraUpdate(LatLng target, Float zoom, Float tilt, LatLngBounds bounds, int[] padding) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bounds = bounds;
        this.padding = padding;
    }
}
