/*
 * An internal IOException with constructors for no argument, a message, a cause, or both.
 * ExceptionTransformer maps it to DOWNLOAD_FAIL with code -1002.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.exception

import java.io.IOException

internal class SessionWrittenException : IOException {
    constructor() : super() {}
    constructor(message: String) : super(message) {}
    constructor(message: String, cause: Throwable) : super(message, cause) {}
    constructor(cause: Throwable) : super(cause) {}
}
