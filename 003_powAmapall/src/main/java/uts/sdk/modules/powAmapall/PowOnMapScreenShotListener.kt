/*
 * Saves an AMap screenshot as a PNG in the app cache directory and emits its path to the front end
 * as "mapScreenshotRes".
 */
package uts.sdk.modules.powAmapall

import android.graphics.Bitmap
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import io.dcloud.uts.Date
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uO
import io.dcloud.uts.component.UTSComponent
import io.dcloud.uts.console
import io.dcloud.uts.toString
import java.io.File
import java.io.FileOutputStream

class PowOnMapScreenShotListener constructor(comp: UTSComponent<MapView>) : AMap.OnMapScreenShotListener  {

    private var comp: UTSComponent<MapView>? = null

    fun releaseComponent() {
        this.comp = null
    }

    /**
     * This overload is left empty; only the overload with a status writes a file.
     */
    override fun onMapScreenShot(bitmap: Bitmap) {

    }
    override fun onMapScreenShot(bitmap: Bitmap, status: Int) {
        // The name comes from the current millisecond timestamp, written in base 10.
        val fileName = "powuts_" + Date().valueOf().toString(10) + ".png"
        var filePath = "" + UTSAndroid.getUniActivity()!!.getCacheDir().absolutePath + "/" + fileName
        val f = File(filePath)
        val fos = FileOutputStream(f)
        // PNG is lossless, so the quality of 100 has no effect; the returned flag is only logged.
        val write2fileRes = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        console.log("截图写文件成功"+ write2fileRes)
        fos.flush()
        fos.close()
        //返回结果给前端
        val res = _uO("path" to filePath,"hasGrid" to (status == 0) , "timestamp" to Date().valueOf())
        if (comp != null) {
            comp!!.`$emit`("mapScreenshotRes", JSON.stringify(res))
        }
    }
    init {
        this.comp = comp
    }
}
