// Stand-in for AMap's SDK class OfflineMapProvince (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.offlinemap;

public class OfflineMapProvince {
    private String provinceName;
    private int completeCode;

    public String getProvinceName() {
        return provinceName;
    }

    public int getcompleteCode() {
        return completeCode;
    }
}
