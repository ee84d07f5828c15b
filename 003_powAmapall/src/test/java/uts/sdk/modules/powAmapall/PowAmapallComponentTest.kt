/*
 * Robolectric tests that drive PowAmapallComponent and PowAmapNaviComponent the way the page
 * runtime would: each method is called by name through callMethod with a JSON string, and the test
 * then checks the AMap objects on the MapView and the events the component sent out. The setup
 * builds a resumed activity, creates the map component with a listener that records every event,
 * loads its view and lays it out at 800 by 600, so the map centre is the screen point (400, 300).
 * Helpers run the main looper after each call, wait for icons loaded on the "io" dispatcher, send
 * fake touches, serve broken icons from a MockWebServer and build PNG bytes in memory. The
 * navigation tests build their own component, whose events carry a JSON "detail". Its engine only
 * starts once the shadow text-to-speech init listener is fired.
 */
package uts.sdk.modules.powAmapall

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.util.Base64
import android.view.MotionEvent
import com.amap.api.maps.MapView
import com.amap.api.maps.model.HeatmapTileProvider
import com.amap.api.maps.model.Marker
import com.amap.api.navi.AMapNavi
import com.example.rxz.MainActivity
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class PowAmapallComponentTest {
    private lateinit var activity: Activity
    private lateinit var component: PowAmapallComponent
    private lateinit var view: MapView
    /**
     * Each entry holds an event name and the first argument it was sent with. For most events that
     * argument is a JSON string, which event() parses.
     */
    private val events = ArrayList<Pair<String, Any?>>()
    /**
     * Read through the view on every access, so it always reflects the map that the component
     * built in load().
     */
    private val map get() = view.map

    /** The runtime makes the component with the page, loads its view, and the page lays it out. */
    @Before
    fun page() {
        // setup() takes the activity through create, start and resume, so the component is built
        // against a live activity.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UTSAndroid.setUniActivity(activity)
        component = PowAmapallComponent(UniSDKInstance(activity), AbsVContainer<Any>(), AbsComponentData<Any>())
        // Only args[0] is kept, since every assertion reads the payload from that slot.
        component.eventListener = { name, args -> events.add(name to args[0]) }
        view = component.load()
        // Without a layout the view has no size, and the projection assertions, touch hit tests
        // and the screenshot's 800 by 600 size would have nothing to measure.
        view.layout(0, 0, 800, 600)
    }

    /**
     * Runs every main-looper task that is due now, without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Moves the looper clock forward by ms and runs whatever falls due. Timed work such as move
     * animations and emulator navigation depends on this.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Icons load on the "io" thread, then go to the main thread. */
    private fun waitFor(done: () -> Boolean) {
        // 300 rounds of a looper pass followed by a 10 ms sleep give background icon loads about
        // three seconds before the test fails.
        repeat(300) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * The looper is idled after every call so that work posted to the main thread has landed
     * before the assertions run.
     */
    private fun call(name: String, vararg args: Any?): Any? = component.callMethod(name, *args).also { idle() }

    /**
     * Takes the newest event with that name, so a test can repeat an action and still read the
     * latest answer.
     */
    private fun event(name: String): UTSJSONObject = JSON.parseObject(events.last { it.first == name }.second as String)!!

    /**
     * Markers are looked up by their options title; the tests give each marker a title equal to
     * its id, and callout markers get their leftTitle.
     */
    private fun markerOf(id: String): Marker? = map.mapScreenMarkers.firstOrNull { it.options.title == id }

    private fun touch(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are the same and meta state is 0, which makes a single-pointer
        // touch at (x, y).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /** Answers every icon with a page that is no image, and drops the connection for gone.png. */
    private fun iconServer() = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // DISCONNECT_AT_START closes the socket before any response, so gone.png fails at the
            // network level while every other path gets an HTML body that does not decode as an
            // image.
            override fun dispatch(request: RecordedRequest) = if (request.path == "/gone.png")
                MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) else MockResponse().setBody("<html>busy</html>")
        }
        start()
    }

    /** Waits until the "io" thread has finished what was queued on it before. */
    private fun ioDone() {
        val done = CountDownLatch(1)
        // The io dispatcher is asked to run a countdown. Once the latch opens, work queued on that
        // dispatcher earlier has had its turn.
        UTSAndroid.getDispatcher("io").async({ done.countDown() }, null)
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    private fun cached(url: Any) = File(activity.cacheDir, url.toString().hashCode().toString()).exists()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun markersCarryTheirIconsCalloutsMovesAndAnimation() {
        // Seeds the cache for b's URL with a 10 by 10 PNG. The host icons.test is never served, so
        // marker b can only get its 10-pixel width from this file.
        File(activity.cacheDir, "http://icons.test/b.png".hashCode().toString()).writeBytes(png(10, 10))
        val server = iconServer()
        // Marker e uses a broken left callout icon (HTML body) and a right one whose connection
        // drops. Marker f's own icon URL returns HTML.
        call("addMarkers", """[{"id":"e","title":"e","lat":39.4,"lng":116.0,"iconBase64":"${base64(png(6, 6))}","callout":{"content":"bad icons",
            "leftIcon":{"url":"${server.url("/bad.png")}","width":8,"height":8},"rightIcon":{"url":"${server.url("/gone.png")}","width":8,"height":8}}},
            {"id":"f","title":"f","lat":39.3,"lng":116.0,"icon":"${server.url("/f.png")}","iconWidth":8,"iconHeight":8}]""")
        // Icons that are no image or cannot be fetched leave the markers with their own look, and nothing is cached.
        waitFor { map.mapScreenMarkers.size == 2 }
        // The server is shut down only after both markers are on the map, so every fetch was
        // answered while it was running.
        server.shutdown()
        assertTrue(!cached(server.url("/bad.png")) && !cached(server.url("/f.png")))
        call("removeAllMarkers")
        call("addMarkers", """[{"id":"a","title":"a","subtitle":"sub","lat":39.9,"lng":116.4,"iconBase64":"${base64(png(20, 30))}",
            "iconWidth":40,"iconHeight":60,"rotate":30,"draggable":true,"anchor":"bottomCenter"},
            {"id":"b","title":"b","lat":39.8,"lng":116.3,"icon":"http://icons.test/b.png"},
            {"id":"c","title":"c","lat":39.7,"lng":116.2,"iconBase64":"${base64(png(6, 6))}","callout":{"content":"hi","leftIcon":{"url":"${base64(png(16, 16))}","width":16,"height":16}}},
            {"id":"d","title":"d","lat":39.5,"lng":116.0,"iconBase64":"${base64(png(6, 6))}","callout":{"content":"unsized","rightIcon":{"url":"${base64(png(4, 4))}"}}}]""")
        // An icon without width and height is not loaded, and the callout does not wait for it.
        waitFor { map.mapScreenMarkers.size == 4 }
        val a = markerOf("a")!!
        assertEquals("sub", a.options.snippet)
        assertEquals(40, a.options.icon.bitmap.width)
        assertEquals(60, a.options.icon.bitmap.height)
        assertEquals(1.0f, a.options.anchorV)
        assertEquals(30f, a.rotateAngle)
        assertTrue(a.isDraggable)
        // An http icon is read from its local cache file.
        assertEquals(10, markerOf("b")!!.options.icon.bitmap.width)
        // The callout is drawn into the icon, with the marker at its bottom centre.
        assertTrue(markerOf("c")!!.options.icon.bitmap.width >= 16)
        assertEquals(1.0f, markerOf("c")!!.options.anchorV)

        call("addMarkersWithHorizontalCallout", """[{"id":"h","leftTitle":"h","rightTitle":"right","lat":39.6,"lng":116.1,"height":40,"rightFontSize":12},
            {"id":"h2","leftTitle":"h2","rightTitle":"default size","lat":39.6,"lng":116.2,"height":40}]""")
        assertEquals("right", markerOf("h")!!.options.snippet)
        assertEquals("default size", markerOf("h2")!!.options.snippet)
        assertTrue(markerOf("h")!!.options.icon.bitmap.width >= 50)

        call("moveMarkerPosition", """[{"id":"a","lat":40.5,"lng":117.0,"rotate":90}]""")
        assertEquals(40.5, a.position.latitude, 0.0)
        assertEquals(90f, a.rotateAngle)
        // The camera takes in the moved marker and b.
        call("setVisibleIncludeMarkers", """{"markers":[{"id":"a"},{"id":"b"}],"paddingLeft":20,"paddingRight":20,"paddingTop":20,"paddingBottom":20}""")
        for (id in listOf("a", "b")) {
            val at = map.projection.toScreenLocation(markerOf(id)!!.position)
            // With 20-pixel padding on an 800 by 600 view, a marker must fall in x 20..780 and y
            // 20..580; the ranges allow one extra pixel on each side for rounding.
            assertTrue("$id at $at", at.x in 19..781 && at.y in 19..581)
        }

        call("addMoveAnimation", """{"id":"m","points":["116.0,39.0","116.2,39.0"],"duration":2,"iconBase64":"${base64(png(8, 8))}","removeMarkerWhenFinish":true}""")
        // The animated marker is the newest one on the map, so last() picks it without an id.
        val moving = map.mapScreenMarkers.last()
        assertEquals(116.0, moving.position.longitude, 1e-9)
        idleFor(1000)
        assertEquals(116.1, moving.position.longitude, 0.01)
        // 1000 + 1100 = 2100 ms runs past the 2-second duration, and removeMarkerWhenFinish has
        // then taken the marker off the map.
        idleFor(1100)
        assertTrue(moving !in map.mapScreenMarkers)

        call("removeSomeMarkers", """[{"id":"b"}]""")
        assertNull(markerOf("b"))
        call("removeAllMarkers")
        assertTrue(map.mapScreenMarkers.isEmpty())
    }

    @Test
    fun shapesAreDrawnAndRemovedById() {
        call("drawPolyline", """{"id":"l","points":["116.0,39.0","116.1,39.1"],"width":5,"color":"#FF0000","isDottedLine":true,"texture":"${base64(png(4, 4))}","zIndex":2}""")
        call("drawCircle", """{"id":"c","lat":39.0,"lng":116.0,"radius":100,"fillColor":"#8000FF00","strokeColor":"#0000FF","lineWidth":2}""")
        call("drawPolygon", """{"id":"p","points":["116.0,39.0","116.1,39.0","116.1,39.1"],"fillColor":"#00FF00","lineWidth":3}""")

        val line = map.polylines.single().options
        assertEquals(39.1, line.points[1].latitude, 0.0)
        assertEquals(116.1, line.points[1].longitude, 0.0)
        // A six-digit colour becomes fully opaque: "#FF0000" reads back as 0xFFFF0000.
        assertEquals(0xFFFF0000.toInt(), line.color)
        assertTrue(line.isDottedLine)
        assertEquals(4, line.customTexture.bitmap.width)
        val circle = map.circles.single().options
        assertEquals(100.0, circle.radius, 0.0)
        // An eight-digit colour keeps its leading alpha byte: "#8000FF00" stays 0x8000FF00.
        assertEquals(0x8000FF00.toInt(), circle.fillColor)
        assertEquals(2f, circle.strokeWidth)
        assertEquals(3, map.polygons.single().options.points.size)

        call("removePolyline", """{"id":"l"}""")
        call("removeCircle", """{"id":"c"}""")
        call("removePolygon", """{"id":"p"}""")
        assertTrue(map.polylines.isEmpty() && map.circles.isEmpty() && map.polygons.isEmpty())
        // Drawing again with the same ids after single removal shows that ids are free for reuse,
        // and the removeAll calls then clear each kind of shape.
        call("drawCircle", """{"id":"c","lat":39.0,"lng":116.0,"radius":100}""")
        call("drawPolyline", """{"id":"l","points":["116.0,39.0","116.1,39.1"]}""")
        call("removeAllCircles")
        call("removeAllPolylines")
        assertTrue(map.polylines.isEmpty() && map.circles.isEmpty())
    }

    @Test
    fun heatMapAndLocalTilesAreLayersOfTheMap() {
        call("showHeatMap", """{"id":"h","points":[{"lat":39.9,"lng":116.4,"intensity":3},{"lat":39.8,"lng":116.3},{"lng":1}],
            "gradient":{"colors":["#00FF00","#FF0000"],"startPoints":[0.2,1.0]}}""")
        val heat = map.tileOverlays.single().options.tileProvider as HeatmapTileProvider
        assertEquals(listOf(3.0, 1.0), heat.data.map { it.intensity })
        assertArrayEquals(intArrayOf(0xFF00FF00.toInt(), 0xFFFF0000.toInt()), heat.gradient.colors)
        call("removeHeatMap", """{"id":"h"}""")
        assertTrue(map.tileOverlays.isEmpty())

        // "dir":"tiles" in the call refers to this app-specific external folder.
        val dir = activity.getExternalFilesDir("tiles")!!
        val tile = png(256, 256)
        File(dir, "4/3").mkdirs()
        // The file is laid out as zoom/x/y.png, so getTile(3, 5, 4) (x 3, y 5, zoom 4) must return
        // exactly these bytes.
        File(dir, "4/3/5.png").writeBytes(tile)
        File(dir, "default.png").writeBytes(png(2, 2))
        call("addTileOverlay", """{"dir":"tiles","width":256,"id":"t","zIndex":3}""")
        val tiles = map.tileOverlays.single().options
        assertEquals(3f, tiles.zIndex)
        assertArrayEquals(tile, tiles.tileProvider.getTile(3, 5, 4).data)
        // A tile that is not in the folder is the folder's default.png.
        assertArrayEquals(png(2, 2), tiles.tileProvider.getTile(9, 9, 4).data)
        call("removeTileOverlay", """{"id":"t"}""")
        assertTrue(map.tileOverlays.isEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun myLocationStyleCameraProjectionControlsAndScreenshot() {
        call("showMyLocation", """{"show":true,"updatingMapCenter":false}""")
        assertTrue(map.isMyLocationEnabled)
        assertEquals(5, map.myLocationStyle.myLocationType)
        call("setMyLocationIcon", """{"iconBase64":"${base64(png(12, 12))}"}""")
        assertEquals(12, map.myLocationStyle.myLocationIcon.bitmap.width)
        assertEquals(5, map.myLocationStyle.myLocationType)
        // An empty object clears the custom icon, which then reads back as null.
        call("setMyLocationIcon", "{}")
        assertNull(map.myLocationStyle.myLocationIcon)
        val server = iconServer()
        call("setMyLocationIcon", """{"icon":"${server.url("/me.png")}"}""")
        // The icon fetch runs on the io dispatcher, so the test waits for it before checking that
        // the HTML answer was not written to the cache.
        ioDone()
        server.shutdown()
        assertTrue(!cached(server.url("/me.png")))
        call("showMyLocation", """{"show":false}""")
        assertTrue(!map.isMyLocationEnabled)

        call("setMapType", """{"mapType":"Satellite"}""")
        assertEquals(2, map.mapType)
        call("setCustomMapStyle", """{"styleId":"style-1","styleData":"/sdcard/style.data"}""")
        assertEquals("style-1", map.customMapStyle.styleId)
        assertEquals("/sdcard/style.data", map.customMapStyle.styleDataPath)
        assertTrue(map.customMapStyle.isEnable)
        call("changeLanguage", """{"switchToLanguage":"中"}""")
        assertEquals("zh_cn", map.mapLanguage)
        call("changeLanguage", """{"switchToLanguage":"English"}""")
        assertEquals("en", map.mapLanguage)
        call("showTraffic", true)
        assertTrue(map.isTrafficEnabled)

        val ui = map.uiSettings
        call("showScaleSize", true)
        call("hideLogo")
        call("enableRotateGesture", false)
        call("enableTiltGesture", false)
        call("enableScrollGesture", false)
        call("enableZoomGesture", false)
        call("showZoomBtn", false)
        call("showCompassBtn", true)
        call("showMyLocationBtn", true)
        assertEquals(-100, ui.logoBottomMargin)
        assertEquals(listOf(true, false, false, false, false, false, true, true), listOf(ui.isScaleControlsEnabled,
            ui.isRotateGesturesEnabled, ui.isTiltGesturesEnabled, ui.isScrollGesturesEnabled, ui.isZoomGesturesEnabled,
            ui.isZoomControlsEnabled, ui.isCompassEnabled, ui.isMyLocationButtonEnabled))

        // initlocation reads "lng,lat,zoom": longitude 116.4, latitude 39.9, zoom 12.
        component.setProp("initlocation", "116.4,39.9,12")
        assertEquals(116.4, map.cameraPosition.target.longitude, 0.0)
        assertEquals(12f, map.cameraPosition.zoom)
        call("setMinAndZoomLevel", """{"min":5,"max":15}""")
        call("zoomTo", """{"zoomLevel":18}""")
        // zoomTo 18 is capped at the maximum of 15 set just before.
        assertEquals(15f, map.cameraPosition.zoom)
        call("moveTo", """{"lat":31.2,"lng":121.5,"animate":true}""")
        call("changeCameraDegree", """{"degree":30}""")
        assertEquals(30f, map.cameraPosition.tilt)
        val info = component.callMethod("getCameraInfo") as UTSJSONObject
        // getCameraInfo answers straight from callMethod, unlike the projection calls, which
        // answer through events.
        assertEquals(listOf(121.5, 31.2, 15.0), listOf("lon", "lat", "zoom").map { info.getNumber(it)!!.toDouble() })

        // At zoom 15 the world is 256 * 2^15 pixels wide: 100 pixels east are 100 / 2^23 * 360 degrees.
        call("getLngLatByScreenPoint", """[{"x":400,"y":300},{"x":500,"y":300}]""")
        // The event name is written as "latLngByscreenPointRes", in that exact case.
        val points = JSON.parseArray(events.last { it.first == "latLngByscreenPointRes" }.second as String)!!
        assertEquals(31.2, (points[0] as UTSJSONObject).getNumber("lat")!!.toDouble(), 1e-9)
        assertEquals(121.5 + 100 * 360.0 / (1 shl 23), (points[1] as UTSJSONObject).getNumber("lng")!!.toDouble(), 1e-9)
        // 121.5042915344 is 121.5 plus 100 * 360 / 2^23, which is about 0.0042915. So this point
        // is the one 100 pixels east of the centre, and it should map back to (500, 300).
        call("getScreenPointByLngLat", """[{"lat":31.2,"lng":121.5042915344}]""")
        val screen = JSON.parseArray(events.last { it.first == "screenPointByLngLatRes" }.second as String)!![0] as UTSJSONObject
        assertEquals(listOf(500, 300), listOf(screen.getNumber("x"), screen.getNumber("y")))

        call("mapScreenshot")
        val shot = event("mapScreenshotRes")
        assertEquals(false, shot.getBoolean("hasGrid"))
        val file = BitmapFactory.decodeFile(shot.getString("path"))
        // The screenshot is saved as a file at the view's full laid-out size.
        assertEquals(listOf(800, 600), listOf(file.width, file.height))
    }

    @Test
    fun touchesAndCameraMovesComeOutAsEvents() {
        // At zoom 14 the marker at the same point sits at the screen centre (400, 300), which the
        // taps and the marker drag below aim at.
        component.setProp("initlocation", "116.4,39.9,14")
        call("addMarkers", """[{"id":"a","title":"a","lat":39.9,"lng":116.4,"iconBase64":"${base64(png(20, 20))}","draggable":true}]""")
        waitFor { map.mapScreenMarkers.size == 1 }
        // Moving the camera through setProp already sends a regionDidChange with the new centre.
        // events is then cleared, so later checks see only what the touches cause.
        assertEquals(116.4, event("regionDidChange").getNumber("centerLon")!!.toDouble(), 1e-9)
        events.clear()

        touch(MotionEvent.ACTION_DOWN, 400f, 300f)
        touch(MotionEvent.ACTION_UP, 400f, 300f)
        assertEquals("a", event("markerClick").getString("id"))

        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(MotionEvent.ACTION_UP, 100f, 100f)
        val click = event("mapClick")
        val expected = map.projection.fromScreenLocation(android.graphics.Point(100, 100))
        assertEquals(expected.latitude, click.getNumber("lat")!!.toDouble(), 1e-9)
        // Screen x 100 is left of the centre, so the clicked longitude is west of 116.4.
        assertTrue(click.getNumber("lng")!!.toDouble() < 116.4)

        touch(MotionEvent.ACTION_DOWN, 400f, 300f)
        touch(MotionEvent.ACTION_MOVE, 450f, 300f)
        touch(MotionEvent.ACTION_MOVE, 500f, 300f)
        touch(MotionEvent.ACTION_UP, 500f, 300f)
        val drags = events.filter { it.first == "markerDrag" }.map { JSON.parseObject(it.second as String)!! }
        // Down, two moves and up on a draggable marker give start, two dragging and one end, in
        // that order.
        assertEquals(listOf("start", "dragging", "dragging", "end"), drags.map { it.getString("dragState") })
        assertTrue(drags.last().getNumber("lon")!!.toDouble() > 116.4)

        events.clear()
        // The pan starts at (100, 500), far from the marker, so it moves the map rather than the
        // marker, and only the two region events come out.
        touch(MotionEvent.ACTION_DOWN, 100f, 500f)
        touch(MotionEvent.ACTION_MOVE, 200f, 500f)
        touch(MotionEvent.ACTION_MOVE, 300f, 500f)
        touch(MotionEvent.ACTION_UP, 300f, 500f)
        assertEquals(listOf("regionWillChange", "regionDidChange"), events.map { it.first })
        // Dragging the map 200 pixels east moves its centre west.
        assertTrue(event("regionDidChange").getNumber("centerLon")!!.toDouble() < 116.4)
    }

    @Test
    fun unloadingTakesEverythingOffTheMapAndSilencesIt() {
        call("addMarkersWithHorizontalCallout", """[{"id":"h","leftTitle":"h","rightTitle":"r","lat":0,"lng":0,"height":40,"rightFontSize":12}]""")
        call("drawCircle", """{"id":"c","lat":0,"lng":0,"radius":100}""")
        // After unload and a looper pass, the markers and circle added above are gone from the map
        // that the view still holds.
        component.unload()
        idle()
        assertTrue(map.mapScreenMarkers.isEmpty() && map.circles.isEmpty())
        events.clear()
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_UP, 10f, 10f)
        call("mapScreenshot")
        // Neither the touch nor mapScreenshot may send anything once the component is unloaded.
        assertTrue(events.isEmpty())
    }

    @Test
    fun badEntriesStopOrSkipAsTheMethodsSay() {
        // The callout markers stop at the first entry without a height; the entries before it stay.
        call("addMarkersWithHorizontalCallout", """[{"id":"x","leftTitle":"x","rightTitle":"r","lat":0,"lng":0,"height":40,"rightFontSize":12},
            {"id":"y","leftTitle":"y","lat":0,"lng":0}, {"id":"z","leftTitle":"z","rightTitle":"r","lat":0,"lng":0,"height":40,"rightFontSize":12}]""")
        // Entry y has no height, so adding stops there and z is never added, although z is well
        // formed.
        assertEquals(listOf("x"), map.mapScreenMarkers.map { it.options.title })
        // moveMarkerPosition skips an unknown id and moves the rest.
        call("moveMarkerPosition", """[{"id":"nope","lat":1,"lng":1},{"id":"x","lat":2,"lng":3}]""")
        assertEquals(2.0, markerOf("x")!!.position.latitude, 0.0)
        // One point without x gives no answer at all.
        call("getLngLatByScreenPoint", """[{"x":1,"y":1},{"y":2}]""")
        assertTrue(events.none { it.first == "latLngByscreenPointRes" })
        // An unknown map type keeps the current one; without an id every heat map layer goes.
        call("setMapType", """{"mapType":"night"}""")
        call("setMapType", """{"mapType":"moon"}""")
        // "night" sets a type that reads back as 3, and the unknown "moon" leaves it as it was.
        assertEquals(3, map.mapType)
        val heat = """{"points":[{"lat":1,"lng":1}],"gradient":{"colors":["#00FF00"],"startPoints":[1.0]},"id":"""
        call("showHeatMap", heat + "\"h1\"}")
        call("showHeatMap", heat + "\"h2\"}")
        // A heat map with no points adds no layer, so only h1 and h2 count toward the two tile
        // overlays.
        call("showHeatMap", """{"points":[],"gradient":{"colors":["#00FF00"],"startPoints":[]},"id":"bad"}""")
        assertEquals(2, map.tileOverlays.size)
        call("removeHeatMap", "{}")
        assertTrue(map.tileOverlays.isEmpty())
    }

    private fun loadNavi(): Pair<PowAmapNaviComponent, MutableList<UTSJSONObject>> {
        // The AMapNavi engine is destroyed first, so a new component starts with an engine that is
        // not yet ready, whatever an earlier test left behind.
        AMapNavi.destroy()
        val navi = PowAmapNaviComponent(UniSDKInstance(activity), AbsVContainer<Any>(), AbsComponentData<Any>())
        val got = ArrayList<UTSJSONObject>()
        navi.eventListener = { name, args ->
            assertEquals("naviCallback", name)
            got.add(JSON.parseObject((args[0] as Map<*, *>)["detail"] as String)!!)
        }
        navi.load()
        return navi to got
    }

    private fun List<UTSJSONObject>.named(event: String) = filter { it.getString("event") == event }

    @Test
    fun naviComponentCalculatesRoutesAndNavigates() {
        val (navi, got) = loadNavi()
        val drive = """{"startLat":39.90,"startLng":116.40,"endLat":39.92,"endLng":116.40,"wayPoints":[{"lat":39.91,"lng":116.40}]}"""
        navi.callMethod("calculateDriveRoute", drive)
        // Before the engine is ready the route is held back, and the newest detail reports the
        // wait.
        assertEquals("waitingInit", got.last().getString("status"))
        // The engine is ready once Android's speech engine is; the waiting route is calculated then.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        idle()
        assertEquals(true, got.named("initNavi").single().getBoolean("success"))
        // Index 1 is read, so at least two calculateRoute details have arrived by now; that one
        // names the route type.
        assertEquals("drive", got.named("calculateRoute")[1].getString("type"))
        // The start and end are 0.02 degrees of latitude apart on one meridian, about 0.02 * 111.2
        // km = 2224 m.
        assertEquals(2224.0, got.named("routeSelected").single().getNumber("length")!!.toDouble(), 5.0)
        assertEquals(true, got.named("calculateRoute").last().getBoolean("success"))
        assertEquals(1, got.named("calculateRoute").count { it.getBoolean("success") == true })

        got.clear()
        navi.callMethod("startEmulatorNavi")
        // Two startNavi details are expected: the first carries naviType 2 and the second has
        // none.
        assertEquals(listOf(2, null), got.named("startNavi").map { it.getNumber("naviType") })
        assertTrue(got.named("navigationText").single().getString("text")!!.startsWith("开始导航"))
        idleFor(1000)
        // 60 km/h: 16.7 metres a second.
        assertEquals(2207.0, got.named("naviInfoUpdate").last().getNumber("remainDistance")!!.toDouble(), 5.0)
        // 16.7 m north is about 16.7 / 111,200 = 0.00015 degrees, which puts the car at 39.90015.
        assertEquals(39.90015, got.named("locationChange").last().getNumber("lat")!!.toDouble(), 0.00002)
        // 140 s at 16.7 m/s covers about 2333 m, more than the 2224 m route, so both the waypoint
        // and the destination are reached.
        idleFor(140_000)
        // The route has one waypoint, and its id is its index, 0.
        assertEquals(0, got.named("arrivedWayPoint").single().getNumber("wayPointId"))
        assertEquals("arrived", got.named("arriveDestination").single().getString("status"))
        assertEquals("emulator", got.named("endNavi").single().getString("type"))

        navi.callMethod("calculateTruckRoute", """{"startLat":39.90,"startLng":116.40,"endLat":39.92,"endLng":116.40}""")
        idle()
        assertEquals("truck", got.named("calculateRoute").first { it.getString("type") != null }.getString("type"))
        // Walking rebuilds the view for travel; GPS navigation follows Android's location fixes.
        navi.callMethod("calculateWalkRoute", """{"startLat":39.90,"startLng":116.40,"endLat":39.91,"endLng":116.40}""")
        idle()
        assertEquals(true, got.named("calculateRoute").last().getBoolean("success"))
        // Fine location permission is granted before startGPSNavi, which then follows the fixes
        // simulated through LocationManager.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        got.clear()
        navi.callMethod("startGPSNavi")
        assertEquals("GPS", got.named("startNavi").last().getString("type"))
        val locations = activity.getSystemService(LocationManager::class.java)
        fun fix(lat: Double) = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = 116.40; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(locations).simulateLocation(fix(39.905))
        idle()
        // The walk ends at 39.91; from a fix at 39.905 that leaves 0.005 degrees, about 556 m.
        assertEquals(556.0, got.named("naviInfoUpdate").last().getNumber("remainDistance")!!.toDouble(), 5.0)
        idleFor(1000)
        // This fix is on the walk's end point, and exactly one arriveDestination must follow.
        shadowOf(locations).simulateLocation(fix(39.91))
        idle()
        assertEquals(1, got.named("arriveDestination").size)

        navi.callMethod("stopNavi")
        assertEquals("stopped", got.last().getString("status"))
        // The ride request has no end point and fails with ERROR_INVALID_POINT in the last detail.
        navi.callMethod("calculateRideRoute", """{"startLat":39.90,"startLng":116.40}""")
        idle()
        assertEquals(AMapNavi.ERROR_INVALID_POINT, got.last().getNumber("errorCode"))
        navi.unload()
    }

    @Test
    fun onlyTheLastRouteAskedBeforeTheEngineIsReadyIsCalculated() {
        val (navi, got) = loadNavi()
        navi.callMethod("calculateRideRoute", """{"startLat":39.90,"startLng":116.40,"endLat":39.91,"endLng":116.40}""")
        navi.callMethod("calculateWalkRoute", """{"startLat":39.90,"startLng":116.40,"endLat":39.91,"endLng":116.40}""")
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        idle()
        // The ride request was replaced by the walk request while the engine was waiting, so only
        // "walk" is calculated.
        assertEquals(listOf("walk"), got.named("calculateRoute").mapNotNull { it.getString("type") })
        navi.unload()
    }

    /**
     * NO_WRAP keeps the base64 on one line, so it can sit inside the JSON strings.
     */
    private fun base64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /** A PNG of one colour, made by hand so that it decodes in every graphics mode. */
    private fun png(width: Int, height: Int): ByteArray {
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        // Writes the fixed signature that every PNG must start with.
        data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        // Each chunk is its length, then its type, then its body, then a CRC-32 computed over the
        // type and body together.
        fun chunk(type: String, body: ByteArray) {
            data.writeInt(body.size)
            val crc = CRC32()
            crc.update(type.toByteArray())
            crc.update(body)
            data.write(type.toByteArray())
            data.write(body)
            data.writeInt(crc.value.toInt())
        }
        val header = ByteArrayOutputStream()
        // The header holds width, height and five one-byte fields, all big-endian as
        // DataOutputStream writes them.
        DataOutputStream(header).apply { writeInt(width); writeInt(height); write(byteArrayOf(8, 2, 0, 0, 0)) }
        chunk("IHDR", header.toByteArray())
        val pixels = ByteArrayOutputStream()
        // Each row is a zero filter byte followed by the same three-byte pixel once per column,
        // compressed with zlib deflate as the IDAT chunk.
        DeflaterOutputStream(pixels).use { z -> repeat(height) { z.write(0); repeat(width) { z.write(byteArrayOf(0x20, 0x60, 0xC0.toByte())) } } }
        chunk("IDAT", pixels.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
