package uts.sdk.modules.powAmapall

import com.amap.api.services.route.DistanceItem

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc

/**
 * 距离搜索结果监听器
 * Results go to _distanceSearchCB, read when the callback fires. If it is null the result is
 * dropped, and the cast throws if it holds another type.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
public open class PowDistanceSearchListener : com.amap.api.services.route.DistanceSearch.OnDistanceSearchListener {
    
    open override fun onDistanceSearched(distanceResult: com.amap.api.services.route.DistanceResult, errorCode: Int) {
        console.log("距离搜索结果 errorCode:" + errorCode);
        // Only 1000 counts as success. Any other code is passed on as errCode with a message and
        // no results key.
        // 判断是否搜索成功
        if (errorCode != 1000) {
            console.log("距离搜索失败，错误码:" + errorCode);
            if(_distanceSearchCB!=null){
                val data = _uO(
                    "errCode" to errorCode,
                    "msg" to "距离搜索失败"
                );
                (_distanceSearchCB as (arg: UTSJSONObject) -> Unit)(data);
            }
        } else {
            // On a success code the !! throws if the result list is null.
            val distanceItems = UTSArray.fromNative(distanceResult.getDistanceResults()!!)
            var items = UTSArray<UTSJSONObject>()
            var index: Number = 0
            while (index < distanceItems.length) {
                var item = distanceItems[index] as DistanceItem;
                items.push(
                    _uO(
                        "distance" to item.getDistance(),
                        "duration" to item.getDuration(),
                        "originId" to item.originId,
                        "destId" to item.destId
                    )
                )
                index++
            }
            if(_distanceSearchCB!=null){
                // Success is reported as errCode 0, not 1000. Each item keeps originId and destId
                // so callers can match origin and destination pairs.
                // 创建回调数据
                val data = _uO(
                    "errCode" to 0,
                    "msg" to "距离搜索成功",
                    "results" to items
                );
                (_distanceSearchCB as (arg: UTSJSONObject) -> Unit)(data);
            }
        }
    }
    
}
