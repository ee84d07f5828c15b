// Stand-in for AMap's SDK class OfflineMapCity (the map SDK, a renderer, is not rebuilt).
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private String city;
    private String adcode;
    private String jianpin;
    private String pinyin;
    private long size;
    private int completeCode;
    private String version;

    public String getCity() {
        return city;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getJianpin() {
        return jianpin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public long getSize() {
        return size;
    }

    public int getcompleteCode() {
        return completeCode;
    }

    public String getVersion() {
        return version;
    }
}
