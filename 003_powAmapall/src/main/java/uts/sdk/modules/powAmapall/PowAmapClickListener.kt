/*
 * Turns AMap clicks into a mapClick event on the owning UTS component, carrying the tapped point
 * as a JSON string of lng and lat.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng

import io.dcloud.uts.JSON
import io.dcloud.uts._uO
import io.dcloud.uts.component.UTSComponent

open class PowAmapClickListener(comp: UTSComponent<MapView>): AMap.OnMapClickListener
{
    private var comp: UTSComponent<MapView>? = comp;

    // After release, clicks are ignored because comp is null.
    public fun releaseComponent()
    {
        comp = null;
    }

	override fun onMapClick(latLng: LatLng) {
        // 在这里处理地图点击事件
        var info = _uO("lng" to latLng.longitude, "lat" to latLng.latitude)
        var infoStr = JSON.stringify(info)
        
        comp?.`$emit`("mapClick", infoStr)
    }
}
