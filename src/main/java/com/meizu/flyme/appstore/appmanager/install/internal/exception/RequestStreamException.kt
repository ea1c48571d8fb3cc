/*
 * An IOException built from a message, a cause, or both. ExceptionTransformer maps it to
 * DOWNLOAD_FAIL with code -1002.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.exception

import java.io.IOException

class RequestStreamException : IOException {
    constructor(msg: String) : super(msg)
    constructor(cause: Throwable) : super(cause)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
