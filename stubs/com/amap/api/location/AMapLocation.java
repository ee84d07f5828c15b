// Stand-in for AMap's SDK class AMapLocation (the location SDK, a device, is not rebuilt); a fix with the address fields the SDK adds.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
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
