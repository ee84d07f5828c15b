// Stand-in for AMap's SDK class CustomMapStyleOptions (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private boolean enable;
    private String styleId;
    private String styleDataPath;
    private String styleExtraPath;
    private String styleTexturePath;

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

    public CustomMapStyleOptions setStyleExtraPath(String path) {
        styleExtraPath = path;
        return this;
    }

    public CustomMapStyleOptions setStyleTexturePath(String path) {
        styleTexturePath = path;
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

    public String getStyleExtraPath() {
        return styleExtraPath;
    }

    public String getStyleTexturePath() {
        return styleTexturePath;
    }
}
