// Stand-in for AMap's SDK class MovingPointOverlay (the map SDK, a renderer, is not rebuilt): it moves
// its marker along the points at an even speed over the total duration, on the main thread.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class MovingPointOverlay {
    private static final long FRAME_MS = 16;
    private final BasePointOverlay overlay;
    private final List<LatLng> points = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::frame;
    private int totalDuration;
    private long startTime;

    public MovingPointOverlay(AMap map, BasePointOverlay overlay) {
        this.overlay = overlay;
    }

    /** The marker goes to the first point. */
    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        if (!points.isEmpty()) {
            overlay.setPosition(points.get(0));
        }
    }

    public void setTotalDuration(int seconds) {
        totalDuration = seconds;
    }

    public void startSmoothMove() {
        handler.removeCallbacks(frame);
        startTime = SystemClock.uptimeMillis();
        frame();
    }

    public void removeMarker() {
        handler.removeCallbacks(frame);
        overlay.remove();
    }

    private void frame() {
        if (points.isEmpty()) {
            return;
        }
        double done = totalDuration > 0 ? (SystemClock.uptimeMillis() - startTime) / (totalDuration * 1000.0) : 1;
        overlay.setPosition(pointAt(Math.min(1, done)));
        if (done < 1) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    /** The point at this share of the whole length of the line. */
    private LatLng pointAt(double share) {
        double total = 0;
        for (int i = 1; i < points.size(); i++) {
            total += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
        }
        double left = share * total;
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1), b = points.get(i);
            double length = AMapUtils.calculateLineDistance(a, b);
            if (left <= length && length > 0) {
                double t = left / length;
                return new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
            }
            left -= length;
        }
        return points.get(points.size() - 1);
    }
}
