// Stand-in for AMap's SDK class Marker (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class Marker extends BasePointOverlay {
    private final MarkerOptions options;
    private LatLng position;
    private float rotateAngle;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.getPosition();
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotateAngle(float angle) {
        rotateAngle = angle;
    }

    @Override
    public void remove() {
        removed = true;
    }
}
