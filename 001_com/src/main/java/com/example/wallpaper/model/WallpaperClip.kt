/*
 * Describes one playlist clip by its URL, loop flag and key.
 */
package com.example.wallpaper.model

data class WallpaperClip(
    val url: String,
    val loop: Boolean,
    val clipKey: String
)
