// Stand-in for AMap's SDK class RouteSearch (the search SDK, a client of AMap's servers, is not rebuilt);
// it routes along straight segments from the start through the given stops to the end: the length
// on the earth's sphere, the duration from a speed for each mode (no road network is at hand).
package com.amap.api.services.route;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public class RouteSearch {
    /** Metres a second: driving at 40 km/h, walking at 5 km/h, riding at 15 km/h. */
    static final double DRIVE_SPEED = 40 / 3.6, WALK_SPEED = 5 / 3.6, RIDE_SPEED = 15 / 3.6;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;

        /** Straight segments cross no areas or roads to avoid: those are not kept. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** The straight segments from the start through the stops to the end; null when a point is
     *  missing or off the earth. */
    static List<List<LatLonPoint>> segments(FromAndTo fromAndTo, List<LatLonPoint> stops) {
        List<LatLonPoint> points = new ArrayList<>();
        if (fromAndTo == null) return null;
        points.add(fromAndTo.from);
        if (stops != null) points.addAll(stops);
        points.add(fromAndTo.to);
        List<List<LatLonPoint>> segments = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            if (!PlaceTable.valid(points.get(i))) return null;
            if (i > 0) segments.add(Arrays.asList(points.get(i - 1), points.get(i)));
        }
        return segments;
    }

    static float length(List<List<LatLonPoint>> segments) {
        double metres = 0;
        for (List<LatLonPoint> s : segments) metres += PlaceTable.distance(s.get(0), s.get(1));
        return (float) metres;
    }

    /** Makes the path of a mode from its length, duration and steps. */
    private interface PathMaker<S, P> {
        P make(float metres, long seconds, List<S> steps);
    }

    /** The one path along the segments, at the mode's speed; none when there are no segments. */
    private static <S, P> List<P> paths(List<List<LatLonPoint>> segments, double speed,
            Function<List<LatLonPoint>, S> step, PathMaker<S, P> path) {
        List<P> paths = new ArrayList<>();
        if (segments != null) {
            List<S> steps = new ArrayList<>();
            for (List<LatLonPoint> s : segments) steps.add(step.apply(s));
            float metres = length(segments);
            paths.add(path.make(metres, Math.round(metres / speed), steps));
        }
        return paths;
    }

    /** Answers the listener later on the main thread; a missing or bad point is a bad argument. */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        PlaceTable.post(() -> {
            List<List<LatLonPoint>> segments = segments(query.fromAndTo, query.passedByPoints);
            List<DrivePath> paths = paths(segments, DRIVE_SPEED, DriveStep::new,
                    (metres, seconds, steps) -> new DrivePath(metres, seconds, String.valueOf(query.mode), steps));
            if (listener != null) listener.onDriveRouteSearched(new DriveRouteResult(paths), code(segments));
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        PlaceTable.post(() -> {
            List<List<LatLonPoint>> segments = segments(query.fromAndTo, null);
            List<WalkPath> paths = paths(segments, WALK_SPEED, WalkStep::new, WalkPath::new);
            if (listener != null) listener.onWalkRouteSearched(new WalkRouteResult(paths), code(segments));
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        PlaceTable.post(() -> {
            List<List<LatLonPoint>> segments = segments(query.fromAndTo, null);
            List<RidePath> paths = paths(segments, RIDE_SPEED, RideStep::new, RidePath::new);
            if (listener != null) listener.onRideRouteSearched(new RideRouteResult(paths), code(segments));
        });
    }

    private static int code(List<List<LatLonPoint>> segments) {
        return segments == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
    }
}
