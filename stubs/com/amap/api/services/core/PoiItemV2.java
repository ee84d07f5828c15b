// Stand-in for AMap's SDK class PoiItemV2 (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.core;

public class PoiItemV2 {
    private String poiId;
    private String title;
    private String snippet;
    private LatLonPoint latLonPoint;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String adCode;
    private String adName;

    public PoiItemV2(PlaceTable.Place place) {
        poiId = place.id;
        title = place.name;
        snippet = place.address;
        latLonPoint = place.point;
        provinceCode = place.provinceCode;
        provinceName = place.province;
        cityCode = place.cityCode;
        cityName = place.city;
        adCode = place.adCode;
        adName = place.district;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAdName() {
        return adName;
    }
}
