// Stand-in for AMap's SDK class AMapUtils (the map SDK, a renderer, is not rebuilt); it computes distances and areas on the sphere.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
    private static final double EARTH_RADIUS = 6371008.8;

    /** The great-circle distance in metres (haversine formula). */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /**
     * The area in square metres of the box between two opposite corners, bounded by their
     * meridians and parallels: R^2 * |dLng| * |sin(lat2) - sin(lat1)|.
     */
    public static float calculateArea(LatLng a, LatLng b) {
        double dLng = Math.abs(Math.toRadians(b.longitude - a.longitude));
        double dSin = Math.abs(Math.sin(Math.toRadians(b.latitude)) - Math.sin(Math.toRadians(a.latitude)));
        return (float) (EARTH_RADIUS * EARTH_RADIUS * dLng * dSin);
    }
}
