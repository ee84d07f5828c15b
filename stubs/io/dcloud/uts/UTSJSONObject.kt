package io.dcloud.uts

/**
 * Stand-in for the uni-app runtime's JS object (the runtime is not rebuilt here): keys in
 * insertion order, values as set; the typed getters answer null for a missing key or another type.
 */
open class UTSJSONObject() {
    private val values = LinkedHashMap<String, Any?>()

    operator fun get(key: String): Any? = values[key]

    operator fun set(key: String, value: Any?) {
        values[key] = value
    }

    fun getString(key: String): String? = values[key] as? String

    fun getNumber(key: String): Number? = values[key] as? Number

    fun getBoolean(key: String): Boolean? = values[key] as? Boolean

    fun getJSON(key: String): UTSJSONObject? = values[key] as? UTSJSONObject

    @Suppress("UNCHECKED_CAST")
    fun getArray(key: String): UTSArray<Any?>? = when (val value = values[key]) {
        is UTSArray<*> -> value as UTSArray<Any?>
        is Collection<*> -> UTSArray(value)
        else -> null
    }

    fun toMap(): kotlin.collections.Map<String, Any?> = values

    override fun toString(): String = JSON.stringify(this)
}

/** A JS object literal: `_uO("a" to 1)`. */
fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject {
    val obj = UTSJSONObject()
    for ((key, value) in pairs) {
        obj[key] = value
    }
    return obj
}
