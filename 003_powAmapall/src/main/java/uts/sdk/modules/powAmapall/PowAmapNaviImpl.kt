/*
 * Wraps the process-wide AMap navigation engine and a navigation view held inside a FrameLayout
 * container, and turns engine and view events into UTSJSONObject events passed to one callback.
 * Route requests go through executeRouteCalculation, which queues one request until
 * onInitNaviSuccess when the engine is not ready. Each request parses its JSON, rebuilds the view
 * on the UI thread if its drive or travel mode does not match, then asks the engine for a route.
 * Results return through the listener methods, with hasRouteSuccessSent letting only one success
 * callback report per calculation. Navigation start turns on background location with a foreground
 * notification, and stop, arrival, emulator end and destroy turn it off.
 */
package uts.sdk.modules.powAmapall

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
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
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng

import io.dcloud.uts.UTSJSONObject

import org.json.JSONObject

/**
 * 高德地图导航核心实现
 */
class PowAmapNaviImpl : AMapNaviListener, AMapNaviViewListener {
	/**
	 * Engine instance from the constructor; it is null after destroy or a failed getInstance, and
	 * every later ?. call on it then does nothing.
	 */
	private var aMapNavi: AMapNavi? = null
	/**
	 * Replaced on every mode switch in initNaviView, so a caller holding an old reference keeps a
	 * destroyed view; containerView is the object that stays the same.
	 */
	var naviView: AMapNaviView? = null
	private val activity: Activity
	/**
	 * Receives every event built by sendCallback; while it is null, events are built and dropped.
	 */
	private var onNaviCallback: ((UTSJSONObject) -> Unit)? = null

	// 当前导航类型
	private var currentNaviType = "drive"

	// 导航初始化状态标志
	private var isNaviInitialized: Boolean = false

	// 待处理的路线计算请求
	private var pendingRouteCalculation: (() -> Unit)? = null

	// 路线计算成功回调去重标志（防止多个回调方法重复触发）
	private var hasRouteSuccessSent: Boolean = false

	// 记录上次初始化 NaviView 时使用的导航模式（true=travel, false=drive）
	private var isNaviViewInitializedForTravelMode: Boolean? = null

	// 后台定位客户端
	private var locationClient: AMapLocationClient? = null

	// 后台定位是否已启用
	private var isBackgroundEnabled: Boolean = false

	// 高德地图容器
	val containerView: FrameLayout

	/**
	 * The container is created first because initNaviView, called at the end, adds the view to it.
	 */
	constructor(activity: Activity) {
		this.activity = activity
		this.containerView = FrameLayout(activity)

		System.out.println("PowAmapNavi: 开始初始化导航组件")
		try {
			// 使用 applicationContext 获取单例
			aMapNavi = AMapNavi.getInstance(activity.getApplicationContext())
			// 先停止旧导航，再添加监听器
			try {
				// Stopping happens before this instance is registered as a listener, so events
				// from stopping the previous session are not delivered here.
				// AMapNavi is a process-wide singleton, so a navigation left running by an earlier
				// instance would otherwise keep running under this one.
				aMapNavi?.stopNavi()
				System.out.println("PowAmapNavi: 已停止旧导航")
			} catch (e: Exception) {
				System.out.println("PowAmapNavi: 停止旧导航时出错: " + e.message)
			}
			// 先添加监听器，再设置其他属性
			aMapNavi?.addAMapNaviListener(this)
			// Engine-wide settings applied once per instance, after the listener is registered.
			aMapNavi?.setUseInnerVoice(true)
			aMapNavi?.setEmulatorNaviSpeed(60)
			System.out.println("PowAmapNavi: aMapNavi 创建完成: " + aMapNavi)
			// 如果已经初始化完成，直接标记为已初始化
			if (aMapNavi?.isGpsReady() == true) {
				System.out.println("PowAmapNavi: AMapNavi 已经初始化完成（单例重用）")
				isNaviInitialized = true
			}
		} catch (e: Exception) {
			System.out.println("PowAmapNavi: 初始化异常: " + e.message)
			e.printStackTrace()
		}

		// 初始化 NaviView（默认 false - 驾车模式）
		initNaviView(false)
	}

	/**
	 * 初始化或重新初始化 NaviView
	 * @param isTravelMode true=travel模式(步行/骑行), false=drive模式(驾车/货车)
	 */
	private fun initNaviView(isTravelMode: Boolean) {
		System.out.println("PowAmapNavi: initNaviView 被调用, isTravelMode=" + isTravelMode + ", 当前isNaviViewInitializedForTravelMode=" + isNaviViewInitializedForTravelMode)
		// The field starts as null, which never equals a Boolean, so the first call always builds
		// a view; later calls rebuild only when the mode differs or the view is gone.
		if (isNaviViewInitializedForTravelMode == isTravelMode && naviView != null) {
			System.out.println("PowAmapNavi: NaviView 已经为当前模式初始化，跳过")
			return
		}

		// 设置 AMapNavi 的导航模式
		aMapNavi?.setIsNaviTravelView(isTravelMode)
		System.out.println("PowAmapNavi: 设置 setIsNaviTravelView(" + isTravelMode + ")")

		// 销毁旧的 NaviView
		val oldView = naviView
		if (oldView != null) {
			System.out.println("PowAmapNavi: 销毁旧的 NaviView")
			// The old view is destroyed before it is detached, so it releases its map resources
			// while still in the layout.
			oldView.onDestroy()
			containerView.removeView(oldView)
		}

		// 创建新的 NaviView
		naviView = AMapNaviView(activity)
		// No saved state is passed; each rebuilt view starts fresh.
		naviView?.onCreate(null)
		naviView?.setAMapNaviViewListener(this)
		System.out.println("PowAmapNavi: naviView 创建完成: " + naviView)

		// 添加到容器
		val layoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		)
		// The view fills the whole container, so the container's size decides the map's size.
		naviView?.let { containerView.addView(it, layoutParams) }

		// 设置导航视图选项
		val options = naviView?.getViewOptions()
		// Hides the view's own settings menu before the options are written back.
		options?.setSettingMenuEnabled(false)
		naviView?.setViewOptions(options)

		// 设置导航模式（travel 模式需要额外设置 NaviMode）
		if (isTravelMode) {
			// Only travel mode sets a navi mode; a drive-mode view keeps the view's default.
			naviView?.setNaviMode(1)
		}

		// Recorded last, so a failure partway through leaves the old mode value and the next call
		// retries the rebuild.
		// Recorded only after the view exists; the calculate* methods compare against this to
		// decide whether a rebuild is needed.
		isNaviViewInitializedForTravelMode = isTravelMode
		System.out.println("PowAmapNavi: NaviView 初始化完成, isTravelMode=" + isTravelMode)
	}

	// ==================== 公共方法 ====================

	fun getOnNaviCallback(): ((UTSJSONObject) -> Unit)? {
		return onNaviCallback
	}

	fun setOnNaviCallback(callback: ((UTSJSONObject) -> Unit)?) {
		onNaviCallback = callback
	}

	// ==================== 应用信息与通知栏 ====================

	/**
	 * 获取应用名称
	 */
	private fun getApplicationName(): String {
		// The label resource is read first; a labelRes of 0 falls back to the non-localized label,
		// and if that is also null the fixed text is returned.
		val appInfo = activity.getApplicationContext().getApplicationInfo();
		val stringId = appInfo.labelRes;
		if (stringId == 0) {
			val label = appInfo.nonLocalizedLabel;
			if (label == null) {
				return "导航";
			}
			return label.toString();
		}
		return activity.getApplicationContext().getString(stringId);
	}

	/**
	 * 构建前台服务通知对象
	 */
	@SuppressLint("WrongConstant", "NewApi")
	private fun buildNotification(title: String): Notification {
		// The channel id is the package name plus the suffix, so a package "a.b" gives "a.b.navi".
		val context = activity.getApplicationContext();
		val CHANNEL_ID = context.getPackageName() + CHANNEL_ID_SUFFIX;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The manager and the created flag live in the companion object, so the channel is
			// created at most once per process for all instances.
			if (notificationManager == null) {
				notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
			}
			if (!isChannelCreated) {
				val channel = NotificationChannel(CHANNEL_ID, "导航服务", NotificationManager.IMPORTANCE_LOW);
				channel.enableLights(true);
				channel.setLightColor(Color.BLUE);
				channel.setShowBadge(false);
				channel.setDescription("导航后台运行通知");
				notificationManager?.createNotificationChannel(channel);
				isChannelCreated = true;
				System.out.println("PowAmapNavi: 通知渠道已创建");
			}
		}

		// 点击通知跳转页面
		var intent = activity.getIntent();
		// The activity's own intent is reused and its flags are overwritten in place; a fresh
		// intent for the activity class is built only when none exists.
		if (intent == null) {
			intent = Intent(context, activity.javaClass);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// Android 12 and later reject PendingIntents without a mutability flag, so FLAG_IMMUTABLE
		// is added on every version that defines it.
		var pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingIntentFlags = pendingIntentFlags or PendingIntent.FLAG_IMMUTABLE;
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses and updates the same pending intent on
		// every build.
		val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags);

		// 获取应用图标（Bitmap 用于 largeIcon）
		val iconDrawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
		// Only bitmap icons give a large icon; other drawable types, such as vector or adaptive
		// icons, leave the large icon unset.
		val largeIconBitmap = if (iconDrawable is BitmapDrawable) iconDrawable.getBitmap() else null;
		val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			Notification.Builder(context, CHANNEL_ID)
		else
			Notification.Builder(context);

		// Title is the app name, text is the mode description, and setOngoing keeps the user from
		// swiping the notification away.
		builder.setSmallIcon(context.getApplicationInfo().icon)
			.setContentTitle(getApplicationName())
			.setContentText(title)
			.setWhen(System.currentTimeMillis())
			.setContentIntent(pendingIntent)
			.setOngoing(true);

		if (largeIconBitmap != null) {
			builder.setLargeIcon(largeIconBitmap);
		}

		return builder.build();
	}

	// ==================== 后台定位 ====================

	/**
	 * 启用后台定位服务（用于保持导航后台运行）
	 */
	fun enableBackgroundLocation() {
		// Repeated calls do nothing. The flag is set only after the client starts, so a failed
		// attempt leaves it false and the next call retries.
		// onStartNavi calls this on every start, so repeated starts must not create a second
		// notification.
		if (isBackgroundEnabled) {
			System.out.println("PowAmapNavi: 后台定位服务已启用，跳过");
			return
		}

		// Any exception leaves isBackgroundEnabled false, so the next call retries from the start.
		try {
			System.out.println("PowAmapNavi: 启用后台定位服务");

			// 创建定位客户端
			if (locationClient == null) {
				// 设置隐私合规
				AMapLocationClient.updatePrivacyShow(activity.getApplicationContext(), true, true)
				// Privacy consent is reported before the client is constructed, and only on the
				// first creation; the client is then reused across disable and enable cycles.
				AMapLocationClient.updatePrivacyAgree(activity.getApplicationContext(), true)

				locationClient = AMapLocationClient(activity.getApplicationContext())
				val locationOption = AMapLocationClientOption()
				// 设置定位模式和间隔
				locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
				// Interval in milliseconds.
				locationOption.setInterval(2000) // 2秒更新一次
				locationOption.setNeedAddress(false) // 不需要逆地址
				locationClient?.setLocationOption(locationOption)
			}

			// 根据当前导航类型生成通知标题
			val naviTypeDesc = when (currentNaviType) {
				"drive" -> "驾车导航中"
				"walk" -> "步行导航中"
				"ride" -> "骑行导航中"
				"truck" -> "货车导航中"
				else -> "驾车导航中"
			}

			// 构建通知对象
			val notification = buildNotification(naviTypeDesc)

			// 启用后台定位（传入我们自定义的 Notification 对象）
			// Background mode is enabled before startLocation so locating runs under the
			// foreground notification from the start.
			locationClient?.enableBackgroundLocation(NOTIFICATION_ID, notification)
			// 开始定位
			locationClient?.startLocation()
			isBackgroundEnabled = true
			System.out.println("PowAmapNavi: 后台定位服务已启用，通知标题: " + naviTypeDesc)
		} catch (e: Exception) {
			System.out.println("PowAmapNavi: 启用后台定位服务失败: " + e.message)
			e.printStackTrace()
		}
	}

	/**
	 * 禁用后台定位服务
	 */
	fun disableBackgroundLocation() {
		// A second disable, or one without a prior enable, does nothing.
		if (!isBackgroundEnabled) {
			System.out.println("PowAmapNavi: 后台定位服务未启用，跳过")
			return
		}

		try {
			System.out.println("PowAmapNavi: 禁用后台定位服务")
			// Location is stopped, then background mode is left with its notification removed; the
			// flag clears only if both calls succeed, so a failure lets the next call retry.
			locationClient?.stopLocation()
			// 同时移除通知栏
			locationClient?.disableBackgroundLocation(true)
			isBackgroundEnabled = false
			System.out.println("PowAmapNavi: 后台定位服务已禁用")
		} catch (e: Exception) {
			System.out.println("PowAmapNavi: 禁用后台定位服务失败: " + e.message)
			e.printStackTrace()
		}
	}

	// ==================== 路线计算 ====================

	/**
	 * 执行路线计算（自动检查AMapNavi是否已初始化）
	 * @param calculation 路线计算函数
	 */
	private fun executeRouteCalculation(calculation: () -> Unit) {
		// Only one request is kept: a second request before initialization replaces the first, and
		// each one sends a "waitingInit" event.
		if (isNaviInitialized) {
			System.out.println("PowAmapNavi: AMapNavi已初始化，直接执行路线计算")
			calculation()
		} else {
			System.out.println("PowAmapNavi: AMapNavi未初始化，缓存路线计算请求")
			pendingRouteCalculation = calculation
			sendCallback("calculateRoute", mapOf("status" to "waitingInit"))
		}
	}

	/**
	 * 计算驾车路线
	 */
	fun calculateDriveRoute(paramsJson: String) {
		// The closure captures paramsJson, so a queued request parses it only when it runs.
		executeRouteCalculation {
			doCalculateDriveRoute(paramsJson)
		}
	}

	/**
	 * 实际执行驾车路线计算
	 */
	private fun doCalculateDriveRoute(paramsJson: String) {
		// The flag is reset before parsing, so even a malformed request clears it; invalid JSON
		// throws and becomes an "error" event.
		try {
			// 重置路线成功回调标志（新的路线计算，允许发送新的回调）
			hasRouteSuccessSent = false

			val params = JSONObject(paramsJson);
			val startLat = params.optDouble("startLat");
			val startLng = params.optDouble("startLng");
			// optDouble returns NaN for a missing or non-numeric key, and NaN goes into NaviLatLng
			// unchanged.
			val endLat = params.optDouble("endLat");
			val endLng = params.optDouble("endLng");

			val startPoints = ArrayList<NaviLatLng>();
			startPoints.add(NaviLatLng(startLat, startLng));

			val endPoints = ArrayList<NaviLatLng>();
			endPoints.add(NaviLatLng(endLat, endLng));

			val wayPoints = ArrayList<NaviLatLng>();
			// 可选：添加途经点
			val wayPointsJson = params.optJSONArray("wayPoints");
			if (wayPointsJson != null) {
				for (i in 0 until wayPointsJson.length()) {
					val wp = wayPointsJson.getJSONObject(i);
					wayPoints.add(NaviLatLng(wp.optDouble("lat"), wp.optDouble("lng")));
				}
			}

			// 路线策略，默认 0
			val strategy = params.optInt("strategy", 0);

			// 检查：如果当前未初始化为 false（drive 模式），需要先重新初始化
			if (isNaviViewInitializedForTravelMode != false) {
				System.out.println("PowAmapNavi: 驾车导航需要drive模式，重新初始化NaviView");
				// 在主线程中重新初始化 NaviView
				activity.runOnUiThread {
					initNaviView(false); // 切换到 drive 模式
					// 重新计算路线
					doCalculateDriveRouteInternal(startPoints, endPoints, wayPoints, strategy);
				};
				return;
			}

			// 已经为 drive 模式，直接计算路线
			doCalculateDriveRouteInternal(startPoints, endPoints, wayPoints, strategy);

		} catch (e: Exception) {
			sendCallback("error", mapOf("message" to e.message));
		}
	}

	/**
	 * 内部方法：实际执行路线计算
	 */
	private fun doCalculateDriveRouteInternal(startPoints: ArrayList<NaviLatLng>, endPoints: ArrayList<NaviLatLng>, wayPoints: ArrayList<NaviLatLng>, strategy: Int) {
		// Recorded here because enableBackgroundLocation reads it later to pick the notification
		// text.
		currentNaviType = "drive";
		System.out.println("PowAmapNavi: 开始计算驾车路线, 策略=" + strategy);

		// The outcome arrives through the onCalculateRouteSuccess and onCalculateRouteFailure
		// listener methods, not through this call.
		aMapNavi?.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);

		// Sent right after the request, whether or not the engine accepted it.
		sendCallback("calculateRoute", mapOf("type" to "drive", "status" to "calculating"));
	}

	/**
	 * 计算步行路线
	 */
	fun calculateWalkRoute(paramsJson: String) {
		executeRouteCalculation {
			doCalculateWalkRoute(paramsJson)
		}
	}

	/**
	 * 实际执行步行路线计算
	 */
	private fun doCalculateWalkRoute(paramsJson: String) {
		try {
			// 重置路线成功回调标志（新的路线计算，允许发送新的回调）
			hasRouteSuccessSent = false

			val params = JSONObject(paramsJson);
			val startLat = params.optDouble("startLat");
			val startLng = params.optDouble("startLng");
			val endLat = params.optDouble("endLat");
			val endLng = params.optDouble("endLng");

			val startPoint = NaviLatLng(startLat, startLng);
			val endPoint = NaviLatLng(endLat, endLng);

			// 检查：如果当前未初始化为 true（travel 模式），需要先重新初始化
			if (isNaviViewInitializedForTravelMode != true) {
				System.out.println("PowAmapNavi: 步行导航需要travel模式，重新初始化NaviView");
				// 在主线程中重新初始化 NaviView
				activity.runOnUiThread {
					initNaviView(true); // 切换到 travel 模式
					// 重新计算路线
					doCalculateWalkRouteInternal(startPoint, endPoint);
				};
				return;
			}

			// 已经为 travel 模式，直接计算路线
			doCalculateWalkRouteInternal(startPoint, endPoint);

		} catch (e: Exception) {
			sendCallback("error", mapOf("message" to e.message));
		}
	}

	/**
	 * 内部方法：实际执行步行路线计算
	 */
	private fun doCalculateWalkRouteInternal(startPoint: NaviLatLng, endPoint: NaviLatLng) {
		// Walk and ride both need a travel-mode view; only this type string and the engine call
		// differ.
		currentNaviType = "walk";
		System.out.println("PowAmapNavi: 开始计算步行路线 from (" + startPoint.getLatitude() + ", " + startPoint.getLongitude() + ") to (" + endPoint.getLatitude() + ", " + endPoint.getLongitude() + ")");

		aMapNavi?.calculateWalkRoute(startPoint, endPoint);

		sendCallback("calculateRoute", mapOf("type" to "walk", "status" to "calculating"));
	}

	/**
	 * 计算骑行路线
	 */
	fun calculateRideRoute(paramsJson: String) {
		executeRouteCalculation {
			doCalculateRideRoute(paramsJson)
		}
	}

	/**
	 * 实际执行骑行路线计算
	 */
	private fun doCalculateRideRoute(paramsJson: String) {
		try {
			// 重置路线成功回调标志（新的路线计算，允许发送新的回调）
			hasRouteSuccessSent = false

			val params = JSONObject(paramsJson);
			val startLat = params.optDouble("startLat");
			val startLng = params.optDouble("startLng");
			val endLat = params.optDouble("endLat");
			val endLng = params.optDouble("endLng");

			val startPoint = NaviLatLng(startLat, startLng);
			val endPoint = NaviLatLng(endLat, endLng);

			// 检查：如果当前未初始化为 true（travel 模式），需要先重新初始化
			if (isNaviViewInitializedForTravelMode != true) {
				System.out.println("PowAmapNavi: 骑行导航需要travel模式，重新初始化NaviView");
				// 在主线程中重新初始化 NaviView
				activity.runOnUiThread {
					initNaviView(true); // 切换到 travel 模式
					// 重新计算路线
					doCalculateRideRouteInternal(startPoint, endPoint);
				};
				return;
			}

			// 已经为 travel 模式，直接计算路线
			doCalculateRideRouteInternal(startPoint, endPoint);

		} catch (e: Exception) {
			sendCallback("error", mapOf("message" to e.message));
		}
	}

	/**
	 * 内部方法：实际执行骑行路线计算
	 */
	private fun doCalculateRideRouteInternal(startPoint: NaviLatLng, endPoint: NaviLatLng) {
		// Sets the type used for the "ride" notification text.
		currentNaviType = "ride";
		System.out.println("PowAmapNavi: 开始计算骑行路线 from (" + startPoint.getLatitude() + ", " + startPoint.getLongitude() + ") to (" + endPoint.getLatitude() + ", " + endPoint.getLongitude() + ")");

		aMapNavi?.calculateRideRoute(startPoint, endPoint);

		sendCallback("calculateRoute", mapOf("type" to "ride", "status" to "calculating"));
	}

	/**
	 * 计算货车路线
	 */
	fun calculateTruckRoute(paramsJson: String) {
		executeRouteCalculation {
			doCalculateTruckRoute(paramsJson)
		}
	}

	/**
	 * 实际执行货车路线计算
	 */
	private fun doCalculateTruckRoute(paramsJson: String) {
		try {
			// 重置路线成功回调标志（新的路线计算，允许发送新的回调）
			hasRouteSuccessSent = false

			val params = JSONObject(paramsJson);
			val startLat = params.optDouble("startLat");
			val startLng = params.optDouble("startLng");
			val endLat = params.optDouble("endLat");
			val endLng = params.optDouble("endLng");

			val startPoints = ArrayList<NaviLatLng>();
			startPoints.add(NaviLatLng(startLat, startLng));

			val endPoints = ArrayList<NaviLatLng>();
			endPoints.add(NaviLatLng(endLat, endLng));

			// 路线策略，默认 4
			val strategy = params.optInt("strategy", 4);

			// 检查：如果当前未初始化为 false（drive 模式），需要先重新初始化
			if (isNaviViewInitializedForTravelMode != false) {
				System.out.println("PowAmapNavi: 货车导航需要drive模式，重新初始化NaviView");
				// 在主线程中重新初始化 NaviView
				activity.runOnUiThread {
					initNaviView(false); // 切换到 drive 模式
					// 重新计算路线
					doCalculateTruckRouteInternal(startPoints, endPoints, strategy);
				};
				return;
			}

			// 已经为 drive 模式，直接计算路线
			doCalculateTruckRouteInternal(startPoints, endPoints, strategy);

		} catch (e: Exception) {
			sendCallback("error", mapOf("message" to e.message));
		}
	}

	/**
	 * 内部方法：实际执行货车路线计算
	 */
	private fun doCalculateTruckRouteInternal(startPoints: ArrayList<NaviLatLng>, endPoints: ArrayList<NaviLatLng>, strategy: Int) {
		// The engine receives an ordinary drive calculation; only this type string and the event's
		// "type" mark it as a truck route.
		currentNaviType = "truck";
		System.out.println("PowAmapNavi: 开始计算货车路线, 策略=" + strategy);

		// 使用 DriveRoute 计算，不含途经点
		val wayPoints = ArrayList<NaviLatLng>();
		aMapNavi?.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);

		sendCallback("calculateRoute", mapOf("type" to "truck", "status" to "calculating"));
	}

	/**
	 * 开始GPS导航
	 */
	fun startGPSNavi() {
		// The "startNavi" event here is sent at request time with key "type"; onStartNavi later
		// sends a second "startNavi" with key "naviType".
		System.out.println("PowAmapNavi: startGPSNavi 被调用, aMapNavi = " + aMapNavi + ", naviView = " + naviView)
		aMapNavi?.startNavi(1)
		sendCallback("startNavi", mapOf("type" to "GPS"))
	}

	/**
	 * 开始模拟导航
	 */
	fun startEmulatorNavi() {
		System.out.println("PowAmapNavi: startEmulatorNavi 被调用, aMapNavi = " + aMapNavi + ", naviView = " + naviView)
		aMapNavi?.startNavi(2)
		sendCallback("startNavi", mapOf("type" to "EMULATOR"))
	}

	/**
	 * 停止导航
	 */
	fun stopNavi() {
		// Errors are only logged, with no event; if the engine's stopNavi throws, background
		// location stays on.
		try {
			aMapNavi?.stopNavi()
			// Stopping also ends background location so the ongoing notification disappears.
			// 禁用后台定位服务
			disableBackgroundLocation()
			sendCallback("stopNavi", mapOf("status" to "stopped"))
		} catch (e: Exception) {
			System.out.println("PowAmapNavi: stopNavi error: " + e.message)
		}
	}

	/**
	 * 退出导航
	 */
	fun destroy() {
		// The listener is removed before the view and engine are destroyed, so no engine callback
		// reaches this instance afterwards.
		try {
			aMapNavi?.stopNavi()

			// 禁用后台定位服务
			disableBackgroundLocation()
			// The location client is destroyed and cleared here, so a later
			// enableBackgroundLocation on this instance builds a new one.
			locationClient?.onDestroy()
			locationClient = null

			// 移除监听器，防止销毁后回调
			aMapNavi?.removeAMapNaviListener(this)

			naviView?.onDestroy()
			naviView = null

			// 销毁导航单例并释放引用
			AMapNavi.destroy()
			this.aMapNavi = null

			Log.d("PowAmapNavi", "导航已销毁")
		} catch (e: Exception) {
			Log.e("PowAmapNavi", "destroy error: " + e.message)
		}
	}

	/**
	 * 生命周期 - onResume
	 */
	fun onResume() {
		// Forwards to whichever view is current, so after a mode switch only the new view receives
		// it.
		System.out.println("PowAmapNavi: onResume 被调用")
		naviView?.onResume()
	}

	/**
	 * 生命周期 - onPause
	 */
	fun onPause() {
		System.out.println("PowAmapNavi: onPause 被调用")
		naviView?.onPause()
	}

	// ==================== 回调发送 ====================

	private fun sendCallback(event: String, data: Map<String, Any?>) {
		// "event" is set first, so a data key named "event" would overwrite it; null values are
		// set as they are.
		val result = UTSJSONObject();
		result.set("event", event);
		for ((key, value) in data) {
			result.set(key, value);
		}
		// Runs on whatever thread produced the event: the engine's listener thread or the UI
		// thread after a rebuild.
		onNaviCallback?.invoke(result);
	}

	// ==================== AMapNaviListener 实现 ====================

	override fun onInitNaviFailure() {
		// Any queued request is kept and runs if a later onInitNaviSuccess arrives.
		System.out.println("PowAmapNavi: onInitNaviFailure 导航初始化失败")
		isNaviInitialized = false
		sendCallback("initNavi", mapOf("success" to false))
	}

	/**
	 * The queued request is cleared before it runs, so it runs exactly once even if another
	 * success event follows.
	 */
	override fun onInitNaviSuccess() {
		System.out.println("PowAmapNavi: onInitNaviSuccess 导航初始化成功")
		isNaviInitialized = true
		sendCallback("initNavi", mapOf("success" to true))

		// 执行待处理的路线计算请求
		pendingRouteCalculation?.let { calculation ->
			System.out.println("PowAmapNavi: 执行待处理的路线计算")
			pendingRouteCalculation = null
			calculation()
		}
	}

	/**
	 * Safe to repeat, since enableBackgroundLocation returns early once it is on.
	 */
	override fun onStartNavi(type: Int) {
		System.out.println("PowAmapNavi: 导航已开始, type=" + type)
		// 启用后台定位服务，保持导航在后台运行
		enableBackgroundLocation()
		sendCallback("startNavi", mapOf("naviType" to type))
	}

	override fun onTrafficStatusUpdate() {
		// not implement
	}

	/**
	 * Null locations are dropped without an event.
	 */
	override fun onLocationChange(location: AMapNaviLocation?) {
		if (location != null) {
			sendCallback("locationChange", mapOf(
				"lat" to location.getCoord().getLatitude(),
				"lng" to location.getCoord().getLongitude(),
				"speed" to location.getSpeed(),
				"bearing" to location.getBearing()
			));
		}
	}

	/**
	 * Only this two-argument variant is forwarded; the text-only variant below is ignored.
	 */
	override fun onGetNavigationText(type: Int, text: String?) {
		sendCallback("navigationText", mapOf("type" to type, "text" to text))
	}

	override fun onGetNavigationText(text: String?) {
		// not implement
	}

	/**
	 * Emulator end and arrival both end background location, the same as stopNavi.
	 */
	override fun onEndEmulatorNavi() {
		System.out.println("PowAmapNavi: 模拟导航结束")
		// 禁用后台定位服务
		disableBackgroundLocation()
		sendCallback("endNavi", mapOf("type" to "emulator"))
	}

	override fun onArriveDestination() {
		System.out.println("PowAmapNavi: 已到达目的地")
		// 禁用后台定位服务
		disableBackgroundLocation()
		sendCallback("arriveDestination", mapOf("status" to "arrived"))
	}

	/**
	 * Neither failure variant touches hasRouteSuccessSent, which the request method already reset
	 * to false.
	 */
	override fun onCalculateRouteFailure(errorInfo: Int) {
		sendCallback("calculateRoute", mapOf("success" to false, "errorCode" to errorInfo))
	}

	override fun onReCalculateRouteForYaw() {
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

	/**
	 * Remaining distance and time are passed through in the engine's own units.
	 */
	override fun onNaviInfoUpdate(naviinfo: NaviInfo?) {
		if (naviinfo != null) {
			sendCallback("naviInfoUpdate", mapOf(
				"curRoadName" to naviinfo.getCurrentRoadName(),
				"nextRoadName" to naviinfo.getNextRoadName(),
				"remainDistance" to naviinfo.getPathRetainDistance(),
				"remainTime" to naviinfo.getPathRetainTime(),
				"curSpeed" to naviinfo.getCurrentSpeed()
			));
		}
	}

	override fun updateCameraInfo(aMapCameraInfos: Array<AMapNaviCameraInfo?>?) {
		// not implement
	}

	override fun onServiceAreaUpdate(amapServiceAreaInfos: Array<AMapServiceAreaInfo?>?) {
		// not implement
	}

	override fun showCross(aMapNaviCross: AMapNaviCross?) {
		// not implement
	}

	override fun hideCross() {
		// not implement
	}

	override fun showLaneInfo(laneInfos: Array<AMapLaneInfo?>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {
		// not implement
	}

	override fun hideLaneInfo() {
		// not implement
	}

	/**
	 * Whichever success variant arrives first reports; it sets the flag so the other variant for
	 * the same calculation is skipped. For routeIds [12, 13], route 12 is selected,
	 * "routeSelected" carries 12 and its length, then "calculateRoute" carries [12, 13].
	 */
	override fun onCalculateRouteSuccess(routeIds: IntArray?) {
		System.out.println("PowAmapNavi: onCalculateRouteSuccess(IntArray): routeIds = " + routeIds?.toList() + ", currentNaviType = " + currentNaviType + ", hasRouteSuccessSent = " + hasRouteSuccessSent)

		// 防止重复回调
		if (hasRouteSuccessSent) {
			System.out.println("PowAmapNavi: 已发送过成功回调，跳过本次 IntArray 回调")
			return
		}

		// With null or empty IDs no route is selected and no "routeSelected" is sent, but success
		// is still reported.
		// 为步行/骑行导航选择路线
		if (routeIds != null && routeIds.isNotEmpty()) {
			// 选择第一条路线
			val routeId = routeIds[0]
			System.out.println("PowAmapNavi: 选择路线: " + routeId)
			val selectResult = aMapNavi?.selectRouteId(routeId)
			System.out.println("PowAmapNavi: selectRouteId 结果: " + selectResult)
			val aMapNaviPath = aMapNavi?.getNaviPath()
			System.out.println("PowAmapNavi: 导航路径: " + aMapNaviPath + ", 路线长度: " + aMapNaviPath?.getAllLength() + '米')
			sendCallback("routeSelected", mapOf(
				"routeId" to routeId,
				"length" to aMapNaviPath?.getAllLength()
			))
		}
		hasRouteSuccessSent = true
		sendCallback("calculateRoute", mapOf("success" to true, "routeIds" to routeIds?.toList()))
	}

	override fun notifyParallelRoad(i: Int) {
		// not implement
	}

	override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<AMapNaviTrafficFacilityInfo?>?) {
		// not implement
	}

	override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {
		// not implement
	}

	override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {
		// not implement
	}

	override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {
		// not implement
	}

	override fun onPlayRing(i: Int) {
		// not implement
	}

	// AMapNaviListener 扩展方法
	override fun showModeCross(aMapModelCross: AMapModelCross?) {
		// not implement
	}

	override fun hideModeCross() {
		// not implement
	}

	override fun updateIntervalCameraInfo(aMapNaviCameraInfo: AMapNaviCameraInfo?, aMapNaviCameraInfo1: AMapNaviCameraInfo?, i: Int) {
		// not implement
	}

	override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo?) {
		// not implement
	}

	/**
	 * Takes the first ID from the result and selects it, the same as the IntArray variant.
	 */
	override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult?) {
		System.out.println("PowAmapNavi: onCalculateRouteSuccess(AMapCalcRouteResult), currentNaviType = " + currentNaviType + ", hasRouteSuccessSent = " + hasRouteSuccessSent)

		// 防止重复回调
		if (hasRouteSuccessSent) {
			System.out.println("PowAmapNavi: 已发送过成功回调，跳过本次 AMapCalcRouteResult 回调")
			return
		}

		// Unlike the IntArray variant, this path reports neither the route length nor the IDs in
		// its "calculateRoute" event.
		// 获取路线 ID 并选择路线
		val routeIds = aMapCalcRouteResult?.getRouteid()
		System.out.println("PowAmapNavi: 路线IDs: " + routeIds)
		if (routeIds != null && routeIds.isNotEmpty()) {
			val routeId = routeIds[0]
			System.out.println("PowAmapNavi: 选择路线ID: " + routeId)
			aMapNavi?.selectRouteId(routeId)
			sendCallback("routeSelected", mapOf("routeId" to routeId))
		}
		hasRouteSuccessSent = true
		sendCallback("calculateRoute", mapOf("success" to true))
	}

	/**
	 * The error code is null when the result is null.
	 */
	override fun onCalculateRouteFailure(aMapCalcRouteResult: AMapCalcRouteResult?) {
		sendCallback("calculateRoute", mapOf("success" to false, "errorCode" to aMapCalcRouteResult?.getErrorCode()))
	}

	override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData?) {
		// not implement
	}

	/**
	 * Forwarded on every change, both weak and recovered.
	 */
	override fun onGpsSignalWeak(weak: Boolean) {
		sendCallback("gpsSignal", mapOf("weak" to weak))
	}

	// ==================== AMapNaviViewListener 实现 ====================

	override fun onNaviSetting() {
		// not implement
	}

	/**
	 * Cancel and back share the "goBack" event and differ only in "status".
	 */
	override fun onNaviCancel() {
		// 用户取消导航
		sendCallback("goBack", mapOf("status" to "cancelled"))
	}

	override fun onNaviBackClick(): Boolean {
		// Returning true reports the back click as handled here; JS decides what happens next.
		// 返回按钮点击，通知上层并返回 true
		sendCallback("goBack", mapOf("status" to "back"))
		return true
	}

	override fun onNaviMapMode(isLock: Int) {
		// not implement
	}

	override fun onNaviTurnClick() {
		// not implement
	}

	override fun onNextRoadClick() {
		// not implement
	}

	override fun onScanViewButtonClick() {
		// not implement
	}

	override fun onLockMap(isLock: Boolean) {
		// not implement
	}

	/**
	 * Forwarded for whichever view is current, including a view rebuilt by a mode switch.
	 */
	override fun onNaviViewLoaded() {
		sendCallback("naviViewLoaded", mapOf("status" to "loaded"))
	}

	override fun onMapTypeChanged(i: Int) {
		// not implement
	}

	override fun onNaviViewShowMode(i: Int) {
		// not implement
	}

	/**
	 * NOTIFICATION_ID is fixed, so each enable reuses the same notification slot instead of
	 * stacking new notifications.
	 */
	companion object {
		// 通知管理器与渠道状态在所有实例间共享
		private var notificationManager: NotificationManager? = null
		private var isChannelCreated: Boolean = false
		private const val NOTIFICATION_ID = 20003
		private const val CHANNEL_ID_SUFFIX = ".navi"
	}
}
