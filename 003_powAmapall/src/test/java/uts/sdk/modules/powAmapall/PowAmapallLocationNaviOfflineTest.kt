/*
 * Runs the plug-in's location, navigation and offline-map jobs through its *ByJs functions, with
 * Robolectric in place of the location manager, the notification manager, activity starts and the
 * clock. The plug-in keeps clients, flags and callback lists in top-level variables. fresh()
 * clears them before and after each test, and it also restores the thread name that one test
 * changes. Location and permission results arrive as posted tasks, so tests advance the main
 * looper by set times and count the answers delivered in between. The navigation test builds the
 * route page from the intent the plug-in started, then drives its markers and events.
 */
package uts.sdk.modules.powAmapall

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.offlinemap.OfflineMapActivity
import com.amap.api.navi.AmapRouteActivity
import com.example.rxz.MainActivity
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PowAmapallLocationNaviOfflineTest {
    private lateinit var activity: Activity
    /**
     * Holds the thread's name from setup so fresh() can undo the rename in the navigation test.
     */
    private var threadName = ""

    @Before
    fun page() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UTSAndroid.setUniActivity(activity)
        threadName = Thread.currentThread().name
        // Called here as well as after each test, so leftover state from any earlier test in the
        // same process is gone before this one starts.
        fresh()
    }

    /** The plug-in's process-wide clients and flags start anew, as in a new app process. */
    @After
    fun fresh() {
        Thread.currentThread().name = threadName
        // These top-level variables outlive a test in the same JVM. A kept client or a set flag
        // would let a call skip its setup or reach a callback from an earlier test.
        _globalClient = null
        _globalClientOnce = null
        _globalNaviClient = null
        isInLocation = false
        notificationManager = null
        isCreateChannel = false
        offlineMapLoaded = false
        managerCBs.clear()
    }

    /**
     * idle runs only tasks already due, while idleFor advances the clock by the given milliseconds
     * and runs what falls due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun grant(vararg permissions: String) = shadowOf(activity.application).grantPermissions(*permissions)

    /**
     * Builds a fix with 8 m accuracy, stamped with the current time, to feed to the shadow
     * location manager.
     */
    private fun fix(provider: String, lat: Double, lon: Double) = Location(provider).apply {
        latitude = lat
        longitude = lon
        accuracy = 8f
        time = System.currentTimeMillis()
    }

    @Test
    fun aLocationFixComesBackOnceOrEachIntervalUntilStoppedWithTheBackgroundNotification() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS)
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The fix is in place before any request, so the first request can answer with it.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.9042, 116.4074))

        val once = Answers()
        getAmapLocationByJs(_uO("accuracy" to 5), once)
        // Ten seconds pass, yet a single-shot request must answer exactly once.
        idleFor(10_000)
        assertEquals(1, once.got.size)
        assertEquals(39.9042, once.last.getNumber("lat")!!.toDouble(), 0.0)
        assertEquals(116.4074, once.last.getNumber("lon")!!.toDouble(), 0.0)
        assertEquals(0, once.last.getNumber("errorCode"))
        // A GPS-provider fix is reported with this location type text and no address.
        assertEquals("卫星定位", once.last.getString("locationTypeText"))
        assertNull(once.last.getString("address"))

        val running = Answers()
        // With a 1000 ms interval, one answer comes at the start and then one per second. The
        // background title becomes the notification text.
        startAmapLocationByJs(_uO("interval" to 1000, "bg_title" to "正在记录轨迹"), running)
        idle()
        assertEquals(1, running.got.size)
        val notifications = activity.getSystemService(NotificationManager::class.java)!!
        // The notification is looked up under id 20001.
        val shown = shadowOf(notifications).getNotification(20001)
        assertEquals("正在记录轨迹", shown.extras.getString("android.text"))

        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.91, 116.41))
        // Traced: 1 answer at the start, 2 after 1000 ms with the new fix, and 4 after 2000 ms
        // more.
        idleFor(1000)
        assertEquals(2, running.got.size)
        assertEquals(39.91, running.last.getNumber("lat")!!.toDouble(), 0.0)
        idleFor(2000)
        assertEquals(4, running.got.size)

        stopAmapLocationByJs()
        // Once stopped, five more seconds bring no answer, and the notification is gone.
        idleFor(5000)
        assertEquals(4, running.got.size)
        assertNull(shadowOf(notifications).getNotification(20001))
    }

    @Test
    fun aDeniedLocationPermissionStopsLocationAndNavigation() {
        val location = Answers()
        // No permission is granted in this test, so both calls ask and are refused.
        getAmapLocationByJs(_uO(), location)
        deny()
        val navi = Answers()
        startAmapNaviByJs(_uO("end" to _uO("name" to "西湖", "lat" to 30.25, "lon" to 120.15)), navi)
        deny()
        idleFor(10_000)

        // Each job answers once, with errCode -1.
        for (answers in listOf(location, navi)) {
            assertEquals(1, answers.got.size)
            assertEquals(-1, answers.last.getNumber("errCode"))
        }
        // Drains every activity the application started; none may be the route page.
        val started = generateSequence { shadowOf(activity.application).nextStartedActivity }
        assertTrue(started.none { it.component?.className == AmapRouteActivity::class.java.name })
    }

    /** Plays the user, who refuses, and the host, who hands the answer on. */
    private fun deny() {
        // Nothing is granted in the shadow application, so later checks still find the permission
        // missing.
        val request = shadowOf(activity).lastRequestedPermission
        UTSAndroid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theNavigationPageOpensWithTheOptionsReportsItsEventsAndShowsMarkersById() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        // The plug-in opens the page from Android's main thread, which is called "main" on a device.
        Thread.currentThread().name = "main"
        val events = Answers()
        // A start, one via point and an end, in walking mode, with navigation starting directly.
        startAmapNaviByJs(_uO(
            "start" to _uO("name" to "公司", "lat" to 30.27, "lon" to 120.16),
            "via" to _uA(_uO("name" to "加油站", "lat" to 30.26, "lon" to 120.155)),
            "end" to _uO("name" to "西湖", "lat" to 30.25, "lon" to 120.15),
            "naviType" to "walk", "startNaviDirectly" to true), events)
        idle()

        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(AmapRouteActivity::class.java.name, opened.component!!.className)
        // The page is built from the plug-in's own intent, so it reads the options the plug-in put
        // there.
        val page = Robolectric.buildActivity(AmapRouteActivity::class.java, opened).setup()
        // The title lists the mode and then each point with lat and lon, in start, via, end order.
        assertEquals("WALK NAVI\n起点: 公司 (30.27, 120.16)\n途经: 加油站 (30.26, 120.155)\n终点: 西湖 (30.25, 120.15)",
            page.get().findViewById<TextView>(android.R.id.title)!!.text.toString())
        // Events reach the callback in this order. The via-point event carries index 0, meaning
        // the first via point.
        assertEquals(listOf("startNavi", "arriveWayPoint", "arriveDestination"), events.types())
        assertEquals(0, (events.got[1] as UTSJSONObject).getJSON("info")!!.getNumber("wayPointIndex"))
        // Navigation shows its notification under id 20002.
        assertTrue(shadowOf(activity.getSystemService(NotificationManager::class.java)).getNotification(20002) != null)

        val server = MockWebServer()
        val icon = ByteArrayOutputStream()
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon)
        // The icons load one after another: a is an image, b is no image, c's connection drops.
        server.enqueue(MockResponse().setBody(Buffer().write(icon.toByteArray())))
        server.enqueue(MockResponse().setBody("<html>busy</html>"))
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        server.start()
        val markers = page.get().findViewById<LinearLayout>(android.R.id.list)!!
        addMarkerToAmapNaviByJs("""[{"id":"a","title":"入口","lat":30.255,"lng":120.152,"icon":"${server.url("/a.png")}"},
            {"id":"b","title":"出口","lat":30.251,"lng":120.151,"icon":"${server.url("/b.png")}"},
            {"id":"c","title":"停车场","lat":30.252,"lng":120.153,"icon":"${server.url("/c.png")}","iconWidth":8,"iconHeight":8}]""")
        // Icons load off the main thread, so the test idles and sleeps in turns, up to 500 times
        // 10 ms, until three marker views are there.
        for (i in 0 until 500) {
            idle()
            if (markers.childCount == 3) break
            Thread.sleep(10)
        }
        server.shutdown()
        // A marker whose icon failed to load is still shown.
        assertEquals(3, markers.childCount)
        // A cached icon would be a file named by the hash of its URL; b's non-image body leaves no
        // such file.
        assertTrue(!File(activity.cacheDir, server.url("/b.png").toString().hashCode().toString()).exists())
        removeMarkerFromAmapNaviByJs("[\"a\"]")
        idle()
        // Removing a by id leaves b first, and its text is the title with lat and lng.
        assertEquals("出口 (30.251, 120.151)", (markers.getChildAt(0) as TextView).text.toString())
        removeAllMarkersFromAmapNaviByJs()
        idle()
        assertEquals(0, markers.childCount)

        // Finishing and destroying the page sends endNavi, with info type 1.
        page.get().finish()
        page.destroy()
        assertEquals("endNavi", events.types().last())
        assertEquals(1, events.last.getJSON("info")!!.getNumber("type"))
    }

    @Test
    fun theBackgroundNotificationTakesAnAppIconThatIsNoBitmap() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS)
        // The app icon becomes a framework drawable, and the notification must still get a large
        // icon.
        activity.applicationInfo.icon = android.R.drawable.btn_default
        startAmapLocationByJs(_uO("bg_title" to "正在记录轨迹"), Answers())
        idle()
        val shown = shadowOf(activity.getSystemService(NotificationManager::class.java)!!).getNotification(20001)
        assertTrue(shown.getLargeIcon() != null)
        // Stops location so the notification and the client do not outlive the test.
        stopAmapLocationByJs()
    }

    @Test
    fun offlineCitiesAreListedDownloadedToTheFullAndDeleted() {
        val cities = Answers()
        offlineMapCitiesByJs(cities)
        // The city list arrives through the main looper.
        idle()
        val names = cities.last.getArray("list")!!.map { (it as UTSJSONObject).getString("name") }
        assertTrue(names.containsAll(listOf("北京市", "广州市", "深圳市")))

        val newer = Answers()
        offlineMapCityHasNewVersionByJs("广州市", newer)
        idle()
        // Before the download, Guangzhou reports a newer version.
        assertEquals(true, newer.last.getBoolean("hasNew"))

        offlineMapDownloadCityByJs("广州市")
        // After 250 ms the download is partway, so the percent lies between 1 and 99. One more
        // second takes it to 100, and the SDK logs the finished download.
        idleFor(250)
        val percent = Answers()
        offlineMapCityDownloadPercentByJs("广州市", percent)
        assertTrue(percent.last.getNumber("percent")!!.toInt() in 1..99)
        idleFor(1000)
        offlineMapCityDownloadPercentByJs("广州市", percent)
        assertEquals(100, percent.last.getNumber("percent"))
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("onDownload") && it.msg.contains("i1=100 s=广州市") })
        offlineMapCityHasNewVersionByJs("广州市", newer)
        idle()
        // A city that has finished downloading no longer reports a newer version.
        assertEquals(false, newer.last.getBoolean("hasNew"))

        // The overview map of the country is a province: it downloads and answers as one.
        offlineMapDownloadCityByJs("全国概要图")
        // One second is enough for the whole province to reach 100.
        idleFor(1000)
        offlineMapCityDownloadPercentByJs("全国概要图", percent)
        assertEquals(100, percent.last.getNumber("percent"))

        // Deleting the city sets its percent back to 0 at once, with no idling.
        offlineMapDeleteCityByJs("广州市")
        offlineMapCityDownloadPercentByJs("广州市", percent)
        assertEquals(0, percent.last.getNumber("percent"))

        // Opens the SDK's own offline-map page as a started activity.
        manageOfflineMapByJs()
        idle()
        assertEquals(OfflineMapActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCityNotInTheListHasNoPercentAndNoVersion() {
        val percent = Answers()
        // A city absent from the list gives percent -1 and version state 4.
        offlineMapCityDownloadPercentByJs("火星市", percent)
        idle()
        assertEquals(-1, percent.last.getNumber("percent"))
        val newer = Answers()
        offlineMapCityHasNewVersionByJs("火星市", newer)
        assertEquals(4, newer.last.getNumber("state"))
    }
}
