// Stand-in for AMap's SDK class AmapNaviParams (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi;

import android.content.Context;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import java.util.Collections;
import java.util.List;

public class AmapNaviParams {
    private Poi start;
    private List<Poi> wayPoints;
    private Poi end;
    private AmapNaviType naviType;
    private AmapPageType pageType;
    private List<AMapNaviLocation> destinations;
    private WalkRouteNaviMode walkRouteNaviMode;
    private Number type;
    private String key;
    private Number strategy;
    private NavStyleBundle style;
    private int carDirectionMode;
    private AMapCarInfo carInfo;
    private boolean useInnerVoice;
    private int broadcastMode;

    public AmapNaviParams(Poi start, List<Poi> wayPoints, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.wayPoints = wayPoints;
        this.end = end;
        this.naviType = naviType;
        this.pageType = pageType;
    }

    public AmapNaviParams(AMapNaviLocation destination, WalkRouteNaviMode mode, NavStyleBundle style) {
        this.destinations = Collections.singletonList(destination);
        this.walkRouteNaviMode = mode;
        this.style = style;
    }

    public AmapNaviParams(List<AMapNaviLocation> destinations, Number type, AmapPageType pageType, String key,
            Number strategy, NavStyleBundle style) {
        this.destinations = destinations;
        this.type = type;
        this.pageType = pageType;
        this.key = key;
        this.strategy = strategy;
        this.style = style;
    }

    public void setCarDirectionMode(Context context, int mode) {
        carDirectionMode = mode;
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    public void setBroadcastMode(Context context, int mode) {
        broadcastMode = mode;
    }
}
