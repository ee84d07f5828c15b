package uts.sdk.modules.powAmapall

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/** A JS callback as the runtime hands it in: it keeps what it is called with. */
class Answers : UTSCallback() {
    val got = ArrayList<Any?>()
    override fun invoke(vararg args: Any?) {
        got.add(args[0])
    }
    val last: UTSJSONObject get() = got.last() as UTSJSONObject
    fun types() = got.map { (it as UTSJSONObject).getString("type") }
}
