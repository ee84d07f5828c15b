// Stand-in for AMap's SDK class AMapCarInfo (the navigation SDK, an engine, is not rebuilt); the page plans no route by the car's size, so its data is not kept.
package com.amap.api.navi.model;

public class AMapCarInfo {
    public void setCarNumber(String carNumber) {
    }

    public void setCarType(String carType) {
    }

    public void setVehicleSize(String vehicleSize) {
    }

    public void setVehicleWidth(String vehicleWidth) {
    }

    public void setVehicleHeight(String vehicleHeight) {
    }

    public void setVehicleLength(String vehicleLength) {
    }

    public void setVehicleLoad(String vehicleLoad) {
    }

    public void setVehicleWeight(String vehicleWeight) {
    }

    public void setVehicleAxis(String vehicleAxis) {
    }

    public void setRestriction(boolean restriction) {
    }

    public void setVehicleLoadSwitch(boolean vehicleLoadSwitch) {
    }
}
