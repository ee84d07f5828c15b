package uts.sdk.modules.androidKeeplive

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.ServiceCompat

/** The keep-alive foreground service: shows the notification set on KeepLive and plays its music while it runs. */
class KeepLiveService : Service() {
    private var mic = false

    override fun onCreate() {
        super.onCreate()
        running = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mic = intent?.getBooleanExtra(EXTRA_MIC, false) ?: mic
        show()
        music(this)
        return START_STICKY
    }

    /** Shows the notification built from the settings under its id, then takes it away while it is hidden. */
    internal fun show() {
        ServiceCompat.startForeground(this, notificationId(this), buildNotification(this),
            if (mic) ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE else ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        if (settings(this).getBoolean("hide", false)) ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    override fun onDestroy() {
        running = null
        music(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        internal var running: KeepLiveService? = null
    }
}
