/*
 * Turns AMap camera callbacks into regionWillChange and regionDidChange component events, each
 * with a JSON string holding centerLon, centerLat and zoom. The isCameraChanging flag collapses
 * the stream of onCameraChange calls during one gesture into a single start event, and
 * onCameraChangeFinish clears it. After releaseComponent the events are dropped.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.component.UTSComponent

/**
 * 地图相机变化监听器（拖动、缩放）
 */
internal class PowCameraChangeListener(comp: UTSComponent<MapView>) : AMap.OnCameraChangeListener {
  // 组件引用，releaseComponent 后置空
  private var comp: UTSComponent<MapView>? = comp
  /**
   * True from the first onCameraChange of a movement until onCameraChangeFinish.
   */
  private var isCameraChanging: Boolean = false

  fun releaseComponent() {
    this.comp = null
  }

  /**
   * 地图可视区域即将变化事件（开始拖动时触发）
   */
  override fun onCameraChange(cameraPosition: CameraPosition) {
    // A drag fires onCameraChange many times, but only the first call emits; the rest return here.
    if (this.isCameraChanging) {
      return
    }

    this.isCameraChanging = true;
    // 创建事件回调数据
    val res: UTSJSONObject = _uO(
      "centerLon" to cameraPosition.target.longitude,
      "centerLat" to cameraPosition.target.latitude,
      "zoom" to cameraPosition.zoom
    )

    // 触发事件: regionWillChange
    this.comp?.`$emit`("regionWillChange", JSON.stringify(res))
  }

  /**
   * 地图可视区域已经变化事件（拖动结束后触发）
   */
  override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
    // 创建事件回调数据
    val res: UTSJSONObject = _uO(
      "centerLon" to cameraPosition.target.longitude,
      "centerLat" to cameraPosition.target.latitude,
      "zoom" to cameraPosition.zoom
    )

    // The flag is cleared before emitting, so the next movement emits regionWillChange again.
    this.isCameraChanging = false;

    // 触发事件: regionDidChange
    this.comp?.`$emit`("regionDidChange", JSON.stringify(res))
  }
}
