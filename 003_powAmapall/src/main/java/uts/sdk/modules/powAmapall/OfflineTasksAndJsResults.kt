/*
 * Wraps two offline-map operations on an OfflineMapManager and a set of relay helpers that hand a
 * finished result to a UTSCallback. The version check stores its callback in
 * offlineMapCityHasNewVersionCB and then asks the manager to update the named city, so the answer
 * arrives later rather than as a return value. Each relay helper calls invoke once with the value
 * it receives. All but the file-path relay carry a UTSJSONObject.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.offlinemap.OfflineMapManager
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * 离线地图查询是否有新版本
 */
private fun offlineMapCityHasNewVersionTask(cb: (res: UTSJSONObject) -> Unit, cityName: String, offlineMapManager: OfflineMapManager) {
	// The callback is assigned before updateOfflineCityByName runs, so it is already set if the
	// manager reports back right away. A later call overwrites it, so only the most recent cb is
	// kept.
	offlineMapCityHasNewVersionCB = cb;
	offlineMapManager.updateOfflineCityByName(cityName)
}
private fun offlineMapDeleteCityTask(cityName: String, offlineMapManager: OfflineMapManager) {
	// Removal is keyed by the same city name string used for the update check, and this task
	// passes no result back.
	offlineMapManager.remove(cityName)
}

// Each of the following passes the result on to the JS-side callback
private fun searchAmapGeocodeByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun searchAmapRegeocodeByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun searchAmapPoisNearbyByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun searchAmapPoisWithKeywordsSortNearbyByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun searchAmapPoisWithKeywordsByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun checkAndRequestLocationPermissionByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun checkAndRequestBackgroundLocationPermissionByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun checkAndRequestNotificationPermissionByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun checkIgnoreBatteryOptimizationByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun requestIgnoreBatteryOptimizationByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun prepareNaviPermissionsByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun getAmapLocationByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun startAmapLocationByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun startAmapNaviByJsResult(naviCallback: UTSCallback, res: UTSJSONObject){
	naviCallback.invoke(res);
}

private fun offlineMapCitiesByJsResult(cb: UTSCallback, res: UTSJSONObject){
	cb.invoke(res);
}
private fun offlineMapCityDownloadPercentByJsResult(cb: UTSCallback, res: UTSJSONObject){
	cb.invoke(res);
}
private fun offlineMapCityHasNewVersionByJsResult(cb: UTSCallback, res: UTSJSONObject){
	cb.invoke(res);
}
private fun searchAmapDrivingDistanceByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun searchAmapDrivingRouteByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun searchAmapWalkingRouteByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
private fun searchAmapRidingRouteByJsResult(callback: UTSCallback, res: UTSJSONObject){
	callback.invoke(res);
}
/**
 * Unlike the other relays, this one forwards a bare path String, so the JS side receives a string
 * rather than a JSON object.
 */
private fun getFileLocalPathByJsResult(success: UTSCallback, path: String){
	success.invoke(path);
}
