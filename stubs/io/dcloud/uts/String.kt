package io.dcloud.uts

/* Stand-in for the uni-app runtime's JS string helpers (the runtime is not rebuilt here). */

/** JS split by a separator string. */
fun String.split(separator: String): UTSArray<String> {
    val parts = UTSArray<String>()
    if (separator.isEmpty()) {
        for (c in this) parts.add(c.toString())
        return parts
    }
    var from = 0
    while (true) {
        val at = indexOf(separator, from)
        if (at < 0) break
        parts.add(substring(from, at))
        from = at + separator.length
    }
    parts.add(substring(from))
    return parts
}

/** JS replace with a search string: the first occurrence only. */
fun String.replace(search: String, replacement: String): String {
    val at = indexOf(search)
    return if (at < 0) this else substring(0, at) + replacement + substring(at + search.length)
}

fun String.toLowerCase(): String = lowercase()
