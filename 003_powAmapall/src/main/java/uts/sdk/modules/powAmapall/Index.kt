/*
 * Wraps the AMap SDK and several Android system checks as plain functions that report results to
 * callbacks, mostly as UTSJSONObject values with errCode and msg. The three POI search functions
 * each build a PoiSearchV2 on the app context, attach a new PowPoiSearchListener that holds the
 * caller's callback, and start an asynchronous search, so results arrive later through that
 * listener. The permission functions first check the current grant and answer at once if it is
 * held. Otherwise they ask the system and answer from the grant or denial lambda.
 * checkAndRequestLocationPermission adds a check of the system location switch on top of the
 * fine-location result.
 */
package uts.sdk.modules.powAmapall

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.offlinemap.OfflineMapActivity
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.poisearch.PoiSearchV2
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.console
import io.dcloud.uts.toString

/**
 * Searches around a point with an empty keyword, type and city code. The radius is cut to an Int,
 * so 1500.9 becomes 1500.
 */
fun searchAmapPoisNearby(lat: Number, lng: Number, radius: Number, callback: (UTSJSONObject) -> Unit): Unit {
  console.log("搜索附近的poi 经度:" + lat.toString(10) + ", 纬度:" + lng.toString(10) + ", 半径" + radius.toString(10));
  val latLonPoint = LatLonPoint(lat.toDouble(), lng.toDouble());
  // The search bound is a circle centred on the given point, and setBound below attaches it to the
  // search.
  val searchBound = PoiSearchV2.SearchBound(latLonPoint, radius.toInt());
  // Query(String keyWord, String type, String cityCode)
  val query = PoiSearchV2.Query("", "", "");
  //keyWord表示搜索字符串，第
  //二个参数表示poi搜索类型（可设为null），第三个参数表示poi搜索区域（空字符串代表全国）
  val poiSearch = PoiSearchV2(UTSAndroid.getAppContext(), query);
  // Each call gets its own listener, so two searches running at once each keep their own callback.
  val listener = PowPoiSearchListener();
  listener.myCb = callback;
  poiSearch.setOnPoiSearchListener(listener)
  poiSearch.setBound(searchBound)
  // 异步搜索
  poiSearch.searchPOIAsyn();
}


/**
 * Runs a keyword search in a city and ranks the hits by distance from the given point.
 */
fun searchAmapPoisWithKeywordsSortNearby(keywords: String, cityCode: String, lat: Number, lng: Number, callback: (UTSJSONObject) -> Unit): Unit {
  // 创建LatLonPoint对象，参数为经度和纬度
  val latLonPoint = LatLonPoint(lat.toDouble(), lng.toDouble());
  console.log("搜索关键词:" + keywords + ",城市编码:" + cityCode);
  // 一个poi搜索请表示poi搜索关键字
  if (keywords.length == 0) {
    // 搜索关键字不能为空
    console.log("关键词为空");
  }
  // 指定搜索的城市，为空字符串时代表全国搜索
  // An empty city code is passed through unchanged and means a nationwide search.
  // Query(String keyWord, String type, String cityCode)
  val query = PoiSearchV2.Query(keywords, "", cityCode);
  // Distance ranking measures from the location that setLocation attaches on the next line.
  query.setDistanceSort(true);//设置是否按照距离远近进行排序
  query.setLocation(latLonPoint);
  val poiSearch = PoiSearchV2(UTSAndroid.getAppContext(), query);
  val listener = PowPoiSearchListener();
  listener.myCb = callback;
  poiSearch.setOnPoiSearchListener(listener);
  // Returns before any result exists; the callback runs later, from the listener.
  poiSearch.searchPOIAsyn();
  // 异步搜索
}

/**
 * Same as the distance-sorted search but with no location or sort flag, so results come in the
 * SDK's default order.
 */
fun searchAmapPoisWithKeywords(keywords: String, cityCode: String, callback: (UTSJSONObject) -> Unit): Unit {
  console.log("搜索关键词:" + keywords + ",城市编码:" + cityCode);
  // 一个poi搜索请表示poi搜索关键字
  if (keywords.length == 0) {
    // 搜索关键字不能为空
    console.log("关键词为空");
  }
  // 指定搜索的城市，为空字符串时代表全国搜索
  // An empty city code is passed through unchanged and means a nationwide search.
  // Query(String keyWord, String type, String cityCode)
  val query = PoiSearchV2.Query(keywords, "", cityCode);
  val poiSearch = PoiSearchV2(UTSAndroid.getAppContext(), query);
  val listener = PowPoiSearchListener();
  listener.myCb = callback;
  poiSearch.setOnPoiSearchListener(listener);
  poiSearch.searchPOIAsyn();
  // 异步搜索
}

// 打开离线地图管理界面
fun manageOfflineMap(): Unit {
  console.log("跳转到高德离线地图管理页面");
  // 打开离线管理界面
  postToMain {
    // 创建Intent对象，从当前活动跳转到OfflineMapActivity
    val intent = Intent(UTSAndroid.getUniActivity()!!, OfflineMapActivity().javaClass);
    UTSAndroid.getUniActivity()!!.startActivity(intent);
  }

}




// SDK合规使用静态方法
fun amapPrivacyDidShow(): Unit {
  // The same privacy-shown flags are sent to the location, map and search parts of the SDK, each
  // with the current activity as context.
  AMapLocationClient.updatePrivacyShow(UTSAndroid.getUniActivity()!!, true, true);
  MapsInitializer.updatePrivacyShow(UTSAndroid.getUniActivity()!!, true, true);
  ServiceSettings.updatePrivacyShow(UTSAndroid.getUniActivity()!!, true, true);
}

// 隐私政策同意的静态方法
fun amapUserDidAgreePrivacy(): Unit {
  // Records the user's consent in all three SDK parts.
  AMapLocationClient.updatePrivacyAgree(UTSAndroid.getUniActivity()!!, true);
  MapsInitializer.updatePrivacyAgree(UTSAndroid.getUniActivity()!!, true);
  ServiceSettings.updatePrivacyAgree(UTSAndroid.getUniActivity()!!, true);
}

// 设置高德地图的key
fun setAmapKey(ios: String, android: String): Unit {
  console.log("收到安卓key:" + android);
  // An empty key returns early, so any key set by an earlier call stays in place.
  if (android.length == 0) {
    console.log("安卓key为空");
    return;
  }
  // 设置高德地图 SDK 的 API Key
  AMapLocationClient.setApiKey(android); // 设置定位SDK的Key
  // The one Android key is given to the location, search and map SDKs alike; the ios argument is
  // not read here.
  ServiceSettings.getInstance().setApiKey(android); // 设置POI搜索等SDK的Key
  MapsInitializer.setApiKey(android); // 设置地图SDK的Key
}






// 是否加载海外矢量地图
fun loadWorldVectorMap(enable: Boolean): Unit {
  MapsInitializer.loadWorldVectorMap(enable);
}


/**
 * Reports whether the app is exempt from battery optimization. A null callback means nothing is
 * reported.
 */
fun checkIgnoreBatteryOptimizationInside(callback: ((UTSJSONObject) -> Unit)?) {
  val result = _uO(
    "errCode" to 0,
    "msg" to "",
    "isIgnoring" to false
  )

  // Below API 23 (M) the exemption API does not exist, so the result says isIgnoring true with
  // errCode 0.
  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
    result["msg"] = "系统版本无需忽略电池优化"
    result["isIgnoring"] = true
    callback?.invoke(result)
    return
  }

  val pm = appContext().getSystemService(Context.POWER_SERVICE) as PowerManager
  val packageName = appContext().packageName
  val isIgnoring = pm.isIgnoringBatteryOptimizations(packageName)

  result["isIgnoring"] = isIgnoring
  result["msg"] = if (isIgnoring) {
    "已忽略电池优化"
  } else {
    "未忽略电池优化"
  }

  callback?.invoke(result)
}



/**
 * Returns early with isIgnoring true if the app is already exempt. Otherwise it opens the system
 * request page for this package.
 */
fun requestIgnoreBatteryOptimizationInside(callback: ((UTSJSONObject) -> Unit)?) {
  val result = _uO(
    "errCode" to 0,
    "msg" to "",
    "isIgnoring" to false
  )

  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
    result["msg"] = "系统版本无需忽略电池优化"
    result["isIgnoring"] = true
    callback?.invoke(result)
    return
  }

  val pm = appContext().getSystemService(Context.POWER_SERVICE) as PowerManager
  val packageName = appContext().packageName

  if (pm.isIgnoringBatteryOptimizations(packageName)) {
    result["msg"] = "已忽略电池优化"
    result["isIgnoring"] = true
    callback?.invoke(result)
    return
  }

  postToMain {
    try {
      val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
        setData(Uri.parse("package:$packageName"))
      }
      UTSAndroid.getUniActivity()!!.startActivity(intent)
      // The callback fires right after the page opens, before the user decides, so isIgnoring
      // stays false and errCode stays 0.
      result["msg"] = "已打开系统申请页"
      callback?.invoke(result)
    } catch (e: Throwable) {
      console.log("打开忽略电池优化申请页失败: $e")
      result["errCode"] = -1
      result["msg"] = "打开系统申请页失败"
      callback?.invoke(result)
    }
  }
}

/**
 * Asks for POST_NOTIFICATIONS only when both the app's target SDK and the device are at API 33 or
 * higher. For example, target 32 on an Android 13 device skips the request and reports errCode 0.
 */
fun checkAndRequestNotificationPermissionInside(callback: (UTSJSONObject) -> Unit) {
  console.log("检查通知栏权限")

  // 1. 获取 app 的 targetSdkVersion（编译时目标版本）
  val targetSdkVersion = UTSAndroid.getAppContext()!!.applicationInfo.targetSdkVersion
  console.log("当前 targetSdkVersion: $targetSdkVersion")

  // 2. 判断是否需要申请 POST_NOTIFICATIONS 权限
  //    必须同时满足：targetSdkVersion >= 33  且 当前 Android 版本 >= 33 (TIRAMISU)
  val needRequest = targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

  if (needRequest) {
    val notificationPermissions = _uA(Manifest.permission.POST_NOTIFICATIONS)
    var errInfo = _uO(
      "errCode" to 0,
      "msg" to "用户同意通知权限授权"
    )

    // An existing grant answers at once with errCode 0.
    if (UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, notificationPermissions)) {
      console.log("通知权限已授予")
      callback(errInfo)
      return
    }

    // The grant branch re-checks the real permission state instead of trusting allRight. The
    // denial branch reports errCode -1, with the permanently-refused message when dontAsk holds.
    UTSAndroid.requestSystemPermission(
      UTSAndroid.getUniActivity()!!,
      notificationPermissions,
      { allRight: Boolean, array: UTSArray<String> ->
        // 以实际授权状态为准，不以 allRight 为依据
        if (UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, notificationPermissions)) {
          // 用户同意授权
          callback(errInfo)
        }
      },
      { dontAsk: Boolean, array: UTSArray<String> ->
        // 用户永久拒绝，下一次需要手动通过系统设置 app 的时候开启
        errInfo = _uO(
          "errCode" to -1,
          "msg" to (if (dontAsk) "用户已永久拒绝通知权限" else "用户拒绝通知权限授权")
        )
        // Denial reports errCode -1. When dontAsk is true, the message says the permission was
        // refused for good.
        callback(errInfo)
      }
    )
  } else {
    console.log("无需申请通知权限（系统版本或 targetSdkVersion 不满足要求）")
    var errInfo = _uO(
      "errCode" to 0,
      "msg" to "无需申请通知权限"
    )
    callback(errInfo)
  }
}



/**
 * Checks ACCESS_BACKGROUND_LOCATION and requests it if missing. The grant lambda calls back only
 * when allRight is true.
 */
fun checkAndRequestBackgroundLocationPermissionInside(callback: (UTSJSONObject) -> Unit) {
  console.log("检查【后台】定位权限")
  val permissionLocation = _uA(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
  var errInfo = _uO(
    "errCode" to 0,
    "msg" to "用户同意授权【后台】定位"
  )
  
  if (UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, permissionLocation)) {
    console.log("用户已同意授权【后台】定位")
    callback(errInfo)
    return
  }
  
  UTSAndroid.requestSystemPermission(
    UTSAndroid.getUniActivity()!!,
    permissionLocation,
    { allRight: Boolean, array: UTSArray<String> ->
      if (allRight) {
        callback(errInfo)
      }
    },
    { dontAsk: Boolean, array: UTSArray<String> ->

      errInfo = _uO(
        "errCode" to -1,
        "msg" to "用户拒绝授权【后台】定位"
      )
      
      // When dontAsk is true, the message adds where in the app's settings the user can turn
      // background location on.
      if (dontAsk) {
        // 用户拒绝授权
        errInfo["msg"] = "用户拒绝授权【后台】定位，请至【应用详情】->【权限管理】->【定位】页面中，开启【后台】定位"
      }

      callback(errInfo)
    }
  )
}

// 检查并请求定位权限
fun checkAndRequestLocationPermissionInside(callback: (UTSJSONObject) -> Unit) {
  console.log("检查定位权限")
  // Checks ACCESS_FINE_LOCATION and requests it if missing. The check and callback pattern matches
  // the background-location function.
  val permissionLocation = _uA(Manifest.permission.ACCESS_FINE_LOCATION)
  var errInfo = _uO(
    "errCode" to 0,
    "msg" to "用户同意授权定位权限"
  )
  
  if (UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, permissionLocation)) {
    console.log("用户同意授权定位权限")
    callback(errInfo)
    return
  }
  
  UTSAndroid.requestSystemPermission(
    UTSAndroid.getUniActivity()!!,
    permissionLocation,
    { allRight: Boolean, array: UTSArray<String> ->
      if (allRight) {
        callback(errInfo)
      }
    },
    { dontAsk: Boolean, array: UTSArray<String> ->

      errInfo = _uO(
        "errCode" to -1,
        "msg" to "用户拒绝授权定位权限"
      )
      
      // A permanent refusal swaps in a message pointing to the app's permission settings.
      if (dontAsk) {
        // 用户拒绝授权
        errInfo["msg"] = "用户拒绝授权定位，请至【应用详情】->【权限管理】->【定位】页面中打开权限"
      }

      callback(errInfo)
    }
  )
}




/**
 * Passes the permission result through only while the location switch is on. With the switch off,
 * even a granted result becomes errCode -1 with the switch message, and a denial message is
 * overwritten the same way.
 */
fun checkAndRequestLocationPermission(callback: (UTSJSONObject) -> Unit) {
  checkAndRequestLocationPermissionInside(fun(res) {
    // 定位权限在定位功能中无法直接使用，还需要定位服务状态处于开启，所以需要增加一个函数来检测
    // 检测 Android 定位服务是否开启
    if (powIsLocationEnabled()) {
      callback(res)
    } else {
      // 如果定位服务未开启，则认为没有权限
      res["errCode"] = -1
      res["msg"] = "定位服务开关处于关闭状态"
      callback(res)
    }
  })
}

// 检测系统定位服务开关是否打开
fun powIsLocationEnabled(): Boolean {
  val locationManager = appContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
  // On API 28 (P) and above the single system switch decides. Before that, the switch counts as on
  // if either the GPS or the network provider is enabled.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    return locationManager.isLocationEnabled
  }
  return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}
