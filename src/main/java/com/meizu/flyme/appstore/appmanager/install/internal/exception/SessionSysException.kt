/*
 * An internal IOException built from either a message or a cause. ExceptionTransformer maps it to
 * INSTALL_FAIL with code -1002.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.exception

import java.io.IOException

internal class SessionSysException : IOException {
    constructor(message: String) : super(message) {}
    constructor(cause: Throwable) : super(cause) {}
}
