// Stand-in for AMap's SDK class MapView (the map SDK, a renderer, is not rebuilt): a view holding an
// AMap; a touch on it taps, drags or pans the map and calls the map's listeners.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private Marker touchedMarker;
    private boolean moved, dragging, panning;

    public MapView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /**
     * A touch that does not move is a tap: on a marker it goes to the marker-click listener,
     * elsewhere to the map-click listener. A move that starts on a draggable marker drags it;
     * any other move pans the camera, if scroll gestures are on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = dragging = panning = false;
                touchedMarker = map.markerAt(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                if (!moved) {
                    dragging = touchedMarker != null && touchedMarker.isDraggable();
                    panning = !dragging && map.getUiSettings().isScrollGesturesEnabled();
                }
                if (dragging) {
                    if (!moved && map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragStart(touchedMarker);
                    }
                    touchedMarker.setPosition(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDrag(touchedMarker);
                    }
                } else if (panning) {
                    Point centre = new Point((int) (getWidth() / 2f - (x - lastX)), (int) (getHeight() / 2f - (y - lastY)));
                    LatLng target = map.getProjection().fromScreenLocation(centre);
                    map.setCamera(target, map.getCameraPosition().zoom, map.getCameraPosition().tilt, false);
                }
                moved = true;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (touchedMarker != null) {
                        if (map.markerClickListener != null) {
                            map.markerClickListener.onMarkerClick(touchedMarker);
                        }
                    } else if (map.mapClickListener != null) {
                        map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
                    }
                } else if (dragging) {
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragEnd(touchedMarker);
                    }
                } else if (panning) {
                    map.cameraMoveFinished();
                }
                touchedMarker = null;
                return true;
            default:
                return true;
        }
    }
}
