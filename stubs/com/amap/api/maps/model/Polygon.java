// Stand-in for AMap's SDK class Polygon (the map SDK, a renderer, is not rebuilt): it keeps its options
// on the map; removing it takes it off the map.
package com.amap.api.maps.model;

import java.util.Collection;

public class Polygon {
    private final PolygonOptions options;
    private final Collection<?> map;

    public Polygon(PolygonOptions options, Collection<?> map) {
        this.options = options;
        this.map = map;
    }

    public PolygonOptions getOptions() {
        return options;
    }

    public void remove() {
        map.remove(this);
    }
}
