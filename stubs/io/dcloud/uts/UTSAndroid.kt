package io.dcloud.uts

import android.app.Activity
import android.app.ActivityThread
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.util.concurrent.Executors

/**
 * Stand-in for the uni-app runtime's Android bridge (the runtime is not rebuilt here): the host
 * hands it the page's activity and that activity's permission results; the application context,
 * permissions and files are Android's own.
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

    private val dispatchers = HashMap<String, UTSTaskDispatcher>()

    /** "main" queues tasks on the main thread; any other name ("io") has a background thread. */
    @JvmStatic
    fun getDispatcher(name: String?): UTSTaskDispatcher = synchronized(dispatchers) {
        val key = name ?: "main"
        dispatchers.getOrPut(key) {
            UTSTaskDispatcher(if (key == "main") null else Executors.newSingleThreadExecutor { task ->
                Thread(task, "uts-$key").apply { isDaemon = true }
            })
        }
    }

    @JvmStatic
    fun checkSystemPermissionGranted(context: Context, permissions: List<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    private class PermissionRequest(
        val activity: Activity,
        val permissions: List<String>,
        val success: (Boolean, UTSArray<String>) -> Unit,
        val fail: (Boolean, UTSArray<String>) -> Unit
    )

    private val permissionRequests = HashMap<Int, PermissionRequest>()
    private var nextRequestCode = 0x7500

    /**
     * Asks Android for the permissions not yet granted. success gets (all granted, the granted
     * ones); fail gets (never ask again, the denied ones). Both are called when only some are
     * granted.
     */
    @JvmStatic
    fun requestSystemPermission(
        context: Activity,
        permissions: List<String>,
        success: (Boolean, UTSArray<String>) -> Unit,
        fail: (Boolean, UTSArray<String>) -> Unit
    ) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            success(true, UTSArray(permissions))
            return
        }
        val requestCode = nextRequestCode++
        permissionRequests[requestCode] = PermissionRequest(context, permissions, success, fail)
        ActivityCompat.requestPermissions(context, missing.toTypedArray(), requestCode)
    }

    /** The host hands the page activity's permission results here, as the runtime does. */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val request = permissionRequests.remove(requestCode) ?: return
        val granted = UTSArray<String>()
        val denied = UTSArray<String>()
        for (permission in request.permissions) {
            val asked = permissions.indexOf(permission)
            val isGranted = if (asked >= 0 && asked < grantResults.size) {
                grantResults[asked] == PackageManager.PERMISSION_GRANTED
            } else {
                ContextCompat.checkSelfPermission(request.activity, permission) == PackageManager.PERMISSION_GRANTED
            }
            if (isGranted) granted.add(permission) else denied.add(permission)
        }
        if (granted.isNotEmpty()) {
            request.success(denied.isEmpty(), granted)
        }
        if (denied.isNotEmpty()) {
            val neverAskAgain = denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(request.activity, it) }
            request.fail(neverAskAgain, denied)
        }
    }

    /**
     * The absolute path of a file address: "file://" is dropped, an absolute path stays, and a
     * relative one is taken under the app's files folder.
     */
    @JvmStatic
    fun convert2AbsFullPath(path: String): String = when {
        path.startsWith("file://") -> path.substring("file://".length)
        path.startsWith("/") -> path
        else -> File(getAppContext()!!.filesDir, path).absolutePath
    }
}
