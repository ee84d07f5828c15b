/*
 * Serves AMap map tiles from PNG files kept in the app's external files directory. getTile asks
 * readImage for the bytes. readImage builds the path with getTileFilePath and falls back to
 * default.png in the same folder when that tile is missing. It then copies the file into memory in
 * 16 KB chunks. If neither file exists or the copy loop throws, getTile still returns a square
 * tile of widthAndHeight, but with no bytes.
 */
package uts.sdk.modules.powAmapall

import android.content.Context

import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileProvider

import io.dcloud.uts.console

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

class LocalTileProvider(private var tileDirStr: String, private var widthAndHeight: Int, private var appContext: Context):
TileProvider {
    /**
     * A missing or unreadable image yields a Tile with an empty byte array rather than null.
     */
    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val imageData = readImage(x, y, zoom)
        if(imageData == null)
        {
            return Tile(widthAndHeight, widthAndHeight, ByteArray(0))
        }

        return Tile(widthAndHeight, widthAndHeight, imageData)
    }

    private fun readImage(x: Int, y: Int, zoom: Int): ByteArray? {
        var inputStream: FileInputStream? = null
        var buffer: ByteArrayOutputStream? = null
        var tileDir = appContext.getExternalFilesDir(tileDirStr)
        var file = File(tileDir, getTileFilePath(x, y, zoom))
        
        if (!file.exists()) {
            console.log("瓦片文件不存在,尝试使用默认图,tile: ${file.absolutePath}")
            file = File(tileDir, "default.png")

            if(!file.exists())
            {
                console.log("瓦片文件不存在,默认瓦片也不存在,tile: ${file.absolutePath}")
                return null;
            }
        }

        console.log("瓦片文件存在,tile: ${file.absolutePath}")

        val BUFFER_SIZE:Int = 16 * 1024;

        buffer = ByteArrayOutputStream(BUFFER_SIZE);
        inputStream = FileInputStream(file);
        var bytesRead = 0;
        var data = ByteArray(BUFFER_SIZE);
        try {
            bytesRead = inputStream.read(data, 0, data.size)
            // read returns -1 at end of file, and each pass appends only the bytesRead bytes that
            // were actually filled.
            while(bytesRead != -1)
            {
                buffer.write(data, 0, bytesRead);
                bytesRead = inputStream.read(data, 0, data.size)
            }

            buffer.flush()
            return buffer.toByteArray()
        } catch(e:Exception)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            try {
                inputStream.close();
                buffer.close();
            } catch(e:Exception) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tiles are laid out as zoom/x/y.png, so x=5, y=7, zoom=3 gives /3/5/7.png under the tile
     * directory.
     */
    private fun getTileFilePath(x: Int, y: Int, zoom: Int): String {
        return "/$zoom/${x}/$y.png"
    }

    override fun getTileWidth(): Int = widthAndHeight
    override fun getTileHeight(): Int = widthAndHeight
}
