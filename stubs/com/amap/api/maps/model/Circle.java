// Stand-in for AMap's SDK class Circle (the map SDK, a renderer, is not rebuilt): it keeps its options
// on the map; removing it takes it off the map.
package com.amap.api.maps.model;

import java.util.Collection;

public class Circle {
    private final CircleOptions options;
    private final Collection<?> map;

    public Circle(CircleOptions options, Collection<?> map) {
        this.options = options;
        this.map = map;
    }

    public CircleOptions getOptions() {
        return options;
    }

    public void remove() {
        map.remove(this);
    }
}
