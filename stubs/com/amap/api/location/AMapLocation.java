// Stand-in for AMap's SDK class AMapLocation (the location SDK, a device, is not rebuilt); a fix with the address fields the SDK adds, which stay empty here (no address service).
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    /** This stand-in's error codes: no provider had a fix; the app may not read the location. */
    static final int ERROR_NO_FIX = 1;
    static final int ERROR_NO_PERMISSION = 2;

    private String adCode;
    private String address;
    private String aoiName;
    private String buildingId;
    private String city;
    private String cityCode;
    private String coordType;
    private String country;
    private String district;
    private String locationDetail;
    private String poiName;
    private String province;
    private String street;
    private String streetNum;
    private String floor;
    private String errorInfo;
    private int locationType;
    private int gpsAccuracyStatus = -1;
    private int satellites;
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
        coordType = "WGS84";
        // Satellite (1) for the GPS provider, else Wi-Fi (5): the plug-in's location types.
        locationType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 5;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCoordType() {
        return coordType;
    }

    public String getCountry() {
        return country;
    }

    public String getDistrict() {
        return district;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getFloor() {
        return floor;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public int getSatellites() {
        return satellites;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
