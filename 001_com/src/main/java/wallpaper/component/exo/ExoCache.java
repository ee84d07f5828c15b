/*
 * Lazily builds one process-wide SimpleCache under the app cache directory, evicting least
 * recently used data past 300 MiB and keeping its index in an ExoDatabaseProvider. The method is
 * synchronized, so concurrent first calls share a single instance.
 */
package wallpaper.component.exo;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public final class ExoCache {

    /**
     * Kept for the process lifetime; nothing here releases it.
     */
    private static SimpleCache simpleCache;

    public static synchronized SimpleCache get(Context context) {

        if (simpleCache == null) {

            File cacheDir = new File(
                    context.getCacheDir(),
                    "exo_video_cache"
            );

            // 300MB缓存
            LeastRecentlyUsedCacheEvictor evictor =
                    new LeastRecentlyUsedCacheEvictor(
                            300L * 1024 * 1024
                    );

            ExoDatabaseProvider databaseProvider =
                    new ExoDatabaseProvider(context);

            simpleCache =
                    new SimpleCache(
                            cacheDir,
                            evictor,
                            databaseProvider
                    );
        }

        return simpleCache;
    }
}
