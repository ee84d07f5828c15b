// Stand-in for AMap's SDK class Circle (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class Circle {
    private final CircleOptions options;
    private boolean removed;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public void remove() {
        removed = true;
    }
}
