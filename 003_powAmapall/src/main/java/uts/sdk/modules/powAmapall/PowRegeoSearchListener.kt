/*
 * Turns AMap geocoding results into UTSJSONObject payloads and hands them to caller-supplied
 * callbacks. Registered as a GeocodeSearch listener, it gets coordinate-to-address results in
 * onRegeocodeSearched and address-to-coordinate results in onGeocodeSearched. Each handler checks
 * the result code first: on failure it passes only errCode, and on success it flattens the native
 * list into plain objects and passes errCode 0 with them. A callback must be set before the search
 * returns, or the result is only logged.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc

class PowRegeoSearchListener : GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Receives reverse-geocode outcomes; while null, those results are dropped.
	 */
	var myRegeoCb: ((UTSJSONObject) -> Unit)? = null;
	/**
	 * Receives forward-geocode outcomes; while null, those results are dropped.
	 */
	var myGeoCb: ((UTSJSONObject) -> Unit)? = null;
	//地理编码和逆地理编码结果回调
	override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult, code: Int) {
		console.log("搜索结果 onRegeocodeSearched");
		// Failure payloads carry only errCode, with no pois or address keys.
		if (code != AMapException.CODE_AMAP_SUCCESS) {
			console.log("搜索失败，错误码:" + code);
			if (this.myRegeoCb != null) {
				this.myRegeoCb?.invoke(_uO(
					"errCode" to code,
				))
			}
			return;
		}
		
		//返回值为 RegeocodeAddress 对象
		val regeo = regeocodeResult.getRegeocodeAddress();
		val poiItems = regeo.getPois();
		val pois = UTSArray.fromNative<PoiItem>(poiItems);
		val resArray: UTSArray<UTSJSONObject> = UTSArray();
		var i: Number = 0;
		// Copies POIs in order; with 3 POIs, i runs 0, 1, 2 and resArray gets 3 objects.
		while (i < pois.length) {
			val poiItem = pois[i];
			val poiObj = _uO(
				"name" to poiItem.getTitle(),
				"poiId" to poiItem.getPoiId(),
				"address" to poiItem.getSnippet(),
				"lat" to poiItem.getLatLonPoint().getLatitude(),
				"lon" to poiItem.getLatLonPoint().getLongitude()
			);
			resArray.push(poiObj);
			i++;
		}
		val address = regeo.getFormatAddress();
		if (this.myRegeoCb != null) {
			// errCode 0 marks success; an empty POI list still yields a success with pois empty.
			this.myRegeoCb?.invoke(_uO(
				"errCode" to 0,
				"pois" to resArray,
				"address" to address,
				"cityCode" to regeo.getCityCode(),
				"city" to regeo.getCity(),
				"province" to regeo.getProvince(),
				"adCode" to regeo.getAdCode(),
				"district" to regeo.getDistrict(),
			));
		}
	}
	//地理编码和逆地理编码结果回调
	override fun onGeocodeSearched(geocodeResult: GeocodeResult, code: Int) {
		console.log("搜索结果 onGeocodeSearched");
		// As with reverse geocoding, a failure sends only the SDK error code.
		if (code != AMapException.CODE_AMAP_SUCCESS) {
			console.log("搜索失败，错误码:" + code);
			if (this.myGeoCb != null) {
				this.myGeoCb?.invoke(_uO(
					"errCode" to code,
				))
			}
			return;
		}
		//返回值为 GeocodeAddress 对象
		val geocode = geocodeResult.getGeocodeAddressList();
		val geocodeAddressList = UTSArray.fromNative<GeocodeAddress>(geocode);
		val resArray: UTSArray<UTSJSONObject> = UTSArray();
		var i: Number = 0;
		// Each GeocodeAddress becomes one object, so addressList matches the SDK list length and
		// order.
		while (i < geocodeAddressList.length) {
			val geocodeAddress = geocodeAddressList[i]
			val geocodeObj = _uO(
			"name" to geocodeAddress.getFormatAddress(),
			"lat" to geocodeAddress.getLatLonPoint().getLatitude(),
			"lon" to geocodeAddress.getLatLonPoint().getLongitude(),
			"country" to geocodeAddress.getCountry(),
			"province" to geocodeAddress.getProvince(),
			"city" to geocodeAddress.getCity(),
			"district" to geocodeAddress.getDistrict(),
			"adCode" to geocodeAddress.getAdcode(),
			"building" to geocodeAddress.getBuilding(),
			"neighborhood" to geocodeAddress.getNeighborhood(),
			"level" to geocodeAddress.getLevel(),
			"postCode" to geocodeAddress.getPostcode()
			);
			resArray.push(geocodeObj);
			i++;
		}
		
		if (this.myGeoCb != null) {
			this.myGeoCb?.invoke(_uO(
				"errCode" to 0,
				"addressList" to resArray,
			))
		}
	}
}
