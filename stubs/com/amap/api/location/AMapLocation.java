// Stand-in for AMap's SDK class AMapLocation (the location SDK, a device, is not rebuilt); a fix with the address fields the SDK adds, which stay empty here (no address service).
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    /** This stand-in's error codes: no provider had a fix; the app may not read the location. */
    static final int ERROR_NO_FIX = 1;
    static final int ERROR_NO_PERMISSION = 2;

    private String coordType;
    private String errorInfo;
    private int locationType;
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
        return null;
    }

    public String getAddress() {
        return null;
    }

    public String getAoiName() {
        return null;
    }

    public String getBuildingId() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getCoordType() {
        return coordType;
    }

    public String getCountry() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getLocationDetail() {
        return null;
    }

    public String getPoiName() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getStreetNum() {
        return null;
    }

    public String getFloor() {
        return null;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    /** The stand-in reads no satellite status: the accuracy is unknown (-1), no satellite is counted. */
    public int getGpsAccuracyStatus() {
        return -1;
    }

    public int getSatellites() {
        return 0;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
