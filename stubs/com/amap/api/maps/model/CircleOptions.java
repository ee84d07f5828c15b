// Stand-in for AMap's SDK class CircleOptions (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class CircleOptions {
    private double radius;
    private float strokeWidth;
    private int fillColor;

    /**
     * Center, stroke color and z-index are dropped here; AMap's CircleOptions keeps them.
     */
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        return this;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }
}
