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

    public AmapNaviParams(Poi start, List<Poi> wayPoints, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.wayPoints = wayPoints;
        this.end = end;
        this.naviType = naviType;
        this.pageType = pageType;
    }

    /** The page draws no car, plans no route by its size and speaks no guidance: these are not kept. */
    public void setCarDirectionMode(Context context, int mode) {
    }

    public void setCarInfo(AMapCarInfo carInfo) {
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    public void setBroadcastMode(Context context, int mode) {
    }
}
