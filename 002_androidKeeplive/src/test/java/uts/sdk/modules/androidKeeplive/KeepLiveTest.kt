/*
 * Robolectric tests for the JS-facing keep-alive API, KeepLiveByJs, each driving one feature end
 * to end. Each test calls the API, then checks the resulting side effects through Robolectric
 * shadows: started activities and services, notifications and channels, alarms, wake and Wi-Fi
 * locks, and the media player. Answers that wait for a settings or permission screen only arrive
 * after the page is paused and resumed. Time-based features are driven by advancing the main
 * looper, while worker-thread features are awaited with a latch or real sleeps.
 */
package uts.sdk.modules.androidKeeplive

import android.Manifest.permission.CAMERA
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class KeepLiveTest {
    /** A JS callback that keeps the value of each call (null for none) and the thread it came on. */
    private class Cb(val latch: CountDownLatch? = null) : UTSCallback() {
        val calls = mutableListOf<Any?>()
        var thread: Thread? = null
        override fun invoke(vararg args: Any?) {
            // Only the first argument is kept. A call with no arguments records null, so the list
            // length still counts the calls.
            calls += args.firstOrNull()
            thread = Thread.currentThread()
            latch?.countDown()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A resumed Activity that stands in for the app page. Permission requests land on it, and
     * pausing and resuming it simulates coming back from another screen.
     */
    private val page = Robolectric.buildActivity(Activity::class.java).setup()
    private val nm = app.getSystemService(NotificationManager::class.java)!!
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private lateinit var keep: KeepLiveByJs

    @Before
    fun setUp() {
        // The page is set before each new KeepLiveByJs, so every call in a test goes through this
        // activity.
        UTSAndroid.setUniActivity(page.get())
        keep = KeepLiveByJs()
    }

    /**
     * Runs main-looper tasks that fall due within ms. With 0 it runs only what is already due,
     * such as delivered broadcasts and posted callbacks.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Pending answers to permission and settings requests are only delivered once the page
     * resumes.
     */
    private fun backFromScreen() = page.pause().resume()
    /**
     * Takes the most recently started activity off Robolectric's list, or returns null if none was
     * started.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Consumes the next started-service intent, so it must follow a call that starts the service.
     * It then creates the service and delivers one start command with start id 1.
     */
    private fun runService() = Robolectric.buildService(KeepLiveService::class.java, shadowOf(app).nextStartedService)
        .create().startCommand(0, 1)
    private fun shown(id: Int) = shadowOf(nm).getNotification(id)

    @Test
    fun permissionsAreAskedThroughThePageAndAnsweredWhenItIsBack() {
        val cb = Cb()
        // RECORD_AUDIO is never granted, so the answer is false even though CAMERA is. The
        // callback stays silent until the page comes back.
        keep.requesMoretPermisonByJs(UTSArray(listOf(CAMERA, RECORD_AUDIO)), cb)
        assertArrayEquals(arrayOf(CAMERA, RECORD_AUDIO), shadowOf(page.get()).lastRequestedPermission.requestedPermissions)
        assertEquals(listOf<Any?>(), cb.calls)
        shadowOf(app).grantPermissions(CAMERA)
        backFromScreen()
        assertEquals(listOf<Any?>(false), cb.calls)

        val granted = Cb()
        // CAMERA is already granted, so this answers true at once, without any screen or resume.
        keep.requestPermisonByJs(CAMERA, granted)
        assertEquals(listOf<Any?>(true), granted.calls)
        assertTrue(keep.isHavePermisionByJs(CAMERA))
    }

    @Test
    fun batteryOptimisationIsRequestedAndAnsweredAfterTheScreen() {
        val cb = Cb()
        keep.onRequestIgnoreBatteryOptimizationsByJs(cb)
        val screen = started()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, screen.action)
        assertEquals("package:" + app.packageName, screen.dataString)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        backFromScreen()
        assertEquals(listOf<Any?>(true), cb.calls)
        assertTrue(keep.isIgnoringBatteryOptimizationsByJs())

        // Optimisation is already ignored at this point, so no screen is opened.
        keep.requestIgnoreBatteryOptimizationsByJs()
        assertNull(started())
    }

    @Test
    fun settingsScreensOpenAndTheNotificationOneAnswersOnReturn() {
        keep.goKeepLiveSettingByJs()
        keep.goAndroidSystemAppSettingByJs()
        keep.goNotificationSettingByJs()
        // The list is popped most recent first, so the three expected actions come in reverse
        // order of the calls above.
        assertEquals(listOf(Settings.ACTION_APP_NOTIFICATION_SETTINGS, Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), List(3) { started().action })

        shadowOf(nm).setNotificationsEnabled(false)
        val cb = Cb()
        // Notifications are disabled, so after the return the callback answers false.
        keep.onOpenNotificationSettingByJs(cb)
        assertEquals(app.packageName, started().getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertEquals(listOf<Any?>(), cb.calls)
        backFromScreen()
        assertEquals(listOf<Any?>(false), cb.calls)
    }

    @Test
    fun appIsStartedRestartedMovedBackHiddenAndRestartedAfterACrash() {
        keep.doStartApplicationWithPackageNameByJs(app.packageName)
        assertEquals("com.example.rxz.MainActivity", started().component!!.className)
        keep.restartThisAppByJs()
        assertNotEquals(0, started().flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        keep.toBackgroundByJs()
        assertTrue(shadowOf(page.get()).isTaskMovedToBack)
        val task = ShadowAppTask.newInstance()
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
        keep.hideRecentTaskByJs(true)
        assertTrue(Shadow.extract<ShadowAppTask>(task).isExcludedFromRecents)

        // On the test thread the crash surfaces as an exception, and with restart UI off no alarm
        // is scheduled.
        assertThrows(RuntimeException::class.java) { keep.crashByJs() }
        assertNull(alarms.peekNextScheduledAlarm())
        keep.setCrashRestartUIEnabledByJs(true)
        // The second crash is run on its own thread, so it ends that thread rather than the test.
        // The restart is then found as an alarm whose intent opens the main activity.
        Thread { keep.crashByJs() }.apply { start() }.join()
        val restart = shadowOf(alarms.peekNextScheduledAlarm()!!.operation!!).savedIntent
        assertEquals("com.example.rxz.MainActivity", restart.component!!.className)
    }

    @Test
    fun registerRunsTheServiceWithTheNotificationBuiltFromTheFields() {
        keep.setTitleByJs("Nezha")
        keep.setContentByJs("running")
        keep.setNotifationIdByJs(7)
        keep.registerByJs()
        val service = runService()
        assertTrue(keep.isRunningByJs())
        // The notification id and texts set beforehand reach the foreground notification of the
        // running service.
        assertEquals(7, shadowOf(service.get()).lastForegroundNotificationId)
        val extras = shadowOf(service.get()).lastForegroundNotification.extras
        assertEquals("Nezha", extras.getString(Notification.EXTRA_TITLE))
        assertEquals("running", extras.getString(Notification.EXTRA_TEXT))

        keep.unregisterByJs()
        assertEquals(KeepLiveService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertFalse(keep.isRunningByJs())
        // Once the service is destroyed, the live time reads zero.
        assertEquals(0L, keep.getLiveTimeByJs())
    }

    @Test
    fun restartAndTheMicServiceStartTheServiceAgain() {
        keep.restartByJs()
        assertEquals(KeepLiveService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Without the mic call the service starts as media playback. After startMicSeviceByJs the
        // new instance runs as a microphone service.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, runService().get().foregroundServiceType)
        keep.startMicSeviceByJs()
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, runService().destroy().get().foregroundServiceType)
    }

    @Test
    fun workerAndBootStartTheRegisteredServiceOnlyWhileOn() {
        keep.setWorkerEnabledByJs(true)
        // Enabling the worker schedules nothing until register is called.
        assertNull(alarms.peekNextScheduledAlarm())
        keep.registerByJs()
        // Services started by register are cleared, so the next check sees only the one started by
        // the worker alarm.
        shadowOf(app).clearStartedServices()
        val worker = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, worker.interval)
        worker.operation!!.send()
        idle()
        assertEquals(KeepLiveService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        idle()
        // With auto start off, boot starts no service. The same broadcast after enabling it does.
        assertNull(shadowOf(app).nextStartedService)
        keep.setAutoStartEnableByJs(true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        idle()
        assertEquals(KeepLiveService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        keep.setWorkerEnabledByJs(false)
        // Disabling the worker removes every scheduled alarm.
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun wakeLockIsHeldForItsTimeOrUntilReleasedAndWifiLockToggles() {
        keep.setWakeLockByJs(PowerManager.PARTIAL_WAKE_LOCK, "nezha:keep")
        // The lock is taken with a 60 000 ms timeout. Advancing the clock by 61 000 ms lets it
        // lapse without an explicit release.
        keep.acquireByJs(60_000)
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertEquals("nezha:keep", shadowOf(lock).tag)
        assertTrue(lock.isHeld)
        idle(61_000)
        assertFalse(lock.isHeld)
        keep.acquireByJs(60_000)
        keep.releaseAcquireByJs()
        assertFalse(lock.isHeld)

        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        keep.wifilockByJs()
        // The Wi-Fi lock count goes 0 → 1 → 0 across lock and unlock.
        assertEquals(1, wifi.activeLockCount)
        keep.wifiunlockByJs()
        assertEquals(0, wifi.activeLockCount)
    }

    @Test
    fun musicPlaysWhileTheServiceRunsAndBackgroundMusicOnlyInTheBackground() {
        // Gives each media source a 100 ms duration so the shadow player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        keep.setMusicEnabledByJs(true)
        keep.setMusicVolByJs(0.5)
        // Enabling music creates no player until the service runs.
        assertNull(player)
        keep.registerByJs()
        val service = runService()
        assertTrue(player!!.isPlaying && player!!.isLooping)
        assertEquals(0.5f, shadowOf(player).leftVolume)

        keep.setBackgroundMusicEnabledByJs(true)
        // Switching to background music drops the player while the page is in the foreground.
        assertNull(player)
        page.pause().stop()
        // Once the page is stopped, setting a 1000 ms interval creates a non-looping player. On
        // completion it restarts after that interval, checked by idling 1000 ms.
        keep.setMusicIntervalByJs(1000)
        val music = player!!
        assertFalse(music.isLooping)
        music.pause()
        shadowOf(music).invokeCompletionListener()
        idle(1000)
        assertTrue(music.isPlaying)
        service.destroy()
        // Destroying the service clears the player.
        assertNull(player)
    }

    @Test
    fun notificationAndChannelAreBuiltFromTheFieldsAndCancelled() {
        keep.setChannelIdByJs("live")
        keep.setChannelNameByJs("Live")
        keep.setChannelImportanceByJs(NotificationManager.IMPORTANCE_LOW)
        keep.setShowChannelBrageByJs(false)
        keep.setLockscreenVisibilityByJs(Notification.VISIBILITY_SECRET)
        keep.enableVibrationByJs(true)
        keep.setAllowBubblesByJs(true)
        keep.preCreateNotificationChannelByJs()
        val channel = nm.getNotificationChannel("live")
        assertEquals("Live", channel.name)
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
        assertEquals(Notification.VISIBILITY_SECRET, channel.lockscreenVisibility)
        // Every channel field set above is checked on the created channel, including that it has
        // no sound.
        assertTrue(!channel.canShowBadge() && channel.shouldVibrate() && channel.canBubble() && channel.sound == null)

        keep.setTitleByJs("T")
        keep.setNotifationMsgGroupByJs("g")
        keep.setGroupSummaryByJs(true)
        keep.setNotifationIdByJs(5)
        keep.updateNotificationByJs()
        keep.setNotifationIdByJs(6)
        // The notification is updated under id 5, then under id 6, so two notifications stay shown
        // and the getter returns the last id.
        keep.updateNotificationByJs()
        val n = shown(5)
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("live", n.channelId)
        assertEquals("g", n.group)
        assertNotEquals(0, n.flags and Notification.FLAG_GROUP_SUMMARY)
        assertEquals(6, keep.getNotifationIdByJs())
        // A group name that matches nothing leaves both notifications in place. Cancelling group
        // "g" removes both.
        keep.cancelGroupNotifaonByJs("other")
        assertEquals(2, nm.activeNotifications.size)
        keep.cancelGroupNotifaonByJs("g")
        assertEquals(0, nm.activeNotifications.size)
        keep.updateNotificationByJs()
        keep.cancelNotifationByJs(6)
        assertNull(shown(6))
    }

    @Test
    fun hiddenOrClosedNotificationLeavesTheServiceRunning() {
        keep.registerByJs()
        val service = runService()
        keep.hideNotificationByJs(true)
        // Hiding takes the service out of the foreground, and updates show nothing while it stays
        // hidden.
        assertTrue(shadowOf(service.get()).isForegroundStopped)
        keep.updateNotificationByJs()
        assertEquals(0, nm.activeNotifications.size)
        keep.hideNotificationByJs(false)
        // When unhidden, the notification reappears under 1001, the id these tests expect when
        // none is set.
        assertEquals(1001, nm.activeNotifications.single().id)
        keep.closeNotifationByJs()
        assertEquals(0, nm.activeNotifications.size)
        // Closing the notification does not stop the service.
        assertTrue(keep.isRunningByJs())
        service.destroy()
    }

    @Test
    fun notificationPermissionIsCheckedAndRequested() {
        assertTrue(keep.checkAppNotificationByJs())
        // App notifications are enabled but POST_NOTIFICATIONS is not yet granted, so the two
        // checks disagree.
        assertFalse(keep.checkNotificationPerByJs())
        val number = Cb()
        keep.checkAppNotifationPerByJs(number)
        val cb = Cb()
        keep.requestNotifationPerByJs(cb)
        assertArrayEquals(arrayOf(POST_NOTIFICATIONS), shadowOf(page.get()).lastRequestedPermission.requestedPermissions)
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        backFromScreen()
        assertEquals(listOf<Any?>(true), cb.calls)
        keep.checkAppNotifationPerByJs(number)
        // The numeric check answers 0 before the grant and 1 after it.
        assertEquals(listOf<Any?>(0, 1), number.calls)
    }

    @Test
    fun notificationClickAnswersWithTheExtraDataInBothClickModes() {
        val cb = Cb()
        keep.onAddNotificationClickListenerByJs(cb)
        keep.setNotifationExterDataByJs("order=1")
        keep.updateNotificationByJs()
        shown(1001).contentIntent.send()
        // In the default activity mode, the extra data only reaches the callback once an activity
        // is built from the intent the click started.
        Robolectric.buildActivity(Activity::class.java, started()).setup()
        assertEquals(listOf<Any?>("order=1"), cb.calls)

        keep.setNotifationBrodcastIntentByJs()
        keep.updateNotificationByJs()
        shown(1001).contentIntent.send()
        idle()
        // In broadcast mode the click starts no activity, yet the callback gets the same extra
        // data.
        assertNull(started())
        assertEquals(listOf<Any?>("order=1", "order=1"), cb.calls)
    }

    @Test
    fun clickModeSwitchesBothWaysOnTheShownNotification() {
        // Reads the clear-task flag from the intent saved in the shown notification's click
        // PendingIntent.
        fun clearsTask() = shadowOf(shown(1001).contentIntent).savedIntent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0
        keep.setNewPendingIntentByJs()
        keep.registerByJs()
        runService()
        // After setNewPendingIntentByJs the click intent clears the task. The activity intent mode
        // does not, and switching back restores the flag.
        assertTrue(clearsTask())
        keep.setNotifationAcIntentByJs()
        keep.updateNotificationByJs()
        assertFalse(clearsTask())
        keep.setNewPendingIntentByJs()
        keep.updateNotificationByJs()
        assertTrue(clearsTask())
    }

    @Test
    fun appAndScreenChangesAndTasksAnswerTheirCallbacks() {
        val background = Cb()
        keep.onAddBackgroundCallbackByJs(background)
        page.pause().stop().start()
        // Stopping the page answers true and starting it again answers false.
        assertEquals(listOf<Any?>(true, false), background.calls)

        val screen = Cb()
        keep.onAddScrrenListenerCallbackByJs(screen)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        // Screen off answers false and screen on answers true, in broadcast order.
        assertEquals(listOf<Any?>(false, true), screen.calls)

        val main = Cb()
        keep.onExecMainTaskByJs(main)
        idle()
        // The main task runs on the main looper thread, and only after the looper is idled.
        assertEquals(Looper.getMainLooper().thread, main.thread)
        val worker = Cb(CountDownLatch(1))
        keep.onExecThreadTaskByJs(worker)
        assertTrue(worker.latch!!.await(5, TimeUnit.SECONDS))
        assertNotEquals(Looper.getMainLooper().thread, worker.thread)
    }

    @Test
    fun alarmTaskIsScheduledAndCallsBackWhenItFiresUntilCancelled() {
        val cb = Cb()
        // The trigger time and the 60 000 ms repeat interval are passed unchanged to the scheduled
        // alarm.
        keep.startAleraTaskByJs(1_700_000_000_000L, 60_000, cb)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(1_700_000_000_000L, alarm.triggerAtTime)
        assertEquals(60_000L, alarm.interval)
        alarms.fireAlarm(alarm)
        idle()
        assertEquals(1, cb.calls.size)
        keep.cancleAleraTaskByJs()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun clockTimersCallBackAtTheirTimesUntilCancelled() {
        val a = Cb()
        val b = Cb()
        keep.startKeepClcokTimerByJs(1000, a)
        keep.startKeepClcokTimerByJs(2000, b)
        idle(2000)
        // Over 2000 ms, the 1000 ms timer fires twice and the 2000 ms timer fires once.
        assertEquals(listOf(2, 1), listOf(a.calls.size, b.calls.size))
        // This cancel stops only the 2000 ms timer: after another 2000 ms, a has 4 calls and b
        // still has 1. The cancel-all call then stops a as well.
        keep.cancelKeepClcokTimerByJs()
        idle(2000)
        assertEquals(listOf(4, 1), listOf(a.calls.size, b.calls.size))
        keep.cancelAllKeepClcokTimerByJs()
        idle(2000)
        assertEquals(4, a.calls.size)
    }

    @Test
    fun systemTimerCallsBackOnTheWorkerThreadUntilCleared() {
        keep.setWorkOnMainThreadByJs(false)
        val cb = Cb(CountDownLatch(3))
        keep.onStartCSystemTimerByJs(10, cb)
        // With work off the main thread, waits for three 10 ms ticks from a non-main thread.
        assertTrue(cb.latch!!.await(5, TimeUnit.SECONDS))
        assertNotEquals(Looper.getMainLooper().thread, cb.thread)
        keep.clearAllCTimerByJs()
        // The 50 ms sleep lets a tick already in flight finish. The count must then stay the same
        // through another 100 ms.
        Thread.sleep(50)
        val calls = cb.calls.size
        Thread.sleep(100)
        assertEquals(calls, cb.calls.size)
    }

    @Test
    fun liveTimeCountsFromRegister() {
        keep.registerByJs()
        assertTrue(keep.getLiveTimeByJs().toLong() in 0..1000)
        val since = settings(app).getLong("since", 0)
        // Moving the stored start time back by 90 061 000 ms, which is 86 400 000 + 3 600 000 + 60
        // 000 + 1000, yields one day, one hour, one minute and one second in the formatted string.
        settings(app).edit().putLong("since", since - 90_061_000).apply()
        assertTrue(keep.getLiveTimeByJs().toLong() in 90_061_000..90_062_000)
        assertEquals("1天1小时1分1秒", keep.getLiveStrByJs())
        assertEquals(app.packageName, keep.getPkgNameByJs())
    }
}
