/*
 * Flattens each AMapLocation into a single UTSJSONObject and hands it to cb. The object holds
 * position, motion, reverse-geocoded address, GPS status and error fields. Every update is
 * forwarded whether it succeeded or failed. Receivers must therefore check errorCode before
 * trusting lon and lat.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.console

internal class PowLocationListener: AMapLocationListener {
  /**
   * Set by the owner of this listener; while it is null, updates are only logged and lost.
   */
  var cb: ((res: UTSJSONObject) -> Unit)? = null
  override fun onLocationChanged(amapLocation: AMapLocation) {
    // A new object is built for each update, so an earlier result is never changed afterwards.
    val resObj: UTSJSONObject = _uO()

    // 基础位置信息
    resObj["lon"] = amapLocation.getLongitude() // 经度
    resObj["lat"] = amapLocation.getLatitude() // 纬度
    resObj["altitude"] = amapLocation.getAltitude() // 海拔
    resObj["heading"] = amapLocation.getBearing() // 方向
    resObj["speed"] = amapLocation.getSpeed() // 速度
    resObj["timestamp"] = amapLocation.getTime() // 时间戳
    resObj["floor"] = amapLocation.getFloor() // 楼层
    resObj["accuracy"] = amapLocation.getAccuracy() // 精度

    // 定位类型
    resObj["locationType"] = amapLocation.getLocationType()
    // The readable label is stored next to the numeric locationType, so receivers get both.
    resObj["locationTypeText"] = getLocationTypeText(amapLocation.getLocationType())

    // 地址逆解析信息
    resObj["adCode"] = amapLocation.getAdCode() // 区域编码
    resObj["address"] = amapLocation.getAddress() // 地址描述
    resObj["aoiName"] = amapLocation.getAoiName() // 兴趣区域
    resObj["buildingId"] = amapLocation.getBuildingId() // 建筑ID
    resObj["city"] = amapLocation.getCity() // 城市
    resObj["cityCode"] = amapLocation.getCityCode() // 城市代码
    resObj["coordType"] = amapLocation.getCoordType() // 坐标系类型
    resObj["country"] = amapLocation.getCountry() // 国家
    resObj["district"] = amapLocation.getDistrict() // 区县
    resObj["gpsAccuracyStatus"] = amapLocation.getGpsAccuracyStatus() // GPS信号状态
    // As with locationType, the raw GPS status and its text form from getGpsAccuracyStatusText are
    // both included.
    resObj["gpsAccuracyStatusText"] = getGpsAccuracyStatusText(amapLocation.getGpsAccuracyStatus())
    resObj["satellites"] = amapLocation.getSatellites() // 卫星数量
    resObj["locationDetail"] = amapLocation.getLocationDetail() // 详细定位信息
    resObj["poiName"] = amapLocation.getPoiName() // POI名称
    resObj["provider"] = amapLocation.getProvider() // 定位提供者
    resObj["province"] = amapLocation.getProvince() // 省份
    resObj["street"] = amapLocation.getStreet() // 街道
    resObj["streetNum"] = amapLocation.getStreetNum() // 街道号

    // 错误信息
    resObj["errorCode"] = amapLocation.getErrorCode() // 错误码
    // Error fields are filled on every update, including successful ones, rather than used to
    // filter them.
    resObj["errorInfo"] = amapLocation.getErrorInfo() // 错误信息
    // The callback runs on whatever thread the location client uses to call onLocationChanged.
    if (this.cb != null) {
      this.cb!!(resObj)
    } else {
      console.log("cb为空")
    }
  }

}
