/*
 * When the offline map manager finishes verifying, sets offlineMapLoaded and passes
 * shareOfflineMapManager to each callback queued in managerCBs, in order.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.offlinemap.OfflineMapManager
import io.dcloud.uts.compareTo
import io.dcloud.uts.console

class PowOfflineLoadedListener : OfflineMapManager.OfflineLoadedListener {
    override fun onVerifyComplete() {
        console.log("离线地图初始化完成")
        offlineMapLoaded = true
        var i = 0
        while(i < managerCBs.length){
            val cb = managerCBs[i]
            cb(shareOfflineMapManager!!)
            i++;
        }
    }
}
