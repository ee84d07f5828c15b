package io.dcloud.uts

/** Stand-in for the uni-app runtime's JS array: a list. */
open class UTSArray<E> : ArrayList<E> {
    constructor() : super()
    constructor(elements: Collection<E>) : super(elements)
}
