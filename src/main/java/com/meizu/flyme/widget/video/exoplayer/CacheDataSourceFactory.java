/*
 * Builds data sources that read media through a disk cache in a "video" folder under the app's
 * external cache directory, with other reads handled upstream. The upstream factory and its user
 * agent are built once, in the constructor. Each createDataSource call builds a new LRU evictor
 * and asks SimpleCacheProvider for the cache.
 */
package com.meizu.flyme.widget.video.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.meizu.flyme.widget.video.helper.SimpleCacheProvider;

import java.io.File;

public class CacheDataSourceFactory implements DataSource.Factory {

    private DefaultDataSourceFactory defaultDataSourceFactory;
    private final long maxCacheSize;
    private final long maxFileSize;
    private Context context;

    public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        super();
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        defaultDataSourceFactory = new DefaultDataSourceFactory(context, bandwidthMeter, new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    @Override
    public DataSource createDataSource() {
        LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
        SimpleCache cache = SimpleCacheProvider.cache(new File(context.getExternalCacheDir(), "video"), evictor);
        // Cached data is read back through FileDataSource, while misses go upstream and are
        // written through CacheDataSink, which splits the data into cache files of at most
        // maxFileSize bytes. FLAG_BLOCK_ON_CACHE waits when the cache span is locked by another
        // reader, and FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache after a cache error.
        return new CacheDataSource(cache, defaultDataSourceFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(cache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
