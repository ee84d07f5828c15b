/*
 * Wraps the AMap navigation SDK for a host activity: one instance owns a navigation view inside a
 * FrameLayout, computes drive, walk, ride or truck routes from JSON parameter strings, starts GPS
 * or simulated guidance, and reports each outcome as a UTSJSONObject event through onNaviCallback.
 * Route requests pass through executeRouteCalculation, which holds back one request until
 * onInitNaviSuccess marks the SDK ready. Each request then switches the view between travel and
 * drive mode before asking the SDK for a route. The SDK answers through the listener overrides,
 * where the first success for a request selects the first returned route. Starting guidance turns
 * on background location with an ongoing notification, and stopping, arriving, ending a simulation
 * or destroy turn it off.
 */
package uts.sdk.modules.powAmapall

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.toString

import org.json.JSONArray
import org.json.JSONObject

/**
 * 高德导航组件 - 全能版本
 * 支持驾车、步行、骑行、货车导航
 */
class PowAmapNaviImpl(private val activity: Activity) : AMapNaviListener, AMapNaviViewListener {

	// 导航实例
	private var aMapNavi: AMapNavi? = null

	// 导航视图
	var naviView: AMapNaviView? = null

	// 容器视图
	val containerView: FrameLayout = FrameLayout(activity)

	// 回调函数
	var onNaviCallback: ((UTSJSONObject) -> Unit)? = null

	// AMapNavi 是否已初始化完成
	private var isNaviInitialized = false

	// 待处理的路线计算请求
	private var pendingRouteCalculation: (() -> Unit)? = null

	// NaviView 当前的模式（true=travel, false=drive）
	private var isNaviViewInitializedForTravelMode: Boolean? = null

	// 当前是否已经发送过成功回调（避免重复）
	private var hasRouteSuccessSent = false

	// 后台定位相关
	private var locationClient: AMapLocationClient? = null
	/**
	 * True between a successful enableBackgroundLocation and the next successful
	 * disableBackgroundLocation; both methods check it first, so repeated calls do nothing.
	 */
	private var isBackgroundEnabled = false
	/**
	 * Set by each *Internal route method; enableBackgroundLocation reads it to pick the
	 * notification text, so it reflects the most recently requested route type.
	 */
	private var currentNaviType: String = "drive" // 默认驾车

	// 通知相关
	companion object {
		/**
		 * ID under which the location client shows the navigation notification while background
		 * location is enabled.
		 */
		private const val NOTIFICATION_ID = 20003
		/**
		 * Appended to the package name to form the channel ID, e.g. package app.demo gives channel
		 * app.demo.navi.
		 */
		private const val CHANNEL_ID_SUFFIX = ".navi"
		/**
		 * Companion fields are shared by every instance in the process, so the manager is looked
		 * up and the channel created at most once even with several navigation components.
		 */
		private var notificationManager: NotificationManager? = null
		private var isChannelCreated = false
	}

	/**
	 * Order matters here: the shared AMapNavi is obtained, cleared of an earlier session and
	 * subscribed to before the view is built, and the view is created outside the try block, so it
	 * exists even when SDK setup throws.
	 */
	init {
		// 先初始化导航类型，默认驾车
		currentNaviType = "drive"
		println("PowAmapNavi: 开始初始化导航组件")
		try {
			// 使用 applicationContext 获取 AMapNavi 单例
			aMapNavi = AMapNavi.getInstance(activity.applicationContext)
			
			// 停止之前的导航（如果有）
			try {
				// The singleton may still be guiding a session started elsewhere; stopping it
				// first keeps old guidance from feeding this instance's events.
				aMapNavi?.stopNavi()
				println("PowAmapNavi: 已停止旧导航")
			} catch (e: Exception) {
				println("PowAmapNavi: 停止旧导航时出错: ${e.message}")
			}
			// Registers this object so SDK events reach the listener overrides below and become
			// callback events; destroy removes it again.
			aMapNavi?.addAMapNaviListener(this as com.amap.api.navi.AMapNaviListener)
			
			// 设置使用内置语音
			aMapNavi?.setUseInnerVoice(true)
			
			// 设置模拟导航速度（60km/h）
			aMapNavi?.setEmulatorNaviSpeed(60)
			
			println("PowAmapNavi: aMapNavi 创建完成: $aMapNavi")
			// 单例可能已经初始化，检查 isGpsReady
			if (aMapNavi?.isGpsReady == true) {
				println("PowAmapNavi: AMapNavi 已经初始化完成（单例重用）")
				// A reused singleton that already reports GPS ready is treated as initialized, so
				// route requests run at once instead of waiting for onInitNaviSuccess.
				isNaviInitialized = true
			}
		} catch (e: Exception) {
			// Failures are only logged; aMapNavi may stay null, and every later SDK call goes
			// through ?. and then does nothing.
			println("PowAmapNavi: 初始化异常: ${e.message}")
			e.printStackTrace()
		}
		
		// 默认以驾车模式创建 NaviView，导航请求时再按需切换模式
		initNaviView(false)
	}
	
	/**
	 * 初始化或重新初始化 NaviView
	 * @param isTravelMode 是否是旅行模式 (travel) 或驾车模式 (drive)
	 */
	private fun initNaviView(isTravelMode: Boolean) {
		println("PowAmapNavi: initNaviView 被调用, isTravelMode=$isTravelMode, 当前isNaviViewInitializedForTravelMode=$isNaviViewInitializedForTravelMode")
		
		// 如果已经初始化过且模式相同，则跳过
		if (isNaviViewInitializedForTravelMode == isTravelMode && naviView != null) {
			println("PowAmapNavi: NaviView 已经为当前模式初始化，跳过")
			// Returning here keeps the current view and any route drawn on it; only a mode change
			// or a missing view triggers a rebuild.
			return
		}
		
		// 设置旅行模式（在创建NaviView之前）
		aMapNavi?.setIsNaviTravelView(isTravelMode)
		println("PowAmapNavi: 设置 setIsNaviTravelView($isTravelMode)")
		
		// 先销毁旧的 NaviView
		naviView?.let {
			// The travel flag has already been set on the SDK at this point, so the replacement
			// view is built under the new mode; the old view is destroyed and detached so the
			// container never holds two views.
			println("PowAmapNavi: 销毁旧的 NaviView")
			it.onDestroy()
			containerView.removeView(it)
		}
		
		// 创建新的 NaviView
		naviView = AMapNaviView(activity).also { view ->
			view.onCreate(null)
			view.setAMapNaviViewListener(this as com.amap.api.navi.AMapNaviViewListener)
			println("PowAmapNavi: naviView 创建完成: $view")
			// onCreate(null) has already run the view's creation lifecycle; the view fills the
			// container, which is what the host places on screen.
			containerView.addView(view, FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			))
			// 隐藏设置菜单
			val options: AMapNaviViewOptions? = view.viewOptions
			// Options are read from the view, changed and written back; a null options object is
			// passed back unchanged.
			options?.setSettingMenuEnabled(false)
			view.setViewOptions(options)
		}
		
		// 如果启用旅行模式，使用 setNaviMode(1)
		if (isTravelMode) {
			// Only travel mode gets this extra call; drive mode keeps the view's default.
			naviView?.setNaviMode(1)
		}
		
		// The do* route methods compare against this flag to decide whether a rebuild is needed;
		// null means no view has been built yet.
		isNaviViewInitializedForTravelMode = isTravelMode
		println("PowAmapNavi: NaviView 初始化完成, isTravelMode=$isTravelMode")
	}

	/**
	 * 获取应用名称
	 */
	private fun getApplicationName(): String {
		val applicationInfo = activity.applicationContext.applicationInfo
		val stringId = applicationInfo.labelRes
		// A label given as a resource ID is resolved in the current locale; a literal label
		// (labelRes 0) is used as is, and with neither the text falls back to 导航.
		return if (stringId == 0) {
			applicationInfo.nonLocalizedLabel?.toString(10) ?: "导航"
		} else {
			activity.applicationContext.getString(stringId)
		}
	}

	/**
	 * 构建导航通知
	 */
	private fun buildNotification(title: String): Notification {
		val context = activity.applicationContext
		// The builder below must use this same ID; it is the package name plus CHANNEL_ID_SUFFIX.
		val notificationChannelId = "${context.packageName}$CHANNEL_ID_SUFFIX"
		
		// 创建通知渠道（Android 8.0+）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist only from Android 8.0; older versions build the notification without
			// one further down.
			if (notificationManager == null) {
				notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			}
			// Low importance shows the notification without sound; creation happens once per
			// process because isChannelCreated lives in the companion object.
			if (!isChannelCreated) {
				val channel = NotificationChannel(
					notificationChannelId,
					"导航服务",
					NotificationManager.IMPORTANCE_LOW
				).apply {
					enableLights(true)
					lightColor = Color.BLUE
					setShowBadge(false)
					description = "导航后台运行通知"
				}
				notificationManager?.createNotificationChannel(channel)
				isChannelCreated = true
				println("PowAmapNavi: 通知渠道已创建")
			}
		}
		
		// 获取启动 Intent
		val launchIntent = activity.intent?.apply {
			// The activity's own intent is reused so tapping the notification returns to this
			// activity's task; if the activity has no intent, a fresh one for its class gets the
			// same flags.
			setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
		} ?: Intent(context, activity.javaClass).apply {
			setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
		}
		
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated builds reuse one PendingIntent
		// with the latest intent; FLAG_IMMUTABLE is required when targeting Android 12 or later.
		val pendingIntent = PendingIntent.getActivity(
			context,
			0,
			launchIntent,
			PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
		)
		
		// 获取应用图标
		val drawable: Drawable = context.applicationInfo.loadIcon(context.packageManager)
		// Only bitmap-backed icons give a large icon; other drawable kinds, such as vector or
		// adaptive icons, leave it unset below.
		val appIcon: Bitmap? = if (drawable is BitmapDrawable) drawable.bitmap else null
		
		// 构建通知
		val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification.Builder(context, notificationChannelId)
		} else {
			@Suppress("DEPRECATION")
			Notification.Builder(context)
		}
		
		// The title shows the app name and the text the navigation type; setOngoing marks it
		// ongoing for as long as background location runs.
		builder
			.setSmallIcon(context.applicationInfo.icon)
			.setContentTitle(getApplicationName())
			.setContentText(title)
			.setWhen(System.currentTimeMillis())
			.setContentIntent(pendingIntent)
			.setOngoing(true)
		
		if (appIcon != null) {
			builder.setLargeIcon(appIcon)
		}
		
		return builder.build()
	}

	/**
	 * 启用后台定位服务
	 */
	fun enableBackgroundLocation() {
		// onStartNavi calls this on every navigation start, so the guard keeps a restart without a
		// stop from building a second notification.
		if (isBackgroundEnabled) {
			println("PowAmapNavi: 后台定位服务已启用，跳过")
			return
		}
		
		try {
			println("PowAmapNavi: 启用后台定位服务")
			
			// 创建定位客户端
			if (locationClient == null) {
				// 初始化隐私合规
				AMapLocationClient.updatePrivacyShow(activity.applicationContext, true, true)
				// Privacy consent is reported to the location SDK before the client is
				// constructed, and only when the client is first created.
				AMapLocationClient.updatePrivacyAgree(activity.applicationContext, true)
				
				// The client survives disableBackgroundLocation and is reused on the next enable;
				// only destroy releases it.
				locationClient = AMapLocationClient(activity.applicationContext)
				
				// 设置定位参数
				val option = AMapLocationClientOption()
				option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
				// Positions are requested every 2000 ms in high-accuracy mode without address
				// lookup.
				option.interval = 2000
				option.isNeedAddress = false
				locationClient?.setLocationOption(option)
			}
			
			// 根据导航类型显示不同通知
			val notificationTitle = when(currentNaviType) {
				"ride" -> "骑行导航中"
				"walk" -> "步行导航中"
				"truck" -> "货车导航中"
				else -> "驾车导航中"
			}
			
			// 启用后台定位
			val notification = buildNotification(notificationTitle)
			// The notification is handed over with NOTIFICATION_ID before location updates start.
			locationClient?.enableBackgroundLocation(NOTIFICATION_ID, notification)
			locationClient?.startLocation()
			
			// Set only after every step succeeds; if anything above throws, the flag stays false
			// and the next call tries again.
			isBackgroundEnabled = true
			println("PowAmapNavi: 后台定位服务已启用，通知标题: $notificationTitle")
		} catch (e: Exception) {
			println("PowAmapNavi: 启用后台定位服务失败: ${e.message}")
			e.printStackTrace()
		}
	}

	/**
	 * 禁用后台定位服务
	 */
	fun disableBackgroundLocation() {
		// Skipping when not enabled lets stopNavi, arrival, emulator end and destroy all call this
		// without checking state first.
		if (!isBackgroundEnabled) {
			println("PowAmapNavi: 后台定位服务未启用，跳过")
			return
		}
		
		try {
			println("PowAmapNavi: 禁用后台定位服务")
			
			// Stops updates and leaves background mode but keeps locationClient for reuse.
			locationClient?.stopLocation()
			locationClient?.disableBackgroundLocation(true)
			
			// If either call above throws, the flag stays true, so a later call retries.
			isBackgroundEnabled = false
			println("PowAmapNavi: 后台定位服务已禁用")
		} catch (e: Exception) {
			println("PowAmapNavi: 禁用后台定位服务失败: ${e.message}")
			e.printStackTrace()
		}
	}

	/**
	 * 执行路线计算（带初始化检查）
	 */
	private fun executeRouteCalculation(calculation: () -> Unit) {
		if (isNaviInitialized) {
			println("PowAmapNavi: AMapNavi已初始化，直接执行路线计算")
			// Runs on the caller's thread; the route methods move to the UI thread themselves only
			// when the view must be rebuilt.
			calculation()
		} else {
			println("PowAmapNavi: AMapNavi未初始化，缓存路线计算请求")
			// Only one request is held: a second call before initialization replaces the first,
			// and each call still emits its own waitingInit event.
			pendingRouteCalculation = calculation
			// 通知JS层正在等待初始化
			sendCallback("calculateRoute", mapOf("status" to "waitingInit"))
		}
	}

	/**
	 * 计算驾车路线
	 */
	fun calculateDriveRoute(paramsJson: String) {
		// paramsJson must be a JSON object with startLat, startLng, endLat, endLng and optionally
		// wayPoints and strategy; a held request is parsed only when it runs, so its parse errors
		// appear after initialization.
		executeRouteCalculation {
			doCalculateDriveRoute(paramsJson)
		}
	}

	/**
	 * 实际执行驾车路线计算
	 */
	private fun doCalculateDriveRoute(paramsJson: String) {
		try {
			// Cleared per request so the first success callback of this calculation is reported
			// even when an earlier route already sent one.
			hasRouteSuccessSent = false

			// Malformed JSON throws here and becomes an error event in the catch below.
			val json = JSONObject(paramsJson)
			
			// Missing coordinates are not rejected: optDouble yields NaN, which is passed on to
			// the SDK.
			val startLat = json.optDouble("startLat")
			val startLng = json.optDouble("startLng")
			val endLat = json.optDouble("endLat")
			val endLng = json.optDouble("endLng")
			
			val startPoints = ArrayList<NaviLatLng>()
			startPoints.add(NaviLatLng(startLat, startLng))
			
			val endPoints = ArrayList<NaviLatLng>()
			endPoints.add(NaviLatLng(endLat, endLng))
			
			// 途经点
			val wayPoints = ArrayList<NaviLatLng>()
			// Each wayPoints entry must be an object, e.g. lat 30.1 and lng 120.2 become
			// NaviLatLng(30.1, 120.2); a non-object entry throws and aborts the request with an
			// error event.
			val wayPointsArray: JSONArray? = json.optJSONArray("wayPoints")
			if (wayPointsArray != null) {
				for (i in 0 until wayPointsArray.length()) {
					val point = wayPointsArray.getJSONObject(i)
					wayPoints.add(NaviLatLng(point.optDouble("lat"), point.optDouble("lng")))
				}
			}
			
			// 导航策略
			val strategy = json.optInt("strategy", 0)
			
			// 驾车导航需要drive模式，如果当前是travel模式则切换
			if (isNaviViewInitializedForTravelMode != false) {
				println("PowAmapNavi: 驾车导航需要drive模式，重新初始化NaviView")
				// Null (no view yet) or true both force a rebuild into drive mode; the rebuild and
				// the route call are posted together to the UI thread so the route is requested
				// only after the new view exists, and the return keeps it from also being
				// requested here.
				activity.runOnUiThread {
					initNaviView(false)
					doCalculateDriveRouteInternal(startPoints, endPoints, wayPoints, strategy)
				}
				return
			}
			
			doCalculateDriveRouteInternal(startPoints, endPoints, wayPoints, strategy)
			
		} catch (e: Exception) {
			// The error event carries only the exception message, which may be null.
			sendCallback("error", mapOf("message" to e.message))
		}
	}
	
	/**
	 * 实际执行驾车路线计算（内部方法）
	 */
	private fun doCalculateDriveRouteInternal(startPoints: ArrayList<NaviLatLng>, endPoints: ArrayList<NaviLatLng>, wayPoints: ArrayList<NaviLatLng>, strategy: Int) {
		// The calculating event goes out right after the request; the result arrives later through
		// onCalculateRouteSuccess or onCalculateRouteFailure.
		currentNaviType = "drive"
		println("PowAmapNavi: 开始计算驾车路线, 策略=$strategy")
		aMapNavi?.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy)
		sendCallback("calculateRoute", mapOf("type" to "drive", "status" to "calculating"))
	}

	/**
	 * 计算步行路线
	 */
	fun calculateWalkRoute(paramsJson: String) {
		// Takes the same coordinates as the drive route; wayPoints and strategy are ignored if
		// present.
		executeRouteCalculation {
			doCalculateWalkRoute(paramsJson)
		}
	}

	/**
	 * 实际执行步行路线计算
	 */
	private fun doCalculateWalkRoute(paramsJson: String) {
		try {
			hasRouteSuccessSent = false

			val json = JSONObject(paramsJson)
			
			val startLat = json.optDouble("startLat")
			val startLng = json.optDouble("startLng")
			val endLat = json.optDouble("endLat")
			val endLng = json.optDouble("endLng")
			
			val start = NaviLatLng(startLat, startLng)
			val end = NaviLatLng(endLat, endLng)
			
			// 步行导航需要travel模式，如果当前不是travel模式则切换
			if (isNaviViewInitializedForTravelMode != true) {
				println("PowAmapNavi: 步行导航需要travel模式，重新初始化NaviView")
				// Walking needs the travel view; a view still in drive mode, or none at all, is
				// rebuilt on the UI thread before the route is requested.
				activity.runOnUiThread {
					initNaviView(true)
					doCalculateWalkRouteInternal(start, end)
				}
				return
			}
			
			doCalculateWalkRouteInternal(start, end)
			
		} catch (e: Exception) {
			sendCallback("error", mapOf("message" to e.message))
		}
	}
	
	/**
	 * 实际执行步行路线计算（内部方法）
	 */
	private fun doCalculateWalkRouteInternal(start: NaviLatLng, end: NaviLatLng) {
		// Unlike the drive path, a single start and end point are passed, with no waypoints or
		// strategy.
		currentNaviType = "walk"
		println("PowAmapNavi: 开始计算步行路线 from (${start.latitude}, ${start.longitude}) to (${end.latitude}, ${end.longitude})")
		
		aMapNavi?.calculateWalkRoute(start, end)
		sendCallback("calculateRoute", mapOf("type" to "walk", "status" to "calculating"))
	}

	/**
	 * 计算骑行路线
	 */
	fun calculateRideRoute(paramsJson: String) {
		// Parameters and flow match calculateWalkRoute; only the SDK call and the reported type
		// differ.
		executeRouteCalculation {
			doCalculateRideRoute(paramsJson)
		}
	}

	/**
	 * 实际执行骑行路线计算
	 */
	private fun doCalculateRideRoute(paramsJson: String) {
		try {
			hasRouteSuccessSent = false

			val json = JSONObject(paramsJson)
			
			val startLat = json.optDouble("startLat")
			val startLng = json.optDouble("startLng")
			val endLat = json.optDouble("endLat")
			val endLng = json.optDouble("endLng")
			
			val start = NaviLatLng(startLat, startLng)
			val end = NaviLatLng(endLat, endLng)
			
			// 骑行导航需要travel模式，如果当前不是travel模式则切换
			if (isNaviViewInitializedForTravelMode != true) {
				println("PowAmapNavi: 骑行导航需要travel模式，重新初始化NaviView")
				activity.runOnUiThread {
					initNaviView(true)
					doCalculateRideRouteInternal(start, end)
				}
				return
			}
			
			doCalculateRideRouteInternal(start, end)
			
		} catch (e: Exception) {
			sendCallback("error", mapOf("message" to e.message))
		}
	}
	
	/**
	 * 实际执行骑行路线计算（内部方法）
	 */
	private fun doCalculateRideRouteInternal(start: NaviLatLng, end: NaviLatLng) {
		currentNaviType = "ride"
		println("PowAmapNavi: 开始计算骑行路线 from (${start.latitude}, ${start.longitude}) to (${end.latitude}, ${end.longitude})")
		
		aMapNavi?.calculateRideRoute(start, end)
		sendCallback("calculateRoute", mapOf("type" to "ride", "status" to "calculating"))
	}

	/**
	 * 计算货车路线
	 */
	fun calculateTruckRoute(paramsJson: String) {
		// Accepts the drive parameters except wayPoints, which are ignored; strategy defaults to 4
		// instead of 0 when absent.
		executeRouteCalculation {
			doCalculateTruckRoute(paramsJson)
		}
	}

	/**
	 * 实际执行货车路线计算
	 */
	private fun doCalculateTruckRoute(paramsJson: String) {
		try {
			hasRouteSuccessSent = false

			val json = JSONObject(paramsJson)
			
			val startLat = json.optDouble("startLat")
			val startLng = json.optDouble("startLng")
			val endLat = json.optDouble("endLat")
			val endLng = json.optDouble("endLng")
			
			val startPoints = ArrayList<NaviLatLng>()
			startPoints.add(NaviLatLng(startLat, startLng))
			
			val endPoints = ArrayList<NaviLatLng>()
			endPoints.add(NaviLatLng(endLat, endLng))
			
			// 导航策略
			val strategy = json.optInt("strategy", 4)
			
			// 货车导航使用drive模式，如果当前是travel模式则切换
			if (isNaviViewInitializedForTravelMode != false) {
				println("PowAmapNavi: 货车导航需要drive模式，重新初始化NaviView")
				// Trucks share the drive-mode view with cars, so a switch happens only after a
				// walk or ride request, or when no view exists.
				activity.runOnUiThread {
					initNaviView(false)
					doCalculateTruckRouteInternal(startPoints, endPoints, strategy)
				}
				return
			}
			
			doCalculateTruckRouteInternal(startPoints, endPoints, strategy)
			
		} catch (e: Exception) {
			sendCallback("error", mapOf("message" to e.message))
		}
	}
	
	/**
	 * 实际执行货车路线计算（内部方法）
	 */
	private fun doCalculateTruckRouteInternal(startPoints: ArrayList<NaviLatLng>, endPoints: ArrayList<NaviLatLng>, strategy: Int) {
		currentNaviType = "truck"
		// Trucks use the same calculateDriveRoute SDK call as cars, always with an empty waypoint
		// list.
		val wayPoints = ArrayList<NaviLatLng>()
		println("PowAmapNavi: 开始计算货车路线, 策略=$strategy")
		aMapNavi?.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy)
		sendCallback("calculateRoute", mapOf("type" to "truck", "status" to "calculating"))
	}

	/**
	 * 开始GPS导航
	 */
	fun startGPSNavi() {
		println("PowAmapNavi: startGPSNavi 被调用, aMapNavi = $aMapNavi, naviView = $naviView")
		aMapNavi?.startNavi(1) // GPS
		// This event is sent right after the request whether or not the SDK accepted it;
		// onStartNavi later sends a second startNavi event carrying naviType.
		sendCallback("startNavi", mapOf("type" to "GPS"))
	}

	/**
	 * 开始模拟导航
	 */
	fun startEmulatorNavi() {
		println("PowAmapNavi: startEmulatorNavi 被调用, aMapNavi = $aMapNavi, naviView = $naviView")
		// The simulation runs at the speed set in init; onEndEmulatorNavi reports its end and
		// drops background location.
		aMapNavi?.startNavi(2) // 模拟导航
		sendCallback("startNavi", mapOf("type" to "EMULATOR"))
	}

	/**
	 * 停止导航
	 */
	fun stopNavi() {
		try {
			// Stopping guidance also drops background location and its notification; the stopped
			// event is skipped if the SDK call throws.
			aMapNavi?.stopNavi()
			disableBackgroundLocation()
			sendCallback("stopNavi", mapOf("status" to "stopped"))
		} catch (e: Exception) {
			println("PowAmapNavi: stopNavi error: ${e.message}")
		}
	}

	/**
	 * 销毁导航
	 */
	fun destroy() {
		// Teardown order: guidance and location stop, the location client is released, this
		// listener is removed before the SDK singleton is destroyed so no further SDK events reach
		// this object, then the view and the singleton are released.
		try {
			aMapNavi?.stopNavi()
			disableBackgroundLocation()
			
			// 销毁定位客户端
			locationClient?.onDestroy()
			locationClient = null
			
			// 移除监听器
			aMapNavi?.removeAMapNaviListener(this)
			
			// 销毁导航视图
			naviView?.onDestroy()
			naviView = null
			
			// 销毁导航
			AMapNavi.destroy()
			// Nulling the field makes later SDK calls through aMapNavi?. do nothing.
			aMapNavi = null
			
			Log.d("PowAmapNavi", "导航已销毁")
		} catch (e: Exception) {
			// An exception ends teardown at that step and is only logged, so later steps may not
			// run.
			Log.e("PowAmapNavi", "destroy error: ${e.message}")
		}
	}


	/**
	 * 导航视图需要响应生命周期调用
	 * 只调用 naviView.onResume()
	 */
	fun onResume() {
		println("PowAmapNavi: onResume 被调用")
		// Only the view receives these lifecycle calls; guidance and background location keep
		// running whatever the activity's state.
		naviView?.onResume()
	}

	/**
	 * 导航视图需要响应生命周期调用
	 * 只调用 naviView.onPause()
	 */
	fun onPause() {
		println("PowAmapNavi: onPause 被调用")
		naviView?.onPause()
	}

	/**
	 * 发送回调
	 */
	private fun sendCallback(event: String, data: Map<String, Any?>) {
		// Builds a flat object: event first, then each data entry, so a data key named event would
		// replace it; null values are kept as entries.
		val result = UTSJSONObject()
		result["event"] = event
		data.forEach { (key, value) ->
			result[key] = value
		}
		// With no callback set, the event is dropped; the callback runs on the thread that
		// produced the event.
		onNaviCallback?.invoke(result)
	}

	// ==================== AMapNaviListener 回调 ====================

	override fun onInitNaviFailure() {
		println("PowAmapNavi: onInitNaviFailure 导航初始化失败")
		// A held route request stays held and runs only if a later onInitNaviSuccess arrives.
		isNaviInitialized = false
		sendCallback("initNavi", mapOf("success" to false))
	}

	override fun onInitNaviSuccess() {
		println("PowAmapNavi: onInitNaviSuccess 导航初始化成功")
		isNaviInitialized = true
		// The initNavi event goes out before any held route starts, so listeners see success
		// before the calculating event.
		sendCallback("initNavi", mapOf("success" to true))
		
		// 执行待处理的路线计算
		pendingRouteCalculation?.let { calculation ->
			println("PowAmapNavi: 执行待处理的路线计算")
			// Cleared before running, so each held request runs at most once even if
			// initialization succeeds again.
			pendingRouteCalculation = null
			calculation()
		}
	}

	override fun onStartNavi(type: Int) {
		println("PowAmapNavi: 导航已开始, type=$type")
		// 启用后台定位
		enableBackgroundLocation()
		// Background location is enabled first; naviType is passed through from the SDK.
		sendCallback("startNavi", mapOf("naviType" to type))
	}

	override fun onLocationChange(location: AMapNaviLocation?) {
		location?.let {
			// A null location sends nothing; coordinates, speed and bearing are passed through as
			// the SDK reports them.
			sendCallback("locationChange", mapOf(
				"lat" to it.coord.latitude,
				"lng" to it.coord.longitude,
				"speed" to it.speed,
				"bearing" to it.bearing
			))
		}
	}

	override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
		naviInfo?.let {
			// remainDistance and remainTime carry the path's remaining values; a null update is
			// ignored.
			sendCallback("naviInfoUpdate", mapOf(
				"curRoadName" to it.currentRoadName,
				"nextRoadName" to it.nextRoadName,
				"remainDistance" to it.pathRetainDistance,
				"remainTime" to it.pathRetainTime,
				"curSpeed" to it.currentSpeed
			))
		}
	}

	/**
	 * Both onCalculateRouteSuccess overloads share hasRouteSuccessSent: whichever fires first for
	 * a request reports success, and the other returns early until the next do* method clears the
	 * flag.
	 */
	override fun onCalculateRouteSuccess(routeIds: IntArray?) {
		println("PowAmapNavi: onCalculateRouteSuccess(IntArray): routeIds = ${routeIds?.toList()}, currentNaviType = $currentNaviType, hasRouteSuccessSent = $hasRouteSuccessSent")

		// 检查是否已经发送过成功回调
		if (hasRouteSuccessSent) {
			println("PowAmapNavi: 已发送过成功回调，跳过本次 IntArray 回调")
			return
		}

		// 选择第一条路线
		var selectRouteId: Int? = null
		if (routeIds != null && routeIds.isNotEmpty()) {
			// The first ID is selected, e.g. routeIds [12, 15] selects 12; with null or empty IDs
			// no route is selected and no routeSelected event is sent, but success is still
			// reported.
			selectRouteId = routeIds[0]
			println("PowAmapNavi: 选择路线: $selectRouteId")
			// 检查 selectRouteId 的返回值
			val selectResult = aMapNavi?.selectRouteId(selectRouteId)
			println("PowAmapNavi: selectRouteId 结果: $selectResult")

			// 检查导航路径
			val naviPath: AMapNaviPath? = aMapNavi?.naviPath
			// naviPath is read after the selection, and length is null when no path is available.
			println("PowAmapNavi: 导航路径: $naviPath, 路线长度: ${naviPath?.allLength}米")
			sendCallback("routeSelected", mapOf("routeId" to selectRouteId, "length" to naviPath?.allLength))
		}

		// 标记已发送成功回调
		hasRouteSuccessSent = true

		// routeIds is sent as a list, or null when the SDK passed none.
		sendCallback("calculateRoute", mapOf("success" to true, "routeIds" to routeIds?.toList()))
	}

	// 路线计算成功（AMapCalcRouteResult）
	override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult?) {
		println("PowAmapNavi: onCalculateRouteSuccess(AMapCalcRouteResult), currentNaviType = $currentNaviType, hasRouteSuccessSent = $hasRouteSuccessSent")

		// 检查是否已经发送过成功回调
		if (hasRouteSuccessSent) {
			println("PowAmapNavi: 已发送过成功回调，跳过本次 AMapCalcRouteResult 回调")
			return
		}

		// This overload sends the same events, but routeSelected carries no length and
		// calculateRoute no routeIds.
		val routeIds = aMapCalcRouteResult?.routeid
		println("PowAmapNavi: 路线IDs: $routeIds")
		// 选择第一条路线
		var selectRouteId: Int? = null
		if (routeIds != null && routeIds.isNotEmpty()) {
			selectRouteId = routeIds[0]
			println("PowAmapNavi: 选择路线ID: $selectRouteId")
			aMapNavi?.selectRouteId(selectRouteId)
			sendCallback("routeSelected", mapOf("routeId" to selectRouteId))
		}

		// 标记已发送成功回调
		hasRouteSuccessSent = true

		sendCallback("calculateRoute", mapOf("success" to true))
	}

	// 路线计算失败（AMapCalcRouteResult）
	override fun onCalculateRouteFailure(aMapCalcRouteResult: AMapCalcRouteResult?) {
		// Failures leave hasRouteSuccessSent unchanged and carry the SDK's error code, which is
		// null when the result object is null.
		sendCallback("calculateRoute", mapOf("success" to false, "errorCode" to aMapCalcRouteResult?.errorCode))
	}

	override fun onCalculateRouteFailure(errorInfo: Int) {
		sendCallback("calculateRoute", mapOf("success" to false, "errorCode" to errorInfo))
	}

	override fun onReCalculateRouteForYaw() {
		// The reason is yaw for leaving the route, and trafficJam below for congestion.
		sendCallback("recalculateRoute", mapOf("reason" to "yaw"))
	}

	override fun onReCalculateRouteForTrafficJam() {
		sendCallback("recalculateRoute", mapOf("reason" to "trafficJam"))
	}

	override fun onArrivedWayPoint(wayID: Int) {
		sendCallback("arrivedWayPoint", mapOf("wayPointId" to wayID))
	}

	override fun onGpsOpenStatus(enabled: Boolean) {
		sendCallback("gpsStatus", mapOf("enabled" to enabled))
	}

	override fun onNaviSetting() {}
	override fun onNaviCancel() {
		// Cancel and the view's back button both emit goBack, told apart by status cancelled or
		// back.
		sendCallback("goBack", mapOf("status" to "cancelled"))
	}
	override fun onNaviBackClick() : Boolean {
		sendCallback("goBack", mapOf("status" to "back"))
		return true
	}
	override fun onNaviMapMode(isLock: Int) {}
	override fun onNaviTurnClick() {}
	override fun onNextRoadClick() {}
	override fun onScanViewButtonClick() {}
	override fun onLockMap(isLock: Boolean) {}
	override fun onNaviViewLoaded() {
		// Sent when a navigation view reports itself loaded; each view built by initNaviView has
		// this object as its listener.
		sendCallback("naviViewLoaded", mapOf("status" to "loaded"))
	}
	override fun onMapTypeChanged(mapType: Int) {}
	override fun onNaviViewShowMode(mode: Int) {}

	// 到达目的地
	override fun onArriveDestination() {
		println("PowAmapNavi: 已到达目的地")
		// Arrival drops background location, but guidance is not stopped here.
		disableBackgroundLocation()
		sendCallback("arriveDestination", mapOf("status" to "arrived"))
	}

	// 服务区信息更新
	override fun onServiceAreaUpdate(amapServiceAreaInfos: Array<AMapServiceAreaInfo>?) {}

	// 模拟导航结束
	override fun onEndEmulatorNavi() {
		println("PowAmapNavi: 模拟导航结束")
		// The guard in disableBackgroundLocation makes a repeat call after stopNavi or arrival do
		// nothing.
		disableBackgroundLocation()
		sendCallback("endNavi", mapOf("type" to "emulator"))
	}

	override fun onGpsSignalWeak(weak: Boolean) {
		sendCallback("gpsSignal", mapOf("weak" to weak))
	}
	override fun onGetNavigationText(type: Int, text: String?) {
		// Voice text from the SDK with its type code; the one-argument variant below is ignored.
		sendCallback("navigationText", mapOf("type" to type, "text" to text))
	}

	override fun onGetNavigationText(text: String?) {}
	override fun onPlayRing(ringType: Int) {}

	// ==================== AMapNaviListener 未使用回调 ====================

	override fun notifyParallelRoad(index: Int) {}
	/**
	 * These and the following empty overrides satisfy AMapNaviListener and produce no events.
	 */
	override fun updateIntervalCameraInfo(aMapNaviCameraInfo: AMapNaviCameraInfo?, aMapNaviCameraInfo1: AMapNaviCameraInfo?, interval: Int) {}
	override fun updateCameraInfo(aMapCameraInfos: Array<AMapNaviCameraInfo>?) {}
	override fun onTrafficStatusUpdate() {}
	override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {}
	override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<AMapNaviTrafficFacilityInfo>?) {}
	override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {}
	override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {}
	override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData?) {}

	// ==================== AMapNaviListener 其他未使用回调 ====================

	override fun showCross(aMapNaviCross: AMapNaviCross?) {}
	override fun hideCross() {}
	override fun showModeCross(aMapModelCross: AMapModelCross?) {}
	override fun hideModeCross() {}
	override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo?) {}
	override fun showLaneInfo(laneInfos: Array<AMapLaneInfo>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {}
	override fun hideLaneInfo() {}
}
