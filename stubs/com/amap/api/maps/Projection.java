// Stand-in for AMap's SDK class Projection (the map SDK, a renderer, is not rebuilt): LatLng and
// screen points of the map's view by Web Mercator arithmetic (256-pixel world at zoom 0, the camera
// target at the view's centre; tilt and rotation are not drawn, so they do not count).
package com.amap.api.maps;

import android.graphics.Point;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class Projection {
    private static final double MAX_LATITUDE = 85.0511287798;
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = worldSize(map.getCameraPosition().zoom);
        LatLng target = map.getCameraPosition().target;
        double x = mercatorX(target.longitude) + (point.x - map.getView().getWidth() / 2.0) / scale;
        double y = mercatorY(target.latitude) + (point.y - map.getView().getHeight() / 2.0) / scale;
        return new LatLng(latitude(y), x * 360 - 180);
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = worldSize(map.getCameraPosition().zoom);
        LatLng target = map.getCameraPosition().target;
        double x = (mercatorX(latLng.longitude) - mercatorX(target.longitude)) * scale + map.getView().getWidth() / 2.0;
        double y = (mercatorY(latLng.latitude) - mercatorY(target.latitude)) * scale + map.getView().getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /**
     * The camera that shows the bounds whole inside the view less its padding (left, right, top,
     * bottom), the bounds centred in what is left: {latitude, longitude, zoom}.
     */
    double[] fit(LatLngBounds bounds, int[] padding) {
        double west = mercatorX(bounds.southwest.longitude), east = mercatorX(bounds.northeast.longitude);
        double north = mercatorY(bounds.northeast.latitude), south = mercatorY(bounds.southwest.latitude);
        int width = map.getView().getWidth(), height = map.getView().getHeight();
        double room = Math.min((width - padding[0] - padding[1]) / (256 * (east - west)),
                (height - padding[2] - padding[3]) / (256 * (south - north)));
        double zoom = room > 0 ? Math.log(room) / Math.log(2) : map.getCameraPosition().zoom;
        double scale = worldSize(zoom);
        // The bounds' centre sits at the centre of the padded area, not of the view.
        double x = (west + east) / 2 - ((padding[0] - padding[1]) / 2.0) / scale;
        double y = (north + south) / 2 - ((padding[2] - padding[3]) / 2.0) / scale;
        return new double[] {latitude(y), x * 360 - 180, zoom};
    }

    private static double worldSize(double zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
