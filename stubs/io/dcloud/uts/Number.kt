package io.dcloud.uts

/*
 * Stand-in for the uni-app runtime's number helpers (the runtime is not rebuilt here): a JS
 * number is one kind of number, so operations between any two Kotlin numbers work on their
 * double values.
 */

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

operator fun Number.inc(): Number = toDouble() + 1

operator fun Number.plus(other: Number): Number = toDouble() + other.toDouble()

operator fun Number.times(other: Number): Number = toDouble() * other.toDouble()

operator fun Number.div(other: Number): Number = toDouble() / other.toDouble()

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

/** JS `String(value)` for a number in the given radix; other values print as themselves. */
fun Any?.toString(radix: Int): String = when (this) {
    null -> "null"
    is Double, is Float -> {
        val d = (this as Number).toDouble()
        when {
            d.isNaN() -> "NaN"
            d.isInfinite() -> if (d > 0) "Infinity" else "-Infinity"
            d == Math.rint(d) && Math.abs(d) < 1e21 -> java.lang.Long.toString(d.toLong(), radix)
            else -> d.toString()
        }
    }
    is Number -> java.lang.Long.toString(toLong(), radix)
    else -> this.toString()
}

fun Any?.toString_number_nullable(radix: Int): String = toString(radix)

/** JS parseFloat: the number at the start of the text, or NaN. */
fun parseFloat(text: String): Number {
    val match = Regex("^[+-]?(Infinity|\\d+\\.?\\d*(?:[eE][+-]?\\d+)?|\\.\\d+(?:[eE][+-]?\\d+)?)")
        .find(text.trimStart()) ?: return Double.NaN
    return match.value.toDouble()
}
