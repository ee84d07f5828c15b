package uts.sdk.modules.powAmapall

import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition

import io.dcloud.uts.JSON
import io.dcloud.uts._uO
import io.dcloud.uts.component.UTSComponent

/**
 * Emits regionWillChange once per camera move and regionDidChange when the move ends. Both events
 * carry a JSON string with centerLon, centerLat and zoom.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
open class PowCameraChangeListener(comp: UTSComponent<MapView>) : com.amap.api.maps.AMap.OnCameraChangeListener {
    private var comp: UTSComponent<MapView>?;
    /**
     * After this call no events are emitted, but isCameraChanging still updates.
     */
    fun releaseComponent() {
        this.comp = null;
    }
    private var isCameraChanging: Boolean = false;
    init{
        this.comp = comp;
    }
    open override fun onCameraChange(cameraPosition: CameraPosition) {
        // onCameraChange fires repeatedly during a move. The flag limits regionWillChange to the
        // first call, until onCameraChangeFinish clears it.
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
                this.comp?.`$emit`("regionWillChange", JSON.stringify(data));
            }
        }
    }
    open override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        var centerLon = cameraPosition.target.longitude;
        var centerLat = cameraPosition.target.latitude;
        var zoom = cameraPosition.zoom;
        val data = _uO(
            "centerLon" to centerLon,
            "centerLat" to centerLat,
            "zoom" to zoom
        );
        this.isCameraChanging = false;
        if (this.comp != null) {
            this.comp?.`$emit`("regionDidChange", JSON.stringify(data));
        }
    }
}
