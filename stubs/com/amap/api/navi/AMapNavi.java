// Stand-in for AMap's SDK class AMapNavi (the navigation SDK, an engine, is not rebuilt); its voice speaks; routes and guidance come in a later issue.
package com.amap.api.navi;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final TextToSpeech tts;
    private boolean ready;
    private boolean useInnerVoice;
    private boolean speaking;
    private boolean travelView;
    private int emulatorNaviSpeed;

    /** The engine is ready once its voice is: Android's text-to-speech engine. */
    private AMapNavi(Context context) {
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

    public void startSpeak() {
        speaking = true;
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

    public void setIsNaviTravelView(boolean travelView) {
        this.travelView = travelView;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return false;
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return false;
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return false;
    }

    public boolean selectRouteId(int routeId) {
        return false;
    }

    public AMapNaviPath getNaviPath() {
        return null;
    }

    public boolean startNavi(int naviType) {
        return false;
    }

    public void stopNavi() {
    }
}
