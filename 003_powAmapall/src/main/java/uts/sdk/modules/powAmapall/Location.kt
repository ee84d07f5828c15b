/*
 * Wraps the AMap location, navigation voice and navigation-page marker APIs for a uni-app module,
 * keeping shared clients, listeners and flags in top-level variables. Most public entry points
 * first run a permission helper and hand its result to a matching result handler together with the
 * caller's callback. The continuous and one-shot clients are created lazily on first use, after
 * privacy consent is recorded, and each is bound to its own listener. buildNotification builds the
 * background-location notification and creates its channel once per process. addMarkerToAmapNavi
 * caches each marker by id, then loads its icon off the calling thread from a cache file or the
 * network before adding the marker.
 */
package uts.sdk.modules.powAmapall

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build

import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviMarkerOptions
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.NaviSetting
import com.amap.api.navi.model.NaviLatLng

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc
import io.dcloud.uts.toString

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.HashMap

/**
 * Checked by amapTTS: while false, requested text is stored and amapInitListener is attached
 * instead of playing.
 */
var amapInited: Boolean = false

/**
 * Holds only the latest text requested while voice is not initialised, so a second early request
 * overwrites the first.
 */
var textToRead: String = ""

var amapInitListener: MyTTSAmapListener = MyTTSAmapListener()

/**
 * Null until globalClient() first runs; later calls and stopAmapLocation reuse the same instance.
 */
var _globalClient: AMapLocationClient? = null

/**
 * Reset to false by stopAmapLocation.
 */
var isInLocation: Boolean = false;

//通知栏
var notificationManager: NotificationManager? = null

/**
 * Set after the first channel creation, so later buildNotification calls reuse the existing
 * channel.
 */
var isCreateChannel: Boolean = false

var _globalClientOnce: AMapLocationClient? = null

/**
 * The one-shot and continuous clients get separate listener instances, so clearing one listener's
 * cb does not affect the other.
 */
var globalListenerOnce: PowLocationListener = PowLocationListener()

var globalListener: PowLocationListener = PowLocationListener()

var _globalNaviClient: AMapLocationClient? = null

/**
 * Keyed by marker id; adding a marker whose id already exists replaces the cached options.
 */
var _markerCacheMap: HashMap<String, AMapNaviMarkerOptions> = HashMap()

/**
 * 检查并申请位后台定位所需的系统权限
 */
fun checkAndRequestBackgroundLocationPermission(callback: (res: UTSJSONObject) -> Unit) {
	checkAndRequestBackgroundLocationPermissionInside { res: UTSJSONObject ->
		checkAndRequestBackgroundLocationPermissionResult(callback, res)
	}
}

/**
 * 检查并请求通知权限
 */
fun checkAndRequestNotificationPermission(callback: (res: UTSJSONObject) -> Unit) {
	checkAndRequestNotificationPermissionInside { res: UTSJSONObject ->
		checkAndRequestNotificationPermissionResult(callback, res)
	}
}

/**
 * 检查应用是否已忽略电池优化
 */
fun checkIgnoreBatteryOptimization(callback: (res: UTSJSONObject) -> Unit) {
	checkIgnoreBatteryOptimizationInside(callback)
}

/**
 * 请求忽略电池优化
 */
fun requestIgnoreBatteryOptimization(callback: (res: UTSJSONObject) -> Unit) {
	requestIgnoreBatteryOptimizationInside(callback)
}

/**
 * 导航前检查并申请定位权限
 */
fun prepareNaviPermissions(callback: (res: UTSJSONObject) -> Unit) {
	checkAndRequestLocationPermissionInside { res: UTSJSONObject ->
		prepareNaviLocationResult(callback, res)
	}
}

/**
 * 调用语音
 */
fun amapTTS(ttsText: String) {

	console.log("插件收到了播放请求：" + ttsText)

	// Privacy consent is recorded before AMapNavi.getInstance is called.
	NaviSetting.updatePrivacyShow(UTSAndroid.getUniActivity(), true, true)
	NaviSetting.updatePrivacyAgree(UTSAndroid.getUniActivity(), true)

	//一定要把第一次播放的指令拿来初始化，否则会显示未加载完成
	val tts = AMapNavi.getInstance(appContext())
	if (amapInited) {
		tts.playTTS(ttsText, true)
	} else {
		//未加载完成，记录待播放的文本
		textToRead = ttsText
		tts.addAMapNaviListener(amapInitListener)
	}
}

fun appContext(): Context {
	// Throws if the app context is not yet available.
	return UTSAndroid.getAppContext()!!
}

fun agreeUserPrivacy() {
	AMapLocationClient.updatePrivacyShow(UTSAndroid.getUniActivity(), true, true)
	AMapLocationClient.updatePrivacyAgree(UTSAndroid.getUniActivity(), true)
}

/**
 * 单例的持续定位对象
 */
fun globalClient(): AMapLocationClient {
	// Privacy consent is recorded before the client is constructed, and the listener is bound only
	// once, at creation.
	if (null == _globalClient) {
		agreeUserPrivacy()
		// 获取到定位实例
		_globalClient = AMapLocationClient(appContext())
		// 声明监听器
		_globalClient?.setLocationListener(globalListener)
	}
	return _globalClient!!
}

/**
 * 获取应用名称
 */
fun getApplicationName(): String {
	val applicationInfo: ApplicationInfo = appContext().getApplicationInfo()
	// A labelRes of 0 means the label has no string resource, so the raw nonLocalizedLabel is
	// used; otherwise the resource is resolved.
	val stringId = applicationInfo.labelRes
	return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString(10) else appContext().getString(
		stringId)
}

/**
 * 构建持续定位通知栏
 */
fun buildNotification(bgTitle: String, isNavi: Int): Notification {
	var builder: Notification.Builder? = null
	// Notification channels exist only from Android O, so older versions use the channel-less
	// builder.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		if (notificationManager == null) {
			notificationManager = appContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		}
		// The package name serves as the channel id, so every notification from this app shares
		// one channel.
		val channelId = appContext().getPackageName()

		if (!isCreateChannel) {
			val notificationChannel = NotificationChannel(channelId, "BackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT)
			notificationChannel.enableLights(true)
			notificationChannel.setLightColor(Color.BLUE)
			notificationChannel.setShowBadge(true)
			notificationManager?.createNotificationChannel(notificationChannel)
			isCreateChannel = true
		}

		builder = Notification.Builder(appContext(), channelId)
	} else {
		builder = Notification.Builder(appContext())
	}

	// 创建通知栏点击后打开的启动界面
	var mainActivityClass: Class<out Any?> = UTSAndroid.getUniActivity()!!.javaClass
	// 导航页
	if (isNavi == 1) {
		// For navigation the notification opens AmapRouteActivity instead of the uni activity.
		mainActivityClass = Class.forName("com.amap.api.navi.AmapRouteActivity")
	}
	// 跳转到应用主界面
	val nfIntent = Intent(appContext(), mainActivityClass)
	nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
	// Android 12 and later require an explicit mutability flag; FLAG_UPDATE_CURRENT replaces the
	// extras of an earlier intent with request code 0.
	builder.setContentIntent(PendingIntent.getActivity(UTSAndroid.getUniActivity(), 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)) // 设置PendingIntent

	val drawable = appContext().getApplicationInfo().loadIcon(appContext().getPackageManager())
	// An icon that is no bitmap, such as an adaptive one, is drawn into a bitmap of its own size.
	val bitmap = (drawable as? BitmapDrawable)?.getBitmap() ?: Bitmap.createBitmap(maxOf(drawable.intrinsicWidth, 1),
		maxOf(drawable.intrinsicHeight, 1), Bitmap.Config.ARGB_8888).also { drawable.setBounds(0, 0, it.width, it.height); drawable.draw(Canvas(it)) }
	builder.setSmallIcon(appContext().getApplicationInfo().icon).setLargeIcon(bitmap)

	builder.setContentTitle(getApplicationName()) // 设置下拉列表中的标题
	 .setWhen(System.currentTimeMillis()) // 设置通知产生的时间（默认值系统会自动赋值）
	 .setContentText(bgTitle)

	return builder.build()
}

// 读取 JSON 中的字符串值，不存在时返回空字符串
fun getStrOfJson(obj: UTSJSONObject, key: String): String {
	// The value must be a String, otherwise the cast throws.
	if (obj.get(key) != null) {
		return obj.get(key) as String
	} else {
		return ""
	}
}

/**
 * 单例的单次定位对象
 */
fun globalClientOnce(): AMapLocationClient {
	if (null == _globalClientOnce) {
		agreeUserPrivacy()
		// 获取到定位实例
		_globalClientOnce = AMapLocationClient(appContext())
		_globalClientOnce?.setLocationListener(globalListenerOnce)
	}
	return _globalClientOnce!!
}

/**
 * 仅获取位置一次
 * @param options 定位选项
 * @param callback 定位结果回调
 */
fun getAmapLocation(options: UTSJSONObject, callback: (res: UTSJSONObject) -> Unit) {
	console.log("传入的options:" + JSON.stringify(options))
	// The one-shot location runs only through the permission result handler, which receives the
	// options unchanged.
	checkAndRequestLocationPermissionInside { res: UTSJSONObject ->
		getAmapLocationPermissionResult(callback, options, res)
	}
}

/**
 * 开启定位
 * @param options 定位选项
 * @param callback 定位结果回调
 */
fun startAmapLocation(options: UTSJSONObject, callback: (res: UTSJSONObject) -> Unit) {
	console.log("传入的options:" + JSON.stringify(options))
	checkAndRequestLocationPermissionInside { res: UTSJSONObject ->
		startAmapLocationCallback(callback, options, res)
	}
}

/**
 * 停止定位
 */
fun stopAmapLocation() {
	console.log("点击了停止定位")
	// Calling globalClient() here creates and binds a client if none existed yet.
	globalClient().disableBackgroundLocation(true)
	globalClient().stopLocation()
	isInLocation = false
	// Clearing cb stops later location results from reaching the previous caller's callback.
	globalListener.cb = null;
}

/**
 * 单例的路径规划的定位对象
 */
fun globalNaviClient(): AMapLocationClient {
	// Unlike the other two clients, this one gets no location listener.
	if (null == _globalNaviClient) {
		agreeUserPrivacy()
		// 获取到定位实例
		_globalNaviClient = AMapLocationClient(appContext())
	}
	return _globalNaviClient!!
}

// 将 marker 缓存并添加到高德导航页面，图标异步加载
fun addMarkerToAmapNavi(params: String) {

	console.log("传入的params:" + params)

	val paramsObjArray = JSON.parseArray(params)
	// An unparsable or non-array params string ends the call before any marker is cached.
	if (paramsObjArray == null) {
		console.log("错误，addMarkerToAmapNavi方法需要markers参数")
		return
	}
	console.log("插件层添加marker:" + params)

	var i: Number = 0
	while (i < paramsObjArray.length) {
		var paramsObj: UTSJSONObject? = paramsObjArray[i] as UTSJSONObject?

		if (paramsObj == null) {
			console.log("错误，addMarker方法需要marker参数")
			// Returning here leaves earlier array elements cached with their icon loads already
			// scheduled, while later elements are skipped.
			return
		}

		val title = paramsObj.getString("title")

		// 必填
		val lat = paramsObj.getNumber("lat")
		val lng = paramsObj.getNumber("lng")

		// 必填 唯一标志
		val id = paramsObj.getString("id")

		// 层级
		val zIndex = paramsObj.getNumber("zIndex")

		if (lat == null) {
			console.log("错误，addMarker方法需要lat参数，数字类型")
			return
		}
		if (lng == null) {
			console.log("错误，addMarker方法需要lng参数，数字类型")
			return
		}
		if (id == null) {
			console.log("错误，addMarker方法需要id参数")
			return
		}

		// 定义Latlng 经纬度对象
		val latLng = NaviLatLng(lat.toDouble(), lng.toDouble())

		// 初始化 参数对象
		var markerOption = AMapNaviMarkerOptions()
		// 设置点标记的位置
		markerOption.setPosition(latLng)
		// 设置点标记的标题
		if (title != null) {
			markerOption.setTitle(title)
		}

		if (zIndex != null) {
			markerOption.setzIndex(zIndex.toFloat())
		}
		// Cached before the icon loads, so the cache holds the options even if the icon never
		// arrives.
		_markerCacheMap.set(id, markerOption)

		// 未提供远程icon图标时，使用默认图标
		var icon: String? = paramsObj.getString("icon")
		// Any icon not starting with "http", such as a local path "/static/a.png", falls back to
		// the default remote image.
		if (icon == null || !icon.startsWith("http")) {
			icon = "https://a.amap.com/jsapi_demos/static/demo-center/icons/poi-marker-default.png"
		}

		// Runs on the "io" dispatcher so that file and network reads stay off the calling thread.
		UTSAndroid.getDispatcher("io").async({ _ ->

			console.log("读取本地缓存")

			// 作用域外需要修改 bitmap的值
			var bitmap: Bitmap? = null

			// The file name is the URL's hashCode, so two URLs with the same hash would share one
			// cache file.
			val file = File(UTSAndroid.getUniActivity()!!.getCacheDir(), icon.hashCode().toString())

			if (file.exists()) {
				console.log("存在本地缓存图片")
				bitmap = BitmapFactory.decodeFile(file.absolutePath)
			} else {
				console.log("本地无缓存图片，从网络获取")
				try {
					bitmap = URL(icon).openStream().use { BitmapFactory.decodeStream(it) }
				} catch (e: IOException) {
					// A failed download leaves bitmap null, as content that is not an image does.
				}
				// Only an image is cached, so a failed icon is fetched again next time.
				if (bitmap != null) {
					val fos = FileOutputStream(file)
					// PNG is lossless, so the quality value 100 is ignored.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
					fos.close()
				}
			}

			// 拿到了可能的icon的宽高，重新缩放图片
			val iconWidth = paramsObj.getNumber("iconWidth")
			val iconHeight = paramsObj.getNumber("iconHeight")

			if (iconWidth != null && iconHeight != null && bitmap != null) {
				console.log("icon图片转成宽" + iconWidth.toString(10) + "px,高" + iconHeight.toString(10) + "px")
				// Scaling happens only when both sizes are given and ignores aspect ratio; a 64x64
				// icon with iconWidth 40 and iconHeight 60 becomes 40x60.
				bitmap = Bitmap.createScaledBitmap(bitmap, iconWidth.toInt(), iconHeight.toInt(), true)
			}

			postToMain {

				if (bitmap != null) {
					// 创建 icon对象
					val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
					// 配置标志Marker
					markerOption.setBitmapDescriptor(bitmapDescriptor)
				}

				// The marker is added even when no bitmap was loaded, just without a bitmap
				// descriptor.
				AmapNaviPage.getInstance().addMarker(markerOption)
			}

		}, null)

		// i is a uts Number, so the comparison and increment use the imported uts compareTo and
		// inc operators.
		i++
	}
}
