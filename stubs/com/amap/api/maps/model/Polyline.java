// Stand-in for AMap's SDK class Polyline (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class Polyline {
    private final PolylineOptions options;
    private boolean removed;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public void remove() {
        removed = true;
    }
}
