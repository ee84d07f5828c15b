/*
 * Reports drags of cached markers to the page as "markerDrag" events carrying a JSON string. The
 * three AMap drag phases all go through onMarkerDragCallback with a state of start, dragging or
 * end. Each cache entry is a Map holding the Marker under "marker", its id under "id" and an
 * object under "info". A marker that is absent from the cache produces no event. releaseComponent
 * clears both the component reference and the cache, which stops all events.
 */
package uts.sdk.modules.powAmapall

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
import io.dcloud.uts.inc

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
open class PowMarkerDragListener(comp: UTSComponent<MapView>,markers: UTSArray<Map<String,Any>>?): com.amap.api.maps.AMap.OnMarkerDragListener {
    private var comp: UTSComponent<MapView>?;
    /**
     * Public and replaceable. Every entry scanned must hold a Marker, a String id and a
     * UTSJSONObject info, or the casts in onMarkerDragCallback throw.
     */
    var markersCache:UTSArray<Map<String,Any>>?=null;
    init{
        this.comp=comp;
        this.markersCache=markers;
    }
    fun releaseComponent(){
       this.comp=null;
       this.markersCache=null;
    }
    
    /**
     * Linear scan over the cache for every drag callback, including each "dragging" tick. It stops
     * at the first match, so with duplicate entries for one marker only the first id is reported.
     */
    fun onMarkerDragCallback(marker: Marker,state: String){
        if(this.markersCache!=null){
            var i: Number = 0
            while(i < this.markersCache!!.length){
                var entry=this.markersCache!![i];
                var entryMarker=entry.get("marker") as Marker;
                var id=entry.get("id") as String;
                var _obj=entry.get("info") as UTSJSONObject;
                if(entryMarker==marker){
                    console.log("在缓存中找到了被拖动的marker,id:"+id);
                    // The position is read when the callback fires, so each phase reports where
                    // the marker is at that moment.
                    val position=marker.position;
                    val lat=position.latitude;
                    val lon=position.longitude;
                    // Example payload: {"id":"m1","dragState":"end","lat":39.9,"lon":116.4}.
                    //dragState : start / dragging / end
                    val data = _uO(
                        "id" to id,
                        "dragState" to state,
                        "lat" to lat,
                        "lon" to lon
                    );
                    // 回调前端
                    if(this.comp!=null){
                        this.comp?.`$emit`("markerDrag",JSON.stringify(data));
                    }
                    // Ends the scan once the marker is found; later entries are never checked.
                    break;
                }
                i++
            }
        }
    }
    override fun onMarkerDragStart(marker: Marker) {
        this.onMarkerDragCallback(marker,"start");
    } 
    override fun onMarkerDrag(marker: Marker) {
        this.onMarkerDragCallback(marker,"dragging");
        
    }
    override fun onMarkerDragEnd(marker: Marker) {
        this.onMarkerDragCallback(marker,"end");
    }
}
