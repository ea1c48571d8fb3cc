/*
 * Takes a fetched configuration wrapper, uses the default configuration when its value is null,
 * and saves whichever one was chosen.
 */
package com.meizu.config

import com.meizu.flyme.gamecenter.net.bean.ConfigurationVO
import com.meizu.flyme.gamecenter.net.bean.Wrapper
import io.reactivex.functions.Consumer

internal object ConfigurationFetchConsumer : Consumer<Wrapper<ConfigurationVO>> {
    override fun accept(wrapper: Wrapper<ConfigurationVO>) {
        ConfigurationManager.config = wrapper.value
                ?: ConfigurationManager.buildDefaultConfig()
        ConfigurationManager.saveConfiguration(ConfigurationManager.config)
    }
}
