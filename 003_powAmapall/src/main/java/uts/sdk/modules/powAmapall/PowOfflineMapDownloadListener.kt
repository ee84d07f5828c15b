package uts.sdk.modules.powAmapall

import com.amap.api.maps.offlinemap.OfflineMapManager
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

class PowOfflineMapDownloadListener : OfflineMapManager.OfflineMapDownloadListener {
    override fun onDownload(i: Int, i1: Int, s: String) {
        console.log("onDownload i=" + i + " i1=" + i1 + " s=" + s)
    }
    override fun onCheckUpdate(hasNew: Boolean, name: String) {
        console.log("onCheckUpdate b=" + hasNew + " s=" + name)
        // The callback is one-shot. It is cleared after the first update check, so it must be set
        // again for later checks.
        if(offlineMapCityHasNewVersionCB != null){
            val ret = UTSJSONObject()
            ret.set("hasNew", hasNew)
            ret.set("name", name)
            offlineMapCityHasNewVersionCB!!(ret)
            offlineMapCityHasNewVersionCB = null
        }
    }
    override fun onRemove(b: Boolean, s: String, s1: String) {
        console.log("onRemove b=" + b + " s=" + s + " s1=" + s1)
    }
}
