// Stand-in for AMap's SDK class RegeocodeAddress (the search SDK, a client of AMap's servers, is not rebuilt).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;
import java.util.List;

public class RegeocodeAddress {
    private String formatAddress;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private List<PoiItem> pois;

    /** The address of the nearest place (empty when none is near) and the places around. */
    RegeocodeAddress(PlaceTable.Place nearest, List<PoiItem> pois) {
        formatAddress = nearest == null ? "" : nearest.formatAddress();
        province = nearest == null ? "" : nearest.province;
        city = nearest == null ? "" : nearest.city;
        cityCode = nearest == null ? "" : nearest.cityCode;
        district = nearest == null ? "" : nearest.district;
        adCode = nearest == null ? "" : nearest.adCode;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
