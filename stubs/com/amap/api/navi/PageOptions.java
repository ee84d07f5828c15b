// Stand-in for AMap's SDK class PageOptions (the navigation SDK, an engine, is not rebuilt); named in the plug-in code only.
package com.amap.api.navi;

public class PageOptions {
    private boolean autoShowNavi;
    private boolean autoShowCamera;
    private boolean autoShowTrip;
    private boolean autoUpdateNaviSummary;
    private boolean usePresetMarker;

    public PageOptions(boolean autoShowNavi, boolean autoShowCamera, boolean autoShowTrip, boolean autoUpdateNaviSummary) {
        this.autoShowNavi = autoShowNavi;
        this.autoShowCamera = autoShowCamera;
        this.autoShowTrip = autoShowTrip;
        this.autoUpdateNaviSummary = autoUpdateNaviSummary;
    }

    public void setAutoShowNavi(boolean value) {
        autoShowNavi = value;
    }

    public void setAutoShowCamera(boolean value) {
        autoShowCamera = value;
    }

    public void setAutoShowTrip(boolean value) {
        autoShowTrip = value;
    }

    public void setAutoUpdateNaviSummary(boolean value) {
        autoUpdateNaviSummary = value;
    }

    public void setUsePresetMarker(boolean value) {
        usePresetMarker = value;
    }
}
