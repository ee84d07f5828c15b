package io.dcloud.uts

/** Stand-in for the uni-app runtime's JS Map: entries in insertion order. */
open class Map<K, V> : LinkedHashMap<K, V>() {
    /** JS forEach: value, key, map. */
    fun forEach(callback: (V, K, Map<K, V>) -> Unit) {
        for ((key, value) in entries.toList()) {
            callback(value, key, this)
        }
    }
}
