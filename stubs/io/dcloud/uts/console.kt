package io.dcloud.uts

import android.util.Log

/** Stand-in for the uni-app runtime's console: lines go to Android's log under the tag "console". */
object console {
    fun log(vararg args: Any?) {
        Log.i("console", args.joinToString(" ") { if (it is String) it else JSON.stringify(it) })
    }
}
