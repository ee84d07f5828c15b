// Stand-in for AMap's SDK class PoiItemV2 (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.core;

/**
 * This stub wraps a row of PlaceTable and has no setters, where the SDK class is built from an id,
 * point, title and snippet.
 */
public class PoiItemV2 {
    private final PlaceTable.Place place;

    public PoiItemV2(PlaceTable.Place place) {
        this.place = place;
    }

    public String getPoiId() {
        return place.id;
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.address;
    }

    public LatLonPoint getLatLonPoint() {
        return place.point;
    }

    public String getProvinceCode() {
        return place.provinceCode;
    }

    public String getProvinceName() {
        return place.province;
    }

    public String getCityCode() {
        return place.cityCode;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdCode() {
        return place.adCode;
    }

    public String getAdName() {
        return place.district;
    }
}
