// Stand-in for AMap's SDK class WeightedLatLng (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class WeightedLatLng {
    public final double intensity;

    public WeightedLatLng(LatLng latLng, double intensity) {
        this.intensity = intensity;
    }
}
