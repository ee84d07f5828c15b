package io.dcloud.uts

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService

/**
 * Stand-in for the uni-app runtime's task dispatchers (the runtime is not rebuilt here): "main"
 * queues a task on the main thread, the others run it on a background thread of their own.
 */
class UTSTaskDispatcher internal constructor(private val executor: ExecutorService?) {
    fun async(action: (Any?) -> Unit, param: Any?) {
        if (executor == null) {
            Handler(Looper.getMainLooper()).post { action(param) }
        } else {
            executor.execute { action(param) }
        }
    }
}
