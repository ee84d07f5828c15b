/*
 * Turns AMap POI search results into plain JSON objects and hands them to myCb. On failure, the
 * callback gets only { errCode }. On success, it gets errCode 0 and a pois array with name, id,
 * address, coordinates and administrative codes for each item. Results are dropped while myCb is
 * null.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console

class PowPoiSearchListener : PoiSearchV2.OnPoiSearchListener {
    /**
     * Set by the caller before a search. It is read on every result but never cleared here, so it
     * fires once for each search.
     */
    var myCb: ((res: UTSJSONObject) -> Unit)?
    override fun onPoiItemSearched(poiItemV2: PoiItemV2, errorCode: Int) {
        console.log("搜索结果 onPoiItemSearched")
    }
    override fun onPoiSearched(poiResultV2: PoiResultV2, errCode: Int) {
        console.log("搜索结果 onPoiSearched")
        if (errCode != AMapException.CODE_AMAP_SUCCESS) {
            console.log("搜索失败，错误码:" + errCode)
            if (myCb != null) {
                var res = _uO("errCode" to errCode)
                myCb!!(res)
            }
            return
        }
        // Copies the native list into a UTSArray so it can be walked by index.
        var pois: UTSArray<PoiItemV2> = UTSArray.fromNative(poiResultV2.getPois())
        val resArray = _uA<UTSJSONObject>()

        var i = 0
        while (i < pois.length) {
            val poiItem = pois[i]
            // The item's title becomes "name" and its snippet becomes "address".
            val poiObj = _uO("name" to poiItem.title, "poiId" to poiItem.poiId, "address" to poiItem.snippet,
                "lat" to poiItem.latLonPoint.latitude, "lon" to poiItem.latLonPoint.longitude,
                "provinceCode" to poiItem.provinceCode, "province" to poiItem.provinceName,
                "cityCode" to poiItem.cityCode, "city" to poiItem.cityName,
                "adCode" to poiItem.adCode,"adName" to poiItem.adName
            )
            resArray.push(poiObj)
            i++;
        }
        if (myCb != null) {
            val res = _uO("errCode" to 0,"pois" to resArray)
            myCb!!(res)
        }
    }
    constructor():super() {
        this.myCb = null
    }
}
