// Stand-in for AMap's SDK class AMapLocationListener (the location SDK, a device, is not rebuilt).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
