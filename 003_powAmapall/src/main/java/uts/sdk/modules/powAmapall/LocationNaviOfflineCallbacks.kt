/*
 * Turns JSON option objects from the UTS layer into AMap SDK calls: it starts continuous location,
 * opens the navigation page, and lists, downloads and reports progress for offline map cities. The
 * location and navigation entry points first get an errInfo from a permission step, and an errCode
 * of -1 sends that errInfo straight back without touching the SDK. On other codes they build an
 * option object, apply it to the shared client from globalClient() or globalNaviClient(), and only
 * then call startLocation. The navigation path also reads the shared isInLocation flag, and it
 * opens the route page through the main dispatcher. The offline functions take an
 * OfflineMapManager from the caller and only read from it or start downloads.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.maps.offlinemap.OfflineMapCity
import com.amap.api.maps.offlinemap.OfflineMapManager
import com.amap.api.maps.offlinemap.OfflineMapProvince
import com.amap.api.navi.AMapNaviMarkerOptions
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.model.AMapCarInfo
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc
import io.dcloud.uts.plus
import io.dcloud.uts.toString
import io.dcloud.uts.toString_number_nullable

/**
 * Results reach the caller through callback. It is either invoked here with the denial errInfo, or
 * stored on globalListener.cb before location starts so that the shared listener can use it later.
 */
fun startAmapLocationCallback(callback: ((UTSJSONObject) -> Unit)?, options:UTSJSONObject, errInfo:UTSJSONObject){
    val code = errInfo.getNumber("errCode")
    if (code?.toInt() == -1) {
        // 用户拒绝授权，直接回调
        callback?.invoke(errInfo)
        return
    }else{

        // Options are applied only after the permission check has passed. The option must be set
        // on the client before startLocation, which the later steps rely on.
        val option = AMapLocationClientOption()    
        // 根据配置调整
        if (options.get("interval") != null) {
            // 定位间隔
            console.log("options['interval']是" + options.get("interval").toString_number_nullable(10))
            // For example, {interval: 5000} sets a 5000 ms interval. Without the key, the else
            // branch uses 2000 ms.
            option.setInterval(options.getNumber("interval")!!.toLong())
        }else {
            console.log("2000间隔")
            option.setInterval(2000L) // 2秒
        }
        if (options.get("needAddress") != null) {
            console.log("options['needAddress']是" + options.get("needAddress").toString_number_nullable(10))
            // The cast requires needAddress to be a real Boolean. A missing key falls back to
            // false, so no address data is requested.
            option.setNeedAddress(options["needAddress"] as Boolean)
        }else {
            console.log("不需要address")
            option.setNeedAddress(false)
        }
        // The callback is stored before startLocation in either branch below, so the first
        // location result already has a target.
        globalListener.cb = callback
        option.setSelfStartServiceEnable(true)
        globalClient().setLocationOption(option)
        // 是否进入后台持续定位
        var bgTitle = "正在持续定位"
        // Only an explicit false takes this path. In that case background location is disabled and
        // location starts at once, returning before any notification check. An absent key, true or
        // any other value goes on to the notification-permission flow.
        if (options.get("need_bg") != null && options.get("need_bg") == false) {
            console.log("options['need_bg']是" + options.get("need_bg").toString_number_nullable(10))
            // 关闭后台定位服务，不显示通知栏
            globalClient().disableBackgroundLocation(true)
            // 执行定位
            globalClient().startLocation()
            return
        }
        // 检查权限和通知，然后启动前台
        checkAndRequestNotificationPermissionInside { errInfo ->
            startAmapLocationPermissionResult(callback, options, bgTitle, errInfo)
        }
    }
}

/**
 * A null marker option skips both the removal and the log, so callers may pass an option that was
 * never created.
 */
private fun removeMarkerFromAmapNavi(idStr:String,markerOption:AMapNaviMarkerOptions?){
    if (markerOption != null) {
        AmapNaviPage.getInstance().removeMarker(markerOption)
        console.log("移除标记${idStr}")
    }
}

/**
 * Any problem found after the permission check is only logged. On those paths the function returns
 * without starting navigation and without reporting back through safeNaviCb.
 */
fun startAmapNaviCallback(options: UTSJSONObject, errInfo:UTSJSONObject)  {
    val code = errInfo.getNumber("errCode")
    if (code?.toInt() == -1) {
        // 用户拒绝授权，直接回调
        safeNaviCb(errInfo)
        return
    }else{
        // 确保定位服务已启动
        if (!isInLocation) {
            // 直接启动前台定位
            val option = AMapLocationClientOption()
            option.setNeedAddress(false)
            globalNaviClient().setLocationOption(option)
            // 启动前台服务
            globalNaviClient().enableBackgroundLocation(20002, buildNotification("正在导航", 1))
            globalNaviClient().startLocation()
        }

        // 初始化导航数据
        var _start: Poi? = null  // 开始点，null为当前位置
        var _waypointList: UTSArray<Poi> = UTSArray()  // 途经点
        var _end: Poi? = null  // 终点

        if (options["start"] != null){
            console.log("options['start']是" + JSON.stringify(options["start"]))
            // 编排起点
            val startJson = options["start"] as UTSJSONObject
            if (startJson.getNumber("lat") == null) {
                console.log("start缺少lat ，使用当前位置作为起点")
            }else if(startJson.getNumber("lon") == null){
                console.log("start缺少lon ，使用当前位置作为起点")
            }else{                
                // 编排起点
                _start = Poi(
                    getStrOfJson(startJson, "name"),
                    LatLng(startJson.getNumber("lat")!!.toDouble(), startJson.getNumber("lon")!!.toDouble()), 
                    getStrOfJson(startJson, "poiId"),
                )
            }
        }else{
            console.log("未传入起点，以当前位置为起点导航")
        }

        // 途经点
        if (options["via"] != null){
            console.log("options['via']是" + JSON.stringify(options["via"]))
            val viaJson = options.getArray("via") as UTSArray<UTSJSONObject>
            var index: Number = 0
            // The index counts input entries, not accepted ones. A via entry missing lat or lon is
            // dropped, but the next entry is still numbered by its original position in the logs.
            while (index < viaJson.length){
                if (index > 2){
                    console.log("只允许传入最多3个途经点")
                    return
                }
                val via = viaJson[index]
                if (via.getNumber("lat") == null) {
                    console.log("第" + (index + 1).toString(10) + "个途经点缺少lat ，抛弃")
                } else if (via.getNumber("lon") == null) {
                    console.log("第" + (index + 1).toString(10) + "个途经点缺少lon ，抛弃")
                } else {
                    // 编排途经点
                    console.log("组装第" + (index + 1).toString(10) + "个终点")
                    var _via = Poi(
                        getStrOfJson(via, "name"),
                        LatLng(via.getNumber("lat")!!.toDouble(), via.getNumber("lon")!!.toDouble()),
                        getStrOfJson(via, "poiId"),
                    )
                    _waypointList.push(_via)
                }
                index++
            }
        } else{
            console.log("未传入途径点")
        }
        // 编排终点
        if (options["end"] != null){
            console.log("options['end']是" + JSON.stringify(options["end"]))
            // 编排终点
            val endJson = options["end"] as UTSJSONObject
            // The destination is the only point that is required. A missing lat or lon stops the
            // call here, unlike the start point and via points, which are skipped.
            if(endJson.getNumber("lat") == null){
                console.log("end缺少lat ，无法开始导航")
                return
            }else if(endJson.getNumber("lon") == null){
                console.log("end缺少lon ，无法开始导航")
                return
            }else{
                console.log("组装终点")
                _end = Poi(
                    getStrOfJson(endJson, "name"),
                    LatLng(endJson.getNumber("lat")!!.toDouble(), endJson.getNumber("lon")!!.toDouble() ),
                    getStrOfJson(endJson, "poiId")
                )
            }
            // 编排一下路径规划的协议
            var _naviType = AmapNaviType.DRIVER 
            // Mapping: "ride" gives RIDE, "walk" gives WALK and "moto" gives MOTORCYCLE. Any other
            // string, or no naviType at all, keeps DRIVER.
            if(options["naviType"] == "ride") {
                _naviType = AmapNaviType.RIDE
                console.log("开启骑行导航")
            } else if (options["naviType"] == "walk") {
                _naviType = AmapNaviType.WALK
                console.log("开启步行导航")
            } else if (options["naviType"] == "moto") {
                _naviType = AmapNaviType.MOTORCYCLE
                console.log("开启摩托车导航")
            }else{
                console.log("开启驾车导航")
            }
            // 设置页面跳转类型
            var _naviMode = AmapPageType.ROUTE
            if(options["startNaviDirectly"] != null){
                console.log("options['startNaviDirectly']是" + options["startNaviDirectly"].toString_number_nullable(10) + " ")
                // Only the value true switches to the NAVI page type. false or any other value
                // keeps the route page.
                if (options["startNaviDirectly"] == true){
                    console.log("设置直接导航")
                    _naviMode = AmapPageType.NAVI
                }
            }
            
            // 编排导航参数
            val naviParam = AmapNaviParams(_start, _waypointList, _end, _naviType, _naviMode)
            // 设置驾车方向模式
            naviParam.setCarDirectionMode(UTSAndroid.getAppContext(), 2)
            // 车辆信息
            if (options["carInfo"] != null){
                val carInfoAmap: AMapCarInfo = AMapCarInfo()
                console.log("options['carInfo']是" + JSON.stringify(options["carInfo"]))
                // Each vehicle field is set only when its key exists. Text fields are read with
                // getString, and restriction and loadSwitch are read with getBoolean.
                val carInfo = options.getJSON("carInfo")!!
                if (carInfo.get("plateNumber") != null) 
                carInfoAmap.setCarNumber(carInfo.getString("plateNumber")!!)
                if (carInfo.get("type") != null) 
                carInfoAmap.setCarType(carInfo.getString("type")!!)
                if (carInfo.get("size") != null) 
                carInfoAmap.setVehicleSize(carInfo.getString("size")!!)
                if (carInfo.get("width") != null) 
                carInfoAmap.setVehicleWidth(carInfo.getString("width")!!)
                if (carInfo.get("height") != null) 
                carInfoAmap.setVehicleHeight(carInfo.getString("height")!!)
                if (carInfo.get("length") != null) 
                carInfoAmap.setVehicleLength(carInfo.getString("length")!!)
                if (carInfo.get("load") != null) 
                carInfoAmap.setVehicleLoad(carInfo.getString("load")!!)
                if (carInfo.get("weight") != null) 
                carInfoAmap.setVehicleWeight(carInfo.getString("weight")!!)
                if (carInfo.get("axis") != null) 
                carInfoAmap.setVehicleAxis(carInfo.getString("axis")!!)
                if (carInfo.get("restriction") != null) 
                carInfoAmap.setRestriction(carInfo.getBoolean("restriction")!!)
                if (carInfo.get("loadSwitch") != null) 
                carInfoAmap.setVehicleLoadSwitch(carInfo.getBoolean("loadSwitch")!!)
                
                // 设置车辆信息
                naviParam.setCarInfo(carInfoAmap)
            }
            // 设置tts类型，是否使用高德内置播报
            var _useGaodeTts = true
            // The built-in voice stays on unless useGaodeTts is explicitly false.
            if (options.get("useGaodeTts") != null &&  options.getBoolean("useGaodeTts") == false){
                _useGaodeTts = false
            }
            console.log("设置是否使用高德内置播报12："+_useGaodeTts)
            naviParam.setUseInnerVoice(_useGaodeTts)
            // 设置播报类型：1 对应模式 1，2 对应模式 3
            if (options.get("broadcastType") != null){
                // broadcastType 1 sets SDK mode 1 and broadcastType 2 sets mode 3. Any other
                // number leaves the broadcast mode unchanged.
                if (options.getNumber("broadcastType")!!.toInt() == 1)
                naviParam.setBroadcastMode(UTSAndroid.getAppContext(), 1)
                else if (options.getNumber("broadcastType")!!.toInt() == 2)
                naviParam.setBroadcastMode(UTSAndroid.getAppContext(), 3)
            }
            // The route activity is started inside a block on the main dispatcher. If the running
            // thread is not named "main", only an error is logged and no page opens.
            UTSAndroid.getDispatcher("main").async({ _ ->
                // 确保在主线程执行
                val currentThread = Thread.currentThread()
                if (currentThread.name != "main") {
                    console.log("main thread error")
                }else{
                    // 开始导航
                    // 自己的回调页面，重写方法
                    val naviCB: MyNaviCallback = MyNaviCallback();
                    AmapNaviPage.getInstance().showRouteActivity(UTSAndroid.getAppContext(), naviParam, naviCB);
                }
            }, null)
        }else{
            console.log("未传入终点，导航失败")
            return
        }
    }
}

fun offlineMapCitiesCallback(callback: (UTSJSONObject) -> Unit, manager: OfflineMapManager) {
    val cityList: MutableList<OfflineMapCity>? = manager.getOfflineMapCityList();
    // 使用UTSArray创建城市列表
    var list: UTSArray<UTSJSONObject> = UTSArray()
    // Each native OfflineMapCity becomes one JSON object holding name, adcode, jianpin, pinyin,
    // size and completeCode. completeCode is the same value that the percent query below returns.
    for (i in UTSArray.fromNative(cityList!!)){
        var cityObj = UTSJSONObject()
        cityObj.set("name", i.getCity())
        cityObj.set("adcode", i.getAdcode())
        cityObj.set("jianpin", i.getJianpin())
        cityObj.set("pinyin", i.getPinyin())
        cityObj.set("size", i.getSize())
        cityObj.set("completeCode", i.getcompleteCode())
        list.push(cityObj)
    }
    // 返回结果
    var res = UTSJSONObject()
    // The caller always receives an object with a single key, list. An empty city list gives
    // {list: []}.
    res.set("list",list)
    callback(res)
}

// 定义单个城市的下载回调
fun offlineMapDownloadCityCallback(cityName: String, manager: OfflineMapManager) {
    // This one fixed name is looked up as a province and downloaded by province name. Every other
    // name is downloaded by city name.
    if(cityName == "全国概要图") {
        // 直接下载
        manager.downloadByProvinceName(cityName);
    } else {
        manager.downloadByCityName(cityName);
    }
}

// 查询单个城市下载百分比的方法
fun offlineMapCityDownloadPercentCallback(cityName: String, callback: (UTSJSONObject) -> Unit, manager: OfflineMapManager) {
    var res = UTSJSONObject()
    // The percent query follows the same province-or-city split as the download function, so both
    // resolve the same name to the same item.
    if(cityName == "全国概要图") {
        var province: OfflineMapProvince? = manager.getItemByProvinceName(cityName)
        if(province != null) {
            res.set("percent", province.getcompleteCode())
        } else {
            // -1 marks a name that the manager does not know. A found item returns its
            // completeCode instead.
            res.set("percent", -1)
        }
    } else {
        var city: OfflineMapCity? = manager.getItemByCityName(cityName)
        if (city != null) {
            res.set("percent", city.getcompleteCode())
        } else {
            res.set("percent", -1)
        }
    }
    // The callback runs exactly once, with either the found percent or -1.
    callback(res)
}
