// Stand-in for AMap's SDK class PoiSearchV2 (the search SDK, a client of AMap's servers, is not rebuilt);
// it answers from the stand-in's table of places (PlaceTable): keyword, types, city, the bound's
// circle (sorted by distance) or distance order from the query's location, the first page of 20.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.text.TextUtils;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItemV2;
import java.util.ArrayList;
import java.util.List;

public class PoiSearchV2 {
    private static final int PAGE_SIZE = 20;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int errorCode);

        void onPoiItemSearched(PoiItemV2 item, int errorCode);
    }

    public static class Query {
        private final String keyWord;
        private final String type;
        private final String city;
        private boolean distanceSort;
        private LatLonPoint location;

        public Query(String keyWord, String type, String city) {
            this.keyWord = keyWord;
            this.type = type;
            this.city = city;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearchV2(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Answers the listener later on the main thread; a query with no keyword, type or bound is a
     *  bad argument. */
    public void searchPOIAsyn() {
        PlaceTable.post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(query.keyWord) && TextUtils.isEmpty(query.type) && bound == null) {
                listener.onPoiSearched(new PoiResultV2(new ArrayList<>()), AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            LatLonPoint center = bound == null ? null : bound.center;
            LatLonPoint sortFrom = bound != null ? center : query.distanceSort ? query.location : null;
            List<PlaceTable.Place> found = PlaceTable.find(query.keyWord, query.type, query.city, center,
                    bound == null ? 0 : bound.radius, sortFrom);
            List<PoiItemV2> page = new ArrayList<>();
            for (PlaceTable.Place place : PlaceTable.page(found, 1, PAGE_SIZE)) {
                page.add(new PoiItemV2(place));
            }
            listener.onPoiSearched(new PoiResultV2(page), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
