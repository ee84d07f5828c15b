/*
 * Provides top-level helpers for the AMap module. They turn location-type and GPS-accuracy codes
 * into Chinese labels, run blocks on the "main" dispatcher, and load marker bitmaps from base64 or
 * from an http URL backed by a cache-directory file. They also convert coordinates into AMap's
 * system, measure distance and area, and start geocode and reverse-geocode searches. The image
 * loaders decode and download on the "io" dispatcher and return results through runInMain. Each
 * search creates a fresh PowRegeoSearchListener and sets its callback field before the query
 * starts.
 */
package uts.sdk.modules.powAmapall

import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.offlinemap.OfflineMapManager
import com.amap.api.navi.AMapNaviMarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.toString
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

var screenshotListener :PowOnMapScreenShotListener? = null;

// 信号强弱：弱
val GPS_ACCURACY_BAD : Int = 0;
// 信号强弱：强
val GPS_ACCURACY_GOOD : Int = 1;
// 信号强弱：未知
val GPS_ACCURACY_UNKNOWN : Int = -1;
// 定位结果来源：基站定位
val LOCATION_TYPE_CELL : Int = 6;
// 定位结果来源：模糊定位
val LOCATION_TYPE_COARSE_LOCATION : Int = 11;
// 定位结果来源：缓存定位
val LOCATION_TYPE_FIX_CACHE : Int = 4;
// 定位结果来源：卫星定位
val LOCATION_TYPE_GPS : Int = 1;
// 定位结果来源：上次位置缓存
val LOCATION_TYPE_LAST_LOCATION_CACHE : Int = 9;
// 定位结果来源：离线定位
val LOCATION_TYPE_OFFLINE : Int = 8;
// 定位结果来源：前次定位结果
val LOCATION_TYPE_SAME_REQ : Int = 2;
// 定位结果来源: Wifi定位
val LOCATION_TYPE_WIFI : Int = 5;

/**
 * Each check is separate, but the constants are distinct, so at most one matches; a code such as 3
 * or 7 keeps "未知".
 */
fun getLocationTypeText(locationType : Int) : String {
	var typeTxt = "未知";
	if (locationType == LOCATION_TYPE_CELL)  typeTxt ="基站定位";
	if (locationType == LOCATION_TYPE_COARSE_LOCATION)  typeTxt ="模糊定位";
	if (locationType == LOCATION_TYPE_FIX_CACHE)  typeTxt ="缓存定位";
	if (locationType == LOCATION_TYPE_GPS)  typeTxt ="卫星定位";
	if (locationType == LOCATION_TYPE_LAST_LOCATION_CACHE)  typeTxt ="最后位置缓存";
	if (locationType == LOCATION_TYPE_OFFLINE)  typeTxt ="离线定位";
	if (locationType == LOCATION_TYPE_SAME_REQ)  typeTxt ="前次定位结果";
	if (locationType == LOCATION_TYPE_WIFI)  typeTxt ="Wifi定位";
	return typeTxt;
}
/**
 * Only 0 and 1 get labels; GPS_ACCURACY_UNKNOWN (-1) and any other value fall through to "未知".
 */
fun getGpsAccuracyStatusText(status : Int) : String {
	var statusTxt = "未知";
	if (status == GPS_ACCURACY_BAD)  statusTxt ="信号弱";
	if (status == GPS_ACCURACY_GOOD)  statusTxt ="信号强";
	return statusTxt;
}

/**
 * Queues codes on the "main" dispatcher through async, so callers on other threads can hand their
 * callbacks back to it.
 */
fun runInMain(codes:() -> Unit) {
	UTSAndroid.getDispatcher("main").async(
		{ _ ->
			codes()
		}, null
	)
}
/**
 * A decodable iconBase64 wins and icon is ignored; if decoding yields null, the URL path is tried.
 * When icon is null or does not start with "http", cb is never called.
 */
fun bitmapDescriptorFromUrlOrBase64  (icon : String?, iconBase64:String?, cb:(BitmapDescriptor) -> Unit) {
	var iconBase64Bitmap:Bitmap? = null;
	if (iconBase64 != null) {
		iconBase64Bitmap = powuts.base64ToBitmap(iconBase64)
	}
	if (iconBase64Bitmap != null) {
		val icon = BitmapDescriptorFactory.fromBitmap(iconBase64Bitmap)
		runInMain({
			cb(icon)
		})
	}else  {
		if (icon != null && icon.startsWith("http")) {
			UTSAndroid.getDispatcher("io").async(
				{ _ ->
					console.log(""+icon+"读取本地缓存")
					var bitmap:Bitmap? = null
					// The cache file name is the URL's hashCode, so two URLs with equal hashes
					// share one file. The !! throws when there is no activity.
					val cacheDir = UTSAndroid.getUniActivity()!!.getCacheDir();
					val file = File(cacheDir, "${icon.hashCode()}")
					if (file.exists()) {
						console.log(""+icon+" 存在本地缓存图片")
						bitmap = BitmapFactory.decodeFile(file.absolutePath)
					}else  {
						console.log(""+icon+" 本地无缓存图片，从网络获取")
						try {
							val inputStream = URL(icon).openStream()
							bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
						} catch (e: IOException) {
							// A failed download leaves bitmap null, as content that is not an image does.
						}
						// Only an image is cached, so a failed icon is fetched again next time.
						if (bitmap != null) {
							// PNG is lossless, so the quality argument 100 does not change the
							// output.
							val fos = FileOutputStream(file)
							bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fos)
							fos.close()
						}
					}
					val icon = BitmapDescriptorFactory.fromBitmap(bitmap)
					runInMain({
						cb(icon)
					})
				}, null
			)
		}
	}
}
/**
 * Uses the same source order as bitmapDescriptorFromUrlOrBase64, but every branch calls cb,
 * passing null when no image is available. Scaling happens only when both width and height are
 * given, and toInt truncates, so 40.7 becomes 40.
 */
fun bitmapFromUrlOrBase64  (icon : String?, iconBase64:String?, width:Number?, height:Number?,  cb:(Bitmap?) -> Unit) {
	var iconBase64Bitmap:Bitmap? = null;
	if (iconBase64 != null) {
		iconBase64Bitmap = powuts.base64ToBitmap(iconBase64)
	}
	if (iconBase64Bitmap != null) {
		// The base64 image is scaled on the calling thread; only the callback is posted to main.
		var outBitmap = iconBase64Bitmap
		if (width != null && height != null) {
			outBitmap = Bitmap.createScaledBitmap(outBitmap, width.toInt(), height.toInt(), true)
		}
		runInMain({
			cb(outBitmap)
		})
	}else  {
		if (icon != null) {
			if(icon.startsWith("http")) {
				UTSAndroid.getDispatcher("io").async(
					{ _ ->
						console.log(""+icon+"读取本地缓存")
						var bitmap:Bitmap? = null
						val cacheDir = UTSAndroid.getUniActivity()!!.getCacheDir();
						val file = File(cacheDir, "${icon.hashCode()}")
						if (file.exists()) {
							console.log(""+icon+" 存在本地缓存图片")
							bitmap = BitmapFactory.decodeFile(file.absolutePath)
						}else  {
							console.log(""+icon+" 本地无缓存图片，从网络获取")
							try {
								val inputStream = URL(icon).openStream()
								bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
							} catch (e: IOException) {
								// A failed download leaves bitmap null, so cb gets null.
							}
							// Only an image is cached, so a failed icon is fetched again next time.
							if (bitmap != null) {
								val fos = FileOutputStream(file)
								bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fos)
								fos.close()
							}
						}
						// Scaling runs on the io thread before the hand-off, so the main thread
						// receives the final bitmap; a null bitmap skips scaling and reaches cb as
						// null.
						var outBitmap = bitmap
						if (bitmap != null) {
							if (width != null && height != null) {
								outBitmap = Bitmap.createScaledBitmap(outBitmap as Bitmap, width.toInt(), height.toInt(), true)
							}
						}
						runInMain({
							cb(outBitmap)
						})
					}, null
				)
			}else  {
				runInMain({
					cb(null)
				})
			}
		}else  {
			runInMain({
				cb(null)
			})
		}
	}
}
/**
 * Rotates about the origin, and createBitmap sizes the result to the rotated bounds, so turning a
 * 100x50 bitmap by 90 gives 50x100; true enables filtering.
 */
fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
	val matrix = Matrix()
	matrix.postRotate(angle)
	return Bitmap.createBitmap(
		source, 0, 0,
		source.width, source.height,
		matrix, true
	)
}

/**
 * Has the same body as runInMain: the block is queued on the "main" dispatcher.
 */
fun postToMain(codes:() -> Unit) {
	UTSAndroid.getDispatcher("main").async(
		{ _ ->
			codes()
		}, null
	)
}

/**
 * Only the seven listed strings set a source type; any other string leaves from uncalled. The
 * result carries the converted point under the keys "lat" and "lon".
 */
fun amapCoordFromOtherCoord(from : String, lat : Number, lon : Number) : UTSJSONObject {
	val coordConverter = CoordinateConverter(UTSAndroid.getUniActivity()!!)
	when (from) {
		"gps" -> coordConverter.from(CoordinateConverter.CoordType.GPS)
		"baidu" -> coordConverter.from(CoordinateConverter.CoordType.BAIDU)
		"mapbar" -> coordConverter.from(CoordinateConverter.CoordType.MAPBAR)
		"mapabc" -> coordConverter.from(CoordinateConverter.CoordType.MAPABC)
		"sosomap" -> coordConverter.from(CoordinateConverter.CoordType.SOSOMAP)
		"aliyun" -> coordConverter.from(CoordinateConverter.CoordType.ALIYUN)
		"google" -> coordConverter.from(CoordinateConverter.CoordType.GOOGLE)
	}
	coordConverter.coord(LatLng(lat.toDouble(), lon.toDouble()))
	val amapLatLng = coordConverter.convert()

	var res = UTSJSONObject()
	res.set("lat", amapLatLng.latitude)
	res.set("lon", amapLatLng.longitude)
	return res
}

// 根据两点计算面积
fun amapCaculateArea(lat1 : Number, lng1 : Number, lat2 : Number, lng2 : Number) : Number {
	val point1 = LatLng(lat1.toDouble(), lng1.toDouble())
	val point2 = LatLng(lat2.toDouble(), lng2.toDouble())
	// The two points go to AMapUtils.calculateArea in the given order, and its result is returned
	// as a Number.
	return AMapUtils.calculateArea(point1, point2)
}

// 计算两点间距离
fun amapLineDistance(lat1 : Number, lng1 : Number, lat2 : Number, lng2 : Number) : Number {
	val point1 = LatLng(lat1.toDouble(), lng1.toDouble())
	val point2 = LatLng(lat2.toDouble(), lng2.toDouble())
	// Returns AMapUtils.calculateLineDistance between the points, in meters.
	return AMapUtils.calculateLineDistance(point1, point2)
}

// 搜索地理信息
fun searchAmapGeocode(locationName : String, city : String, callback:(UTSJSONObject) -> Unit){
	console.log("搜索地理信息：名字："+locationName+", 城市:"+city)
	// Each call builds its own GeocodeSearch and listener, so concurrent searches do not overwrite
	// each other's callbacks; results arrive later through myGeoCb.
	val uniActivity = UTSAndroid.getUniActivity()!!
	val geocodeSearch = GeocodeSearch(uniActivity)
	val query = GeocodeQuery(locationName, city)
	val searchListener = PowRegeoSearchListener();
	searchListener.myGeoCb = callback;
	// The listener is attached before the async query starts, so its result has a receiver when it
	// arrives.
	geocodeSearch.setOnGeocodeSearchListener(searchListener);
	geocodeSearch.getFromLocationNameAsyn(query)

}
// 搜索逆地理信息
fun searchAmapRegeocode(lat : Number, lng : Number, callback:(UTSJSONObject) -> Unit) {
	console.log("搜索附近的poi 经度:"+lat.toString(10)+", 纬度:"+lng.toString(10))
	val point = LatLonPoint(lat.toDouble(), lng.toDouble())
	// Searches a 1000-meter radius, and "autonavi" declares the point to be in AMap coordinates
	// already, so callers must convert GPS or other points first, for example with
	// amapCoordFromOtherCoord.
	val query = RegeocodeQuery(point, 1000f, "autonavi")
	// "all" requests extended results beyond the base address.
	query.setExtensions("all");
	// Uses the application context, unlike searchAmapGeocode, which uses the activity; results
	// arrive later through myRegeoCb.
	var poiSearch = GeocodeSearch(UTSAndroid.getAppContext()!!);
	var searchListener = PowRegeoSearchListener();
	searchListener.myRegeoCb = callback;
	poiSearch.setOnGeocodeSearchListener(searchListener);
	poiSearch.getFromLocationAsyn(query)
}
