/*
 * Bridges a script layer to the AMap navigation, offline-map and route-search SDKs through plain
 * top-level functions. Most SDK work is asynchronous, so each entry point saves its callback in a
 * module-level variable that listener objects can read later. A new call replaces the saved
 * callback, so results reach the callback saved most recently. Marker removal works on
 * _markerCacheMap, which maps a marker id to its options. Offline-map calls all go through
 * globalOfflineMapManager, which queues callbacks until offlineMapLoaded is true and then runs
 * them at once with the shared manager.
 */
package uts.sdk.modules.powAmapall

import android.os.Handler
import android.os.Looper
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.offlinemap.OfflineMapManager
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviMarkerOptions
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DistanceSearch
import com.amap.api.services.route.RouteSearch
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString
import io.dcloud.uts.utsArrayOf
import java.util.ArrayList
import java.util.HashMap

/**
 * Expects options to be a JSON array of marker id strings. Each element must be a string, or the
 * cast throws. Ids not in the cache are skipped without an error.
 */
fun removeMarkerFromAmapNavi(
    options: String
) {
    console.log("removeMarkerFromAmapNavi 传入的options:" + options)
    var markerIds: UTSArray<*>? = null
    markerIds = JSON.parseArray(options)
    // parseArray gives null when options is not an array, and the function then returns without
    // removing anything.
    if (markerIds == null) {
        console.log("error removeMarkerFromAmapNavi 传入的options期望是数组")
        return
    }
    var idx: Number = 0
    while (idx < markerIds.length) {
        val id = markerIds[idx]
        if (id != null) {
            var idStr = id as String
            val markerOption = _markerCacheMap.get(idStr)
            if (markerOption != null) {
                AmapNaviPage.getInstance().removeMarker(markerOption)
                // Removing the entry from the cache as well means a repeated id in the same array
                // finds nothing the second time and is skipped.
                _markerCacheMap.remove(idStr)
                console.log("移除标记" + idStr)
            }
        }
        idx++
    }
}

fun removeAllMarkersFromAmapNavi() {
    console.log("移除所有标记")
    // The cache is cleared once after the loop rather than entry by entry, so the map is not
    // changed while forEach walks it.
    _markerCacheMap.forEach(fun(idStr: String, markerOption: AMapNaviMarkerOptions) {
        AmapNaviPage.getInstance().removeMarker(markerOption)
    })
    _markerCacheMap.clear()
}

/**
 * Holds the callback from the latest startAmapNavi call. It is null until the first call.
 */
var _naviCb: ((res: UTSJSONObject) -> Unit)? = null

/**
 * Does nothing when no navigation callback has been registered yet.
 */
fun safeNaviCb(res: UTSJSONObject) {
    if (_naviCb != null) {
        _naviCb!!(res)
    }
}

/**
 * Wraps an event as {type, info} so the single saved callback can tell event kinds apart.
 */
fun naviInfoCb(type: String, info: UTSJSONObject) {
    var res = UTSJSONObject()
    res.set("type", type)
    res.set("info", info)
    safeNaviCb(res)
}

fun startAmapNavi(options: UTSJSONObject, naviCb: ((res: UTSJSONObject) -> Unit)) {
    console.log("传入的options:" + JSON.stringify(options))
    // The callback is saved before the permission check, so it is already in place when the check
    // finishes.
    _naviCb = naviCb
    // All work runs after the permission check, in startAmapNaviCallback, which is handed the
    // options as they are. A denial (errCode -1) is forwarded unchanged.
    checkAndRequestLocationPermissionInside(fun(errInfo: UTSJSONObject) {
        startAmapNaviCallback(options, errInfo)
    })
}

var offlineMapLoaded = false

var shareOfflineMapManager: OfflineMapManager? = null

var managerCBs: UTSArray<((manager: OfflineMapManager) -> Unit)> = UTSArray()

fun globalOfflineMapManager(cb: ((manager: OfflineMapManager) -> Unit)) {
    // While offlineMapLoaded is false, each call queues its callback and builds a fresh manager
    // with new download and loaded listeners, which then becomes the shared manager. The callback
    // does not run here.
    if (!offlineMapLoaded) {
        managerCBs.push(cb)
        shareOfflineMapManager = OfflineMapManager(UTSAndroid.getAppContext(), PowOfflineMapDownloadListener())
        shareOfflineMapManager!!.setOnOfflineLoadedListener(PowOfflineLoadedListener())
    } else {
        // Once loaded, the callback runs at once and in the caller's thread with the shared
        // manager.
        cb(shareOfflineMapManager!!)
    }
}

/**
 * The version-check callback is kept here because updateOfflineCityByName returns nothing itself.
 */
var offlineMapCityHasNewVersionCB: ((res: UTSJSONObject) -> Unit)? = null

fun offlineMapCities(cb: ((res: UTSJSONObject) -> Unit)) {
    globalOfflineMapManager(fun(m: OfflineMapManager) {
        offlineMapCitiesCallback(cb, m)
    })
}

fun offlineMapDownloadCity(cityname: String) {
    console.log("下载:" + cityname)
    globalOfflineMapManager(fun(m: OfflineMapManager) {
        offlineMapDownloadCityCallback(cityname, m)
    })
}

fun offlineMapCityDownloadPercent(cityname: String, cb: ((res: UTSJSONObject) -> Unit)) {
    globalOfflineMapManager(fun(m: OfflineMapManager) {
        // A known city reports its completeCode and version right away. An unknown name is passed
        // on to offlineMapCityDownloadPercentCallback.
        val res = m.getItemByCityName(cityname)
        if (res == null) {
            offlineMapCityDownloadPercentCallback(cityname, cb, m)
            return
        }
        cb(_uO("percent" to res.getcompleteCode(), "version" to res.getVersion()))
        return
    })
}

fun offlineMapCityHasNewVersion(cityname: String, cb: ((res: UTSJSONObject) -> Unit)) {
    globalOfflineMapManager(fun(m: OfflineMapManager) {
        offlineMapCityHasNewVersionCB = cb
        // Tries the name as a city first, then as a province, and keeps the matching name the SDK
        // itself returns.
        val res = m.getItemByCityName(cityname)?.getCity() ?: m.getItemByProvinceName(cityname)?.getProvinceName()
        if (res == null) {
            // State 4 is returned at once when neither a city nor a province matches.
            cb(_uO("state" to 4))
            return
        }
        // No callback runs on this path. The result must come later through
        // offlineMapCityHasNewVersionCB.
        m.updateOfflineCityByName(res)
    })
}

fun offlineMapDeleteCity(cityname: String) {
    globalOfflineMapManager(fun(m: OfflineMapManager) {
        // The same city-then-province lookup as the version check. An unknown name is ignored
        // without telling the caller.
        val res = m.getItemByCityName(cityname)?.getCity() ?: m.getItemByProvinceName(cityname)?.getProvinceName()
        if (res == null) {
            return
        }
        m.remove(res)
    })
}


fun speakRu(text: String, language: String, speed: Number) {
    console.log("插件收到了播放外语请求2：" + text + ", 语速：" + speed.toString(10))
    // Speed is narrowed to Float for powuts.speakRusia.
    powuts.speakRusia(text, language, speed.toFloat())
}

var _distanceSearchCB: ((data: UTSJSONObject) -> Unit)? = null

/**
 * A single listener is shared by every distance search. The callback it can reach is
 * _distanceSearchCB, which each new search replaces.
 */
var _distanceSearchListener: PowDistanceSearchListener = PowDistanceSearchListener()

/**
 * 多起点驾车距离测算
 * @param {{lat:number,lon:number}[]} origins 起点列表
 * @param {number} destLat 目标点纬度
 * @param {number} destLon 目标点经度
 * @param {number} type 类型，0 直线距离，其他为驾车距离
 * @param {function} callback 回调
 */
fun searchAmapDrivingDistance(origins: UTSArray<UTSJSONObject>, destLat : Number, destLon : Number, type : Number, callback : (data: UTSJSONObject) -> Unit) {
    console.log("计算行驶里程，起点数量:" + origins.length.toString(10) + ", 终点:(" + destLat.toString(10) + ", " + destLon.toString(10) + "), 类型:" + type.toString(10))
    _distanceSearchCB = callback
    val distanceSearch = DistanceSearch(UTSAndroid.getAppContext())
    distanceSearch.setDistanceSearchListener(_distanceSearchListener)
    val distanceQuery = DistanceSearch.DistanceQuery()

    //起始点
    val originPoints = ArrayList<LatLonPoint>()
    var i: Number = 0
    while (i < origins.length) {
        val origin = origins[i]
        val lat = origin.getNumber("lat")
        val lon = origin.getNumber("lon")
        // An origin missing lat or lon is dropped. For example, three origins where the second
        // lacks lon send only two points, so result positions can differ from input positions.
        if (lat != null && lon != null) {
            val point = LatLonPoint(lat.toDouble(), lon.toDouble())
            originPoints.add(point)
        }
        i++
    }
    distanceQuery.setOrigins(originPoints)

    //地点
    val dest = LatLonPoint(destLat.toDouble(), destLon.toDouble())
    distanceQuery.setDestination(dest)

    //类型：0 直线距离，1 驾车距离
    if (numberEquals(type, 0)) {
        distanceQuery.setType(0)
    } else {
        distanceQuery.setType(1)
    }

    distanceSearch.calculateRouteDistanceAsyn(distanceQuery)

}

var _routeSearchCB: ((data: UTSJSONObject) -> Unit)? = null

var _routeSearchListener: PowRouteSearchListener = PowRouteSearchListener()

/**
 * 驾车路线搜索
 * @param {number} startLat 起点纬度
 * @param {number} startLng 起点经度
 * @param {number} endLat 终点纬度
 * @param {number} endLng 终点经度
 * @param {number} strategy 策略
 * @param {function} callback 回调
 */
fun searchAmapDrivingRoute(startLat : Number, startLng : Number, endLat : Number, endLng : Number, strategy : Number, callback : (data: UTSJSONObject) -> Unit) {
    console.log("驾车路线规划，起点:(" + startLat.toString(10) + ", " + startLng.toString(10) + "), 终点:(" + endLat.toString(10) + ", " + endLng.toString(10) + "), 策略:" + strategy.toString(10))
    // Driving, walking and riding searches share this callback slot and _routeSearchListener, so a
    // later search of any mode replaces the earlier callback.
    _routeSearchCB = callback
    val routeSearch = RouteSearch(UTSAndroid.getAppContext())
    routeSearch.setRouteSearchListener(_routeSearchListener)

    // 起点终点
    val fromPoint = LatLonPoint(startLat.toDouble(), startLng.toDouble())
    val toPoint = LatLonPoint(endLat.toDouble(), endLng.toDouble())
    val fromAndTo = RouteSearch.FromAndTo(fromPoint, toPoint)

    // strategy is truncated by toInt, so 2.9 becomes 2. No waypoints or avoid areas are given, and
    // the avoid-road string is empty.
    val query = RouteSearch.DriveRouteQuery(fromAndTo, strategy.toInt(), null, null, "")  // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

    // 异步路径规划驾车模式查询
    routeSearch.calculateDriveRouteAsyn(query)
}


/**
 * 步行路线搜索
 * @param {number} startLat 起点纬度
 * @param {number} startLng 起点经度
 * @param {number} endLat 终点纬度
 * @param {number} endLng 终点经度
 * @param {function} callback 回调
 */
fun searchAmapWalkingRoute(startLat : Number, startLng : Number, endLat : Number, endLng : Number, callback : (data: UTSJSONObject) -> Unit) {
    console.log("步行路线规划，起点:(" + startLat.toString(10) + ", " + startLng.toString(10) + "), 终点:(" + endLat.toString(10) + ", " + endLng.toString(10) + ')')
    _routeSearchCB = callback
    val routeSearch = RouteSearch(UTSAndroid.getAppContext())
    routeSearch.setRouteSearchListener(_routeSearchListener)

    // 起点终点
    val fromPoint = LatLonPoint(startLat.toDouble(), startLng.toDouble())
    val toPoint = LatLonPoint(endLat.toDouble(), endLng.toDouble())
    val fromAndTo = RouteSearch.FromAndTo(fromPoint, toPoint)

    // The walking query takes only the start and end points, with no strategy.
    val query = RouteSearch.WalkRouteQuery(fromAndTo)

    // 异步路径规划步行模式查询
    routeSearch.calculateWalkRouteAsyn(query)
}


/**
 * 骑行路线搜索
 * @param {number} startLat 起点纬度
 * @param {number} startLng 起点经度
 * @param {number} endLat 终点纬度
 * @param {number} endLng 终点经度
 * @param {function} callback 回调
 */
fun searchAmapRidingRoute(startLat : Number, startLng : Number, endLat : Number, endLng : Number, callback : (data: UTSJSONObject) -> Unit) {
    console.log("骑行路线规划，起点:(" + startLat.toString(10) + ", " + startLng.toString(10) + "), 终点:(" + endLat.toString(10) + ", " + endLng.toString(10) + ')')
    _routeSearchCB = callback
    val routeSearch = RouteSearch(UTSAndroid.getAppContext())
    routeSearch.setRouteSearchListener(_routeSearchListener)

    // 起点终点
    val fromPoint = LatLonPoint(startLat.toDouble(), startLng.toDouble())
    val toPoint = LatLonPoint(endLat.toDouble(), endLng.toDouble())
    val fromAndTo = RouteSearch.FromAndTo(fromPoint, toPoint)

    // 创建路径计算参数对象
    val query = RouteSearch.RideRouteQuery(fromAndTo)

    // 异步路径规划骑行模式查询
    routeSearch.calculateRideRouteAsyn(query)
}

/**
 * 将文件地址转换为本地绝对路径，转换结果为空时返回原地址
 * @param imgPath 图片地址
 */
fun getFileLocalPath(imgPath : String, success : ((realPath: String) -> Unit)?, fail : ((res: Any) -> Unit)?) {
    // An empty path fails at once with errCode -1, and success is not called.
    if (imgPath.isEmpty()) {
        if (fail != null) {
            fail(_uO("errCode" to -1, "msg" to "imgPath为空"))
        }
        return
    }
    try {
        val nativePath = UTSAndroid.convert2AbsFullPath(imgPath)
        // A null or empty converted path falls back to the original imgPath. For example, if an
        // input path converts to an empty string, success still receives that input path
        // unchanged.
        if (nativePath != null && nativePath.length > 0) {
            success?.invoke(nativePath)
        }
        else
        success?.invoke(imgPath)
    } catch (err: Throwable) {
        console.log("getFileLocalPath: 转换失败 " + JSON.stringify(err))
        // fail receives the Throwable itself, not an errCode object like the one sent for an empty
        // path.
        fail?.invoke(err)
    }
}
