// Stand-in for AMap's SDK class Tile (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class Tile {
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.data = data;
    }
}
