// Stand-in for AMap's SDK class AMapNavi (the navigation SDK, an engine, is not rebuilt): its voice
// speaks through Android's TextToSpeech; a route is the straight line through the given points
// (no road network), reported to the listeners on the main thread; navigation follows the route,
// emulated at the emulator speed or by Android's GPS fixes, with location, guidance and arrival.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PlaceTable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapNavi {
    /** The error code of a route that cannot be made: a point is missing or not on the earth. */
    public static final int ERROR_INVALID_POINT = -1;
    /** GPS navigation has arrived within this many metres of the end. */
    private static final double ARRIVAL_METRES = 20;
    private static final long EMULATOR_TICK_MS = 1000;
    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final TextToSpeech tts;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, AMapNaviPath> routes = new HashMap<>();
    private final Runnable emulatorTick = this::emulatorTick;
    private final LocationListener gpsListener = this::onGpsFix;
    private boolean ready;
    private boolean useInnerVoice;
    private int emulatorNaviSpeed = 60;
    private int nextRouteId = 1;
    private AMapNaviPath naviPath;
    private int naviType;
    private double travelled;
    private int nextWayPoint;

    /** The engine is ready once its voice is: Android's text-to-speech engine. */
    private AMapNavi(Context context) {
        this.context = context;
        tts = new TextToSpeech(context, status -> {
            ready = status == TextToSpeech.SUCCESS;
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                if (ready) {
                    listener.onInitNaviSuccess();
                } else {
                    listener.onInitNaviFailure();
                }
            }
        });
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopNavi();
            instance.tts.shutdown();
            instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        setUseInnerVoice(useInnerVoice, false);
    }

    public void setUseInnerVoice(boolean useInnerVoice, boolean callbackText) {
        this.useInnerVoice = useInnerVoice;
    }

    /** The voice speaks whenever playTTS is called. */
    public void startSpeak() {
    }

    /** Speaks the text with the engine's voice; forcePlay drops what is still being said. */
    public boolean playTTS(String text, boolean forcePlay) {
        if (!ready) {
            return false;
        }
        int mode = forcePlay ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
        return tts.speak(text, mode, null, "AMapNavi") == TextToSpeech.SUCCESS;
    }

    public boolean isGpsReady() {
        return ready;
    }

    public void setEmulatorNaviSpeed(int speed) {
        emulatorNaviSpeed = speed;
    }

    /** The stand-in has no travel view of its own: the mode is not kept. */
    public void setIsNaviTravelView(boolean travelView) {
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from.isEmpty() || to.isEmpty()) {
            return calculate(new ArrayList<>(), true, 0);
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        points.addAll(wayPoints);
        points.add(to.get(0));
        return calculate(points, false, wayPoints.size());
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        return calculate(points, false, 0);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculateWalkRoute(from, to);
    }

    /**
     * The route through the points, or ERROR_INVALID_POINT, comes to the listeners on the main
     * thread: success through both forms of onCalculateRouteSuccess, failure through the
     * AMapCalcRouteResult form. The new route is the one to navigate until another is selected.
     */
    private boolean calculate(List<NaviLatLng> points, boolean missing, int wayPointCount) {
        boolean allValid = !missing;
        for (NaviLatLng p : points) {
            allValid &= PlaceTable.valid(p);
        }
        boolean valid = allValid;
        int routeId = valid ? nextRouteId++ : 0;
        if (valid) {
            double length = 0;
            for (int i = 1; i < points.size(); i++) {
                length += PlaceTable.distance(points.get(i - 1), points.get(i));
            }
            AMapNaviPath path = new AMapNaviPath(points, (int) Math.round(length), wayPointCount);
            routes.clear();
            routes.put(routeId, path);
            naviPath = path;
        }
        handler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                if (valid) {
                    listener.onCalculateRouteSuccess(new int[] {routeId});
                    listener.onCalculateRouteSuccess(new AMapCalcRouteResult(new int[] {routeId}, 0));
                } else {
                    listener.onCalculateRouteFailure(new AMapCalcRouteResult(null, ERROR_INVALID_POINT));
                }
            }
        });
        return true;
    }

    public boolean selectRouteId(int routeId) {
        AMapNaviPath path = routes.get(routeId);
        if (path != null) {
            naviPath = path;
        }
        return path != null;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /**
     * Starts on the route: type 1 follows the GPS fixes of Android's location service (false
     * without the location permission), type 2 drives along it at the emulator speed, a fix each
     * second. False with no route.
     */
    public boolean startNavi(int naviType) {
        if (naviPath == null || (naviType != 1 && naviType != 2)) {
            return false;
        }
        stopNavi();
        if (naviType == 1) {
            try {
                LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                locations.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                return false;
            }
        }
        this.naviType = naviType;
        travelled = 0;
        nextWayPoint = 0;
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onStartNavi(naviType);
        }
        guide("开始导航，全程" + naviPath.getAllLength() + "米");
        if (naviType == 2) {
            handler.postDelayed(emulatorTick, EMULATOR_TICK_MS);
        }
        return true;
    }

    public void stopNavi() {
        handler.removeCallbacks(emulatorTick);
        if (naviType == 1) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
        }
        naviType = 0;
    }

    private void emulatorTick() {
        float speed = emulatorNaviSpeed / 3.6f;
        travelled = Math.min(naviPath.getAllLength(), travelled + speed * EMULATOR_TICK_MS / 1000.0);
        List<NaviLatLng> line = naviPath.getCoordList();
        int segment = segmentAt(travelled);
        NaviLatLng a = line.get(segment), b = line.get(segment + 1);
        double length = PlaceTable.distance(a, b);
        double t = length > 0 ? (travelled - cumulative(segment)) / length : 1;
        NaviLatLng at = new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * t,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * t);
        progress(new AMapNaviLocation(at, 0, speed, bearing(a, b), 0, System.currentTimeMillis()), speed);
        if (naviType == 2) {
            if (travelled >= naviPath.getAllLength()) {
                stopNavi();
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onEndEmulatorNavi();
                }
            } else {
                handler.postDelayed(emulatorTick, EMULATOR_TICK_MS);
            }
        }
    }

    /** A GPS fix: the distance travelled is that of the nearest point of the route. */
    private void onGpsFix(Location fix) {
        NaviLatLng at = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
        List<NaviLatLng> line = naviPath.getCoordList();
        double best = Double.MAX_VALUE;
        for (int i = 0; i + 1 < line.size(); i++) {
            NaviLatLng a = line.get(i), b = line.get(i + 1);
            // On a local flat projection around a: x east, y north, in metres.
            double k = Math.cos(Math.toRadians(a.getLatitude()));
            double bx = (b.getLongitude() - a.getLongitude()) * k, by = b.getLatitude() - a.getLatitude();
            double px = (at.getLongitude() - a.getLongitude()) * k, py = at.getLatitude() - a.getLatitude();
            double lengthSq = bx * bx + by * by;
            double t = lengthSq > 0 ? Math.max(0, Math.min(1, (px * bx + py * by) / lengthSq)) : 0;
            NaviLatLng foot = new NaviLatLng(a.getLatitude() + by * t, a.getLongitude() + (b.getLongitude() - a.getLongitude()) * t);
            double off = PlaceTable.distance(at, foot);
            if (off < best) {
                best = off;
                travelled = cumulative(i) + PlaceTable.distance(a, foot);
            }
        }
        if (PlaceTable.distance(at, line.get(line.size() - 1)) <= ARRIVAL_METRES) {
            travelled = naviPath.getAllLength();
        }
        progress(new AMapNaviLocation(at, fix.getAccuracy(), fix.getSpeed(), fix.getBearing(), fix.getAltitude(), fix.getTime()), fix.getSpeed());
    }

    /** Location and guidance for the distance travelled; way points passed; arrival at the end. */
    private void progress(AMapNaviLocation location, float speed) {
        int left = (int) Math.round(naviPath.getAllLength() - travelled);
        NaviInfo info = new NaviInfo("", "", left, speed > 0 ? Math.round(left / speed) : 0, Math.round(speed * 3.6f));
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChange(location);
            listener.onNaviInfoUpdate(info);
        }
        while (nextWayPoint < naviPath.getWayPointCount() && travelled >= cumulative(nextWayPoint + 1)) {
            int wayPoint = nextWayPoint++;
            guide("到达途经点");
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onArrivedWayPoint(wayPoint);
            }
        }
        if (left <= 0) {
            if (naviType == 1) {
                stopNavi();
            }
            guide("到达目的地，本次导航结束");
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onArriveDestination();
            }
        }
    }

    /** Guidance text goes to the listeners, and is spoken when the inner voice is on. */
    private void guide(String text) {
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onGetNavigationText(1, text);
            listener.onGetNavigationText(text);
        }
        if (useInnerVoice) {
            playTTS(text, false);
        }
    }

    /** The length of the route up to its point i. */
    private double cumulative(int i) {
        List<NaviLatLng> line = naviPath.getCoordList();
        double length = 0;
        for (int j = 1; j <= i && j < line.size(); j++) {
            length += PlaceTable.distance(line.get(j - 1), line.get(j));
        }
        return length;
    }

    private int segmentAt(double distance) {
        int last = naviPath.getCoordList().size() - 2;
        for (int i = 0; i < last; i++) {
            if (distance < cumulative(i + 1)) {
                return i;
            }
        }
        return last;
    }

    private static float bearing(NaviLatLng a, NaviLatLng b) {
        double k = Math.cos(Math.toRadians(a.getLatitude()));
        double angle = Math.toDegrees(Math.atan2((b.getLongitude() - a.getLongitude()) * k, b.getLatitude() - a.getLatitude()));
        return (float) ((angle + 360) % 360);
    }
}
