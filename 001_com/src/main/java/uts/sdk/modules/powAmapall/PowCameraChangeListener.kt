/*
 * Turns AMap camera callbacks into component events. The isCameraChanging flag collapses the
 * repeated onCameraChange calls of one move into a single event, and onCameraChangeFinish clears
 * the flag for the next move. The component reference is held until releaseComponent; after that,
 * payloads are still built but nothing is emitted.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition

import io.dcloud.uts.JSON
import io.dcloud.uts._uO
import io.dcloud.uts.component.UTSComponent

/**
 * 地图相机变化监听器（拖动、缩放）
 * Emits regionWillChange once per camera move and regionDidChange when the move ends. Both events
 * carry a JSON string with centerLon, centerLat and zoom.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
open class PowCameraChangeListener(comp: UTSComponent<MapView>) : com.amap.api.maps.AMap.OnCameraChangeListener {
    // 组件引用，releaseComponent 后置空
    private var comp: UTSComponent<MapView>?;
    /**
     * Call this when the component goes away. Afterwards both callbacks still run and update the
     * flag, but the null checks stop any emit.
     */
    fun releaseComponent() {
        this.comp = null;
    }
    private var isCameraChanging: Boolean = false;
    init{
        this.comp = comp;
    }
    /**
     * 地图可视区域即将变化事件（开始拖动时触发）
     */
    open override fun onCameraChange(cameraPosition: CameraPosition) {
        // Example: five onCameraChange calls followed by one onCameraChangeFinish produce exactly
        // one regionWillChange and one regionDidChange. Its payload uses the camera position of
        // the first call only.
        if (!this.isCameraChanging) {
            this.isCameraChanging = true;
            var centerLon = cameraPosition.target.longitude;
            var centerLat = cameraPosition.target.latitude;
            var zoom = cameraPosition.zoom;
            val data = _uO(
                "centerLon" to centerLon,
                "centerLat" to centerLat,
                "zoom" to zoom
            );
            if (this.comp != null) {
                // 触发事件: regionWillChange
                this.comp?.`$emit`("regionWillChange", JSON.stringify(data));
            }
        }
    }
    /**
     * 地图可视区域已经变化事件（拖动结束后触发）
     */
    open override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        var centerLon = cameraPosition.target.longitude;
        var centerLat = cameraPosition.target.latitude;
        var zoom = cameraPosition.zoom;
        val data = _uO(
            "centerLon" to centerLon,
            "centerLat" to centerLat,
            "zoom" to zoom
        );
        // Clearing the flag lets the next move emit regionWillChange again. If a finish callback
        // never came, no later move would emit it.
        this.isCameraChanging = false;
        if (this.comp != null) {
            // 触发事件: regionDidChange
            this.comp?.`$emit`("regionDidChange", JSON.stringify(data));
        }
    }
}
