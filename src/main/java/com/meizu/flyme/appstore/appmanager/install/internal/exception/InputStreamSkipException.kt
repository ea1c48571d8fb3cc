package com.meizu.flyme.appstore.appmanager.install.internal.exception

import java.io.IOException

/**
 * The server ignored the requested range, so the stream can't go on from where the session
 * stopped; the transformer maps it to a download failure with code -1002.
 */
internal class InputStreamSkipException(message: String) : IOException(message)
