// Stand-in for AMap's SDK class AmapNaviPage (the navigation SDK, an engine, is not rebuilt): it opens the navigation page, AmapRouteActivity, and keeps the markers that the page shows.
package com.amap.api.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    final List<AMapNaviMarkerOptions> markers = new CopyOnWriteArrayList<>();
    AmapNaviParams params;
    INaviInfoCallback callback;
    /** The open page, if any. */
    AmapRouteActivity page;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void addMarker(AMapNaviMarkerOptions marker) {
        markers.add(marker);
        showMarkers();
    }

    public void removeMarker(AMapNaviMarkerOptions marker) {
        markers.remove(marker);
        showMarkers();
    }

    /** Opens the page for these parameters; it reports its events to the callback. */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        this.params = params;
        this.callback = callback;
        context.startActivity(new Intent(context, AmapRouteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void showMarkers() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (page != null) {
                page.showMarkers(markers);
            }
        });
    }
}
