/*
 * Keeps a rolling window of the last ten speed samples with a running sum, and derives an integer
 * average and a remaining-time estimate from it.
 */
package com.meizu.flyme.appstore.appmanager.util

import java.util.ArrayDeque

class SpeedCalculator {
    companion object {
        const val CACHE_MAX = 10
    }

    private var sum: Long = 0
    private val cacheSpeed = ArrayDeque<Int>()

    fun putCache(speed: Int) {
        // The oldest samples are evicted first, so the window never exceeds CACHE_MAX after the
        // add.
        while (cacheSpeed.size >= CACHE_MAX) {
            sum -= cacheSpeed.poll()
        }
        if (cacheSpeed.add(speed)) {
            sum += speed
        }
    }

    fun calAverageSpeed(): Long {
        val size = cacheSpeed.size
        if (size == 0) {
            return 0
        }
        return sum / size
    }

    fun calTime(leftSize: Long): Long {
        val averageSpeed = calAverageSpeed()
        if (averageSpeed == 0L) {
            return 0
        }
        // Divides before multiplying, so leftSize 2500 at average 1000 gives 2 * 1000 = 2000.
        return leftSize / averageSpeed * 1000
    }
}
