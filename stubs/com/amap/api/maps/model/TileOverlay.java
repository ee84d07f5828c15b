// Stand-in for AMap's SDK class TileOverlay (the map SDK, a renderer, is not rebuilt): it keeps its options
// on the map; removing it takes it off the map.
package com.amap.api.maps.model;

import java.util.Collection;

public class TileOverlay {
    private final TileOverlayOptions options;
    private final Collection<?> map;

    public TileOverlay(TileOverlayOptions options, Collection<?> map) {
        this.options = options;
        this.map = map;
    }

    public TileOverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        map.remove(this);
    }
}
