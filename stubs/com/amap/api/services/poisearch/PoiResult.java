// Stand-in for AMap's SDK class PoiResult (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final ArrayList<PoiItem> pois = new ArrayList<>();
    private final int pageCount;

    PoiResult(List<PoiItem> pois, int pageCount) {
        this.pois.addAll(pois);
        this.pageCount = pageCount;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    public int getPageCount() {
        return pageCount;
    }
}
