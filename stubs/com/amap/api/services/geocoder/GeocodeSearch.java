// Stand-in for AMap's SDK class GeocodeSearch (the search SDK, a client of AMap's servers, is not rebuilt);
// it answers from the stand-in's table of places (PlaceTable): a name to the places it names, a
// point to the address of the nearest place within the radius and the places around it.
package com.amap.api.services.geocoder;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int errorCode);

        void onGeocodeSearched(GeocodeResult result, int errorCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers the listener later on the main thread; an empty name is a bad argument. */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        PlaceTable.post(() -> {
            if (listener == null) return;
            List<GeocodeAddress> addresses = new ArrayList<>();
            if (query.locationName == null || query.locationName.isEmpty()) {
                listener.onGeocodeSearched(new GeocodeResult(addresses), AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            for (PlaceTable.Place place : PlaceTable.find(query.locationName, null, query.city, null, 0, null)) {
                addresses.add(new GeocodeAddress(place));
            }
            listener.onGeocodeSearched(new GeocodeResult(addresses), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    /** Answers the listener later on the main thread; a point off the earth is a bad argument. The
     *  places around come with extensions "all" only. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        PlaceTable.post(() -> {
            if (listener == null) return;
            if (!PlaceTable.valid(query.point)) {
                listener.onRegeocodeSearched(new RegeocodeResult(null), AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            List<PlaceTable.Place> near = PlaceTable.find(null, null, null, query.point, query.radius, query.point);
            List<PoiItem> pois = new ArrayList<>();
            for (PlaceTable.Place place : "all".equals(query.extensions) ? near : new ArrayList<PlaceTable.Place>()) {
                pois.add(new PoiItem(place, query.point));
            }
            RegeocodeAddress address = new RegeocodeAddress(near.isEmpty() ? null : near.get(0), pois);
            listener.onRegeocodeSearched(new RegeocodeResult(address), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
