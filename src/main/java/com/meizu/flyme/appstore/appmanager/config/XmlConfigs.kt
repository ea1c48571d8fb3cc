/*
 * Reads the task, retry, session and Wi-Fi tuning values from Android integer and boolean
 * resources and keeps them in one process-wide instance reached through from(). The first call
 * builds that instance from its context. Every later call returns the same object whatever context
 * it passes. The two var limits can therefore be changed at runtime, and all callers then see the
 * new values.
 */
package com.meizu.flyme.appstore.appmanager.config

import android.content.Context
import com.meizu.flyme.appstore.appmanager.R

class XmlConfigs private constructor(context: Context) {

    var maxTaskThreadCount: Int
    var maxTaskRetryCount: Int
    val retryWaitSeconds: Int
    val sessionAliveDay: Int
    val primaryWifiPercent: Int
    val useDualWifi: Boolean

    init {
        maxTaskThreadCount = context.resources.getInteger(R.integer.task_max_thread_count)
        maxTaskRetryCount = context.resources.getInteger(R.integer.task_retry_count)
        retryWaitSeconds = context.resources.getInteger(R.integer.task_retry_wait_seconds)
        sessionAliveDay = context.resources.getInteger(R.integer.session_alive_day)
        useDualWifi = context.resources.getBoolean(R.bool.use_dual_wifi)
        primaryWifiPercent = context.resources.getInteger(R.integer.primary_wifi_percent)
    }

    companion object {
        /**
         * Null until the first from() call; the only place the shared instance is kept.
         */
        private var CONFIGS_INSTANCE: XmlConfigs? = null

        @JvmStatic
        fun from(context: Context): XmlConfigs {
            // Resources are read only when no instance exists yet, so the cost of reading them is
            // paid once.
            if (CONFIGS_INSTANCE == null) {
                val configs = XmlConfigs(context)
                if (CONFIGS_INSTANCE == null) {
                    CONFIGS_INSTANCE = configs
                }
            }

            return CONFIGS_INSTANCE as XmlConfigs
        }
    }
}
