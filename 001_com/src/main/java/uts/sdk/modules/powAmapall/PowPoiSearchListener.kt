/*
 * Converts PoiSearchV2 results into UTSJSONObjects for myCb. A failed search sends only its
 * errCode. A successful one maps each PoiItemV2 to a flat object with renamed keys and reports
 * errCode 0. Single-item results from onPoiItemSearched are only logged. If myCb is null, results
 * are dropped.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.poisearch.PoiResultV2

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
open class PowPoiSearchListener : com.amap.api.services.poisearch.PoiSearchV2.OnPoiSearchListener {
    // 回复回调
    public var myCb: ((arg:UTSJSONObject) -> Unit)? = null
   /**
    * This callback only logs, so results from single-POI lookups never reach myCb.
    */
   open override  fun onPoiItemSearched(poiItemV2: PoiItemV2, errorCode: Int){
        console.log("搜索结果 onPoiItemSearched");
    }

    override fun onPoiSearched(poiResultV2: PoiResultV2, errCode: Int) {
        console.log("搜索结果 onPoiSearched");
        // 1000 is the search SDK's success code. Any other value is passed to myCb unchanged, with
        // no pois key.
        if (errCode != 1000) {
            console.log("搜索失败，错误码:" + errCode);
            if(this.myCb!=null){
                this.myCb?.invoke(_uO(
                    "errCode" to errCode
                ))
            }
            return;
        }
        // 处理搜索结果（poiResultV2.getPois()）
        val poiItems = UTSArray.fromNative(poiResultV2.pois!!)
        var pois = UTSArray<UTSJSONObject>();
        var index: Number = 0
        while (index < poiItems.length) {
            var item = poiItems[index] as PoiItemV2;
            // Keys are renamed: title becomes name and snippet becomes address, and the
            // coordinates are split into lat and lon.
            pois.push(_uO(
                "name" to item.title,
                "poiId" to item.poiId,
                "address" to item.snippet,
                "lat" to item.latLonPoint.latitude,
                "lon" to item.latLonPoint.longitude,
                "provinceCode" to item.provinceCode,
                "province" to item.provinceName,
                "cityCode" to item.cityCode,
                "city" to item.cityName,
                "adCode" to item.adCode,
                "adName" to item.adName
            ));
            index++
        }

        if(this.myCb!=null){
            // Success is reported as errCode 0, not 1000, so callers should test for 0.
            this.myCb?.invoke(_uO(
                "errCode" to 0,
                "pois" to pois
            ))
        }
            
    }
   
}
