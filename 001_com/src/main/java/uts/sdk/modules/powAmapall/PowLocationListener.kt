/*
 * Flattens each AMapLocation fix into one UTSJSONObject and hands it to cb. The object holds
 * coordinates, motion, address and SDK status fields, plus readable labels from
 * getLocationTypeText and getGpsAccuracyStatusText. cb is public and assigned by the caller; while
 * it is null, each fix is built, logged as missing and then discarded.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.location.AMapLocation

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.console

open class PowLocationListener : com.amap.api.location.AMapLocationListener {
    /**
     * Assign this before location updates start. Fixes that arrive while it is null are lost,
     * because nothing is buffered.
     */
    var cb: ((arg:UTSJSONObject) -> Unit)? = null;
    open override fun onLocationChanged(amapLocation: AMapLocation) {
        var location = _uO();
        // 基础位置信息
        location.set("lon",amapLocation.longitude);
        location.set("lat",amapLocation.latitude);
        location.set("altitude",amapLocation.altitude);
        // The keys are renamed from AMap's names: longitude becomes lon, latitude becomes lat,
        // bearing becomes heading and time becomes timestamp. Callers must use the names on the
        // left.
        location.set("heading",amapLocation.bearing);
        location.set("speed",amapLocation.speed);
        // This is Location.getTime, in milliseconds since the epoch.
        location.set("timestamp",amapLocation.time);
        location.set("floor",amapLocation.floor);
        location.set("accuracy",amapLocation.accuracy);
        // 定位类型
        location.set("locationType",amapLocation.locationType);
        // Both the raw numeric type and its text label are sent, so callers can switch on the
        // number and show the text.
        location.set("locationTypeText",getLocationTypeText(amapLocation.locationType));
        // 地址逆解析信息
        location.set("adCode",amapLocation.adCode);
        location.set("address",amapLocation.address);
        location.set("aoiName",amapLocation.aoiName);
        location.set("buildingId",amapLocation.buildingId);
        location.set("city",amapLocation.city);
        location.set("cityCode",amapLocation.cityCode);
        location.set("coordType",amapLocation.coordType);
        location.set("country",amapLocation.country);
        location.set("district",amapLocation.district);
        location.set("gpsAccuracyStatus",amapLocation.gpsAccuracyStatus);
        // Same pattern as locationType: the raw status code and a readable label side by side.
        location.set("gpsAccuracyStatusText",getGpsAccuracyStatusText(amapLocation.gpsAccuracyStatus));
        location.set("satellites",amapLocation.satellites);
        location.set("locationDetail",amapLocation.locationDetail);
        location.set("poiName",amapLocation.poiName);
        location.set("provider",amapLocation.provider);
        location.set("province",amapLocation.province);
        location.set("street",amapLocation.street);
        location.set("streetNum",amapLocation.streetNum);
        // Failed fixes are forwarded too; no filtering happens here. The callback must check
        // errorCode and errorInfo itself before trusting the other fields.
        // 错误信息
        location.set("errorCode",amapLocation.errorCode);
        location.set("errorInfo",amapLocation.errorInfo);
        // 判断 cb 是否存在
        if (this.cb != null) {
            // 如果回调函数存在，则安全调用
            this.cb?.invoke(location);
        
        } else {
            // Only a log line is written here; the fix is not kept for a later cb.
            console.log("cb为空");
        }
        
    }
}
