/*
 * Builds a progressive ExoPlayer MediaSource for a URI whose bytes come from the shared ExoCache
 * and are fetched over HTTP only when not already cached. A load flows from the media source
 * through the cache data source to the HTTP data source. Failed loads are retried according to the
 * error policy before the error reaches the player.
 */
package com.example.wallpaper.exo;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

public final class ExoHelper {

    public static final ExoHelper INSTANCE = new ExoHelper();

    private ExoHelper() {
    }

    /**
     * 创建带缓存能力的 ExoPlayer MediaSource
     */
    public static final MediaSource buildCachedMediaSource(
            Context context,
            Uri uri
    ) {
        // Connect and read each time out after 15,000 ms, and redirects that switch between http
        // and https are followed.
        DefaultHttpDataSource.Factory httpDataSourceFactory =
                new DefaultHttpDataSource.Factory()
                        .setConnectTimeoutMs(15_000)
                        .setReadTimeoutMs(15_000)
                        .setAllowCrossProtocolRedirects(true);

        // FLAG_BLOCK_ON_CACHE makes a read wait while another reader holds the lock on the same
        // cache key, instead of reading from upstream past the cache.
        CacheDataSource.Factory cacheDataSourceFactory =
                new CacheDataSource.Factory()
                        .setCache(ExoCache.INSTANCE.get(context))
                        .setUpstreamDataSourceFactory(httpDataSourceFactory)
                        .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE);

        // The value 2 is the minimum retry count, so a failing load is retried at least twice
        // before the error is reported.
        DefaultLoadErrorHandlingPolicy loadErrorPolicy =
                new DefaultLoadErrorHandlingPolicy(/* retryCount= */2);
        ProgressiveMediaSource.Factory factory =
                new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                        .setLoadErrorHandlingPolicy(loadErrorPolicy);

        return factory.createMediaSource(MediaItem.fromUri(uri));
    }
}
