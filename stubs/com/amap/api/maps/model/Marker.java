// Stand-in for AMap's SDK class Marker (the map SDK, a renderer, is not rebuilt): a marker on the
// map, made from its options; removing it takes it off the map.
package com.amap.api.maps.model;

import java.util.Collection;

public class Marker extends BasePointOverlay {
    private final MarkerOptions options;
    private final Collection<?> map;
    private LatLng position;
    private float rotateAngle;

    public Marker(MarkerOptions options, Collection<?> map) {
        this.options = options;
        this.map = map;
        this.position = options.getPosition();
        this.rotateAngle = options.getRotateAngle();
    }

    public MarkerOptions getOptions() {
        return options;
    }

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

    public float getRotateAngle() {
        return rotateAngle;
    }

    public boolean isDraggable() {
        return options.isDraggable();
    }

    @Override
    public void remove() {
        map.remove(this);
    }
}
