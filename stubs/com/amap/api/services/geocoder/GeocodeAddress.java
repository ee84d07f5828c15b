// Stand-in for AMap's SDK class GeocodeAddress (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

public class GeocodeAddress {
    private final PlaceTable.Place place;

    /** A place of the table, found by its name. */
    GeocodeAddress(PlaceTable.Place place) {
        this.place = place;
    }

    public String getFormatAddress() {
        return place.formatAddress();
    }

    public LatLonPoint getLatLonPoint() {
        return place.point;
    }

    /** Every place of the table is in China. */
    public String getCountry() {
        return "中国";
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getAdcode() {
        return place.adCode;
    }

    /** The table holds no buildings, neighbourhoods or postcodes. */
    public String getBuilding() {
        return null;
    }

    public String getNeighborhood() {
        return null;
    }

    /** A match is a place of the table: a point of interest. */
    public String getLevel() {
        return "兴趣点";
    }

    public String getPostcode() {
        return null;
    }
}
