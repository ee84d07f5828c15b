// Stand-in for AMap's SDK class BasePointOverlay (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public abstract class BasePointOverlay {
    public abstract void setPosition(LatLng position);

    public abstract void remove();
}
