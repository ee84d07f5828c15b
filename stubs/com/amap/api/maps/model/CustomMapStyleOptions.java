// Stand-in for AMap's SDK class CustomMapStyleOptions (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private boolean enable;
    private String styleId;
    private String styleDataPath;

    public CustomMapStyleOptions setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public CustomMapStyleOptions setStyleId(String styleId) {
        this.styleId = styleId;
        return this;
    }

    public CustomMapStyleOptions setStyleDataPath(String path) {
        styleDataPath = path;
        return this;
    }

    /**
     * Extra and texture paths are ignored here; AMap's CustomMapStyleOptions keeps them for the
     * map style.
     */
    public CustomMapStyleOptions setStyleExtraPath(String path) {
        return this;
    }

    public CustomMapStyleOptions setStyleTexturePath(String path) {
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getStyleDataPath() {
        return styleDataPath;
    }
}
