/*
 * Hosts an AMap map view inside a uni-app component and exposes JS-callable methods. These methods
 * take JSON strings, build markers, polylines, circles, polygons, heatmaps and tile overlays, and
 * change camera, gesture and UI settings. Most methods check their arguments first and then put
 * the SDK calls inside runInMain blocks. Each overlay kind has its own cache of entries holding
 * id, SDK object and original info, and later remove, move and framing calls look entries up there
 * by id. NVLoad creates the view and registers listeners that share markersCache, while
 * NVBeforeUnload empties the caches, releases the listeners and destroys the view. Marker icons
 * may come from base64 text, a cache file named from the URL, or a network download, and that
 * loading runs on the "io" dispatcher before the marker is added.
 */
package uts.sdk.modules.powAmapall

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.Gradient
import com.amap.api.maps.model.HeatmapTileProvider
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.amap.api.maps.model.WeightedLatLng
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.component.WXComponentProp

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat
import io.dcloud.uts.plus
import io.dcloud.uts.setTimeout
import io.dcloud.uts.split
import io.dcloud.uts.times
import io.dcloud.uts.toLowerCase
import io.dcloud.uts.toString
import io.dcloud.uts.component.UTSComponent
import io.dcloud.uts.component.UTSSize
import io.dcloud.uts.console

/**
 * The component's element ($el) is the MapView that NVLoad returns. Nearly every method below
 * casts $el to MapView to reach the map, so those calls depend on NVLoad having already run.
 * Overlay state lives in the cache fields rather than in the SDK, so removals, moves and bounds
 * fitting work only for objects that were added through this class.
 */
open class PowAmapallComponent : UTSComponent<MapView> {
	//构造函数
	constructor(instance: UniSDKInstance, parent: AbsVContainer<*>, componentData: AbsComponentData<*>) : super(
		instance,
		parent,
		componentData
	)

	/**
	 * Holds text of the form "lng,lat" or "lng,lat,zoom". The prop setter componentSetInitlocation
	 * assigns it and dispatches the change to the watcher registered in $init, and that watcher
	 * moves the camera. Note that longitude comes first, the same order the "lng,lat" point
	 * strings of the drawing methods use.
	 */
	var initlocation: String = "" // 初始化时的地图坐标
	// 存储、检索标记物
	private val markersCache = UTSArray<Map<String, Any>>()
	// 存储、检索折线
	private val polylinesCache = UTSArray<Map<String, Any>>()
	// 存储、检索圆形
	private val circlesCache = UTSArray<Map<String, Any>>()
	// 存储、检索多边形
	private val polygonsCache = UTSArray<Map<String, Any>>()
	/**
	 * Maps the caller's id to the TileOverlay that addTileOverlay created, and removeTileOverlay
	 * reads it to remove that overlay from the map. Because this is a map, a second add with the
	 * same id replaces the stored reference.
	 */
	private val tileOverlayCache = Map<String, TileOverlay>() // 离线地图
	
	/**
	 * Created in NVLoad from this component and the same markersCache instance that the add, move
	 * and remove methods edit, so both sides see one list of entries. NVBeforeUnload detaches it
	 * from the map, releases it and sets it to null.
	 */
	private var markerClickListener: PowMarkerClickListener? = null
	
	/**
	 * Built the same way as the click listener and also given markersCache. NVBeforeUnload removes
	 * it from the map, releases it and sets it to null.
	 */
	private var markerDragListener: PowMarkerDragListener? = null
	
	/**
	 * Registered with addOnCameraChangeListener, not with a set-style call. NVBeforeUnload
	 * releases it and sets it to null.
	 */
	private var cameraListener: PowCameraChangeListener? = null
	
	/**
	 * Set as the map's click listener in NVLoad. It is released and set to null in NVBeforeUnload.
	 */
	private var amapClickListener: PowAmapClickListener? = null
	
	/**
	 * Maps the caller's id to each heatmap TileOverlay that showHeatMap adds. removeHeatMap reads
	 * it to remove one layer or every layer.
	 */
	private var heatMapLayers: Map<String, TileOverlay> = Map<String, TileOverlay>()
	
	/**
	 * Order matters here. The view is created and given onCreate(null), so it starts with no
	 * restored state. The map's listeners are then wired, and onResume runs last so the view
	 * returned to the framework is already active. Each listener gets this component so it can
	 * reach back into it.
	 */
	override fun NVLoad(): MapView {
		val mapView = MapView(this.`$androidContext`!!)
		mapView.onCreate(null)
		val aMap = mapView.getMap()
		// The listener receives markersCache through its constructor, and the next property
		// assignment sets it to that same instance again. The drag listener below follows the same
		// pattern.
		this.markerClickListener = PowMarkerClickListener(this, this.markersCache)
		aMap.setOnMarkerClickListener(this.markerClickListener)
		this.markerClickListener?.markersCache = this.markersCache

		this.markerDragListener = PowMarkerDragListener(this, this.markersCache)
		aMap.setOnMarkerDragListener(this.markerDragListener)
		this.markerDragListener?.markersCache = this.markersCache

		this.cameraListener = PowCameraChangeListener(this)
		aMap.addOnCameraChangeListener(this.cameraListener)

		this.amapClickListener = PowAmapClickListener(this)
		aMap.setOnMapClickListener(this.amapClickListener)
		
		// The screenshotListener property is not declared in this class. It is only stored here
		// and is not registered with the map. mapScreenshot later passes it to getMapScreenShot.
		screenshotListener = PowOnMapScreenShotListener(this)
		
		// onResume is called before the view is returned, so the map is already running when the
		// framework attaches it.
		mapView.onResume()
		return mapView
	}

	override fun NVBeforeLoad() {}

	override fun NVLoaded() {}

	/**
	 * Teardown runs in a set order. First the four removeAll* calls queue the removal of every
	 * cached overlay and the clearing of the caches through runInMain. Then each listener is
	 * detached from the map where a remove call exists, released and set to null. Last, onDestroy
	 * is called directly on the MapView.
	 */
	override fun NVBeforeUnload() {
		console.log("地图即将释放")
		this.removeAllMarkers()
		this.removeAllPolylines()
		this.removeAllCircles()
		this.removeAllPolygons()

		// Both checks are needed here, because removeOnMarkerClickListener needs the map reached
		// through $el and also the exact instance that was registered in NVLoad.
		if (this.`$el` != null && this.markerClickListener != null) {
			(this.`$el` as MapView).map.removeOnMarkerClickListener(this.markerClickListener)
		}
		this.markerClickListener?.releaseComponent()
		this.markerClickListener = null

		if (this.`$el` != null && this.markerDragListener != null) {
			(this.`$el` as MapView).map.removeOnMarkerDragListener(this.markerDragListener)
		}
		this.markerDragListener?.releaseComponent()
		this.markerDragListener = null

		this.cameraListener?.releaseComponent()
		this.cameraListener = null

		this.amapClickListener?.releaseComponent()
		this.amapClickListener = null
		
		screenshotListener?.releaseComponent()
		screenshotListener = null
		
		(this.`$el` as MapView).onDestroy()
	}

	override fun NVUnloaded() {
		console.log("amapall 已销毁")
	}

	override fun NVLayouted() {}

	/**
	 * Returns the offered size unchanged, so the map fills whatever space the layout gives the
	 * component.
	 */
	override fun NVMeasure(size: UTSSize): UTSSize {
		return size
	}

	override fun created() {}

	override fun unmounted() {}

	/**
	 * Looks up the overlay by id and removes it from the map. An id that addTileOverlay never
	 * stored finds nothing, and the safe call makes that case do nothing.
	 */
	@JSMethod(uiThread = false)
	open fun removeTileOverlay(params: String) {
		console.log("removeTileOverlay调用")
		val dict =  (JSON.parseObject(params))
		if (dict == null) {
			console.log("错误，removeTileOverlay方法需要参数")
			return
		}
		if (dict.get("id") == null) {
			console.log("错误，removeTileOverlay需要参数id")
			return
		}
		val id = dict.getString("id")!!
		runInMain {
			this.tileOverlayCache.get(id)?.remove()
		}
	}

	/**
	 * Needs dir, width and id, and zIndex is optional. The LocalTileProvider is built from the
	 * directory, the width and the application context before runInMain is entered. Only the
	 * creation of the options and the map call are deferred, and the overlay is stored under id
	 * once the map returns it.
	 */
	@JSMethod(uiThread = false)
	open fun addTileOverlay(params: String) {
		console.log("addTileOverlay调用")
		val dict =  (JSON.parseObject(params))
		if (dict == null) {
			console.log("错误，addTileOverlay方法需要参数")
			return
		}
		if (dict.get("dir") == null) {
			console.log("错误，addTileOverlay需要参数dir")
			return
		}
		if (dict.get("width") == null) {
			console.log("错误，addTileOverlay需要参数width")
			return
		}
		if (dict.get("id") == null) {
			console.log("错误，addTileOverlay需要参数id")
			return
		}
		val dir = dict.getString("dir")!!
		// The width is cut down to an Int, so 256.9 becomes 256.
		val width = dict.getNumber("width")!!.toInt()
		val tileProvider = LocalTileProvider(dir, width, UTSAndroid.getAppContext()!!)
		runInMain {
			val tileOverlayOptions = TileOverlayOptions()
			// zIndex is applied only when the caller gave one. Otherwise the options keep whatever
			// z order they start with.
			if (dict.get("zIndex") != null) {
				tileOverlayOptions.zIndex(dict.getNumber("zIndex")!!.toFloat())
			}
			tileOverlayOptions.tileProvider(tileProvider)

			// 添加至地图，使用id作为key保存
			val tileOverlay = (this.`$el` as MapView).map.addTileOverlay(tileOverlayOptions)
			this.tileOverlayCache.put(dict.getString("id")!!, tileOverlay)
		}
	}
	
	
	/**
	 * Animates the camera tilt to the given degree. The presence of the number is checked up
	 * front, and its conversion to Float happens inside runInMain when the CameraUpdate is built.
	 */
	@JSMethod(uiThread = false)
	open fun changeCameraDegree(params: String) {
		console.log("调整相机倾斜角度")
		val params = (JSON.parseObject(params))
		if (params == null) {
			console.log("错误，changeCameraDegree方法需要参数")
			return
		}
		if (params.get("degree") == null) {
			console.log("错误，changeCameraDegree需要参数 degree")
			return
		}
		val degree = params.getNumber("degree")
		console.log("插件层调整相机到" + degree.toString(10) + "度")
		runInMain {
			val cameraUpdate = CameraUpdateFactory.changeTilt(degree!!.toFloat())
			(this.`$el` as MapView).map.animateCamera(cameraUpdate)
		}
	}

	/**
	 * Changes the logo's bottom margin through UiSettings. Unlike most methods here, it does not
	 * use runInMain.
	 */
	@JSMethod(uiThread = false)
	open fun hideLogo(){
		console.log("hideLogo调用")
		val uiSettings = (this.`$el` as MapView).map.getUiSettings()
		uiSettings.setLogoBottomMargin(-100)
	}
	
	/**
	 * Takes a JSON array of {x, y} screen points and converts each one with the map projection. It
	 * writes lat and lng back into the same objects and emits the whole array, serialised, as
	 * latLngByscreenPointRes. If any element is missing or lacks x or y, the method returns and
	 * emits nothing, even when earlier elements were already converted.
	 */
	@JSMethod(uiThread = false)
	open fun getLngLatByScreenPoint(params : String){
		console.log("getLngLatByScreenPoint 调用")
		val paramObject =  (JSON.parseArray(params))
		if (paramObject == null) {
			console.log("错误，getLngLatByScreenPoint方法需要传入一个数组参数")
			return
		}
		val aMap = (this.`$el` as MapView).map
		// 遍历数组，对每个对象进行处理
		for (i in 0 until paramObject.length.toInt()) {
            val obj = paramObject.get(i) as UTSJSONObject
			if (obj == null) {
				console.log("错误，getLngLatByScreenPoint方法入参错误")
				return
			}
			if (obj.get("x") == null || obj.get("y") == null) {
				console.log("错误，getLngLatByScreenPoint方法需要参数lat和lng")
				return
			}
			// The coordinates are cut down to whole pixels before the Point is built, so x = 120.7
			// becomes 120.
			val  x = obj.getNumber("x")!!.toInt()
			val  y = obj.getNumber("y")!!.toInt()
			// 获取点击点的屏幕坐标
			val point = Point(x, y)
			// 使用Projection获取经纬度
			val latLng = aMap.projection.fromScreenLocation(point)
			obj.set("lat",latLng.latitude)
			obj.set("lng",latLng.longitude)
		}
		// 把修改过的paramObject对象转成string
		val res : String?  = JSON.stringify(paramObject)
		// The event is emitted once, after every element is converted, and it carries the JSON
		// string of the whole array.
		runInMain{
			this.`$emit`("latLngByscreenPointRes",res)
		}
	}
	
	/**
	 * Does the reverse of getLngLatByScreenPoint. Each {lat, lng} object gets integer x and y
	 * fields from toScreenLocation, and the whole array is emitted as screenPointByLngLatRes. A
	 * bad element ends the call with no event.
	 */
	@JSMethod(uiThread = false)
	open fun getScreenPointByLngLat(params : String){
		console.log("getScreenPointByLngLat 调用")
		val paramObject =  (JSON.parseArray(params))
		if (paramObject == null) {
			console.log("错误，getScreenPointByLngLat方法需要传入一个数组参数")
			return
		}
		val aMap = (this.`$el` as MapView).map
		// 遍历数组，获取每个对象的lat和lng
		for (i in 0 until paramObject.length.toInt()) {
            val obj = paramObject.get(i) as UTSJSONObject
			if (obj == null) {
				console.log("错误，getScreenPointByLngLat方法需要参数")
				return
			}
			if (obj.get("lat") == null || obj.get("lng") == null) {
				console.log("错误，getScreenPointByLngLat方法需要参数lat和lng")
				return
			}
			val  lat = obj.getNumber("lat")!!.toDouble()
			val  lng = obj.getNumber("lng")!!.toDouble()
			// LatLng takes latitude first, which is the reverse of the "lng,lat" order the
			// string-based methods in this class use.
			val latLng = LatLng(lat,lng);
			// 使用Projection获取屏幕坐标
			val screenPoint = aMap.projection.toScreenLocation(latLng)
			obj.set("x",screenPoint.x)
			obj.set("y",screenPoint.y)
		}
		
		val res: String?  = JSON.stringify(paramObject)
		runInMain{
			this.`$emit`("screenPointByLngLatRes",res)
		}
		
	}

	/**
	 * Builds one weighted heatmap layer and stores it under id in heatMapLayers. points, gradient
	 * and id are required. The data and the HeatmapTileProvider are prepared before runInMain, and
	 * only the addTileOverlay call and the caching are deferred. A gradient check that fails after
	 * the points were parsed still aborts, and nothing is added.
	 */
	@JSMethod(uiThread = false)
	open fun showHeatMap(params: String) {
		console.log("showHeatMap调用")
		val dict =  (JSON.parseObject(params))
		if (dict == null) {
			console.log("错误，showHeatMap方法需要参数")
			return
		}
		if (dict.get("points") == null) {
			console.log("错误，showHeatMap方法需要参数points")
			return
		}
		if (dict.get("gradient") == null) {
			console.log("错误，showHeatMap方法需要参数gradient")
			return
		}
		if (dict.get("id") == null) {
			console.log("错误，showHeatMap方法需要参数id")
			return
		}

		// 解析点数据
		val pointsList = dict.getArray("points")!!
		val weightedData = UTSArray<WeightedLatLng>()

		for (i in 0 until pointsList.length.toInt()) {
			val point =  (pointsList[i]) as UTSJSONObject
			// A point without intensity gets weight 1.0, so a plain list of {lat, lng} gives every
			// point equal weight.
			val intensity: Double
			if (point.get("intensity") != null) {
				intensity = point.getNumber("intensity")!!.toDouble()
			} else {
				intensity = 1.0
			}
			// A point missing lat or lng is skipped and its index is logged. The remaining points
			// are still used, so weightedData can end up shorter than points.
			if(point.get("lat") == null || point.get("lng") == null){
				console.log("第" + i.toString(10) + "个参数经纬度是0，跳过")
				continue
			}
			val lat = point.getNumber("lat")!!.toDouble()
			val lng = point.getNumber("lng")!!.toDouble()
			val latLng = LatLng(lat, lng)
			weightedData.add(WeightedLatLng(latLng, intensity))
		}

		// 解析渐变色
		val gradient = dict.getJSON("gradient")!!
		if(gradient.get("colors") == null || gradient.get("startPoints") == null){
			console.log("错误，gradient需要参数colors和startPoints")
			return
		}
		val colors = gradient.getArray("colors")!!
		val startPoints = gradient.getArray("startPoints")!!
		// Each color needs its own start point. For example, colors ["#0000FF", "#FF0000"] with
		// startPoints [0.2, 1.0] make a gradient with two stops. Lists of different lengths abort
		// the call here.
		if(!numberEquals(colors.length, startPoints.length)){
			console.log("错误，gradient参数colors和startPoints长度不一致")
			return
		}

		val colorList = UTSArray<Int>()
		val startPointList = UTSArray<Float>()

		// Each color string goes through Color.parseColor, which throws IllegalArgumentException
		// for text it cannot parse. Each start point must be a Number for the cast on the next
		// line.
		for (i in 0 until colors.length.toInt()) {
			val colorStr = colors[i] as String
			val startPoint = (startPoints[i] as Number).toFloat()
			colorList.push(Color.parseColor(colorStr))
			startPointList.push(startPoint)
		}

		val gradientColors = colorList.toIntArray()
		val gradientStartPoints = startPointList.toFloatArray()

		val gradientObj = Gradient(gradientColors, gradientStartPoints)

		// 创建热力图提供者
		val heatmapBuilder = HeatmapTileProvider.Builder()
		heatmapBuilder.weightedData(weightedData)
		heatmapBuilder.gradient(gradientObj)
		
		// 添加热力图层
		val tileOptions = TileOverlayOptions()
		tileOptions.tileProvider(heatmapBuilder.build())
		
		runInMain {
			val tileOverlay = (this.`$el` as MapView).map.addTileOverlay(tileOptions)
			// The id is read again from dict inside the block. A later call with the same id
			// overwrites the stored reference.
			this.heatMapLayers.put(dict.getString("id")!!, tileOverlay)
		}

	}
	
	/**
	 * When there is a parsed object with a string id, only that layer is removed from the map.
	 * When the params do not parse, or the object has no id, every layer in heatMapLayers is
	 * removed from the map. Both paths do their removal inside runInMain.
	 */
	@JSMethod(uiThread = false)
	open fun removeHeatMap(params: String) {
		console.log("removeHeatMap调用")
		// 解析参数
		val dict =  (JSON.parseObject(params))
		if (dict == null) {
			console.log("没传参数，移除所有热力图层")
		} else {
			val id = dict.getString("id")
			if (id != null) {
				runInMain {
					// 移除指定热力图图层
					val heatMapLayer = this.heatMapLayers.get(id)
					if(heatMapLayer != null){
						console.log("移除 id="+id+"的热力图层")
						heatMapLayer.remove()
					}
				}
				// Returning here stops the code from falling through to the remove-all path below,
				// which an object with an id would otherwise reach.
				return
			}
		}
		console.log("移除所有热力图层"+this.heatMapLayers.size)
		runInMain {
			// The callback takes value first and key second, so heatMapLayer is the overlay and id
			// is its key.
			this.heatMapLayers.forEach { heatMapLayer, id, _ ->
				console.log("移除 id="+id+"的热力图层")
				heatMapLayer.remove()
			}
		}
		
	}
	
	/**
	 * Replaces the my-location style but keeps the location type currently in force. With neither
	 * icon nor iconBase64 it installs a fresh style that has no custom icon. Otherwise it waits
	 * for bitmapDescriptorFromUrlOrBase64 to deliver a descriptor and installs a style centred on
	 * that icon. If the descriptor comes back null, the current style is left unchanged.
	 */
	@JSMethod(uiThread = false)
	open fun setMyLocationIcon(params: String) {
	    console.log("setMyLocationIcon调用 "+params)
	
	    val paramsDict = (JSON.parseObject(params))
	    if (paramsDict == null) {
	        console.log("错误，setMyLocationIcon方法需要参数")
	        return
	    }
	
	    val map = (this.`$el` as MapView).map
	    val icon: String? = paramsDict.getString("icon")
	    val iconBase64: String? = paramsDict.getString("iconBase64")
	
	    // 获取当前的定位类型
	    var currentMode = map.myLocationStyle.myLocationType
		
		
		if (icon == null && iconBase64 == null) {
			console.log("参数为空,恢复默认图标")
			val defaultStyle = MyLocationStyle()
			// Uses the same interval of 2000 as the custom branch below and as showMyLocation, so
			// switching icons does not change how often the location updates.
			defaultStyle.interval(2000)
			defaultStyle.myLocationType(currentMode)
			map.myLocationStyle = defaultStyle
			map.isMyLocationEnabled = true
			return
		}
	
	    bitmapDescriptorFromUrlOrBase64(icon, iconBase64) { customIcon ->
	        console.log("获取到了自定义的自身位置图片")
	        if (customIcon == null) {
	            console.log("获取自定义的自身位置图片失败")
	            return@bitmapDescriptorFromUrlOrBase64
	        }
		
	        // 设置自定义图标后，仍然保持原来的定位类型
	        val customStyle = MyLocationStyle()
	        customStyle.interval(2000)
	        customStyle.myLocationIcon(customIcon)
			customStyle.myLocationType(currentMode)
			// An anchor of (0.5, 0.5) puts the centre of the custom image on the location point.
			customStyle.anchor(0.5f, 0.5f)  // 设置锚点为中心点
	        map.myLocationStyle = customStyle
	        map.isMyLocationEnabled = true
	    }
	}
	/**
	 * Returns nothing. The screenshot result goes to the screenshotListener that was created in
	 * NVLoad.
	 */
	@JSMethod(uiThread = false)
	open fun mapScreenshot() {
		val map = (this.`$el` as MapView).map
		console.log("getMapScreenShot")
		map.getMapScreenShot(screenshotListener)
	}
	
	/**
	 * Only the exact string "中" selects Chinese. Every other value, including "zh" or "cn",
	 * selects English.
	 */
	@JSMethod(uiThread = false)
	open fun changeLanguage(params: String) {
		console.log("设置地图语言", params)
		val paramsDict = (JSON.parseObject(params))
		if (paramsDict == null) {
			console.log("错误，changeLanguage方法需要参数")
			return
		}
		val switchToLanguage = paramsDict.getString("switchToLanguage")
		if (switchToLanguage == null) {
			console.log("错误，changeLanguage方法需要参数switchToLanguage")
			return
		}
		val map = (this.`$el` as MapView).map
		
		// 将地图语言设置为中文，否则为英文
		if(switchToLanguage == "中"){
			map.setMapLanguage("zh_cn")
		} else {
			map.setMapLanguage("en")
		}
	}
	/**
	 * Moves a marker smoothly along a path of "lng,lat" strings. If markersCache already has an
	 * entry with this id, its stored "smooth" overlay is restarted. Otherwise a new marker is
	 * built at the first point, using an icon from base64, a cached file or the network. When
	 * removeMarkerWhenFinish is true, a timer later removes the marker from the map and from
	 * markersCache.
	 */
	@JSMethod(uiThread = false)
	open fun addMoveAnimation(params: String) {
		console.log("设置点位平滑移动：", params)
		val info = (JSON.parseObject(params)) ?: run {
			console.log("错误，addMoveAnimation方法需要参数")
			return
		}

		val id = info.getString("id") ?: run {
			console.log("错误，addMoveAnimation方法需要参数id")
			return
		}

		// The points must be strings. Each one is split on the comma inside runInMain, so a string
		// without a comma fails there and not during this check.
		val points = (info.getArray("points") as UTSArray<String>?) ?: run {
			console.log("错误，addMoveAnimation方法需要参数points")
			return
		}
		val duration = info.getNumber("duration") ?: run {
			console.log("错误，addMoveAnimation方法需要参数duration")
			return
		}
		val anchor = info.getString("anchor")
		val removeMarkerWhenFinish = info.getBoolean("removeMarkerWhenFinish")
		runInMain {
			// Searches every cached entry by id, no matter which add method created it. A hit
			// leads to the else branch at the end, which reads the entry's "smooth" value.
			val markerObj = this.markersCache.find { marker -> marker.get("id") as String == id }

			val path = UTSArray<LatLng>()
			for (i in 0 until points.length.toInt()) {
				// Example: " 116.40 , 39.91 " is split on the comma and each part is trimmed. That
				// gives lng 116.40 and lat 39.91, and the point becomes LatLng(39.91, 116.40).
				val lng = parseFloat(points[i].split(",")[0].trim())
				val lat = parseFloat(points[i].split(",")[1].trim())
				val point = LatLng(lat.toDouble(), lng.toDouble())
				path.push(point)
			}
			// This local function is shared by both the new-marker path and the reused-overlay
			// path. It sets the path and the duration before startSmoothMove, so the overlay
			// starts moving with the current call's points.
			val startMove = fun (movingPointOverlay: MovingPointOverlay) {
				movingPointOverlay.setPoints(path)
				movingPointOverlay.setTotalDuration(duration.toInt())
				movingPointOverlay.startSmoothMove()
				
				if(removeMarkerWhenFinish == true){
					console.log("需要移除")
					var removeWhenDone = fun () {
						console.log("时间到，移除")
						// 定时结束后执行移除操作
						runInMain {
							movingPointOverlay.removeMarker()
							// Starts at -1 so that the splice below runs only if the search found
							// the id. some stops at the first matching entry.
							var index: Number = -1
							this.markersCache.some(fun (marker: Map<String, Any>, i: Number): Boolean {
								if (marker.get("id") as String == id) {
									index = i
									val oldMarker = marker.get("marker") as Marker
									// 移除标记
									oldMarker.remove()
									console.log("找到id为"+marker.get("id").toString(10)+"的marker，index是:"+i.toString(10));
									return true
								}
								return false
							});
							// 从缓存中删除 oldMarker
							console.log("删除index是"+index.toString(10)+"的marker");
							// Splicing happens after the search has finished, so the index found
							// is still the position of the entry being removed.
							if(!numberEquals(index, -1)){
								this.markersCache.splice(index, 1);
							}
						}
					}
					// The timer is set to duration × 1000 ms, so duration 5 gives 5000 ms. The
					// same duration number is also passed to setTotalDuration.
					setTimeout(removeWhenDone, duration.toInt() * 1000)
				}
			}
			if (markerObj == null) {
				console.log("缓存没有点" + id + "，新建一个");
				// When the id is not cached, a new marker is created at the first point. addSmoothMarker sets
				// the anchor, adds the marker, wraps it in a MovingPointOverlay, and caches it
				// under "smooth" so later calls reuse it. Only then does it start the move. It
				// must run after the icon has been set on markerOptions.
				val markerOptions = MarkerOptions().position(path[0])
				val aMap = (this.`$el` as MapView).map
				// 注册回调
				fun addSmoothMarker() {
					console.log("设置锚点", anchor)
					// An anchor of "bottomCenter" puts the bottom middle of the icon, (0.5, 1.0),
					// on the point. Any other value or a missing anchor centres the icon.
					if (anchor == "bottomCenter") {
						// 底部中心
						markerOptions.anchor(0.5f, 1.0f);
					} else {
						markerOptions.anchor(0.5f, 0.5f);
					}
					// 添加标记到地图
					val marker = aMap.addMarker(markerOptions)
					val smoothMarker = MovingPointOverlay(aMap, marker)

					// The entry also keeps the overlay under "smooth", and the else branch below
					// reads it from there when the same id is moved again.
					val res = Map<String, Any>()
					res.set("id", id)
					res.set("marker", marker)
					res.set("smooth", smoothMarker)
					res.set("info", info)
					this.markersCache.push(res)
					startMove(smoothMarker)
				}
				// icon、iconBase64、iconWidth、iconHeight
				val icon = info.getString("icon")
				val iconBase64 = info.getString("iconBase64")
			
				// iconBase64 takes priority. An icon is fetched only when it starts with "http".
				// Any other icon value without iconBase64 leaves addSmoothMarker uncalled. iconWidth and
				// iconHeight are applied only on the http path.
				var bitmap = if (iconBase64 != null) {
					powuts.base64ToBitmap(iconBase64)
				} else {
					null
				}
				val iconWidth = info.getNumber("iconWidth")
				val iconHeight = info.getNumber("iconHeight")
			
				console.log("转出来的base64是否为空:" + (bitmap == null))
				if (bitmap != null) {
					val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
			
					markerOptions.icon(bitmapDescriptor)
					runInMain {
						addSmoothMarker()
					}
				}else if(icon != null){
					// 允许直接读取网络图片
					if(icon.startsWith("http")){
						// File reads and the network download run in this dispatcher block and not
						// in runInMain. The marker is added through runInMain only after its
						// descriptor has been set on markerOptions.
						UTSAndroid.getDispatcher("io").async({ _ ->
							console.log("读取本地缓存");
							val cacheDir = UTSAndroid.getUniActivity()!!.getCacheDir()
							// The file name comes from the URL string's hashCode, so the same URL
							// always maps to the same file in the activity's cache directory.
							val cacheFileName = icon.hashCode().toString() // 使用 URL 的哈希码作为缓存文件名
							val cacheFile = java.io.File(cacheDir, cacheFileName)
							if (cacheFile.exists()) {
								// 如果缓存文件存在，则从文件中加载图片
								console.log("存在本地缓存图片")
								bitmap = BitmapFactory.decodeFile(cacheFile.absolutePath)
							} else {
								// 如果缓存文件不存在，则从网络中加载图片并保存到缓存文件中
								console.log("本地无缓存图片，从网络获取");
								try {
									bitmap = java.net.URL(icon).openStream().use { BitmapFactory.decodeStream(it) }
								} catch (e: java.io.IOException) {
									// A failed download leaves bitmap null, as content that is not an image does.
								}
								// Only an image is cached, so a failed icon is fetched again next time.
								if (bitmap != null) {
									val outputStream = java.io.FileOutputStream(cacheFile)
									// Saved as PNG. The quality value 100 is ignored for that
									// lossless format.
									bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
									outputStream.close()
								}
							}
							if (iconWidth != null && iconHeight != null && bitmap != null) {
								console.log("icon图片转成宽" + iconWidth.toString(10) + "px,高" + iconHeight.toString(10) + "px")
								// Scaling happens after the cache read or write, so the cached
								// file keeps the original size and each call scales it again.
								bitmap = Bitmap.createScaledBitmap(bitmap!!, iconWidth.toInt(), iconHeight.toInt(), true)
							}
							val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
							markerOptions.icon(bitmapDescriptor)
							runInMain {
								addSmoothMarker()
							}
						}, null)
					}
				}else{
					runInMain {
						addSmoothMarker()
					}
				}
			} else {
				// An already cached marker is reused, and startMove gives its overlay the new path
				// and duration.
				val movingPointOverlay = markerObj.get("smooth") as MovingPointOverlay
				startMove(movingPointOverlay)
			}
		}
	}
	/**
	 * Maps a name, ignoring case, to one of the map SDK's numeric map types. A name not in the
	 * list falls through the when and changes nothing.
	 */
	@JSMethod(uiThread = false)
	open fun setMapType(params: String) {
		console.log("设置地图图层类型：", params)
		val paramsDict = (JSON.parseObject(params) ?: run {
			console.log("错误，setMapType方法需要参数")
			return
		})
		val mapType = paramsDict.getString("mapType") ?: run {
			console.log("错误，setMapType方法需要参数mapType")
			return
		}
		val map = (this.`$el` as MapView).map
		
		// 根据传入的字符串设置地图类型
		when (mapType.toLowerCase()) {
		  "normal" -> map.setMapType(1)
		  "navi" -> map.setMapType(4)
		  "satellite" -> map.setMapType(2)
		  "night" -> map.setMapType(3)
		  "bus" -> map.setMapType(5)
		  "navinight" -> map.setMapType(6)
		}
	}
	/**
	 * Applies a custom style by styleId, by local style files, or by both. Each file parameter
	 * reads its *Path key first and, when that is absent, the matching *Data key. An empty string
	 * counts as absent. At least one of the four values is required, and enable defaults to true
	 * when it is left out.
	 */
	@JSMethod(uiThread = false)
	open fun setCustomMapStyle(params: String) {
		console.log("设置自定义地图样式：", params)
		val paramsDict = JSON.parseObject(params) ?: run {
			console.log("错误，setCustomMapStyle方法需要参数")
			return
		}
		// 获取参数。支持本地自定义地图和高德云图
		val enable = if (paramsDict.get("enable") != null) {
			// Runs only when enable is present. A value that does not read back as a Boolean makes
			// this cast fail.
			paramsDict.getBoolean("enable") as Boolean
		} else {
			true
		}
		var styleId = paramsDict.getString("styleId")
		if(styleId != null && styleId.length == 0){
			styleId = null
		}
		var styleDataPath = paramsDict.getString("styleDataPath") ?: paramsDict.getString("styleData")
		if(styleDataPath != null && styleDataPath.length == 0){
			styleDataPath = null
		}
		var styleExtraPath = paramsDict.getString("styleExtraPath") ?: paramsDict.getString("styleExtraData")
		if(styleExtraPath != null && styleExtraPath.length == 0){
			styleExtraPath = null
		}
		var styleTexturePath = paramsDict.getString("styleTexturePath") ?: paramsDict.getString("styleTextureData")
		if(styleTexturePath != null && styleTexturePath.length == 0){
			styleTexturePath = null
		}
		
		if (styleId == null && styleDataPath == null && styleExtraPath == null && styleTexturePath == null) {
			console.log("错误，setCustomMapStyle需要参数styleId或styleData/styleExtraData/styleTextureData")
			return
		}
		runInMain {
			val map = (this.`$el` as MapView).map
			
			val customMapStyleOptions = CustomMapStyleOptions()
			
			customMapStyleOptions.setEnable(enable)
			// Only the values that are present are set, so a style given by id alone sends no file
			// paths to the SDK.
			if(styleId != null){
				customMapStyleOptions.setStyleId(styleId)
			}
			if(styleDataPath != null){
				customMapStyleOptions.setStyleDataPath(styleDataPath)
			}
			if(styleExtraPath != null){
				customMapStyleOptions.setStyleExtraPath(styleExtraPath)
			}
			if(styleTexturePath != null){
				customMapStyleOptions.setStyleTexturePath(styleTexturePath)
			}
			
			map.setCustomMapStyle(customMapStyleOptions)
		}
	}
	/**
	 * Shows or hides the scale control through UiSettings, inside runInMain.
	 */
	@JSMethod(uiThread = false)
	open fun showScaleSize(show: Boolean) {
		console.log("设置是否展示比例尺：" + show)
		runInMain {
			val map = (this.`$el` as MapView).map
			val uiSettings = map.getUiSettings()
			uiSettings.setScaleControlsEnabled(show)
		}
	}
	
	/**
	 * Fits the camera to the stored positions of the listed marker ids. Coordinates come from each
	 * cache entry's info object, which moveMarkerPosition keeps up to date, and ids missing from
	 * markersCache add nothing to the bounds. The padding on each side is in pixels and defaults
	 * to 0, and animated defaults to false.
	 */
	@JSMethod(uiThread = false)
	open fun setVisibleIncludeMarkers(params: String) {
		console.log("缩放地图范围")
		// 调整地图的视野范围，使所有的标记都可见。
		val dict = (JSON.parseObject(params)) 
		if (dict == null) {
			console.log("错误，setVisibleIncludeMarkers方法需要参数")
			return
		}  
		console.log("读取参数")
		var paddingLeft = dict.getNumber("paddingLeft")
		var paddingRight = dict.getNumber("paddingRight")
		var paddingTop = dict.getNumber("paddingTop") 
		var paddingBottom = dict.getNumber("paddingBottom")
		val markers = dict.getArray("markers") as UTSArray<UTSJSONObject>
		var animated = dict.getBoolean("animated")
		if(animated == null){
			animated = false
		}
		console.log("读取到edge，开始读取markers")
		val builder = LatLngBounds.Builder()
		
		for (i in 0 until markers.length.toInt()) {
			val marker = (markers.get(i))
			val id = marker.getString("id")
			// some stops at the first entry with this id, so each requested id adds at most one
			// point to the bounds.
			this.markersCache.some(fun(item: Map<String, Any>, index: Number): Boolean {
				if (item.get("id") as String == id) {
					val mapMarker = item.get("info") as UTSJSONObject
					val lat = mapMarker.getNumber("lat")!!.toDouble()
					val lng = mapMarker.getNumber("lng")!!.toDouble() 
					
					builder.include(LatLng(lat,lng))
					console.log("找到id为"+item.get("id").toString(10)+"的marker，id是:"+id);
					return true
				}
				return false
				
			})
			
		}
		if(paddingLeft == null){
			paddingLeft = 0
		}
		if(paddingRight == null){
			paddingRight = 0
		}
		if(paddingTop == null){
			paddingTop = 0
		}
		if(paddingBottom == null){
			paddingBottom = 0
		}
		runInMain{
			// The padding arguments go in the order left, right, top, bottom, matching the
			// parameter names read above.
			val cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(builder.build(),paddingLeft!!.toInt(),paddingRight!!.toInt(),paddingTop!!.toInt(),paddingBottom!!.toInt())
			val map = (this.`$el` as MapView).map
			if(animated == true){
				map.animateCamera(cameraUpdate)
			}else{
				map.moveCamera(cameraUpdate)
			}
		}
		
	}  
	
	/**
	 * Adds a circle and caches it under id. id, lat, lng and radius are required, and lineWidth,
	 * fillColor, strokeColor and zIndex are each applied only when present. The options are built
	 * before runInMain, and only addCircle and the caching are deferred.
	 */
	@JSMethod(uiThread = false)
	open fun drawCircle(params: String) {
		console.log("绘制圆")
		val circleDict = JSON.parseObject(params)
		if (circleDict == null) {
			console.log("错误，drawCircle方法需要circle参数")
			return
		}
		val id = circleDict.getString("id")
		if (id == null) {
			console.log("错误，drawCircle方法需要id参数")
			return
		}
		console.log("id 不为空，插件层添加圆形:" + params)
		val lat = circleDict.getNumber("lat")
		val lng = circleDict.getNumber("lng")
		val radius = circleDict.getNumber("radius")

		if (lat == null || lng == null || radius == null) {
			console.log("错误，drawCircle需要传入lat, lng, radius参数")
			return
		}
		val circleOptions = CircleOptions()

		val center = LatLng( lat.toDouble(), lng.toDouble())
		circleOptions.center(center)
		circleOptions.radius(radius.toDouble())
		
		val lineWidth = circleDict.getNumber("lineWidth")
		if (lineWidth != null) {
			circleOptions.strokeWidth(lineWidth.toFloat())
		}
		val fillColor = circleDict.getString("fillColor")
		// Color.parseColor accepts #RRGGBB and #AARRGGBB strings. Any other color string makes it
		// throw IllegalArgumentException, which ends the call before anything is added.
		if (fillColor != null) {
			// 将颜色代码字符串转换为整数形式
			val fillColorInt = Color.parseColor(fillColor)

			circleOptions.fillColor(fillColorInt)
		}
		val strokeColor = circleDict.getString("strokeColor")
		if (strokeColor != null) {
			val strokeColorInt = Color.parseColor(strokeColor)
			circleOptions.strokeColor(strokeColorInt)
		}
		val zIndex = circleDict.getNumber("zIndex")
		if (zIndex != null) {
			circleOptions.zIndex(zIndex.toFloat())
		}
		runInMain {
			val circle = (this.`$el` as MapView).map.addCircle(circleOptions)
			// Each cache entry holds the id, the SDK object and the original JSON. The marker,
			// polyline and polygon caches use entries of the same shape.
			val res = Map<String, Any>()
			res.set("id", id)
			res.set("circle", circle)
			res.set("info", circleDict)
			this.circlesCache.push(res)
		}
		
	}

	/**
	 * Removes the first cached circle whose id matches. If several entries share that id, only the
	 * first one is removed from the map and the cache.
	 */
	@JSMethod(uiThread = false)
	open fun removeCircle(params: String) {
		console.log("删除圆")
		val params = (JSON.parseObject(params)) ?: run {
			console.log("错误，removeCircle方法需要参数")
			return
		}
		val id = params.getString("id") ?: run {
			console.log("错误，removeCircle方法需要id参数")
			return
		}
		runInMain {
			var index = -1
			for (i in 0 until this.circlesCache.length.toInt()) {
				val entry = this.circlesCache[i]
				if (entry.get("id") as String == id) {
					index = i
					console.log("找到并删除指定id的圆：" + id)
					val res = entry.get("circle") as Circle
					res.remove()
					break
				}
			}
			// The splice happens after the loop exits, so the list is never changed while it is
			// being scanned.
			if(index != -1){
				this.circlesCache.splice(index, 1)
			}
		}

	}

	/**
	 * Removes every cached circle from the map and then empties circlesCache. NVBeforeUnload also
	 * calls this.
	 */
	@JSMethod(uiThread = false)
	open fun removeAllCircles() {
		console.log("删除所有圆")
		runInMain {
			for (i in 0 until this.circlesCache.length.toInt()) {
				val res = this.circlesCache[i].get("circle") as Circle
				res.remove()
			}

			this.circlesCache.clear()
		}

	}

	/**
	 * Adds a polygon and caches it under id. points must be an array of "lng,lat" strings. For
	 * example, "121.47,31.23" becomes LatLng(31.23, 121.47). The stroke width, colours and zIndex
	 * are each applied only when given.
	 */
	@JSMethod(uiThread = false)
	open fun drawPolygon(params: String) {
		console.log("绘制多边形")
		val polygonDict = (JSON.parseObject(params)) ?: run {
			console.log("错误，drawPolygon方法需要参数")
			return
		}
		
		val id = polygonDict.getString("id")
		if(id == null){
			console.log("错误，drawPolygon方法需要id参数")
			return
		}
		console.log("插件层添加多边形:" + params)
		// The cast assumes points is present and holds strings. Unlike the id check, there is no
		// separate check for missing points.
		val points = polygonDict.getArray("points") as UTSArray<String>
		val latlngs = UTSArray<LatLng>()
		for (i in 0 until points.length.toInt()) {
		   
			val point = points[i]
			val lng = parseFloat(point.split(",")[0]).toDouble()
			val lat = parseFloat(point.split(",")[1]).toDouble()
			val latlng = LatLng(lat, lng)
			latlngs.push(latlng)
			console.log("添加多边形边界点：(" + lng + "," + lat + ")");
		}
		val polygonOptions = PolygonOptions()
		polygonOptions.addAll(latlngs)
		val lineWidth = polygonDict.getNumber("lineWidth")
		if (lineWidth != null) {
			polygonOptions.strokeWidth(lineWidth.toFloat())
			console.log("设置线宽：" + lineWidth.toString(10))
		}
		val strokeColor = polygonDict.getString("strokeColor")
		if (strokeColor != null) {
			polygonOptions.strokeColor(Color.parseColor(strokeColor))
		}
		val fillColor = polygonDict.getString("fillColor")
		if (fillColor != null) {
			polygonOptions.fillColor(Color.parseColor(fillColor))
		}
		val zIndex = polygonDict.getNumber("zIndex")
		if (zIndex != null) {
			polygonOptions.zIndex(zIndex.toFloat())
		}
		runInMain {
			val polygon = (this.`$el` as MapView).map.addPolygon(polygonOptions)
			val res = Map<String, Any>()
			res.set("id", id)
			res.set("polygon", polygon)
			res.set("info", polygonDict)
			this.polygonsCache.push(res)
		}
	}

	/**
	 * Works like removeCircle, but on polygonsCache, and removes only the first entry with the
	 * given id.
	 */
	@JSMethod(uiThread = false)
	open fun removePolygon(params: String) {
		console.log("删除多边形")
		val params = (JSON.parseObject( params))
		if (params == null) {
			console.log("错误，removePolygon方法需要参数")
			return
		}
		val id = params.getString("id")
		
		if (id == null) {
			console.log("错误，removePolygon方法需要id参数")
			return
		}
		runInMain {
			var index = -1
			for (i in 0 until this.polygonsCache.length.toInt()) {
				val entry = this.polygonsCache[i]
				if (entry.get("id") as String == id) {
					index = i
					console.log("找到并删除指定id的多边形：" + id)
					val res = entry.get("polygon") as Polygon
					res.remove()
					break
				}
			}
			if(index != -1){
				this.polygonsCache.splice(index, 1)
			}
		}
		
	}

	/**
	 * Removes every cached polygon from the map, then empties polygonsCache.
	 */
	@JSMethod(uiThread = false)
	open fun removeAllPolygons() {
		console.log("删除所有多边形")
		runInMain {
			for (i in 0 until this.polygonsCache.length.toInt()) {
				val res = this.polygonsCache[i].get("polygon") as Polygon
				res.remove()
			}

			this.polygonsCache.clear()
		}

	}

	/**
	 * Removes every cached polyline from the map, then empties polylinesCache.
	 */
	@JSMethod(uiThread = false)
	open fun removeAllPolylines() {
		console.log("删除所有折线")
		runInMain {
			for (i in 0 until this.polylinesCache.length.toInt()) {
				val res = this.polylinesCache[i].get("polyline") as Polyline
				res.remove()
			}

			this.polylinesCache.clear()
		}

	}

	/**
	 * Removes the first cached polyline with the given id from the map and from polylinesCache.
	 */
	@JSMethod(uiThread = false)
	open fun removePolyline(params: String) {
		val line = (JSON.parseObject(params)) ?: run {
			console.log("错误，removePolyline方法需要line参数")
			return
		}
		val id = line.getString("id") ?: run {
			console.log("错误，removePolyline方法需要id参数")
			return
		}
		runInMain {
			var index = -1
			for (i in 0 until this.polylinesCache.length.toInt()) {
				val entry = this.polylinesCache[i]
				if (entry.get("id") as String == id) {
					index = i
					console.log("找到并删除指定id的折线：" + id)
					val res = entry.get("polyline") as Polyline
					res.remove()
					break
				}
			}
			// 从缓存中删除指定的折线
			if(index != -1){
				this.polylinesCache.splice(index, 1)
			}
		}

	}

	/**
	 * Adds a polyline from "lng,lat" strings and caches it under id. width, color, isDottedLine,
	 * texture and zIndex are each applied only when present. texture is base64 text turned into a
	 * Bitmap by powuts.base64ToBitmap, and when that yields null the line is drawn without a
	 * texture and nothing is logged.
	 */
	@JSMethod(uiThread = false)
	open fun drawPolyline(params: String) {
		val polylineDict = JSON.parseObject(params)
		if (polylineDict == null) {
			console.log("错误，drawPolyline方法需要line参数")
			return
		}
		val id = polylineDict.getString("id")
		if(id == null){
			console.log("错误，drawPolyline方法需要id参数")
			return
		}
		console.log("插件层添加折线:" + params)
		// 取出points数组，类似"lng,lat"的数组
		// 循环遍历points数组，通过，分隔，用parseFloat取得lng和lat属性
		val points = polylineDict.getArray("points") as UTSArray<String>
		val latlngs = UTSArray<LatLng>()
		for (i in 0 until points.length.toInt()) {
			val point = points[i]
			// Each string is split twice, once for each half. In "116.39,39.90", index 0 is the
			// longitude and index 1 the latitude.
			val lng = parseFloat(point.split(",")[0]).toDouble()
			val lat = parseFloat(point.split(",")[1]).toDouble()
			val latlng = LatLng( lat, lng )
			latlngs.push(latlng)
			console.log("添加折线点：(" + lng + "," + lat + ")");
		}
		val polylineOptions = PolylineOptions()
		
		// 添加折线点
		polylineOptions.addAll(latlngs)
		val width = polylineDict.getNumber("width")
		if (width != null) {
			polylineOptions.width(width.toFloat())
			console.log("设置线宽：" + width.toString(10))
		}
		
		// 修改polylineOptions颜色
		val color = polylineDict.getString("color")
		if (color != null) {
			polylineOptions.color(Color.parseColor(color))
		}
		
		// 修改polylineOptions虚线
		val isDottedLine = polylineDict.getBoolean("isDottedLine")
		if (isDottedLine != null) {
			polylineOptions.setDottedLine(isDottedLine)
		}
		
		// 修改polylineOptions纹理
		val texture = polylineDict.getString("texture")
		if (texture != null) {
			val bitmap = powuts.base64ToBitmap(texture)
			// 将bitmap转换为BitmapDescriptor并设置到polylineOptions中
			if (bitmap != null) {
				val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
				polylineOptions.setCustomTexture(bitmapDescriptor)
			}
		}
		
		// 修改polylineOptions层级
		val zIndex = polylineDict.getNumber("zIndex")
		if (zIndex != null) {
			polylineOptions.zIndex(zIndex.toFloat())
		}
		
		runInMain {
			val polyline = ((this.`$el` as MapView).map.addPolyline(polylineOptions))
			val res = Map<String, Any>()
			res.set("id", id)
			res.set("polyline", polyline)
			res.set("info", polylineDict)
			this.polylinesCache.push(res)
		}
		
	}

	/**
	 * Either bound may be given on its own, and a missing bound is left as it was. Both values are
	 * passed to the map as Float inside runInMain.
	 */
	@JSMethod(uiThread = false)
	open fun setMinAndZoomLevel(params: String) {
		val zoomDict = (JSON.parseObject(params)) ?: run {
			console.log("错误，setMinAndZoomLevel方法需要min或者max参数")
			return
		}
		val minZoom = zoomDict.getNumber("min")
		val maxZoom = zoomDict.getNumber("max")
		if (maxZoom == null && minZoom == null) {
			console.log("错误，setMinAndZoomLevel方法需要min或者max参数")
			return
		}
		
		console.log("插件层设置允许缩放的范围：" + minZoom?.toFloat()+"-"+ maxZoom?.toFloat())
		runInMain {
			val map = (this.`$el` as MapView).map
			if (minZoom != null) {
				map.setMinZoomLevel(minZoom!!.toFloat())
			}
			if (maxZoom != null) {
				map.setMaxZoomLevel(maxZoom!!.toFloat())
			}
		}
		
	}

	

	/**
	 * Takes an array of {id} objects. For each one it removes the first matching cached marker
	 * from the map and splices it out of markersCache. The lookup does not care which add method
	 * created the marker, and an id with no match leaves the cache unchanged.
	 */
	@JSMethod(uiThread = false)
	open fun removeSomeMarkers(params: String) {
		val markersToRemove = (JSON.parseArray(params)) ?: run {
			console.log("错误，removeMarkers方法需要markers参数")
			return
		}
		console.log("插件层删除marker:" + params)
		runInMain {
			for (i in 0 until markersToRemove.length.toInt()) {
				var index: Number = -1
				val markerToRemove = markersToRemove[i] as UTSJSONObject
				this.markersCache.some(fun(item: Map<String, Any>, mi: Number): Boolean {
					if (item.get("id") as String == markerToRemove.getString("id")) {
						index = mi
						val mapMarker = item.get("marker") as Marker
						// 移除标记
						mapMarker.remove()
						console.log("找到id为"+item.get("id").toString(10)+"的marker，index是:"+mi.toString(10))
						return true // 当判断为 true 时，循环就会停止，类似 break 效果
					}
					return false // 当判断为 false， 循环就会继续下去
				})
				console.log("删除index是"+index.toString(10)+"的marker")
				// Splicing straight after each search keeps later searches working on the current
				// list, so two different ids in one call remove two entries.
				if(!numberEquals(index, -1)){
					this.markersCache.splice(index, 1)
				}
			}
		}
		
	}


	/**
	 * Removes every cached Marker from the map, then empties markersCache. Entries created by
	 * addMoveAnimation are removed through their "marker" value.
	 */
	@JSMethod(uiThread = false)
	open fun removeAllMarkers() {
		console.log("删除所有markers")
		runInMain {
			for (i in 0 until this.markersCache.length.toInt()) {
				val marker = this.markersCache[i].get("marker") as Marker
				marker.remove()
			}

			this.markersCache.clear()
		}

	}

	/**
	 * Each element is handled on its own. An element missing id, lat or lng, or whose id is not
	 * cached, is logged and skipped with continue, and the other elements still move.
	 */
	@JSMethod(uiThread = false)
	open fun moveMarkerPosition(params: String) {
		val markersToMove = (JSON.parseArray( params)) ?: run {
			console.log("错误，moveMarkerPosition方法需要参数数组")
			return
		}
		console.log("插件层移动marker位置:" + params)
		runInMain {
			for (i in 0 until markersToMove.length.toInt()) {
				
				val markerToMove = (markersToMove[i]) as UTSJSONObject
				val id = markerToMove.getString("id")
				val lat = markerToMove.getNumber("lat")
				val lng = markerToMove.getNumber("lng")
				if (id == null) {
					console.log("错误，moveMarkerPosition方法需要参数id")
					continue
				}
				if (lat == null || lng == null) {
					console.log("错误，moveMarkerPosition(" + id + ")需要参数lat和lng")
					continue
				}
				val mapMarker = this.markersCache.find { marker -> marker.get("id") as String == id }
				if (mapMarker == null) {
					console.log("错误，moveMarkerPosition找不到id为" + id + "的marker，请先addMarkers")
					continue
				}else{
					val oldMarker = mapMarker.get("marker") as Marker
					oldMarker.setPosition(LatLng(lat.toDouble(), lng.toDouble()))
					
					// 设置旋转角度
					val rotate = markerToMove.getNumber("rotate")
					if (rotate != null) {
						oldMarker.setRotateAngle(rotate!!.toFloat())
					}
					// The new position, and the new rotation when one is given, are written back
					// into the cached info. setVisibleIncludeMarkers reads its coordinates from
					// there.
					val dict = mapMarker.get("info") as UTSJSONObject
					dict.set("lat", lat)
					dict.set("lng", lng)
					if (rotate != null) {
						dict.set("rotate", rotate)
					}
				}
			}
		}
	}
	
	/**
	 * Builds each marker icon from a horizontal row of views. On the left is either a square image
	 * made from leftTitleBase64 or a square styled TextView holding leftTitle, then comes a 10 px
	 * spacer, then the styled rightTitle text. The row becomes the icon through fromView, and the
	 * anchor is set so the centre of the left square sits on the coordinate. Unlike addMarkers,
	 * everything here runs synchronously.
	 */
	@JSMethod(uiThread = false)
	open fun addMarkersWithHorizontalCallout(params: String) {
		val markers = (JSON.parseArray(params)) ?: run {
			console.log("错误，addMarkersWithHorizontalCallout方法需要参数")
			return
		}
		console.log("插件层添加marker并附带右边文字:" + params)
		for (i in 0 until markers.length.toInt()) {
			val marker = (markers[i]) as UTSJSONObject
			var leftTitle = marker.getString("leftTitle")
			var rightTitle = marker.getString("rightTitle")
			val lat = marker.getNumber("lat")
			val lng = marker.getNumber("lng")
			val id = marker.getString("id")
			val height = marker.getNumber("height")
			var leftTitleBase64 = marker.getString("leftTitleBase64")
			if(leftTitle==null){
				leftTitle=""
			}
			if(rightTitle==null){
				rightTitle=""
			}
			// A missing lat, lng, id or height, or a base64 image that fails to decode, ends the
			// whole call with return. Markers earlier in the array have already been added, and
			// later ones are not processed.
			if(lat==null){
				console.log("错误，addMarkersWithHorizontalCallout 方法需要lat参数，数字类型")
				return
			}
			if(lng==null){
				console.log("错误，addMarkersWithHorizontalCallout 方法需要lng参数，数字类型")
				return
			}
			if(id==null){
				console.log("错误，addMarkersWithHorizontalCallout 方法需要id参数")
				return
			}
			if(height==null){
				return
			}
			val latLng = LatLng(lat.toDouble(), lng.toDouble())
			val markerOptions = MarkerOptions().position(latLng).title(leftTitle).snippet(rightTitle)
			
			val zIndex = marker.getNumber("zIndex")
			if(zIndex!=null){
				markerOptions.zIndex(zIndex!!.toFloat())
			}
			val map = (this.`$el` as MapView).map
			
			// 自定义文字图片
			val context = UTSAndroid.getUniActivity()!!
			
			// 创建一个水平线性布局，用于存放左边的对象和右边的文本对象
			var horizontalLayout = LinearLayout(context)
			// Orientation is set explicitly only in the text branch. A LinearLayout's default
			// orientation is already horizontal, so the image branch lays out the same way.
			horizontalLayout.setGravity(Gravity.CENTER_VERTICAL)
			
			if(leftTitleBase64 != null){ // 自定义图片
				val bitmap = powuts.base64ToBitmap(leftTitleBase64)
				console.log("转出来的base64是否为空:" + (bitmap == null))
				if(bitmap == null){
					return
				}
				
				
				console.log("icon图片转成宽" + height.toString(10) + "px,高" + height.toString(10) + "px")
				// The image is scaled to height × height pixels, so the left block is square in
				// both branches.
				val bitmapScale = Bitmap.createScaledBitmap(bitmap, height.toInt(), height.toInt(), true)
				// 新建一个ImageView，用来存放将图片base64转成bitmap
				val imageView = ImageView(UTSAndroid.getUniActivity()!!)
				imageView.setImageBitmap(bitmapScale)
				
				horizontalLayout.addView(imageView)
			}else{
				// 创建一个TextView用于存放左边的文本对象
				val leftLayout = TextView(UTSAndroid.getUniActivity()!!)
				horizontalLayout.addView(leftLayout)
				
				// 设置左右布局
				horizontalLayout.setOrientation(LinearLayout.HORIZONTAL)
				
				console.log("自定义横向callout,id:" + id)
				leftLayout.text = leftTitle
				// The left text block is made height × height pixels, which matches the size of
				// the image branch.
				leftLayout.height = height.toInt()
				leftLayout.width = height.toInt()
				
				val leftFontColor = marker.getString("leftFontColor")
				if (leftFontColor != null) {
					leftLayout.setTextColor(Color.parseColor(leftFontColor))
				}
				val leftFontSize = marker.getNumber("leftFontSize")
				if (leftFontSize != null) {
					leftLayout.setTextSize(leftFontSize!!.toFloat())
				}
				// 设置左边文字居中
				leftLayout.gravity = Gravity.CENTER
				leftLayout.textAlignment = View.TEXT_ALIGNMENT_CENTER
				
				// 创建一个 GradientDrawable 实例
				val leftGradientDrawable = GradientDrawable()
										
				// 设置形状为矩形
				leftGradientDrawable.shape = GradientDrawable.RECTANGLE
				// 圆角，单位px
				val leftBorderRadius = marker.getNumber("leftBorderRadius")
				if (leftBorderRadius != null) {
					leftGradientDrawable.cornerRadius = leftBorderRadius.toFloat()
				}
				
				val leftBorderWidth = marker.getNumber("leftBorderWidth")
				val leftBorderColor = marker.getString("leftBorderColor")
				val leftBgColor = marker.getString("leftBgColor")
				val padding = marker.getNumber("padding")
				if (leftBorderWidth != null  && leftBorderColor != null) {
					val colorInt = Color.parseColor(leftBorderColor)
					leftGradientDrawable.setStroke(leftBorderWidth.toInt(), colorInt)
				}
				
				if (leftBgColor != null) {
					leftGradientDrawable.setColor(Color.parseColor(leftBgColor))
				}
				
				ViewCompat.setBackground(leftLayout, leftGradientDrawable)
				
				if (padding != null ) {
					leftLayout.setPadding(padding!!.toInt(), padding!!.toInt(), padding!!.toInt(), padding!!.toInt())
				}
			}
			
			
			// 创建一个 View 作为间隔
			val spaceView = View(UTSAndroid.getUniActivity()!!)
			// The spacer is 10 px wide, and the anchor calculation below adds the same 10.
			val params = LinearLayout.LayoutParams(
				10,
				LinearLayout.LayoutParams.MATCH_PARENT
			)
			spaceView.layoutParams = params
			horizontalLayout.addView(spaceView)
			
			// 创建一个TextView用于存放右边的文本对象
			val rightLayout = TextView(UTSAndroid.getUniActivity()!!)
			horizontalLayout.addView(rightLayout)
			
			// 设置右边文字垂直居中
			rightLayout.gravity = Gravity.CENTER_VERTICAL
			
			rightLayout.text = rightTitle
				
			val rightFontColor = marker.getString("rightFontColor")
			if (rightFontColor != null) {
				rightLayout.setTextColor(Color.parseColor(rightFontColor))
			}
			val rightFontSize = marker.getNumber("rightFontSize")
			if (rightFontSize != null) {
				rightLayout.setTextSize(rightFontSize!!.toFloat())
			}
			rightLayout.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
			
			// 创建一个 GradientDrawable 实例
			val rightGradientDrawable = GradientDrawable()
											
			// 设置形状为矩形
			rightGradientDrawable.shape = GradientDrawable.RECTANGLE
			
			// 圆角，单位px
			val rightBorderRadius = marker.getNumber("rightBorderRadius")
			if (rightBorderRadius != null) {
				rightGradientDrawable.cornerRadius = rightBorderRadius.toFloat()
			}
				
								  
			// 填充颜色
			val rightBgColor = marker.getString("rightBgColor")
			val rightBgTextPadding = marker.getNumber("rightBgTextPadding")
			
			
			if (rightBgColor != null) {
				console.log("设置右侧背景色" + rightBgColor)
				rightGradientDrawable.setColor(Color.parseColor(rightBgColor))
			}
			
			ViewCompat.setBackground(rightLayout, rightGradientDrawable)
			
			if (rightBgTextPadding != null) {
				rightLayout.setPadding(rightBgTextPadding.toInt(), rightBgTextPadding.toInt(), rightBgTextPadding.toInt(), rightBgTextPadding.toInt())
			}
			
			val needShadow = marker.getBoolean("needShadow")
			if (needShadow != null && needShadow == true) {
				console.log("设置右侧文字阴影")
				// Elevation and translationZ are set only when needShadow is true.
				rightLayout.elevation = 20.0f
				rightLayout.translationZ = 20.0f
			}
			
			// 将布局转换为 Bitmap
			markerOptions.icon(BitmapDescriptorFactory.fromView(horizontalLayout))
			
			// 锚点横坐标取左侧图块的中心
			
			// 获取屏幕密度
			val metrics = UTSAndroid.getUniActivity()!!.getResources().getDisplayMetrics()
			// scaledDensity converts sp to pixels. TextView.setTextSize with one Float argument
			// takes sp, so rightFontSize has to be converted before Paint can measure with it.
			val density = metrics.scaledDensity
			// 将文字大小从 sp 转换为像素
			val textSize = if (rightFontSize != null) rightFontSize * density else rightLayout.textSize
			val paint = Paint()
			paint.setTextSize(textSize.toFloat())
			paint.setTypeface(Typeface.DEFAULT)
			// 计算文字宽度
			val textBounds = paint.measureText(rightTitle)
			
			// 水平布局的宽：左侧宽 + 间隔 + 文字宽
			var markerWidth = height + 10 + textBounds
			
			// Worked example: with height 40 and a text width of 60 px, markerWidth is 40 + 10 +
			// 60 = 110. halfHeight is 20, so the anchor x is 20 / 110 ≈ 0.18, and y stays at 0.5
			// for vertical centring.
			var halfHeight = height / 2.0
			// 左侧中心x坐标 / markerWidth
			val x =  halfHeight /markerWidth
			val y: Number =  0.5
			
			console.log("自定义横向callout,markerWidth:" + markerWidth.toString(10) + ",anchorX:" + x.toString(10) + ",anchorY:" + y.toString(10));
			markerOptions.anchor(x.toFloat(), y.toFloat())
			
			// 添加标记到地图
			val mapMarker = map.addMarker(markerOptions)
			val res = Map<String, Any>()
			res.set("id", id)
			res.set("marker", mapMarker)
			res.set("info", marker)
			// The entry is cached with the original JSON as info, so moveMarkerPosition and
			// setVisibleIncludeMarkers can use these markers.
			this.markersCache.push(res)
		}
	}
	

	/**
	 * Adds each marker in the array. id, title, lat and lng are required. The icon is loaded in an
	 * "io" dispatcher block and the marker is built in runInMain. Without callout, the marker gets
	 * the bitmap, anchor and rotation. With callout, a view of the bubble text is built, with
	 * optional left and right icons and the marker bitmap stacked below it. The marker is added
	 * once all icon loads have finished, and the anchor is forced to bottomCenter.
	 */
	@JSMethod(uiThread = false)
	open fun addMarkers(params: String) {
		val markers = (JSON.parseArray(params)) ?: run {
			console.log("错误，addMarkers方法需要参数")
			return
		}
		console.log("插件层添加marker:" + params)

		for (i in 0 until markers.length.toInt()) {
			val marker = markers[i] as UTSJSONObject
			if (marker == null) {
				console.log("错误，addMarker方法需要marker参数")
				return
			}
			var title = marker.getString("title")
			var subtitle = marker.getString("subtitle")
			val lat = marker.getNumber("lat")
			val lng = marker.getNumber("lng")
			val id = marker.getString("id")
			var anchor = marker.getString("anchor")
			
			// A missing field ends the whole call with return. Markers earlier in the array are
			// already being processed, and later ones are not started.
			if (title == null) {
				console.log("错误，addMarker方法需要title参数")
				return
			}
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
			
			if(subtitle==null){
				subtitle=""
			}
			// A missing anchor is treated as "center", which the branches below handle in the same
			// way as any value other than "bottomCenter".
			if(anchor== null){
				anchor="center"
			}
			
			val latLng = LatLng(lat.toDouble(), lng.toDouble())
			// title、subtitle
			val markerOptions = MarkerOptions().position(latLng).title(title).snippet(subtitle)
			val aMap = (this.`$el` as MapView).map
			
			val zIndex = marker.getNumber("zIndex")
			if( zIndex != null ){
				markerOptions.zIndex(zIndex!!.toFloat())
			}
			// 设置是否可拖动
			var draggable = marker.getBoolean("draggable")
			// Only a true value makes the marker draggable. Both false and a missing value leave
			// the option at its starting state.
			if( draggable == true){
				markerOptions.draggable(true)
			}
			
			var icon = marker.getString("icon")
			// A non-http or missing icon is swapped for a fixed default image URL. That is why a
			// bitmap is always attempted, even when the caller gave no icon.
			if(icon == null || !icon!!.startsWith("http")){
				icon = "https://a.amap.com/jsapi_demos/static/demo-center/icons/poi-marker-default.png"
			}
			val iconBase64 = marker.getString("iconBase64")
			var bitmap: Bitmap? = null
			if (iconBase64 != null) {
				bitmap = powuts.base64ToBitmap(iconBase64)
			}
			console.log("转出来的base64是否为空:" + (bitmap == null))
			
			UTSAndroid.getDispatcher("io").async({ _ ->
				console.log("读取本地缓存");
				// A successful base64 decode skips the file cache and the network completely.
				if(bitmap == null){
					val cacheDir = UTSAndroid.getUniActivity()!!.getCacheDir()
					val cacheFileName = icon.hashCode().toString() // 使用 URL 的哈希码作为缓存文件名
					val cacheFile = java.io.File(cacheDir, cacheFileName)
					if (cacheFile.exists()) {
						// 如果缓存文件存在，则从文件中加载图片
						console.log("存在本地缓存图片")
						// The cached file is read on each call. After a successful download, later
						// calls for the same URL never reach the network.
						bitmap = BitmapFactory.decodeFile(cacheFile.absolutePath)
					} else {
						// 如果缓存文件不存在，则从网络中加载图片并保存到缓存文件中
						console.log("本地无缓存图片，从网络获取");
						try {
							bitmap = java.net.URL(icon as String).openStream().use { BitmapFactory.decodeStream(it) }
						} catch (e: java.io.IOException) {
							// A failed download leaves bitmap null, as content that is not an image does.
						}
						// Only an image is cached, so a failed icon is fetched again next time.
						if (bitmap != null) {
							val outputStream = java.io.FileOutputStream(cacheFile)
							bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
							outputStream.close()
						}
					}
				}
				
				// marker装饰物图片设置宽高
				val iconWidth = marker.getNumber("iconWidth")
				val iconHeight = marker.getNumber("iconHeight")
				// Scaling runs before corner rounding, so iconRadius is measured in the pixels of
				// the final size.
				if(iconWidth != null && iconHeight != null && bitmap != null){
					console.log("icon图片转成宽" + iconWidth.toString(10) + "px,高" + iconHeight.toString(10) + "px")
					bitmap = Bitmap.createScaledBitmap(bitmap as Bitmap, iconWidth.toInt(), iconHeight.toInt(), true)
				}
				
				// iconRadius 圆角属性
				val iconRadius = marker.getNumber("iconRadius")
				if(iconRadius != null && bitmap != null){
					console.log("icon图片设置圆角"+iconRadius.toString(10)+"px")
					bitmap = powuts.getRoundedCornerBitmap(bitmap as Bitmap, iconRadius!!.toInt())
				}
				runInMain {
					// A plain marker is made when callout is absent, and a callout marker is made
					// when it is present.
					if(marker.get("callout") == null){
						if(bitmap != null){
							// When there is no bitmap, no icon is set and the marker uses whatever
							// default icon MarkerOptions has.
							val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
							markerOptions.icon(bitmapDescriptor)
						}
						console.log("设置锚点", anchor)
						if (anchor == "bottomCenter") {
							// 底部中心
							markerOptions.anchor(0.5f, 1.0f);
						} else {
							markerOptions.anchor(0.5f, 0.5f);
						}

						// 旋转角度
						val rotate = marker.getNumber("rotate")
						
						if (rotate != null) {
							// Rotation is set on the plain marker through rotateAngle. The callout
							// path instead rotates only the bitmap shown under the bubble.
							markerOptions.rotateAngle(rotate!!.toFloat())
						}
								
						val m = aMap.addMarker(markerOptions)
						val res = Map<String, Any>()
						res.set("id", id)
						res.set("marker", m)
						res.set("info", marker)
						this.markersCache.push(res)
					}else{
						console.log("自定义callout,id:" + id);
						val calloutObj = marker.get("callout") as UTSJSONObject
						// When callout content is absent, the marker's title is used. If there is
						// still no text, that is only logged and the marker is built anyway.
						val content: String? = calloutObj.getString("content") ?: marker.getString("title")
						if (content == null || content.length == 0) {
							console.log("自定义气泡缺少content字段, id:" + id)
						}
						
						val leftIcon = calloutObj.getJSON("leftIcon")
						val rightIcon = calloutObj.getJSON("rightIcon")

						// 统计需要加载的图片数量
						var imageCount: Number = 0
						// An icon is counted when it has a url, width and height, as the loaders
						// below require, so these checks and the loaders' checks must stay in
						// step.
						if (leftIcon != null && leftIcon.getString("url") != null && leftIcon.getNumber("width") != null && leftIcon.getNumber("height") != null) imageCount++
						if (rightIcon != null && rightIcon.getString("url") != null && rightIcon.getNumber("width") != null && rightIcon.getNumber("height") != null) imageCount++

						// 构建水平布局容器
						val horizontalLayout = LinearLayout(UTSAndroid.getUniActivity()!!)
						// This row holds, in order, the optional left icon and a 5 px spacer, the
						// text, and a 5 px spacer with the optional right icon. The background and
						// padding set further down apply to the whole row.
						horizontalLayout.setOrientation(LinearLayout.HORIZONTAL)
						horizontalLayout.setGravity(Gravity.CENTER_VERTICAL)

						// 左右图标ImageView的引用，用于图片加载完成后设置Bitmap
						var leftImageView : ImageView? = null
						var rightImageView : ImageView? = null

						// 已加载完成的图片数量
						var loaded: Number = 0
						
						// 每张图片加载完成后调用，全部完成后生成marker
						fun onOneLoaded(){
							// Each loader callback calls this once, whether or not it got a
							// bitmap. For example, with two icons and imageCount 2, the second
							// callback brings loaded to 2 and the marker is built. Both callbacks
							// share the counter through the closure.
							loaded++
							console.log("callout图片加载进度: " + loaded.toString(10) + "/" + imageCount.toString(10))
							// This branch is reached only from an icon callback. With no icons,
							// imageCount is 0 and the marker is built by the block at the end.
							if (loaded >= imageCount) {
								console.log("callout所有图片加载完成，开始生成marker")
								runInMain {
									// 新建一个垂直布局，用来放Bitmap和图标
									val calloutLayout = LinearLayout(UTSAndroid.getUniActivity()!!)
									calloutLayout.setOrientation(LinearLayout.VERTICAL)
									calloutLayout.addView(horizontalLayout)

									// 图标
									var calloutView: View
									// The marker's bitmap is placed below the bubble, with a 10 px
									// spacer in between. When the marker has a rotate value, that
									// rotation is applied to the bitmap itself.
									if(bitmap != null){
										val imageView = ImageView(UTSAndroid.getUniActivity()!!)
										var rotatedBitmap = bitmap
										if(marker.getNumber("rotate") != null){
											rotatedBitmap = rotateBitmap(bitmap as Bitmap, marker.getNumber("rotate")!!.toFloat())
										}
										imageView.setImageBitmap(rotatedBitmap)
										// 创建一个 View 作为间隔
										val spaceViewIcon = View(UTSAndroid.getUniActivity()!!)
										val spaceParamsIcon = LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											10
										)
										spaceViewIcon.layoutParams = spaceParamsIcon
										calloutLayout.addView(spaceViewIcon)
										calloutLayout.addView(imageView)
										
										calloutView = calloutLayout
									}else{
										calloutView = calloutLayout
									}
									markerOptions.icon(BitmapDescriptorFactory.fromView(calloutView))
									// The anchor is forced to bottomCenter for callouts, whatever
									// the caller passed, so the bottom edge of the stacked view
									// sits on the coordinate. The caller's anchor therefore has no
									// effect here.
									anchor = "bottomCenter"
									console.log("设置锚点", anchor)
									if (anchor == "bottomCenter") {
										// 底部中心
										markerOptions.anchor(0.5f, 1.0f);
									} else {
										markerOptions.anchor(0.5f, 0.5f);
									}
									
									// 添加标记到地图
									val marker1 = aMap.addMarker(markerOptions)
									val res = Map<String, Any>()
									res.set("id", id)
									res.set("marker", marker1)
									res.set("info", marker)
									this.markersCache.push(res)
								}
							}
						}

						
						
						if (leftIcon != null) {
							val url = leftIcon.getString("url")
							val width = leftIcon.getNumber("width")
							val height = leftIcon.getNumber("height")

							// 左图标
							if(url != null && width != null && height != null){
								// The ImageView is added to the row at once with its target size
								// in pixels, so the layout keeps the slot before the bitmap
								// arrives.
								leftImageView = ImageView(UTSAndroid.getUniActivity()!!)
								val layoutParams = LinearLayout.LayoutParams(
									width.toInt(),
									height.toInt()
								)
								leftImageView!!.setLayoutParams(layoutParams)
								leftImageView!!.setScaleType(ImageView.ScaleType.FIT_CENTER)
								horizontalLayout.addView(leftImageView)

								// The arguments are url, base64, width and height. A value
								// starting with "http" is passed as a URL, and any other value is
								// passed as base64 text.
								bitmapFromUrlOrBase64(
									if (url.startsWith("http")) url else null,
									if (url.startsWith("http")) null else url,
									width, height
								) { bm ->
									if (bm != null && leftImageView != null) {
										leftImageView!!.setImageBitmap(bm)
									}
									onOneLoaded()
								}
								// 创建一个 View 作为间隔
								val spaceView0 = View(UTSAndroid.getUniActivity()!!)
								val params0 = LinearLayout.LayoutParams(
									5,
									LinearLayout.LayoutParams.MATCH_PARENT
								)
								spaceView0.layoutParams = params0
								horizontalLayout.addView(spaceView0)
							}
						}
						// 添加文本 (核心部分)
						val coreTextView = TextView(UTSAndroid.getUniActivity()!!)
						coreTextView.text = content
						coreTextView.gravity = Gravity.CENTER_VERTICAL
						
						val textColor = calloutObj.getString("textColor")
						if (textColor != null) coreTextView.setTextColor(Color.parseColor(textColor))
						
						val fontSize = calloutObj.getNumber("fontSize")
						if (fontSize != null) coreTextView.setTextSize(fontSize.toFloat())
						
						val textAlign = calloutObj.getString("textAlign")
						// Text alignment accepts "left", "center" or "right" in any case. Other
						// values leave the TextView's default alignment.
						when (textAlign?.toLowerCase()) {
							"left" -> coreTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
							"center" -> coreTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
							"right" -> coreTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
						}
						
						horizontalLayout.addView(coreTextView)
						
						// 设置边框、背景等
						val gradientDrawable = GradientDrawable()
						gradientDrawable.setShape(GradientDrawable.RECTANGLE)

						val borderRadius = calloutObj.getNumber("borderRadius")
						if (borderRadius != null) gradientDrawable.setCornerRadius(borderRadius.toFloat())

						val borderWidth = calloutObj.getNumber("borderWidth")
						val borderColor = calloutObj.getString("borderColor")
						val bgColor = calloutObj.getString("bgColor")
						val padding = calloutObj.getNumber("padding")

						if (borderWidth != null && borderColor != null) {
							// The border is drawn only when both borderWidth and borderColor are
							// given. Either one on its own is ignored.
							gradientDrawable.setStroke(borderWidth.toInt(), Color.parseColor(borderColor))
						}
						if (bgColor != null) {
							gradientDrawable.setColor(Color.parseColor(bgColor))
						}
						// The drawable is the background of the whole row, so the border and the
						// background colour surround the icons as well as the text.
						ViewCompat.setBackground(horizontalLayout, gradientDrawable)
						
						if (padding != null) {
							horizontalLayout.setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
						}
						
						// 右图标
						if (rightIcon != null) {
							val url = rightIcon.getString("url")
							val width = rightIcon.getNumber("width")
							val height = rightIcon.getNumber("height")
							if(url != null && width != null && height != null){
								val spaceView2 = View(UTSAndroid.getUniActivity()!!)
								val params2 = LinearLayout.LayoutParams(
									5,
									LinearLayout.LayoutParams.MATCH_PARENT
								)
								spaceView2.layoutParams = params2
								horizontalLayout.addView(spaceView2)

								rightImageView = ImageView(UTSAndroid.getUniActivity()!!)
								val layoutParams = LinearLayout.LayoutParams(
									width.toInt(),
									height.toInt()
								)
								rightImageView!!.setLayoutParams(layoutParams)
								rightImageView!!.setScaleType(ImageView.ScaleType.FIT_CENTER)
								horizontalLayout.addView(rightImageView)
								
								// The right icon reuses the same url-or-base64 split as the left
								// icon. The right branch writes the opposite test as its own
								// condition, but that condition gives the same result.
								bitmapFromUrlOrBase64(
									if (url.startsWith("http")) url else null,
									if (!url.startsWith("http")) url else null,
									width, height
								) { bm ->
									if (bm != null && rightImageView != null) {
										val l = rightImageView!!
										l.setImageBitmap(bm)
									}
									onOneLoaded()
								}
								
							}
						}
						
						// When there are no icons to load, the same stacked view and the same
						// bottomCenter anchor are built directly here. No loader callback is
						// involved.
						if(numberEquals(imageCount, 0)){
							console.log("callout没有图片需要加载，直接生成marker")
							// 新建一个垂直布局，用来放Bitmap和图标
							val calloutLayout = LinearLayout(UTSAndroid.getUniActivity()!!)
							calloutLayout.setOrientation(LinearLayout.VERTICAL)
							calloutLayout.addView(horizontalLayout)
							
							var calloutView: View
							if(bitmap != null){
								val imageView = ImageView(UTSAndroid.getUniActivity()!!)
								var rotatedBitmap = bitmap
								if(marker.getNumber("rotate") != null){
									rotatedBitmap = rotateBitmap(bitmap as Bitmap, marker.getNumber("rotate")!!.toFloat())
								}
								imageView.setImageBitmap(rotatedBitmap)
								// 创建一个 View 作为间隔
								val spaceViewIcon = View(UTSAndroid.getUniActivity()!!)
								val spaceParamsIcon = LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									10
								)
								spaceViewIcon.layoutParams = spaceParamsIcon
								calloutLayout.addView(spaceViewIcon)
								calloutLayout.addView(imageView)
								
								calloutView = calloutLayout
							}else{
								calloutView = calloutLayout
							}
							markerOptions.icon(BitmapDescriptorFactory.fromView(calloutView))
							anchor = "bottomCenter"
							console.log("设置锚点", anchor)
							if (anchor == "bottomCenter") {
								// 底部中心
								markerOptions.anchor(0.5f, 1.0f);
							} else {
								markerOptions.anchor(0.5f, 0.5f);
							}
							
							// 添加标记到地图
							val marker1 = aMap.addMarker(markerOptions)
							val res = Map<String, Any>()
							res.set("id", id)
							res.set("marker", marker1)
							res.set("info", marker)
							this.markersCache.push(res)
						}
					}
				}
			}, null)
		}
	}
	

	/**
	 * Jumps to the zoom level with moveCamera, without animation, and leaves the centre unchanged.
	 */
	@JSMethod(uiThread = false)
	open fun zoomTo(params: String) {
		val zoomDict = (JSON.parseObject( params)) ?: run {
			console.log("错误，zoomTo方法需要zoomLevel参数")
			return
		}
		val zoomTo = zoomDict.getNumber("zoomLevel") ?: run {
			console.log("错误，zoomTo方法需要zoomLevel参数")
			return
		}
		console.log("插件层缩放地图到" + zoomTo.toString(10) + "级")
		runInMain {
			val cameraUpdate = CameraUpdateFactory.zoomTo(zoomTo.toFloat())
			val aMap = (this.`$el` as MapView).map
			aMap.moveCamera(cameraUpdate)
		}
	}

	/**
	 * Recentres the map on lat and lng while keeping the current zoom. The move is animated only
	 * when animate is true, and a missing or false animate jumps instead.
	 */
	@JSMethod(uiThread = false)
	open fun moveTo(params: String) {
		val moveDict = (JSON.parseObject( params)) ?: run {
			console.log("错误，moveTo方法需要参数")
			return
		}
		val lat = moveDict.getNumber("lat")
		val lng = moveDict.getNumber("lng")
		val animate = moveDict.getBoolean("animate")

		if (lng == null) {
			console.log("错误，moveTo方法需要lng参数")
			return
		}
		if (lat == null) {
			console.log("错误，moveTo方法需要lat参数")
			return
		}
		console.log("插件层移动地图到: " + JSON.stringify(moveDict))
		val latlng = LatLng(lat.toDouble(), lng.toDouble())
		runInMain {
			val cameraUpdate = CameraUpdateFactory.newLatLng(latlng)
			val map = (this.`$el` as MapView).map
			if (animate != null && animate!=false) {
				map.animateCamera(cameraUpdate)
			} else {
				map.moveCamera(cameraUpdate)
			}
		}
		
	}
	/**
	 * Returns a snapshot of the camera's target and zoom, read without runInMain. The longitude
	 * key is "lon", not the "lng" the input methods use.
	 */
	@JSMethod(uiThread = false)
	open fun getCameraInfo(): UTSJSONObject {
		val cameraPosition = (this.`$el` as MapView).map.getCameraPosition()
		val position = cameraPosition.target
		val cameraInfo = _uO(
			"lon" to position.longitude,
			"lat" to position.latitude,
			"zoom" to cameraPosition.zoom
		)
		console.log("插件层获取地图当前视角信息:" + JSON.stringify(cameraInfo))
		return cameraInfo
	}

	/**
	 * Turns the two-finger rotate gesture on or off through UiSettings. The three methods below
	 * follow the same pattern for tilt, scroll and zoom gestures.
	 */
	@JSMethod(uiThread = false)
	open fun enableRotateGesture(enable: Boolean) {
		console.log("设置是否开启旋转手势：" + enable)
		runInMain {
			val uiSettings = (this.`$el` as MapView).map.uiSettings
			uiSettings.setRotateGesturesEnabled(enable)
		}
		
	}

	@JSMethod(uiThread = false)
	open fun enableTiltGesture(enable: Boolean) {
		console.log("设置是否开启倾斜手势：" + enable)
		runInMain {
			val uiSettings = (this.`$el` as MapView).map.uiSettings
			uiSettings.setTiltGesturesEnabled(enable)
		}
		
	}

	@JSMethod(uiThread = false)
	open fun enableScrollGesture(enable: Boolean) {
		console.log("设置是否开启拖拽手势：" + enable)
		runInMain {
			val uiSettings = (this.`$el` as MapView).map.uiSettings
			uiSettings.setScrollGesturesEnabled(enable)
		}
		
	}

	@JSMethod(uiThread = false)
	open fun enableZoomGesture(enable: Boolean) {
		console.log("设置是否开启缩放手势：" + enable)
		runInMain {
			val uiSettings = (this.`$el` as MapView).map.uiSettings
			uiSettings.setZoomGesturesEnabled(enable)
		}
		
	}

	/**
	 * Shows or hides the on-screen zoom buttons. This is separate from enableZoomGesture, which
	 * controls pinch zooming.
	 */
	@JSMethod(uiThread = false)
	open fun showZoomBtn(show: Boolean) {
		console.log("设置是否展示缩放按钮：" + show)
		runInMain {
			val uiSettings = (this.`$el` as MapView).map.uiSettings
			uiSettings.setZoomControlsEnabled(show)
		}
		
	}

	@JSMethod(uiThread = false)
	open fun showCompassBtn(show: Boolean) {
		console.log("设置是否展示指南针按钮：" + show)
		runInMain {
			val uiSettings = (this.`$el` as MapView).map.uiSettings
			uiSettings.setCompassEnabled(show)
		}
		
	}

	/**
	 * Controls only the location button in UiSettings. Whether the location layer is drawn is set
	 * by showMyLocation.
	 */
	@JSMethod(uiThread = false)
	open fun showMyLocationBtn(show: Boolean) {
		console.log("设置是否展示定位按钮：" + show)
		runInMain {
			val uiSettings = (this.`$el` as MapView).map.uiSettings
			uiSettings.setMyLocationButtonEnabled(show)
		}
		
	}


	/**
	 * show is required. When it is true, a fresh MyLocationStyle with interval 2000 is applied and
	 * the location layer is enabled. updatingMapCenter true selects type 4, and any other value
	 * selects type 5. When show is false, the layer is only disabled and the last style stays
	 * installed.
	 */
	@JSMethod(uiThread = false)
	open fun showMyLocation(params: String) {
		console.log("设置是否展示自身位置：" + params)
		val paramsDict = JSON.parseObject(params) ?: run {
			console.log("错误，showMyLocation方法需要参数")
			return
		}
		var show = paramsDict.getBoolean("show") ?: run {
			console.log("错误，showMyLocation方法需要参数show")
			return
		}
		var updatingMapCenter = paramsDict.getBoolean("updatingMapCenter")
		runInMain {
			val aMap = (this.`$el` as MapView).map
			
			if(show){
				val myLocationStyle = MyLocationStyle()
				myLocationStyle.interval(2000)
				if(updatingMapCenter == true){
					myLocationStyle.myLocationType(4)
				}else{
					myLocationStyle.myLocationType(5)
				}
				aMap.setMyLocationStyle(myLocationStyle)
				aMap.setMyLocationEnabled(true)
			}else{
				aMap.setMyLocationEnabled(false)
			}
		}
		
	}

	/**
	 * Turns the traffic layer on or off through the map's isTrafficEnabled property, inside
	 * runInMain.
	 */
	@JSMethod(uiThread = false)
	open fun showTraffic(show: Boolean) {
		console.log("设置是否展示路况信息：" + show)
		runInMain {
			(this.`$el` as MapView).map.isTrafficEnabled = show
		}
	}
	
	// 初始化位置
	@WXComponentProp(name = "initlocation")
	open fun componentSetInitlocation(value: String) {
		// The value is stored first and then dispatched, so the watcher from $init receives the
		// new text and can move the camera.
		this.initlocation = value
		this.`$componentWatchDispatch`("initlocation", value)
	}

	/**
	 * The watcher reads "lng,lat" or "lng,lat,zoom". For example, "116.39,39.90,12" moves to
	 * LatLng(39.90, 116.39) at zoom 12 with newLatLngZoom, and "116.39,39.90" recentres the map
	 * but keeps the current zoom. The camera moves at once, without animation.
	 */
	override fun `$init`() {
		this.`$watch`("initlocation", fun(newVal: String, oldVal: String) {
			val lng = newVal.split(",")[0].toDouble()
			val lat = newVal.split(",")[1].toDouble()
			if (newVal.split(",").length > 2) { // initlocation: lng,lat,zoom
				val zoom = newVal.split(",")[2].toFloat()
				console.log("初始化位置:" + lng + " , " + lat + ",  缩放:" + zoom)
				val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoom)
				(this.`$el` as MapView).map.moveCamera(cameraUpdate)
			} else {
				console.log("初始化位置:" + lng + " , " + lat)
				val cameraUpdate = CameraUpdateFactory.newLatLng(LatLng(lat, lng))
				(this.`$el` as MapView).map.moveCamera(cameraUpdate)
			}
			
		})
	}

}
