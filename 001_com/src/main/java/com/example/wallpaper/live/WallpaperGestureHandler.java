package com.example.wallpaper.live;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.function.IntSupplier;

/**
 * Finds double taps in the touch events the wallpaper receives and tells the listener whether they
 * fell in the top or the bottom half of the surface, whose height the supplier gives.
 */
public final class WallpaperGestureHandler {
    private final GestureDetector detector;

    public WallpaperGestureHandler(Context context, IntSupplier surfaceHeight, WallpaperGestureListener listener) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (e.getY() < surfaceHeight.getAsInt() / 2f) {
                    listener.onDoubleTapTop();
                } else {
                    listener.onDoubleTapBottom();
                }
                return true;
            }
        });
    }

    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }
}
