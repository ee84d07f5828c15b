package io.dcloud.uts

import android.os.Handler
import android.os.Looper

/** Stand-in for the uni-app runtime's setTimeout: the callback runs on the main thread after timeout ms. */
fun setTimeout(callback: () -> Unit, timeout: Number) {
    Handler(Looper.getMainLooper()).postDelayed({ callback() }, timeout.toLong())
}
