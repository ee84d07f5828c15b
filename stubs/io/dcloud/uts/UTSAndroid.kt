package io.dcloud.uts

import android.app.Activity
import android.app.ActivityThread
import android.content.Context

/**
 * Stand-in for the uni-app runtime's Android bridge (the runtime is not rebuilt here): the host
 * hands it the page's activity; the application context is Android's own.
 */
object UTSAndroid {
    private var activity: Activity? = null

    @JvmStatic
    fun setUniActivity(activity: Activity?) {
        this.activity = activity
    }

    @JvmStatic
    fun getUniActivity(): Activity? = activity

    @JvmStatic
    fun getAppContext(): Context? = activity?.applicationContext ?: ActivityThread.currentApplication()
}
