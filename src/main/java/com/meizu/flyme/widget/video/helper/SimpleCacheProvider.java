/*
 * Lazily creates one SimpleCache per process with double-checked locking on the volatile field;
 * only the first call's directory and evictor are used, and later calls return that same cache
 * whatever they pass.
 */
package com.meizu.flyme.widget.video.helper;

import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public final class SimpleCacheProvider {

  private static volatile SimpleCacheProvider provider;
  private      SimpleCache           simpleCache;

  private SimpleCacheProvider(File cacheDir, CacheEvictor evictor) {
    simpleCache = new SimpleCache(cacheDir, evictor);
  }

  public static SimpleCache cache(File cacheDir, CacheEvictor evictor) {
    if (provider == null) {
      synchronized (SimpleCacheProvider.class) {
        if (provider == null) {
          provider = new SimpleCacheProvider(cacheDir, evictor);
        }
      }
    }
    return provider.simpleCache;
  }

}
