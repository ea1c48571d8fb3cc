/*
 * Serves as an RxJava error callback that logs each received Throwable's string form under the
 * SessionInstaller tag.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import com.meizu.flyme.appstore.appmanager.util.LogUtil

import io.reactivex.functions.Consumer

internal object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtil.e("SessionInstaller", t.toString())
    }
}
