package com.meizu.util

import android.app.usage.UsageStatsManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.meizu.cloud.app.core.AppUsageState
import com.meizu.cloud.base.app.BaseApplication
import com.meizu.flyme.gamecenter.net.Api
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Reports how long each app was played in the last week: once at start without an account,
 * and again for the account once the user signs in.
 */
class AppPlayTimeReporter {

    companion object {

        @JvmStatic
        fun init() {
            val data = buildData() ?: return
            Api.gameService().reportAppsPlayTime(data)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { Timber.w(it) })
        }

        @JvmStatic
        fun report() {
            val data = buildData() ?: return
            Api.gameService().reportAppsPlayTimeInWeek(data)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { Timber.w(it) })
        }

        private fun buildData(): String? {
            val context = BaseApplication.getContext() ?: return null
            val list = AppUsageState.getPkgUsageList(context, UsageStatsManager.INTERVAL_WEEKLY)
            if (list.isNullOrEmpty()) {
                return null
            }
            val array = JSONArray()
            for (stats in list) {
                if (stats.totalTimeInForeground <= 0) {
                    continue
                }
                val item = JSONObject()
                item["package_name"] = stats.packageName
                item["play_time"] = stats.totalTimeInForeground
                array.add(item)
            }
            return if (array.isEmpty()) null else array.toJSONString()
        }
    }
}
