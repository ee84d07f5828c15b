// Stand-in for AMap's SDK class Polygon (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class Polygon {
    private final PolygonOptions options;
    private boolean removed;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public void remove() {
        removed = true;
    }
}
