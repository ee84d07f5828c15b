package io.dcloud.uts.component

import android.content.Context
import android.view.View
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.component.WXComponentProp
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer

/**
 * Stand-in for the uni-app runtime's UTS component base (the runtime is not rebuilt here): the
 * runtime makes the component with its page instance, keeps the view that NVLoad gives in $el,
 * hands prop changes to the watchers, and takes the component's events through eventListener.
 * The page drives it as the runtime does: load() once, setProp and callMethod by the names the
 * page uses, unload() when the page goes; the caller's thread plays the runtime's JS thread.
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

    /** The runtime puts the component on the page: its set-up, then the view of NVLoad in $el. */
    fun load(): T {
        `$init`()
        created()
        NVBeforeLoad()
        val view = NVLoad()
        `$el` = view
        NVLoaded()
        return view
    }

    /** The page sets a prop: the setter marked with its name gets the value. */
    fun setProp(name: String, value: Any?) {
        val setter = javaClass.methods.first { it.getAnnotation(WXComponentProp::class.java)?.name == name }
        invoke(setter, arrayOf(value))
    }

    /** The page calls a method marked @JSMethod with its arguments (JSON text, booleans); answers its result. */
    fun callMethod(name: String, vararg args: Any?): Any? {
        val method = javaClass.methods.first {
            it.name == name && it.parameterCount == args.size && it.isAnnotationPresent(JSMethod::class.java)
        }
        return invoke(method, args)
    }

    /** The page goes: the component lets go of its view. */
    fun unload() {
        NVBeforeUnload()
        NVUnloaded()
        unmounted()
    }

    private fun invoke(method: java.lang.reflect.Method, args: Array<out Any?>): Any? = try {
        method.invoke(this, *args)
    } catch (e: java.lang.reflect.InvocationTargetException) {
        throw e.targetException
    }
}
