package com.example.wallpaper.live;

/**
 * Told of a double tap on the wallpaper, by the half of the surface it fell in.
 */
public interface WallpaperGestureListener {
    void onDoubleTapTop();

    void onDoubleTapBottom();
}
