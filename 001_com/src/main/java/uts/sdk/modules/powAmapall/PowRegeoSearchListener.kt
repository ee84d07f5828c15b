/*
 * Converts AMap geocoding results into UTSJSONObject values and hands them to two optional
 * callbacks: reverse-geocode results go to myRegeoCb and forward-geocode results go to myGeoCb.
 * Both handlers treat only errorCode 1000 as success. On success they copy the native result list
 * one element at a time into a UTSArray of plain objects and report errCode 0 with that data. Any
 * other code is passed on as errCode alone. A callback must be assigned before its search
 * completes; if it is still null, the result is only logged.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc

open class PowRegeoSearchListener : GeocodeSearch.OnGeocodeSearchListener {
	open var myRegeoCb: ((res: UTSJSONObject) -> Unit)? = null
	open var myGeoCb: ((res: UTSJSONObject) -> Unit)? = null
	override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult, errorCode: Int) {
		console.log("搜索结果 onRegeocodeSearched")
		if (errorCode == 1000) {
			val regeocodeAddress = regeocodeResult.getRegeocodeAddress()
			//poi结果
			val pois = UTSArray.fromNative(regeocodeAddress.getPois())
			var poiResults:UTSArray<UTSJSONObject> = UTSArray<UTSJSONObject>()
			// i is a UTS Number, so the imported compareTo and inc are what make the < test
			// against pois.length and the i++ work.
			var i: Number = 0
			while (i < pois.length) {
				// Each POI becomes name (from title), poiId, address (from snippet), and its point
				// split into separate lat and lon numbers.
				var temp = pois[i] as PoiItem
				poiResults.push(_uO(
					"name" to temp.title,
					"poiId" to temp.poiId,
					"address" to temp.snippet,
					"lat" to temp.latLonPoint.latitude,
					"lon" to temp.latLonPoint.longitude
				))
				i++
			}
			var address = regeocodeAddress.getFormatAddress()
			// An open var cannot be smart-cast after a null check, so the explicit cast to the
			// non-null function type is what makes the call compile.
			if (myRegeoCb != null) {
				(myRegeoCb as (res: UTSJSONObject) -> Unit)(_uO(
					"errCode" to 0,
					"pois" to poiResults,
					"address" to address,
					"cityCode" to regeocodeAddress.cityCode,
					"city" to regeocodeAddress.city,
					"province" to regeocodeAddress.province,
					"adCode" to regeocodeAddress.adCode,
					"district" to regeocodeAddress.district
				))
			}
		} else {
			console.log("搜索失败，错误码:" + errorCode)
			if (myRegeoCb != null) {
				(myRegeoCb as (res: UTSJSONObject) -> Unit)(_uO(
					"errCode" to errorCode
				))
			}
		}
	}
	
	override fun onGeocodeSearched(geocodeResult: GeocodeResult, errorCode: Int) {
		console.log("搜索结果 onGeocodeSearched")
		if (errorCode == 1000) {
			val geocodeAddress = geocodeResult.getGeocodeAddressList()
			
			val addressList = UTSArray.fromNative(geocodeAddress)
			val addressResults:UTSArray<UTSJSONObject> = UTSArray<UTSJSONObject>()
			var i: Number = 0
			while (i < addressList.length) {
				// Geocoding can match several candidates, so every match is kept in order under
				// addressList rather than only the first.
				var temp = addressList[i] as GeocodeAddress
				addressResults.push(_uO(
					"name" to temp.formatAddress,
					"lat" to temp.latLonPoint.latitude,
					"lon" to temp.latLonPoint.longitude,
					"country" to temp.country,
					"province" to temp.province,
					"city" to temp.city,
					"district" to temp.district,
					"adCode" to temp.adcode,
					"building" to temp.building,
					"neighborhood" to temp.neighborhood,
					"level" to temp.level,
					"postCode" to temp.postcode
				))
				i++
			}
			
			if (myGeoCb != null) {
				(myGeoCb as (res: UTSJSONObject) -> Unit)(_uO(
					"errCode" to 0,
					"addressList" to addressResults
				))
			}
		} else {
			console.log("搜索失败，错误码:" + errorCode)
			if (myGeoCb != null) {
				(myGeoCb as (res: UTSJSONObject) -> Unit)(_uO(
					"errCode" to errorCode
				))
			}
		}
	}
}
