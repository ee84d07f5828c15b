// Stand-in for AMap's SDK class AMap (the map SDK, a renderer, is not rebuilt): it keeps what is put
// on it as objects (markers, shapes, tile overlays, the my-location style), its camera, zoom limits,
// settings, map type and language; it calls its listeners when its view is touched or its camera
// moves, and its screenshot is the view drawn into a Bitmap. It draws no map.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import com.amap.api.maps.model.*;

/**
 * moveCamera takes any target, zoom or tilt the update leaves null from the current camera and
 * lets Projection.fit turn bounds into a target and zoom. setCamera then clamps the zoom to the
 * limits and tells a copy of the camera listener list, so a listener may add another while it is
 * called. MapView's touch handling calls markerAt, setCamera and cameraMoveFinished directly, and
 * each overlay is handed the list it is added to.
 */
public class AMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    /** A marker without an icon is hit within a square of this many pixels. */
    private static final int DEFAULT_ICON_SIZE = 48;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10, 0);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private int mapType = 1;
    private String mapLanguage;
    private float minZoomLevel = 3;
    private float maxZoomLevel = 20;
    private CustomMapStyleOptions customMapStyle;

    AMap(MapView view) {
        this.view = view;
    }

    MapView getView() {
        return view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void removeOnMarkerClickListener(OnMarkerClickListener listener) {
        if (markerClickListener == listener) {
            markerClickListener = null;
        }
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void removeOnMarkerDragListener(OnMarkerDragListener listener) {
        if (markerDragListener == listener) {
            markerDragListener = null;
        }
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The camera goes where the update says, within the zoom limits; the listeners hear of it. */
    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        float zoom = update.zoom != null ? update.zoom : cameraPosition.zoom;
        if (update.bounds != null) {
            double[] fit = projection.fit(update.bounds, update.padding);
            target = new LatLng(fit[0], fit[1]);
            zoom = (float) fit[2];
        }
        setCamera(target, zoom, update.tilt != null ? update.tilt : cameraPosition.tilt, true);
    }

    /** Moves the camera as moveCamera does; the stand-in shows no frames in between. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void setCamera(LatLng target, float zoom, float tilt, boolean finished) {
        cameraPosition = new CameraPosition(target, Math.max(minZoomLevel, Math.min(maxZoomLevel, zoom)), tilt);
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) {
            listener.onCameraChange(cameraPosition);
        }
        if (finished) {
            cameraMoveFinished();
        }
    }

    void cameraMoveFinished() {
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) {
            listener.onCameraChangeFinish(cameraPosition);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        return add(markers, new Marker(options, markers));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(polylines, new Polyline(options, polylines));
    }

    public Circle addCircle(CircleOptions options) {
        return add(circles, new Circle(options, circles));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(polygons, new Polygon(options, polygons));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return add(tileOverlays, new TileOverlay(options, tileOverlays));
    }

    private static <T> T add(List<T> list, T overlay) {
        list.add(overlay);
        return overlay;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    /** The marker whose icon covers the screen point: the highest zIndex, then the last added. */
    Marker markerAt(float x, float y) {
        Marker hit = null;
        for (Marker marker : markers) {
            MarkerOptions options = marker.getOptions();
            Bitmap icon = options.getIcon() != null ? options.getIcon().getBitmap() : null;
            int width = icon != null ? icon.getWidth() : DEFAULT_ICON_SIZE;
            int height = icon != null ? icon.getHeight() : DEFAULT_ICON_SIZE;
            Point at = projection.toScreenLocation(marker.getPosition());
            float left = at.x - options.getAnchorU() * width;
            float top = at.y - options.getAnchorV() * height;
            boolean inside = x >= left && x < left + width && y >= top && y < top + height;
            if (inside && (hit == null || options.getZIndex() >= hit.getOptions().getZIndex())) {
                hit = marker;
            }
        }
        return hit;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapLanguage(String language) {
        mapLanguage = language;
    }

    public String getMapLanguage() {
        return mapLanguage;
    }

    public void setMinZoomLevel(float level) {
        minZoomLevel = level;
    }

    public void setMaxZoomLevel(float level) {
        maxZoomLevel = level;
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        customMapStyle = options;
    }

    public CustomMapStyleOptions getCustomMapStyle() {
        return customMapStyle;
    }

    /**
     * Draws the view into a Bitmap and hands it to the listener on the main thread; status 1: the
     * stand-in has nothing left to render.
     */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, 1);
        });
    }
}
