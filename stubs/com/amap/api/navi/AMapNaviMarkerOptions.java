// Stand-in for AMap's SDK class AMapNaviMarkerOptions (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.navi.model.NaviLatLng;

public class AMapNaviMarkerOptions {
    private NaviLatLng position;
    private String title;

    public NaviLatLng getPosition() {
        return position;
    }

    public void setPosition(NaviLatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The page lists its markers by title and position; it draws none. */
    public void setzIndex(float zIndex) {
    }

    public void setBitmapDescriptor(BitmapDescriptor descriptor) {
    }
}
