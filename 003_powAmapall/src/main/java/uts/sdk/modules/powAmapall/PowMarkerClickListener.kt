/*
 * Handles AMap marker taps by looking up the tapped native Marker in markersCache and emitting
 * markerClick with that entry's info as a JSON string. Each cache entry is a map that must hold
 * marker as a Marker, id as a String and info as a UTSJSONObject. The cast would fail on any entry
 * missing a key or holding another type. releaseComponent clears both references, after which taps
 * are no longer consumed.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker

import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.component.UTSComponent
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.console

/**
 * 标记点击事件监听器
 */
internal class PowMarkerClickListener(
  comp: UTSComponent<MapView>,
  markersCache: UTSArray<Map<String, Any>>?
) : AMap.OnMarkerClickListener {
  // 组件引用，releaseComponent 后置空
  private var comp: UTSComponent<MapView>? = comp
  /**
   * Public, so the owner can swap in a new cache when its markers change without creating a new
   * listener.
   */
  var markersCache: UTSArray<Map<String, Any>>? = markersCache

  fun releaseComponent() {
    this.comp = null
    this.markersCache = null
  }

/**
 * 标记点击事件
 * @param marker - 被点击的标记实例
 * @return boolean - true: 表示事件被处理, 不再调用其他同类事件回调; false: 继续调用其他回调
 */
  override fun onMarkerClick(marker: Marker): Boolean {
    // Returning false with no cache lets AMap run its default marker handling.
    if (this.markersCache == null) {
      return false;
    }

    // 在 markersCache 中查找对应的 marker
    var i: Number = 0
    // Linear scan that compares native Marker objects. The cost grows with the number of cached
    // markers.
    while (i < this.markersCache!!.length) {
      val markerInCache: Map<String, Any> = this.markersCache!![i]
      val markerOfAndroidObj: Marker = markerInCache["marker"] as Marker
      val markerIdInCache: String = markerInCache["id"] as String
      val markerInfo: UTSJSONObject = markerInCache["info"] as UTSJSONObject
      if (markerOfAndroidObj == marker) {
        console.log("在缓存中找到了被点击的marker,id:" + markerIdInCache);
        // 在缓存中找到了，进行后续处理
        // 触发 markerClick 事件
        this.comp?.`$emit`("markerClick", JSON.stringify(markerInfo))
        // Only the first matching entry emits.
        break
      }
      i++;
    }
    // True is returned even when no entry matched, so the tap is consumed and AMap's default
    // handling is skipped.
    return true;
  }
}
