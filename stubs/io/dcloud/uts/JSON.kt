package io.dcloud.uts

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Stand-in for the uni-app runtime's JSON (the runtime is not rebuilt here): text is parsed by
 * org.json into UTSJSONObject and UTSArray, and values are printed as JS prints them.
 */
object JSON {
    /** The object in the text, or null when the text holds no object. */
    fun parseObject(text: String): UTSJSONObject? = parseValue(text) as? UTSJSONObject

    /** The array in the text, or null when the text holds no array. */
    fun parseArray(text: String): UTSArray<Any?>? {
        @Suppress("UNCHECKED_CAST")
        return parseValue(text) as? UTSArray<Any?>
    }

    fun stringify(value: Any?): String {
        val out = StringBuilder()
        write(out, value)
        return out.toString()
    }

    private fun parseValue(text: String): Any? = try {
        fromOrgJson(JSONTokener(text).nextValue())
    } catch (e: Exception) {
        null
    }

    private fun fromOrgJson(value: Any?): Any? = when (value) {
        is JSONObject -> {
            val obj = UTSJSONObject()
            val keys = value.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                obj[key] = fromOrgJson(value.get(key))
            }
            obj
        }
        is JSONArray -> {
            val array = UTSArray<Any?>()
            for (i in 0 until value.length()) {
                array.add(fromOrgJson(value.get(i)))
            }
            array
        }
        JSONObject.NULL -> null
        else -> value
    }

    private fun write(out: StringBuilder, value: Any?) {
        when (value) {
            null -> out.append("null")
            is String -> out.append(JSONObject.quote(value))
            is Boolean -> out.append(value)
            is Number -> out.append(if (value.toDouble().isFinite()) value.toString(10) else "null")
            is UTSJSONObject -> writeEntries(out, value.toMap())
            is kotlin.collections.Map<*, *> -> writeEntries(out, value)
            is Collection<*> -> writeItems(out, value)
            is Array<*> -> writeItems(out, value.asList())
            is IntArray -> writeItems(out, value.asList())
            else -> out.append(JSONObject.quote(value.toString()))
        }
    }

    private fun writeEntries(out: StringBuilder, entries: kotlin.collections.Map<*, *>) {
        out.append('{')
        var first = true
        for ((key, item) in entries) {
            if (!first) out.append(',')
            first = false
            out.append(JSONObject.quote(key.toString())).append(':')
            write(out, item)
        }
        out.append('}')
    }

    private fun writeItems(out: StringBuilder, items: Collection<*>) {
        out.append('[')
        var first = true
        for (item in items) {
            if (!first) out.append(',')
            first = false
            write(out, item)
        }
        out.append(']')
    }
}
