package io.dcloud.uts

/** Stand-in for the uni-app runtime's JS array: a list. */
open class UTSArray<E> : ArrayList<E> {
    constructor() : super()
    constructor(elements: Collection<E>) : super(elements)

    val length: Number
        get() = size

    operator fun get(index: Number): E = get(index.toInt())

    fun push(vararg items: E): Number {
        addAll(items)
        return size
    }

    /** Removes deleteCount items from start and answers them. */
    fun splice(start: Number, deleteCount: Number): UTSArray<E> {
        val from = start.toInt().coerceIn(0, size)
        val to = (from + deleteCount.toInt()).coerceIn(from, size)
        val removed = UTSArray(subList(from, to))
        subList(from, to).clear()
        return removed
    }

    fun some(callback: (E, Number) -> Boolean): Boolean {
        for (i in indices) {
            if (callback(get(i), i)) {
                return true
            }
        }
        return false
    }

    companion object {
        /** A JS array holding the items of a native list. */
        @JvmStatic
        fun <T> fromNative(list: Collection<T>): UTSArray<T> = UTSArray(list)
    }
}

/** A JS array literal: `_uA(a, b)`. */
fun <T> _uA(vararg items: T): UTSArray<T> = UTSArray(items.asList())

fun <T> utsArrayOf(vararg items: T): UTSArray<T> = UTSArray(items.asList())
