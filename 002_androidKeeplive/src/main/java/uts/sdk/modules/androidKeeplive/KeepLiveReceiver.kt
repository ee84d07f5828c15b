package uts.sdk.modules.androidKeeplive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** The plug-in's receiver: notification clicks, alarms, the worker, boot and the screen turning on or off. */
class KeepLiveReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = receive(context.applicationContext, intent)
}
