/*
 * Listens to offline map download events; download and remove events are only logged.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.offlinemap.OfflineMapManager
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

class PowOfflineMapDownloadListener : OfflineMapManager.OfflineMapDownloadListener {
    override fun onDownload(status: Int, completeCode: Int, name: String) {
        console.log("onDownload i=" + status + " i1=" + completeCode + " s=" + name)
    }
    override fun onCheckUpdate(hasNew: Boolean, name: String) {
        console.log("onCheckUpdate b=" + hasNew + " s=" + name)
        // Delivers the update check as { hasNew, name } to a one-shot callback and then clears it,
        // so only the first check after the callback is set is reported.
        if(offlineMapCityHasNewVersionCB != null){
            val ret = UTSJSONObject()
            ret.set("hasNew", hasNew)
            ret.set("name", name)
            offlineMapCityHasNewVersionCB!!(ret)
            offlineMapCityHasNewVersionCB = null
        }
    }
    override fun onRemove(success: Boolean, name: String, describe: String) {
        console.log("onRemove b=" + success + " s=" + name + " s1=" + describe)
    }
}
