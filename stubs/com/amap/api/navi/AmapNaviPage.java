// Stand-in for AMap's SDK class AmapNaviPage (the navigation SDK, an engine, is not rebuilt); the page comes in a later issue.
package com.amap.api.navi;

import android.content.Context;
import com.amap.api.navi.model.AMapNaviLocation;
import java.util.ArrayList;
import java.util.List;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private final List<AMapNaviMarkerOptions> markers = new ArrayList<>();
    private AMapNaviLocation location;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void addMarker(AMapNaviMarkerOptions marker) {
        markers.add(marker);
    }

    public void removeMarker(AMapNaviMarkerOptions marker) {
        markers.remove(marker);
    }

    public AMapNaviLocation getLocation() {
        return location;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback, PageOptions pageOptions) {
    }

    public void showCruiseNaviPage(Context context, AMapNaviLocation start, List<AMapNaviLocation> destinations,
            Number type, String key, Number strategy, Number clingDistance, PageOptions pageOptions) {
    }
}
