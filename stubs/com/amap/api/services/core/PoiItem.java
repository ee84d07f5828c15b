// Stand-in for AMap's SDK class PoiItem (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.core;

public class PoiItem {
    private final PlaceTable.Place place;
    private final int distance;

    /** The place, and its distance in whole metres from the search's centre (0 without one). */
    public PoiItem(PlaceTable.Place place, LatLonPoint center) {
        this.place = place;
        distance = center == null ? 0 : (int) Math.round(PlaceTable.distance(center, place.point));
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

    public String getTypeDes() {
        return place.type;
    }

    public String getTypeCode() {
        return place.typeCode;
    }

    /** The table of places holds no telephone numbers. */
    public String getTel() {
        return null;
    }

    public String getProvinceName() {
        return place.province;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public String getAdCode() {
        return place.adCode;
    }

    public int getDistance() {
        return distance;
    }
}
