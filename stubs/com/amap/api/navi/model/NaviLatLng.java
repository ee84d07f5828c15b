// Stand-in for AMap's SDK class NaviLatLng (the navigation SDK, an engine, is not rebuilt): a point, held as the search's LatLonPoint holds it.
package com.amap.api.navi.model;

import com.amap.api.services.core.LatLonPoint;

public class NaviLatLng extends LatLonPoint {
    public NaviLatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
