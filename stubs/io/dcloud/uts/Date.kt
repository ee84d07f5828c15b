package io.dcloud.uts

/** Stand-in for the uni-app runtime's JS Date: a moment in epoch milliseconds. */
open class Date(private val time: Long = System.currentTimeMillis()) {
    fun valueOf(): Number = time
}
