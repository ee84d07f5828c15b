package io.dcloud.uts

/**
 * Stand-in for the uni-app runtime's callback into JS (the runtime is not rebuilt here): the host
 * hands a subclass to a plug-in function; fnJS is free for the plug-in to keep a function in.
 */
abstract class UTSCallback {
    open var fnJS: Any? = null

    abstract operator fun invoke(vararg args: Any?)
}
