/*
 * Exposes the map, search, location, permission, offline-map and speech functions to the JS side.
 * Every function passes its arguments unchanged to the function of the same name without the ByJs
 * suffix. Functions with plain parameters return that function's result directly. Functions that
 * take a UTSCallback first turn it into a Kotlin function that takes one UTSJSONObject, and hand
 * that function to the call. The only state involved is the callback's own fnJS field.
 */
package uts.sdk.modules.powAmapall

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

// JS bridge wrappers. Each UTSCallback gets one function value, cached in its fnJS,
// that forwards the result to the JS side before the native call is made.

fun amapCoordFromOtherCoordByJs(from: String, lat: Number, lon: Number): UTSJSONObject {
	// The result is returned at once, with no callback, so the JS caller gets the converted
	// coordinate object synchronously.
	return amapCoordFromOtherCoord(from, lat, lon)
}

fun amapCaculateAreaByJs(lat1: Number, lng1: Number, lat2: Number, lng2: Number): Number {
	return amapCaculateArea(lat1, lng1, lat2, lng2)
}

fun amapLineDistanceByJs(lat1: Number, lng1: Number, lat2: Number, lng2: Number): Number {
	return amapLineDistance(lat1, lng1, lat2, lng2)
}

fun searchAmapGeocodeByJs(locationName: String, city: String, callback: UTSCallback) {
	// A non-null fnJS means this callback object has been through a wrapper before, so the stored
	// function value is reused and not rebuilt.
	val fnJS = if (callback.fnJS != null) {
		// The cast relies on fnJS holding a one-argument function value. Every wrapper here stores
		// a lambda of exactly this shape, so a value cached by one wrapper also works when the
		// same callback is passed to another.
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		// The lambda invokes the UTSCallback with the result object, so whatever the native search
		// reports reaches the JS function.
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		// The lambda is cached before the native call. Repeated calls with the same callback
		// object therefore hand identical function references to the native side.
		callback.fnJS = ref
		ref
	}
	searchAmapGeocode(locationName, city, fnJS)
}

/**
 * Same caching pattern as the geocode wrapper. Only the native target and its latitude and
 * longitude arguments differ.
 */
fun searchAmapRegeocodeByJs(lat: Number, lng: Number, callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	searchAmapRegeocode(lat, lng, fnJS)
}

/**
 * The radius is forwarded as the given Number, with no unit conversion or range check at this
 * layer.
 */
fun searchAmapPoisNearbyByJs(lat: Number, lng: Number, radius: Number, callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	searchAmapPoisNearby(lat, lng, radius, fnJS)
}

/**
 * The keyword, city code and point are passed in that order, matching the native function's
 * parameter order.
 */
fun searchAmapPoisWithKeywordsSortNearbyByJs(keywords: String, cityCode: String, lat: Number, lng: Number, callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	searchAmapPoisWithKeywordsSortNearby(keywords, cityCode, lat, lng, fnJS)
}

fun searchAmapPoisWithKeywordsByJs(keywords: String, cityCode: String, callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	searchAmapPoisWithKeywords(keywords, cityCode, fnJS)
}

/**
 * There is no callback and no result, so any outcome stays on the native side.
 */
fun manageOfflineMapByJs() {
	manageOfflineMap()
}

fun amapPrivacyDidShowByJs() {
	amapPrivacyDidShow()
}

fun amapUserDidAgreePrivacyByJs() {
	amapUserDidAgreePrivacy()
}

/**
 * Both platform keys are forwarded together, so the native function receives the iOS key even on
 * this side.
 */
fun setAmapKeyByJs(ios: String, android: String) {
	setAmapKey(ios, android)
}

fun loadWorldVectorMapByJs(enable: Boolean) {
	loadWorldVectorMap(enable)
}

/**
 * The permission result comes back only through the callback. The wrapper itself returns nothing.
 */
fun checkAndRequestLocationPermissionByJs(callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	checkAndRequestLocationPermission(fnJS)
}

fun checkAndRequestBackgroundLocationPermissionByJs(callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	checkAndRequestBackgroundLocationPermission(fnJS)
}

fun checkAndRequestNotificationPermissionByJs(callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	checkAndRequestNotificationPermission(fnJS)
}

fun checkIgnoreBatteryOptimizationByJs(callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	checkIgnoreBatteryOptimization(fnJS)
}

fun requestIgnoreBatteryOptimizationByJs(callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	requestIgnoreBatteryOptimization(fnJS)
}

fun prepareNaviPermissionsByJs(callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	prepareNaviPermissions(fnJS)
}

fun amapTTSByJs(ttsText: String) {
	amapTTS(ttsText)
}

/**
 * The options object is passed through untouched, so any defaults for missing fields come from
 * getAmapLocation itself.
 */
fun getAmapLocationByJs(options: UTSJSONObject, callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	getAmapLocation(options, fnJS)
}

/**
 * The callback is cached the same way as for a single fix, so repeated starts with one callback
 * object reuse the same function value.
 */
fun startAmapLocationByJs(options: UTSJSONObject, callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	startAmapLocation(options, fnJS)
}

/**
 * Stopping takes no callback, so the JS side gets no confirmation from this wrapper.
 */
fun stopAmapLocationByJs() {
	stopAmapLocation()
}

fun addMarkerToAmapNaviByJs(params: String) {
	addMarkerToAmapNavi(params)
}

fun removeMarkerFromAmapNaviByJs(options: String) {
	removeMarkerFromAmapNavi(options)
}

fun removeAllMarkersFromAmapNaviByJs() {
	removeAllMarkersFromAmapNavi()
}

/**
 * The parameter is named naviCb instead of callback, but the caching and forwarding are the same
 * as in the other wrappers.
 */
fun startAmapNaviByJs(options: UTSJSONObject, naviCb: UTSCallback) {
	val fnJS = if (naviCb.fnJS != null) {
		naviCb.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			naviCb(res)
		}
		naviCb.fnJS = ref
		ref
	}
	startAmapNavi(options, fnJS)
}

fun offlineMapCitiesByJs(cb: UTSCallback) {
	val fnJS = if (cb.fnJS != null) {
		cb.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			cb(res)
		}
		cb.fnJS = ref
		ref
	}
	offlineMapCities(fnJS)
}

fun offlineMapDownloadCityByJs(cityname: String) {
	offlineMapDownloadCity(cityname)
}

/**
 * The city name selects which download to report on. The native function delivers the result
 * through the cached callback.
 */
fun offlineMapCityDownloadPercentByJs(cityname: String, cb: UTSCallback) {
	val fnJS = if (cb.fnJS != null) {
		cb.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			cb(res)
		}
		cb.fnJS = ref
		ref
	}
	offlineMapCityDownloadPercent(cityname, fnJS)
}

fun offlineMapCityHasNewVersionByJs(cityname: String, cb: UTSCallback) {
	val fnJS = if (cb.fnJS != null) {
		cb.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			cb(res)
		}
		cb.fnJS = ref
		ref
	}
	offlineMapCityHasNewVersion(cityname, fnJS)
}

fun offlineMapDeleteCityByJs(cityname: String) {
	offlineMapDeleteCity(cityname)
}

/**
 * Text, language and speed are forwarded as given, with no validation at this layer.
 */
fun speakRuByJs(text: String, language: String, speed: Number) {
	speakRu(text, language, speed)
}

/**
 * The origins array is passed by reference along with the destination and the type number. The
 * distance results return only through the callback.
 */
fun searchAmapDrivingDistanceByJs(origins: UTSArray<UTSJSONObject>, destLat: Number, destLon: Number, type: Number, callback: UTSCallback) {
	val fnJS = if (callback.fnJS != null) {
		callback.fnJS as (res: UTSJSONObject) -> Unit
	} else {
		val ref = { res: UTSJSONObject ->
			callback(res)
		}
		callback.fnJS = ref
		ref
	}
	searchAmapDrivingDistance(origins, destLat, destLon, type, fnJS)
}
