/*
 * Forwards marker drag events from an AMap map to the front end as "markerDrag" events. Each of
 * the three drag callbacks passes a state string to onMarkerDragCallback. That method scans
 * markersCache for the entry whose "marker" is the dragged Marker, then emits that entry's "id",
 * the state and the marker's current position as a JSON string. Nothing is emitted when the cache
 * is null or holds no matching entry.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.component.UTSComponent
import io.dcloud.uts.console

class PowMarkerDragListener constructor(comp: UTSComponent<MapView>, markersCache: UTSArray<Map<String, Any>>?) : AMap.OnMarkerDragListener {
    private var comp: UTSComponent<MapView>? = null
    var markersCache: UTSArray<Map<String, Any>>? = null
    /**
     * Call this when the owning component goes away; after it, every drag callback returns early
     * and nothing is emitted.
     */
    fun releaseComponent() {
        this.comp = null
        this.markersCache = null
    }
    fun onMarkerDragCallback(marker: Marker,state: String) {
            if(this.markersCache == null){
                return
            }
            //遍历markersCache找到marker对象
            var markerIdInCache: String = ""
            var index = 0
            // A linear scan: on a match, index stays at that entry; otherwise it ends equal to
            // length. Each entry must hold a Marker under "marker" and a String under "id", or the
            // cast throws.
            while (index < this.markersCache!!.length) {
                val markerInCache = this.markersCache!![index]
                val markerOfAndroidObj = markerInCache["marker"] as Marker
                markerIdInCache = markerInCache["id"] as String
                val markerInfo = markerInCache["info"] as UTSJSONObject
                if (markerOfAndroidObj == marker) {
                    //找到了在缓存中的被拖动的marker
                    console.log("在缓存中找到了被拖动的marker,id:" + markerIdInCache)
                    break
                }
                index++
            }
            //缓存中没有被拖动的marker则不回调
            if (index >= this.markersCache!!.length) {
                return
            }
            //设置回调返回的数据
            val latLng = marker.position
            var lat = latLng.latitude
            var lon = latLng.longitude
            val finDragCallbackData = _uO("id" to markerIdInCache,"dragState" to state,"lat" to lat,"lon" to lon)
            //dragState : start / dragging / end
            // 回调前端
            if (comp != null) {
                comp!!.`$emit`("markerDrag", JSON.stringify(finDragCallbackData))
            }
    }
    override fun onMarkerDragStart(marker: Marker) {
        this.onMarkerDragCallback(marker,"start")
    }

    override fun onMarkerDrag(marker: Marker) {
        this.onMarkerDragCallback(marker,"dragging")
    }

    override fun onMarkerDragEnd(marker: Marker) {
        this.onMarkerDragCallback(marker,"end")
    }

    init {
        this.comp = comp
        this.markersCache = markersCache
    }
}
