// Stand-in for AMap's SDK class GeocodeQuery (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
