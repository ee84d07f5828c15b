package android.app.wallpaper;

/**
 * Test-only shim: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * methods, which the Android 15 runtime used here lacks, so WallpaperManager could not load.
 * Nothing uses it.
 */
public final class WallpaperDescription {
}
