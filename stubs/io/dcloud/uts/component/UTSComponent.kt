package io.dcloud.uts.component

import android.content.Context
import android.view.View
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer

/**
 * Stand-in for the uni-app runtime's UTS component base (the runtime is not rebuilt here): the
 * runtime makes the component with its page instance, keeps the view that NVLoad gives in $el,
 * hands prop changes to the watchers, and takes the component's events through eventListener.
 */
abstract class UTSComponent<T : View>(
    instance: UniSDKInstance?,
    parent: AbsVContainer<*>?,
    componentData: AbsComponentData<*>?
) {
    val `$androidContext`: Context? = instance?.context

    var `$el`: T? = null

    /** The page's handler of this component's events: name, then the event's arguments. */
    var eventListener: ((String, Array<out Any?>) -> Unit)? = null

    private val watchers = HashMap<String, (Any?, Any?) -> Unit>()
    private val watchedValues = HashMap<String, Any?>()

    abstract fun NVLoad(): T

    open fun NVBeforeLoad() {}

    open fun NVLoaded() {}

    open fun NVLayouted() {}

    open fun NVBeforeUnload() {}

    open fun NVUnloaded() {}

    open fun NVMeasure(size: UTSSize): UTSSize = size

    open fun created() {}

    open fun unmounted() {}

    open fun `$init`() {}

    fun `$emit`(event: String, vararg args: Any?) {
        eventListener?.invoke(event, args)
    }

    @Suppress("UNCHECKED_CAST")
    fun <V> `$watch`(name: String, callback: (V, V) -> Unit) {
        watchers[name] = callback as (Any?, Any?) -> Unit
    }

    /** A prop changed: its watcher gets the new value and the one before. */
    fun `$componentWatchDispatch`(name: String, value: Any?) {
        val old = watchedValues.put(name, value)
        watchers[name]?.invoke(value, old)
    }
}
