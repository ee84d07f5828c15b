/*
 * Receives AMap DistanceSearch results and reports them through the shared _distanceSearchCB
 * function as an object with errCode and msg. On success the object also holds a results array.
 * Nothing is reported when that callback is null.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.services.route.DistanceItem
import com.amap.api.services.route.DistanceResult
import com.amap.api.services.route.DistanceSearch

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.console

/**
 * 距离搜索结果监听器
 */
internal class PowDistanceSearchListener: DistanceSearch.OnDistanceSearchListener {
  /**
   * Any errorCode other than 1000 is a failure, and the raw code is passed on. Success is reported
   * as errCode 0, so callers see 0 rather than 1000.
   */
  override fun onDistanceSearched(distanceResult: DistanceResult, errorCode: Int) {
    console.log("距离搜索结果 errorCode:" + errorCode)

    // 判断是否搜索成功
    if (errorCode != 1000) {
      console.log("距离搜索失败，错误码:" + errorCode)
      if (_distanceSearchCB != null) {
        val failData: UTSJSONObject = _uO(
          "errCode" to errorCode,
          "msg" to "距离搜索失败"
        )
        _distanceSearchCB!!.invoke(failData)
      }
      return
    }

    // 将结果转换为 UTSArray，映射字段名为camelCase
    var distanceItems: UTSArray<DistanceItem> = UTSArray.fromNative(distanceResult.getDistanceResults()!!)
    var resArray: UTSArray<Any> = UTSArray()
    var i: Number = 0
    // Builds one plain object per item in the original order. Two origin-destination pairs, for
    // example, give a results array of length two whose originId and destId link each entry to its
    // request.
    while (i < distanceItems.length) {
      val item: DistanceItem = distanceItems[i]
      val itemObj: UTSJSONObject = _uO(
        "distance" to item.distance,
        "duration" to item.duration,
        "originId" to item.getOriginId(),
        "destId" to item.getDestId()
      )
      resArray.push(itemObj)
      i++;
    }

    // 触发回调
    if (_distanceSearchCB != null) {
      // 创建回调数据
      val successData: UTSJSONObject = _uO(
        "errCode" to 0,
        "msg" to "距离搜索成功",
        "results" to resArray
      )

      _distanceSearchCB!!.invoke(successData)
    }

  }

}
