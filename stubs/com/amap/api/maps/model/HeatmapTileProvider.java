// Stand-in for AMap's SDK class HeatmapTileProvider (the map SDK, a renderer, is not rebuilt): it keeps
// the weighted points and the gradient of the heat map; like the map, it draws no tiles.
package com.amap.api.maps.model;

import java.util.Collection;

public class HeatmapTileProvider implements TileProvider {
    private final Collection<WeightedLatLng> data;
    private final Gradient gradient;

    HeatmapTileProvider(Collection<WeightedLatLng> data, Gradient gradient) {
        this.data = data;
        this.gradient = gradient;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        return null;
    }

    @Override
    public int getTileWidth() {
        return 256;
    }

    @Override
    public int getTileHeight() {
        return 256;
    }

    public Collection<WeightedLatLng> getData() {
        return data;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public static class Builder {
        private Collection<WeightedLatLng> data;
        private Gradient gradient;

        public Builder weightedData(Collection<WeightedLatLng> data) {
            this.data = data;
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public HeatmapTileProvider build() {
            return new HeatmapTileProvider(data, gradient);
        }
    }
}
