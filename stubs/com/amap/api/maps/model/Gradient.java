// Stand-in for AMap's SDK class Gradient (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class Gradient {
    private final int[] colors;

    public Gradient(int[] colors, float[] startPoints) {
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }
}
