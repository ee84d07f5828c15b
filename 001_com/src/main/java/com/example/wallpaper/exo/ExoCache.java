/*
 * Lazily builds a single ExoPlayer SimpleCache for video data under the app cache directory,
 * capped by least-recently-used eviction, and hands it out through INSTANCE.get.
 */
package com.example.wallpaper.exo;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;

import java.io.File;

public final class ExoCache {

    public static final ExoCache INSTANCE = new ExoCache();

    private ExoCache() {
    }

    /**
     * Static and created at most once, because get is synchronized on INSTANCE and concurrent
     * first calls therefore build only one cache over the directory.
     */
    private static SimpleCache simpleCache;

    /**
     * 获取全局唯一的 SimpleCache 实例
     */
    public final synchronized SimpleCache get(Context context) {
        if (simpleCache == null) {
            File cacheDir = new File(context.getCacheDir(), "exo_video_cache");
            // 300L * 1024 * 1024 = 314,572,800 bytes (300 MiB); the L keeps the product in long
            // arithmetic.
            LeastRecentlyUsedCacheEvictor evictor =
                    new LeastRecentlyUsedCacheEvictor(300L * 1024 * 1024);
            StandaloneDatabaseProvider databaseProvider =
                    new StandaloneDatabaseProvider(context);
            simpleCache = new SimpleCache(cacheDir, evictor, databaseProvider);
        }
        return simpleCache;
    }
}
