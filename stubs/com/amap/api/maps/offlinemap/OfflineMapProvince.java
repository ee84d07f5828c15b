// Stand-in for AMap's SDK class OfflineMapProvince (the map SDK, a renderer, is not rebuilt): a province of the offline map list, with its cities; the overview map of the country is one with none.
package com.amap.api.maps.offlinemap;

import java.util.Arrays;
import java.util.List;

public class OfflineMapProvince {
    private final String provinceName;
    final List<OfflineMapCity> cities;
    int completeCode;
    String localVersion;

    OfflineMapProvince(String provinceName, OfflineMapCity... cities) {
        this.provinceName = provinceName;
        this.cities = Arrays.asList(cities);
    }

    public String getProvinceName() {
        return provinceName;
    }

    public int getcompleteCode() {
        return completeCode;
    }
}
