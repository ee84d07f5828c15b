// Stand-in for AMap's SDK class PoiResult (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final ArrayList<PoiItem> pois = new ArrayList<>();
    private final int pageCount;
    private final PoiSearch.Query query;

    PoiResult(List<PoiItem> pois, int pageCount, PoiSearch.Query query) {
        this.pois.addAll(pois);
        this.pageCount = pageCount;
        this.query = query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The query that was searched, with its page number and size. */
    public PoiSearch.Query getQuery() {
        return query;
    }
}
