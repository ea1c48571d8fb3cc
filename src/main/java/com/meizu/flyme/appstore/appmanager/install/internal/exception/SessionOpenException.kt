package com.meizu.flyme.appstore.appmanager.install.internal.exception

import java.io.IOException

/**
 * The system install session could not be opened or written; the transformer maps it to a
 * download failure, -1004 when storage is short and -1002 otherwise.
 */
internal class SessionOpenException : IOException {
    constructor(message: String) : super(message) {}
    constructor(cause: Throwable) : super(cause) {}
}
