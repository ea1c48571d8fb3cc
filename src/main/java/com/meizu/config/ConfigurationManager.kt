/*
 * Keeps the current configuration in memory and refreshes it from the game service on an IO
 * thread. A successful fetch replaces the in-memory value, then stamps it with the device's system
 * display version and writes it as JSON to private shared preferences.
 */
package com.meizu.config

import android.content.Context
import com.meizu.cloud.app.utils.DeviceUtil
import com.meizu.flyme.gamecenter.GameCenterApplication
import com.meizu.flyme.gamecenter.net.Api
import com.meizu.flyme.gamecenter.net.bean.ConfigurationVO
import com.meizu.util.GsonUtils
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

object ConfigurationManager {

    /**
     * readConfiguration returns only the default, so enable is true until a fetch succeeds.
     */
    internal var config = readConfiguration()

    private const val CONFIGURATION_SP = "_configuration"
    private const val CONFIGURATION_KEY = "config_key"

    val configuration get() = config

    fun fetchConfiguration() {
        Api.gameService().configuration
                .subscribeOn(Schedulers.io())
                .subscribe(ConfigurationFetchConsumer, Consumer { Timber.w(it) })
    }

    internal fun saveConfiguration(config: ConfigurationVO) {
        GameCenterApplication.getContext()
                .getSharedPreferences(CONFIGURATION_SP, Context.MODE_PRIVATE)
                ?.let {
                    // This mutates the object it is given, so the shared in-memory config also
                    // gets the current version.
                    config.systemVersion = DeviceUtil.getSystemDisplayVersion()
                    val data = GsonUtils.toJsonString(config)
                    it.edit().putString(CONFIGURATION_KEY, data).commit() // just save to file
                }
    }

    private fun readConfiguration(): ConfigurationVO {
        return buildDefaultConfig()
    }

    internal fun buildDefaultConfig(): ConfigurationVO {
        return ConfigurationVO(enable = true,
                systemVersion = DeviceUtil.getSystemDisplayVersion())
    }

}
