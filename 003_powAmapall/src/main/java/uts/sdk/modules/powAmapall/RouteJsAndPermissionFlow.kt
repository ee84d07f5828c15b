/*
 * Wraps JS callbacks as Kotlin function values for the route searches and the file-path lookup.
 * Also receives the results of the location, background-location and notification permission
 * requests and passes them on as a UTSJSONObject carrying errCode and msg. The navigation
 * preparation chain runs location, then background location, then notification, and stops at the
 * first result whose errCode is -1. After a permission result, location starts either as a single
 * fix on the once-client or as continuous background tracking with a foreground notification on
 * the main client.
 */
package uts.sdk.modules.powAmapall

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import com.amap.api.location.AMapLocationClientOption
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.console
import io.dcloud.uts.toString

// The JS-facing route and file-path entry points, plus the permission-flow callbacks that chain
// into starting amap location.

// The JS callback's Kotlin function is created once and cached on the callback itself.
fun searchAmapDrivingRouteByJs(startLat: Number, startLng: Number, endLat: Number, endLng: Number, strategy: Number, callback: UTSCallback) {
    // The Kotlin wrapper is stored in callback.fnJS on first use, so later calls with the same JS
    // callback reuse that function object; the cast gives it the result-function type the search
    // expects.
    searchAmapDrivingRoute(startLat, startLng, endLat, endLng, strategy, (if (callback.fnJS != null) {
        callback.fnJS
    } else {
        callback.fnJS = fun(res: UTSJSONObject) {
            callback.invoke(res)
        }
        callback.fnJS
    }) as (res: UTSJSONObject) -> Unit)
}
fun searchAmapWalkingRouteByJs(startLat: Number, startLng: Number, endLat: Number, endLng: Number, callback: UTSCallback) {
    searchAmapWalkingRoute(startLat, startLng, endLat, endLng, (if (callback.fnJS != null) {
        callback.fnJS
    } else {
        callback.fnJS = fun(res: UTSJSONObject) {
            callback.invoke(res)
        }
        callback.fnJS
    }) as (res: UTSJSONObject) -> Unit)
}
fun searchAmapRidingRouteByJs(startLat: Number, startLng: Number, endLat: Number, endLng: Number, callback: UTSCallback) {
    searchAmapRidingRoute(startLat, startLng, endLat, endLng, (if (callback.fnJS != null) {
        callback.fnJS
    } else {
        callback.fnJS = fun(res: UTSJSONObject) {
            callback.invoke(res)
        }
        callback.fnJS
    }) as (res: UTSJSONObject) -> Unit)
}
fun getFileLocalPathByJs(imgPath: String, success: UTSCallback?, fail: UTSCallback?) {
    // A null success or fail callback is passed on as null, and each non-null one is wrapped and
    // cached in its own fnJS.
    getFileLocalPath(imgPath, if (success == null) null else (if (success.fnJS != null) {
        success.fnJS
    } else {
        success.fnJS = fun(path: String) {
            success.invoke(path)
        }
        success.fnJS
    }) as (path: String) -> Unit, if (fail == null) null else (if (fail.fnJS != null) {
        fail.fnJS
    } else {
        fail.fnJS = fun(err: Any) {
            fail.invoke(err)
        }
        fail.fnJS
    }) as (err: Any) -> Unit)
}
/**
 * When every permission is granted, errInfo is passed on unchanged, so the callback sees whatever
 * errCode it already held. Only a refusal writes errCode -1.
 */
private fun onLocationPermissionResult(errInfo: UTSJSONObject, callback: ((UTSJSONObject) -> Unit), allRight: Boolean, array: UTSArray<String>): Unit {
    if (allRight) {
        console.log("用户同意授权定位权限")
    } else {
        console.log("用户拒绝授权定位权限")
        errInfo.set("errCode", -1)
        errInfo.set("msg", "用户拒绝授权定位权限")
    }
    callback(errInfo)
}
/**
 * Any denial, with or without doNotAskAgain, reports the same errCode -1.
 */
private fun onLocationPermissionDenied(errInfo: UTSJSONObject, callback: ((UTSJSONObject) -> Unit), doNotAskAgain: Boolean, grantedList: UTSArray<String>): Unit {
    console.log("用户拒绝授权定位权限")
    errInfo.set("errCode", -1)
    errInfo.set("msg", "用户拒绝授权定位权限")
    callback(errInfo)
}
private fun onBackgroundLocationPermissionResult(callback: ((UTSJSONObject) -> Unit), errInfo: UTSJSONObject, allRight: Boolean, array: UTSArray<String>): Unit {
    if (allRight) {
        console.log("用户同意授权【后台】定位")
    } else {
        console.log("用户拒绝授权【后台】定位")
        errInfo.set("errCode", -1)
        errInfo.set("msg", "用户拒绝授权")
    }
    callback(errInfo)
}
private fun onBackgroundLocationPermissionDenied(errInfo: UTSJSONObject, callback: ((UTSJSONObject) -> Unit), doNotAskAgain: Boolean, grantedList: UTSArray<String>): Unit {
    console.log("用户拒绝授权【后台】定位")
    errInfo.set("errCode", -1)
    errInfo.set("msg", "用户拒绝授权【后台】定位")
    callback(errInfo)
}
/**
 * Unlike the location handlers, a grant here explicitly writes errCode 0 into errInfo.
 */
private fun onNotificationPermissionResult(errInfo: UTSJSONObject, callback: ((UTSJSONObject) -> Unit), allRight: Boolean, array: UTSArray<String>): Unit {
    if (allRight) {
        console.log("用户同意通知权限授权")
        errInfo.set("errCode", 0)
        errInfo.set("msg", "用户同意通知权限授权")
    } else {
        console.log("用户拒绝通知权限授权")
        errInfo.set("errCode", -1)
        errInfo.set("msg", "用户拒绝通知权限授权")
    }
    callback(errInfo)
}
private fun onNotificationPermissionDenied(errInfo: UTSJSONObject, callback: ((UTSJSONObject) -> Unit), doNotAskAgain: Boolean, grantedList: UTSArray<String>): Unit {
    console.log("用户拒绝通知权限或勾选了不再询问")
    errInfo.set("errCode", -1)
    errInfo.set("msg", "用户拒绝通知权限授权")
    callback(errInfo)
}
/**
 * Forwards res unchanged; with a null callback the result is dropped.
 */
private fun checkAndRequestLocationPermissionResult(callback: ((UTSJSONObject) -> Unit)?, res: UTSJSONObject): Unit {
    callback?.invoke(res)
}
fun checkAndRequestBackgroundLocationPermissionResult(callback: ((UTSJSONObject) -> Unit)?, res: UTSJSONObject): Unit {
    callback?.invoke(res)
}
fun checkAndRequestNotificationPermissionResult(callback: ((UTSJSONObject) -> Unit)?, res: UTSJSONObject): Unit {
    callback?.invoke(res)
}
/**
 * Last step of the navigation chain. A -1 from the notification request ends it there; otherwise
 * the chain reports success with errCode 0.
 */
private fun prepareNaviNotificationResult(callback: ((UTSJSONObject) -> Unit)?, notifyRes: UTSJSONObject): Unit {
    val notifyCode = notifyRes.getNumber("errCode")
    // A missing errCode gives null here, which is treated as success.
    if (notifyCode != null && notifyCode.toInt() == -1) {
        callback?.invoke(notifyRes)
        return
    }
    // Notification channels exist only from Android 8.0 (API 26). On older versions this block is
    // skipped, but success is still reported.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (notificationManager == null) {
            notificationManager = appContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // The channel id is the app's package name, so it matches whatever notification uses that
        // id.
        val channelId = appContext().packageName
        // isCreateChannel prevents a second createNotificationChannel call while the flag stays
        // true.
        if (!isCreateChannel) {
            val notificationChannel = NotificationChannel(channelId, "BackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.enableLights(true)
            notificationChannel.setLightColor(Color.BLUE)
            notificationChannel.setShowBadge(true)
            notificationManager?.createNotificationChannel(notificationChannel)
            isCreateChannel = true
        }
    }
    val successRes = _uO("errCode" to 0, "msg" to "导航权限准备完成")
    callback?.invoke(successRes)
}
private fun prepareNaviBackgroundLocationResult(callback: ((UTSJSONObject) -> Unit)?, bgLocRes: UTSJSONObject): Unit {
    val bgLocCode = bgLocRes.getNumber("errCode")
    if (bgLocCode != null && bgLocCode.toInt() == -1) {
        callback?.invoke(bgLocRes)
        return
    }
    // Notification permission is requested only after background location was not refused.
    checkAndRequestNotificationPermissionInside({ notifyRes: UTSJSONObject -> prepareNaviNotificationResult(callback, notifyRes) })
}
/**
 * Entry point of the chain. For example, if location is granted but background location returns
 * -1, the callback receives that background result and notification permission is never requested.
 */
fun prepareNaviLocationResult(callback: ((UTSJSONObject) -> Unit)?, locRes: UTSJSONObject): Unit {
    val locCode = locRes.getNumber("errCode")
    if (locCode != null && locCode.toInt() == -1) {
        callback?.invoke(locRes)
        return
    }
    checkAndRequestBackgroundLocationPermissionInside({ bgLocRes: UTSJSONObject -> prepareNaviBackgroundLocationResult(callback, bgLocRes) })
}
/**
 * A -1 permission result is returned to the callback and no location is started.
 */
fun getAmapLocationPermissionResult(callback: ((UTSJSONObject) -> Unit)?, options: UTSJSONObject, errInfo: UTSJSONObject): Unit {
    val permissionCode = errInfo.getNumber("errCode")
    if (permissionCode != null && permissionCode.toInt() == -1) {
        callback?.invoke(errInfo)
        return
    }
    var locationOption = AMapLocationClientOption()
    if (options["needAddress"] != null) {
        console.log("options['needAddress']是" + options["needAddress"].toString(10))
        // needAddress must hold a Boolean; any other non-null value fails this cast.
        locationOption.setNeedAddress(options["needAddress"] as Boolean)
    } else {
        console.log("不需要address")
        locationOption.setNeedAddress(false)
    }
    if (options["accuracy"] != null) {
        console.log("options['accuracy']是" + options["accuracy"].toString(10))
        // A non-null accuracy must be numeric, or the !! throws. Example: 5 gives Hight_Accuracy,
        // 50 gives Device_Sensors and 500 gives Battery_Saving.
        val accuracy = options.getNumber("accuracy")!!.toDouble()
        if (accuracy <= 10) {
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        } else if (accuracy <= 100) {
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors)
        } else {
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
        }
    } else {
        // Without accuracy, the high-accuracy mode is used.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
    }
    // One-shot mode: the once-client delivers a single fix through globalListenerOnce.
    locationOption.setOnceLocation(true)
    //重置-强制，保证cb是最新的那个，不是回调里面是老的
    globalListenerOnce.cb = callback
    // The option is applied before startLocation, so this request uses the settings built above.
    globalClientOnce().setLocationOption(locationOption)
    globalClientOnce().startLocation()
}
/**
 * Starts continuous tracking on the main client instead of the once-client. A -1 permission result
 * goes straight to the callback.
 */
fun startAmapLocationPermissionResult(callback: ((UTSJSONObject) -> Unit)?, options: UTSJSONObject, bgTitle: String, errInfo: UTSJSONObject): Unit {
    val permissionCode = errInfo.getNumber("errCode")
    if (permissionCode != null && permissionCode.toInt() == -1) {
        callback?.invoke(errInfo)
        return
    }
    // bgTitle is the default notification title; a non-null bg_title in options replaces it.
    var title = bgTitle
    // The start steps run inside the background-permission callback, so tracking begins only after
    // that request completes; bgLocationRes itself is not read.
    checkAndRequestBackgroundLocationPermissionInside({ bgLocationRes: UTSJSONObject ->
        run {
            requestIgnoreBatteryOptimizationInside(null)
            if (options["bg_title"] != null) {
                title = options.getString("bg_title")!!
            }
            // Background mode is enabled with notification id 20001 before startLocation, and
            // isInLocation is set just before the client starts.
            globalClient().enableBackgroundLocation(20001, buildNotification(title, 0))
            isInLocation = true
            globalClient().startLocation()
        }
    })
}
