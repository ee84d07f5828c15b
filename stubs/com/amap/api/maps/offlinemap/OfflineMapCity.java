// Stand-in for AMap's SDK class OfflineMapCity (the map SDK, a renderer, is not rebuilt): a city of the offline map list and how much of its data is on the device.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private final String city;
    private final String adcode;
    private final String jianpin;
    private final String pinyin;
    private final long size;
    private final String version;
    int completeCode;
    /** The version of the data on the device; null when there is none. */
    String localVersion;

    OfflineMapCity(String city, String adcode, String jianpin, String pinyin, long size, String version) {
        this.city = city;
        this.adcode = adcode;
        this.jianpin = jianpin;
        this.pinyin = pinyin;
        this.size = size;
        this.version = version;
    }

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
