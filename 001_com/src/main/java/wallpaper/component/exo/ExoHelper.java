/*
 * Builds progressive video sources that read over HTTP through the shared ExoCache, so repeated
 * plays of the same URL can be served from disk. It also builds a load control with very small
 * buffers so playback starts quickly.
 */
package wallpaper.component.exo;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

public class ExoHelper {
    /**
     * Chains a progressive source on top of a cache layer on top of HTTP. Connect and read each
     * time out after 15 s, and cross-protocol redirects allow http to https hops.
     * FLAG_BLOCK_ON_CACHE makes a reader wait when another reader holds the same cached range,
     * instead of going straight to the network. The error policy is built with a minimum loadable
     * retry count of 2.
     */
    public static MediaSource buildCachedMediaSource(
            Context context,
            Uri uri
    ) {
        // HTTP数据源
        DefaultHttpDataSource.Factory httpDataSourceFactory =
                new DefaultHttpDataSource.Factory()
                        .setConnectTimeoutMs(15000)
                        .setReadTimeoutMs(15000)
                        .setAllowCrossProtocolRedirects(true);

        // 缓存工厂
        CacheDataSource.Factory cacheDataSourceFactory =
                new CacheDataSource.Factory()
                        .setCache(ExoCache.get(context))
                        .setUpstreamDataSourceFactory(httpDataSourceFactory)
                        // 缓存被占用时阻塞等待
                        .setFlags(
                                CacheDataSource.FLAG_BLOCK_ON_CACHE
                        );

        // 错误恢复策略
        DefaultLoadErrorHandlingPolicy errorPolicy =
                new DefaultLoadErrorHandlingPolicy(2);


        // Progressive视频
        return new ProgressiveMediaSource.Factory(
                cacheDataSourceFactory
        )
                .setLoadErrorHandlingPolicy(errorPolicy)
                .createMediaSource(
                        MediaItem.fromUri(uri)
                );
    }

    public static DefaultLoadControl createLoadControl() {

        // Arguments are min buffer 1500 ms, max buffer 3000 ms, playback start after 200 ms, and
        // restart after a stall at 300 ms: loading pauses at 3 s held and resumes below 1.5 s.
        // Leaving target bytes unset lets the player compute the byte limit from its renderers.
        return new DefaultLoadControl.Builder()

                // 最小缓冲
                .setBufferDurationsMs(
                        1500,
                        3000,
                        200,
                        300
                )

                // 使用默认目标缓冲字节数
                .setTargetBufferBytes(C.LENGTH_UNSET)

                .build();
    }
}
