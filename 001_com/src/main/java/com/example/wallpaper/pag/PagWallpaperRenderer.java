/*
 * Draws a PAG animation onto a SurfaceHolder's surface, and shows a blue placeholder with text
 * until the asset has loaded. The constructor starts a render HandlerThread and registers for
 * surface callbacks. surfaceCreated binds a PAGSurface and queues the asset load on that thread. A
 * successful load starts a tick chain on the main thread, and each tick posts drawFrameBackend to
 * the render thread, which advances progress and flushes. Visibility changes start or stop the
 * ticking. surfaceDestroyed and destroy release the PAG surface while holding the object lock that
 * drawing also takes.
 */
package com.example.wallpaper.pag;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.libpag.PAGFile;
import org.libpag.PAGPlayer;
import org.libpag.PAGSurface;

public final class PagWallpaperRenderer implements SurfaceHolder.Callback {

    /**
     * The render thread started here is only quit by destroy, so every renderer built must be
     * destroyed.
     */
    public PagWallpaperRenderer(@NotNull AssetManager assets, @NotNull SurfaceHolder surfaceHolder) {
        Intrinsics.checkNotNullParameter(assets, "assets");
        Intrinsics.checkNotNullParameter(surfaceHolder, "surfaceHolder");
        this.assets = assets;
        this.surfaceHolder = surfaceHolder;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.pagPlayer = new PAGPlayer();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = paint;
        paint.setColor(Color.WHITE);
        // Text size is in raw pixels and is not scaled by screen density.
        paint.setTextSize(54.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        HandlerThread handlerThread = new HandlerThread("PagWallpaperRenderThread");
        handlerThread.start();
        this.renderThread = handlerThread;
        this.renderHandler = new Handler(handlerThread.getLooper());
        // From here on, surfaceCreated, surfaceChanged and surfaceDestroyed drive binding,
        // loading, redraws and release.
        surfaceHolder.addCallback(this);
        // Ticks on the main thread roughly every 16 ms and posts a frame draw to the render thread.
        this.pagTickRunnable = new Runnable() {
            @Override
            public void run() {
                Handler handler;
                // The flag is checked on every tick, so clearing it ends the chain at its next
                // run.
                if (!PagWallpaperRenderer.this.isLoopRunning) {
                    return;
                }
                handler = PagWallpaperRenderer.this.renderHandler;
                if (handler != null) {
                    final PagWallpaperRenderer pagWallpaperRenderer = PagWallpaperRenderer.this;
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            pagWallpaperRenderer.drawFrameBackend();
                        }
                    });
                }
                // Rescheduling itself is what forms the chain, at about 60 ticks per second.
                PagWallpaperRenderer.this.mainHandler.postDelayed(this, 16L);
            }
        };
    }

    /**
     * Points the player at the wrapped surface, so each later flush renders there.
     */
    private final void bindSurface(Surface surface) {
        PAGSurface newSurface = PAGSurface.FromSurface(surface);
        this.pagSurface = newSurface;
        this.pagPlayer.setSurface(newSurface);
    }

    /**
     * Guards against two tick chains running at once, which would advance progress twice as fast.
     * Synchronized, since a finished load calls this on the render thread.
     */
    private final synchronized void startPagRenderLoop() {
        if (this.isLoopRunning) {
            return;
        }
        this.isLoopRunning = true;
        this.mainHandler.post(this.pagTickRunnable);
    }

    /**
     * Removing the pending tick stops the chain at once, but a draw already posted to the render
     * thread still runs.
     */
    private final synchronized void stopPagRenderLoop() {
        this.isLoopRunning = false;
        this.mainHandler.removeCallbacks(this.pagTickRunnable);
    }

    /**
     * Ticking stops before the thread quits. The nulled handler then makes loadPagAsset,
     * requestRender and ticks post nothing, and the player and any bound surface are released.
     */
    public final void destroy() {
        stopPagRenderLoop();
        // Drops every pending main-thread message of this handler, not just ticks.
        this.mainHandler.removeCallbacksAndMessages(null);
        HandlerThread handlerThread = this.renderThread;
        if (handlerThread != null) {
            // quitSafely lets messages already due, such as a queued load or draw, run before the
            // looper stops.
            handlerThread.quitSafely();
        }
        this.renderThread = null;
        this.renderHandler = null;
        this.surfaceHolder.removeCallback(this);
        // Taking the lock waits for any running drawFrameBackend before the surface and player are
        // released.
        synchronized (this) {
            PAGSurface surface = this.pagSurface;
            if (surface != null) {
                surface.release();
            }
            this.pagSurface = null;
            this.pagPlayer.release();
        }
    }

    /**
     * Does nothing until surfaceCreated has bound a valid surface. Synchronized with the release in
     * surfaceDestroyed and destroy on the main thread.
     */
    private final synchronized void drawFrameBackend() {
        // Both checks are needed: the holder's surface can be invalid while pagSurface is still
        // set, and pagSurface is null after surfaceDestroyed or destroy.
        if (this.surfaceHolder.getSurface().isValid() && this.pagSurface != null) {
            try {
                if (this.isPagLoaded) {
                    // One tick adds 0.005 and wraps at 1, e.g. 0.998 becomes 1.003 % 1 = 0.003. A
                    // full pass takes 200 ticks, roughly 3.2 s at 16 ms each.
                    this.pagPlayer.setProgress((this.pagPlayer.getProgress() + 0.005d) % 1.0d);
                    this.pagPlayer.flush();
                } else {
                    // Placeholder frame shown until the PAG file has loaded.
                    Canvas canvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? this.surfaceHolder.lockHardwareCanvas() : this.surfaceHolder.lockCanvas();
                    // Locking can return null when the surface is unavailable; that frame is then
                    // skipped.
                    if (canvas != null) {
                        canvas.drawColor(Color.BLUE);
                        // Centers the text vertically. Ascent is negative, so ascent -50 and
                        // descent 14 give a baseline at height/2 + 18.
                        float baselineY = (canvas.getHeight() / 2.0f) - ((this.textPaint.descent() + this.textPaint.ascent()) / 2.0f);
                        canvas.drawText("正在加载壁纸中...", canvas.getWidth() / 2.0f, baselineY, this.textPaint);
                        this.surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            } catch (Exception e) {
                // The exception is only logged and the frame dropped; the next tick or request
                // draws again.
                Log.e(TAG, "PAG draw failed: " + e.getMessage());
            }
        }
    }

    public final void loadPagAsset(@NotNull final String assetName) {
        Intrinsics.checkNotNullParameter(assetName, "assetName");
        Handler handler = this.renderHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    PAGFile file;
                    try {
                        // Cleared first so that draws during a reload show the placeholder. If the
                        // file is null or loading throws, it stays false and this call does not
                        // start the loop.
                        PagWallpaperRenderer.this.isPagLoaded = false;
                        file = PAGFile.Load(PagWallpaperRenderer.this.assets, assetName);
                        if (file != null) {
                            PagWallpaperRenderer.this.pagPlayer.setComposition(file);
                            PagWallpaperRenderer.this.isPagLoaded = true;
                            // Ticking starts here whether or not the wallpaper is currently
                            // visible.
                            PagWallpaperRenderer.this.startPagRenderLoop();
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "PAG load failed: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Showing restarts ticking even before the asset has loaded; those draws show the placeholder.
     */
    public final void onVisibilityChanged(boolean visible) {
        if (visible) {
            startPagRenderLoop();
        } else {
            stopPagRenderLoop();
        }
    }

    /**
     * Draws one extra frame outside the tick chain; once loaded, this also advances progress by
     * one step.
     */
    public final void requestRender() {
        Handler handler = this.renderHandler;
        if (handler != null) {
            final PagWallpaperRenderer pagWallpaperRenderer = this;
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    pagWallpaperRenderer.drawFrameBackend();
                }
            });
        }
    }

    @Override
    public void surfaceChanged(@NotNull SurfaceHolder holder, int format, int width, int height) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        PAGSurface surface = this.pagSurface;
        if (surface != null) {
            // Lets the PAG surface pick up the new dimensions before the redraw below.
            surface.updateSize();
        }
        requestRender();
    }

    /**
     * Every new surface reloads the asset.
     */
    @Override
    public void surfaceCreated(@NotNull SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.setFormat(PixelFormat.RGBA_8888);
        Surface surface = holder.getSurface();
        Intrinsics.checkNotNullExpressionValue(surface, "getSurface(...)");
        bindSurface(surface);
        // The asset name is fixed here, and it is loaded from the AssetManager passed to the
        // constructor.
        loadPagAsset("18.pag");
    }

    @Override
    public void surfaceDestroyed(@NotNull SurfaceHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // With pagSurface null, a draw still queued on the render thread skips its frame; one
        // that is running finishes before the surface is released.
        stopPagRenderLoop();
        this.mainHandler.removeCallbacksAndMessages(null);
        synchronized (this) {
            // Detaches the player before the release, so no later flush targets a released
            // surface.
            this.pagPlayer.setSurface(null);
            PAGSurface surface = this.pagSurface;
            if (surface != null) {
                surface.release();
            }
            this.pagSurface = null;
        }
    }

    @NotNull
    private final AssetManager assets;

    @NotNull
    private final Handler mainHandler;

    @NotNull
    private final Paint textPaint;

    @Nullable
    private HandlerThread renderThread;

    @NotNull
    private final SurfaceHolder surfaceHolder;

    @Nullable
    private PAGSurface pagSurface;

    @NotNull
    private final PAGPlayer pagPlayer;

    @NotNull
    private final Runnable pagTickRunnable;

    @Nullable
    private Handler renderHandler;
    /**
     * Set and cleared only in the synchronized start and stop methods; each tick reads it to
     * decide whether to continue.
     */
    private boolean isLoopRunning;
    /**
     * Written by the load task and read by each draw on the render thread.
     */
    private volatile boolean isPagLoaded;

    @NotNull
    private static final String TAG = "PagWallpaperRenderer";
}
