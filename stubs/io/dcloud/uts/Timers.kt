package io.dcloud.uts

import android.os.Handler
import android.os.Looper

/** Stand-in for the uni-app runtime's setTimeout: the callback runs on the main thread after timeout ms. */
private var timerId = 0

fun setTimeout(callback: () -> Unit, timeout: Number): Number {
    Handler(Looper.getMainLooper()).postDelayed({ callback() }, timeout.toLong())
    return ++timerId
}
