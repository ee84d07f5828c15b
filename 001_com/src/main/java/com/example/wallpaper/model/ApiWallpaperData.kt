/*
 * Groups wallpaper video data; only mode and recordId may be null.
 */
package com.example.wallpaper.model

data class ApiWallpaperData(
    val posture: String,
    val generatedVideoUrl: String,
    val playlist: List<WallpaperClip>,
    val extraVideoUrls: List<String>,
    val mode: String?,
    val recordId: String?
)
