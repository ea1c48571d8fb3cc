/*
 * Logs any configuration fetch failure as a warning and otherwise ignores it.
 */
package com.meizu.config

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ConfigurationFetchErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.w(error)
    }
}
