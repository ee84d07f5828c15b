// Stand-in for AMap's SDK class AmapNaviParams (the navigation SDK, an engine, is not rebuilt): what the navigation page is opened with.
package com.amap.api.navi;

import android.content.Context;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapCarInfo;
import java.util.List;

public class AmapNaviParams {
    final Poi start;
    final List<Poi> wayPoints;
    final Poi end;
    final AmapNaviType naviType;
    final AmapPageType pageType;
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
