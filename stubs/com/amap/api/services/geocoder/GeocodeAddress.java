// Stand-in for AMap's SDK class GeocodeAddress (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

public class GeocodeAddress {
    private String formatAddress;
    private LatLonPoint latLonPoint;
    private String country;
    private String province;
    private String city;
    private String district;
    private String adcode;
    private String building;
    private String neighborhood;
    private String level;
    private String postcode;

    /** A place of the table, found by its name. */
    GeocodeAddress(PlaceTable.Place place) {
        formatAddress = place.formatAddress();
        latLonPoint = place.point;
        country = "中国";
        province = place.province;
        city = place.city;
        district = place.district;
        adcode = place.adCode;
        level = "兴趣点";
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getBuilding() {
        return building;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getLevel() {
        return level;
    }

    public String getPostcode() {
        return postcode;
    }
}
