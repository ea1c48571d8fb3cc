/*
 * Rate-limits calls by tag. Limits and intervals are registered directly or read from @Interceptor
 * annotations on a class's declared methods. invoke then reports whether one more call under a tag
 * is allowed, counting it if so. One static map holds a counter per tag, and the count decays by
 * halving once per elapsed interval rather than resetting. Tags that were never registered are
 * always allowed.
 */
package com.meizu.flyme.internet.security;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.meizu.flyme.internet.log.Logger;
import com.meizu.flyme.internet.security.annotation.Interceptor;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class InterfaceInterceptor {
  private static final long REFRESH_INTERVAL = DateUtils.MINUTE_IN_MILLIS * 5;
  private static Map<String, Entry> sInterfaceMap = new HashMap<>();

  public static void register(String tag, int maxCount) {
    register(tag, maxCount, REFRESH_INTERVAL);
  }

  public static void register(String tag, int maxCount, long refreshInterval) {
    Entry entry = sInterfaceMap.get(tag);
    if (entry == null) {
      entry = new Entry(refreshInterval);
      sInterfaceMap.put(tag, entry);
    }

    // Registering an existing tag again only updates its limit; its interval, count and last
    // refresh are kept.
    entry.limit = maxCount;
  }

  public static void register(Class<?> clazz) {
    Method[] methods = clazz.getDeclaredMethods();
    for (Method method : methods) {
      Interceptor annotation = method.getAnnotation(Interceptor.class);
      if (annotation != null) {
        String tag = annotation.tag();
        if (TextUtils.isEmpty(tag)) {
          tag = method.getName();
        }

        int threshold = annotation.threshold();
        // A negative threshold becomes 0, which invoke treats as always blocked; a non-positive
        // interval falls back to five minutes.
        if (threshold < 0) {
          threshold = 0;
        }

        long interval = annotation.interval();
        if (interval <= 0) {
          interval = REFRESH_INTERVAL;
        }

        register(tag, threshold, interval);
      }
    }
  }

  public static void unregister(String tag) {
    sInterfaceMap.remove(tag);
  }

  public static void unregister(Class<?> clazz) {
    Method[] methods = clazz.getDeclaredMethods();
    for (Method method : methods) {
      Interceptor annotation = method.getAnnotation(Interceptor.class);
      if (annotation != null) {
        String tag = annotation.tag();
        if (TextUtils.isEmpty(tag)) {
          tag = method.getName();
        }
        unregister(tag);
      }
    }
  }

  public static boolean invoke(String tag) {
    boolean allow = true;
    Entry entry = sInterfaceMap.get(tag);
    if (entry != null) {
      // A limit of zero or less blocks the tag outright without touching its counter.
      if (entry.limit <= 0) {
        allow = false;
      } else {
        long now = System.currentTimeMillis();
        // The first counted call only starts the clock.
        if (entry.lastRefresh == -1) {
          entry.lastRefresh = now;
        } else {
          // Halve the counter once for every full interval that has passed
          long times = (now - entry.lastRefresh) / entry.interval;
          if (times > 0) {
            // The clock restarts at now, so time left over in a partial interval is dropped.
            entry.lastRefresh = now;
            // Java masks an int shift distance to its low five bits, so gaps of 32 or more
            // intervals clear the count directly; e.g. count 8 after 2 intervals becomes 8 >> 2 =
            // 2.
            entry.count = times >= Integer.SIZE ? 0 : entry.count >> (int) times;
          }
        }
        if (entry.count < entry.limit) {
          ++entry.count;
        } else {
          allow = false;
        }
      }

      Logger.i("InterfaceInterceptor", "invoke " + tag + " <" + entry.count + "," + entry.limit + ">");
    }

    return allow;
  }

  private static class Entry {
    long lastRefresh = -1;
    int count = 0;
    int limit = 0;
    long interval = 0;

    Entry(long itv) {
      this.interval = itv;
    }
  }
}
