/*
 * Drives the plug-in's top-level *ByJs functions under Robolectric and checks three things: what
 * they leave in the AMap SDK, in Android's system services, and in the callback results. Before
 * each test, MainActivity is started and registered with UTSAndroid, so permission requests,
 * system services and started pages all go through that activity. A permission chain moves on only
 * when answerPermission plays the user's reply. Work that the code posts shows up only after the
 * main looper is idled. Answers are read from Answers objects through got (all answers) and last
 * (the latest).
 */
package uts.sdk.modules.powAmapall

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.speech.tts.TextToSpeech
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.amap.api.navi.AMapNavi
import com.amap.api.services.core.ServiceSettings
import com.example.rxz.MainActivity
import io.dcloud.uts.UTSAndroid
import java.io.File
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class PowAmapallJobsTest {
    private lateinit var activity: Activity

    @Before
    fun page() {
        // setup() takes the activity through create, start and resume, so it is in the state of a
        // launched page before the plug-in uses it.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UTSAndroid.setUniActivity(activity)
    }

    /**
     * Runs every task already posted to the main looper, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Plays the user and the host: answers the last permission request and hands the result on. */
    private fun answerPermission(grant: Boolean) {
        // Reads the request the activity made last, so the step before must have asked for a
        // permission.
        val request = shadowOf(activity).lastRequestedPermission
        // Granting in the shadow application makes later permission checks find the permission
        // held, which lets a second ask answer at once.
        if (grant) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // One result per requested permission, all the same, as the host would pass on for a
        // single dialog answer.
        UTSAndroid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun setUpAgreesPrivacyAndSetsTheKeyUnlessEmpty() {
        // The privacy calls come first; afterwards both the maps SDK and the services SDK must
        // report agreement, and a location client must be creatable.
        amapPrivacyDidShowByJs()
        amapUserDidAgreePrivacyByJs()
        // Only the second key, the Android one, is expected to reach the three SDK parts.
        setAmapKeyByJs("ios-key", "android-key")
        loadWorldVectorMapByJs(true)

        assertTrue(MapsInitializer.isPrivacyAgreed() && ServiceSettings.isPrivacyAgreed())
        assertNotNull(AMapLocationClient(activity))
        assertEquals("android-key", MapsInitializer.getApiKey())
        assertEquals("android-key", AMapLocationClient.getApiKey())
        assertEquals("android-key", ServiceSettings.getInstance().apiKey)
        assertTrue(MapsInitializer.isLoadWorldVectorMap())

        // An empty Android key is ignored, and the key set before stays in place.
        setAmapKeyByJs("ios-key", "")
        assertEquals("android-key", MapsInitializer.getApiKey())
    }

    @Test
    fun geometryConvertsCoordinatesAndMeasures() {
        // Beijing to Shanghai is about 1067 km, checked to within 2 km.
        assertEquals(1067300.0, amapLineDistanceByJs(39.9042, 116.4074, 31.2304, 121.4737).toDouble(), 2000.0)
        // A one-degree square at the equator is about 111.2 km by 111.2 km, roughly 12,365 km²,
        // which is 1.2365e10 m²; the tolerance is 1e8 m².
        assertEquals(1.236e10, amapCaculateAreaByJs(0, 0, 1, 1).toDouble(), 1e8)

        // Near Beijing, a GPS point moves about 0.0014° north and 0.0062° east when converted; a
        // Baidu point moves about 0.006° south and 0.0065° west.
        val fromGps = amapCoordFromOtherCoordByJs("gps", 39.9, 116.4)
        assertEquals(0.0014, fromGps.getNumber("lat")!!.toDouble() - 39.9, 0.001)
        assertEquals(0.0062, fromGps.getNumber("lon")!!.toDouble() - 116.4, 0.001)
        val fromBaidu = amapCoordFromOtherCoordByJs("baidu", 39.9, 116.4)
        assertEquals(-0.006, fromBaidu.getNumber("lat")!!.toDouble() - 39.9, 0.001)
        assertEquals(-0.0065, fromBaidu.getNumber("lon")!!.toDouble() - 116.4, 0.001)
        // GPS points outside China are not shifted.
        val paris = amapCoordFromOtherCoordByJs("gps", 48.85, 2.35)
        // The tolerance is zero, so the latitude must come back exactly as given.
        assertEquals(48.85, paris.getNumber("lat")!!.toDouble(), 0.0)
    }

    @Test
    fun naviPermissionsAskForLocationBackgroundAndNotificationsThenMakeTheChannel() {
        val answers = Answers()
        // Fine location is asked for first. Each later permission is requested only after the
        // previous answer arrives, so each assert reads the request made by the step before.
        prepareNaviPermissionsByJs(answers)
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        answerPermission(true)
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        answerPermission(true)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        answerPermission(true)

        // After the third grant, a single success answer with errCode 0 arrives.
        assertEquals(0, answers.last.getNumber("errCode"))
        assertEquals("导航权限准备完成", answers.last.getString("msg"))
        val notifications = activity.getSystemService(NotificationManager::class.java)!!
        // The notification channel's id is the app's package name.
        assertNotNull(notifications.getNotificationChannel(activity.packageName))

        // Asked again, granted permissions answer at once.
        val again = Answers()
        checkAndRequestNotificationPermissionByJs(again)
        assertEquals("用户同意通知权限授权", again.last.getString("msg"))
    }

    @Test
    fun aDeniedBackgroundLocationStopsTheNaviChainAndPointsToTheSettings() {
        val answers = Answers()
        prepareNaviPermissionsByJs(answers)
        answerPermission(true)
        // Fine location is granted and background location is refused.
        answerPermission(false)

        // The refusal ends the chain with exactly one answer, the failure.
        assertEquals(1, answers.got.size)
        assertEquals(-1, answers.last.getNumber("errCode"))
        assertTrue(answers.last.getString("msg")!!.startsWith("用户拒绝授权【后台】定位，请至【应用详情】"))
        // Notifications are not asked for once a link has failed.
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])

        // A refused notification permission is a denial too.
        val notify = Answers()
        checkAndRequestNotificationPermissionByJs(notify)
        answerPermission(false)
        assertEquals(-1, notify.last.getNumber("errCode"))
    }

    @Test
    fun locationPermissionNeedsTheLocationSwitchOn() {
        // Fine location is already held, so no dialog is shown and the answer depends on the
        // location switch alone.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        shadowOf(locationManager).setLocationEnabled(true)
        val on = Answers()
        checkAndRequestLocationPermissionByJs(on)
        assertEquals(0, on.last.getNumber("errCode"))

        // With the permission held but the switch off, the answer is a failure with errCode -1.
        shadowOf(locationManager).setLocationEnabled(false)
        val off = Answers()
        checkAndRequestLocationPermissionByJs(off)
        assertEquals(-1, off.last.getNumber("errCode"))
        assertEquals("定位服务开关处于关闭状态", off.last.getString("msg"))
    }

    @Test
    fun batteryOptimisationIsCheckedAndItsSystemPageOpened() {
        val check = Answers()
        checkIgnoreBatteryOptimizationByJs(check)
        // The app starts without the battery-optimisation exemption.
        assertEquals(false, check.last.getBoolean("isIgnoring"))

        val request = Answers()
        requestIgnoreBatteryOptimizationByJs(request)
        // The settings page is started through the main looper, so it can be read only after
        // idling.
        idle()
        assertEquals("已打开系统申请页", request.last.getString("msg"))
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, page.action)
        // The request names this app through a "package:" data URI.
        assertEquals("package:" + activity.packageName, page.dataString)

        val power = activity.getSystemService(PowerManager::class.java)!!
        // Once the app is exempt, the request answers isIgnoring true and opens no page.
        shadowOf(power).setIgnoringBatteryOptimizations(activity.packageName, true)
        val exempt = Answers()
        requestIgnoreBatteryOptimizationByJs(exempt)
        assertEquals(true, exempt.last.getBoolean("isIgnoring"))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun speechIsSpokenByTheNavigationVoiceAndByTextToSpeech() {
        // Destroying the navigation instance and clearing amapInited makes amapTTSByJs set the
        // engine up again. A fresh TextToSpeech is created, and the text waits for it.
        AMapNavi.destroy()
        amapInited = false
        amapTTSByJs("前方路口左转")
        // Android's speech engine comes up, then the navigation engine speaks the waiting text.
        val naviVoice = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The test fires the init callback by hand. The navigation engine speaks only after a
        // further 500 ms on the main looper.
        shadowOf(naviVoice).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("前方路口左转", shadowOf(naviVoice).lastSpokenText)

        // Shutting the speech engine down makes speakRuByJs create a new TextToSpeech, which is
        // the instance read next.
        powuts.shutdownTTS()
        // Without this, Robolectric reports Russian as unavailable and the language could not be
        // set.
        ShadowTextToSpeech.addLanguageAvailability(Locale("ru", "RU"))
        speakRuByJs("Привет", "ru", 1.2)
        val voice = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(voice).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("Привет", shadowOf(voice).lastSpokenText)
        // The "ru" argument is expected to become the ru_RU locale.
        assertEquals(Locale("ru", "RU"), shadowOf(voice).currentLanguage)
    }

    @Test
    fun fileLocalPathIsTheAppFilesAbsolutePath() {
        val file = File(activity.filesDir, "photo.png")
        // The file must exist for its path to be returned.
        file.writeBytes(byteArrayOf(1))
        val success = Answers()
        val fail = Answers()
        getFileLocalPathByJs("photo.png", success, fail)
        getFileLocalPathByJs("file://" + file.absolutePath, success, fail)
        assertEquals(listOf(file.absolutePath, file.absolutePath), success.got)

        // An empty path reaches only the failure callback, so success keeps its two entries.
        getFileLocalPathByJs("", success, fail)
        assertEquals(-1, fail.last.getNumber("errCode"))
        assertEquals(2, success.got.size)
    }
}
