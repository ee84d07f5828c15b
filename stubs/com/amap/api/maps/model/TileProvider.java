// Stand-in for AMap's SDK class TileProvider (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
