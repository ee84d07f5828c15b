// Stand-in for AMap's SDK class PoiSearch (the search SDK, a client of AMap's servers, is not rebuilt);
// it answers from the stand-in's table of places (PlaceTable): keyword, types, city, the bound's
// circle and distance order, a page of the matches.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.text.TextUtils;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {
        private final String keyWord;
        private final String type;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String keyWord, String type, String city) {
            this.keyWord = keyWord;
            this.type = type;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        /** The stand-in keeps to the city whenever one is given. */
        public void setCityLimit(boolean cityLimit) {
        }

        /** The table of places holds no sub-places. */
        public void requireSubPois(boolean requireSubPois) {
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Answers the listener later on the main thread; a page below 1 or a query with no keyword,
     *  type or bound is a bad argument. */
    public void searchPOIAsyn() {
        PlaceTable.post(() -> {
            if (listener == null) return;
            boolean empty = TextUtils.isEmpty(query.keyWord) && TextUtils.isEmpty(query.type) && bound == null;
            if (query.pageNum < 1 || query.pageSize < 1 || empty) {
                listener.onPoiSearched(new PoiResult(new ArrayList<>(), 0, query), AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            LatLonPoint center = bound == null ? null : bound.center;
            List<PlaceTable.Place> found = PlaceTable.find(query.keyWord, query.type, query.city, center,
                    bound == null ? 0 : bound.radius, bound != null && bound.distanceSort ? center : null);
            List<PoiItem> page = new ArrayList<>();
            for (PlaceTable.Place place : PlaceTable.page(found, query.pageNum, query.pageSize)) {
                page.add(new PoiItem(place, center));
            }
            int pageCount = (found.size() + query.pageSize - 1) / query.pageSize;
            listener.onPoiSearched(new PoiResult(page, pageCount, query), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
