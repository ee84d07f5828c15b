// Stand-in for AMap's SDK class Polyline (the map SDK, a renderer, is not rebuilt): it keeps its options
// on the map; removing it takes it off the map.
package com.amap.api.maps.model;

import java.util.Collection;

public class Polyline {
    private final PolylineOptions options;
    private final Collection<?> map;

    public Polyline(PolylineOptions options, Collection<?> map) {
        this.options = options;
        this.map = map;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        map.remove(this);
    }
}
