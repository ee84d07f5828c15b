// Stand-in for AMap's SDK class TileOverlay (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class TileOverlay {
    private final TileOverlayOptions options;
    private boolean removed;

    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
    }

    public void remove() {
        removed = true;
    }
}
