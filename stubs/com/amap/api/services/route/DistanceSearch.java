// Stand-in for AMap's SDK class DistanceSearch (the search SDK, a client of AMap's servers, is not rebuilt);
// it measures each origin to the destination along a straight segment on the earth's sphere: type 0
// the straight line (no duration), any other type driving (duration at RouteSearch's driving speed).
package com.amap.api.services.route;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import java.util.ArrayList;
import java.util.List;

public class DistanceSearch {
    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int errorCode);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins;
        private LatLonPoint destination;
        private int type = 1;

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    /** Answers the listener later on the main thread, one item per origin (ids from 1); no
     *  origin, or a missing or bad point, is a bad argument. */
    public void calculateRouteDistanceAsyn(DistanceQuery query) {
        PlaceTable.post(() -> {
            List<DistanceItem> items = new ArrayList<>();
            boolean valid = query.origins != null && !query.origins.isEmpty() && PlaceTable.valid(query.destination);
            for (int i = 0; valid && i < query.origins.size(); i++) {
                valid = PlaceTable.valid(query.origins.get(i));
                float metres = valid ? (float) PlaceTable.distance(query.origins.get(i), query.destination) : 0;
                items.add(new DistanceItem(i + 1, 1, metres, query.type == 0 ? 0 : Math.round(metres / RouteSearch.DRIVE_SPEED)));
            }
            if (listener != null) listener.onDistanceSearched(new DistanceResult(valid ? items : new ArrayList<>()),
                    valid ? AMapException.CODE_AMAP_SUCCESS : AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        });
    }
}
