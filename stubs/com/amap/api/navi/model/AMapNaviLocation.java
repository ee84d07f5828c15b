// Stand-in for AMap's SDK class AMapNaviLocation (the navigation SDK, an engine, is not rebuilt).
package com.amap.api.navi.model;

/**
 * Every value is fixed at construction in this stub; the SDK class also has setters, such as
 * setCoord and setSpeed.
 */
public class AMapNaviLocation {
    private NaviLatLng coord;
    private float accuracy;
    private float speed;
    private float bearing;
    private double altitude;
    private long time;

    public AMapNaviLocation(NaviLatLng coord, float accuracy, float speed, float bearing, double altitude, long time) {
        this.coord = coord;
        this.accuracy = accuracy;
        this.speed = speed;
        this.bearing = bearing;
        this.altitude = altitude;
        this.time = time;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public double getAltitude() {
        return altitude;
    }

    public long getTime() {
        return time;
    }
}
