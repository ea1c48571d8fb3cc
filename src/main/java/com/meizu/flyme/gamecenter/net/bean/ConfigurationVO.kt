package com.meizu.flyme.gamecenter.net.bean

/**
 * Switches the server hands out at start; kept in preferences between runs.
 */
data class ConfigurationVO(var enable: Boolean = true,
                           var common_flag: Boolean = false,
                           var systemVersion: String? = null)
