package io.dcloud.uts.component

/** Stand-in for the uni-app runtime's component size (the runtime is not rebuilt here). */
open class UTSSize(var width: Number = 0, var height: Number = 0)
