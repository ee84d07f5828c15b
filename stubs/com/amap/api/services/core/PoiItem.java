// Stand-in for AMap's SDK class PoiItem (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.core;

public class PoiItem {
    private String poiId;
    private String title;
    private String snippet;
    private LatLonPoint latLonPoint;
    private String typeDes;
    private String typeCode;
    private String tel;
    private String provinceName;
    private String cityName;
    private String adName;
    private String adCode;
    private int distance;

    /** The place, and its distance in metres from the search's centre (0 without one). */
    public PoiItem(PlaceTable.Place place, int distance) {
        poiId = place.id;
        title = place.name;
        snippet = place.address;
        latLonPoint = place.point;
        typeDes = place.type;
        typeCode = place.typeCode;
        provinceName = place.province;
        cityName = place.city;
        adName = place.district;
        adCode = place.adCode;
        this.distance = distance;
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

    public String getTypeDes() {
        return typeDes;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTel() {
        return tel;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public int getDistance() {
        return distance;
    }
}
