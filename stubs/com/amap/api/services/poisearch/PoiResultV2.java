// Stand-in for AMap's SDK class PoiResultV2 (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItemV2;
import java.util.ArrayList;
import java.util.List;

public class PoiResultV2 {
    private final ArrayList<PoiItemV2> pois = new ArrayList<>();

    PoiResultV2(List<PoiItemV2> pois) {
        this.pois.addAll(pois);
    }

    public ArrayList<PoiItemV2> getPois() {
        return pois;
    }
}
