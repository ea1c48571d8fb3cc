/*
 * Wraps a cause. ExceptionTransformer keeps it out of its generic IOException branch and handles
 * it separately.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.exception

import java.io.IOException

class InputStreamReadException(cause: Throwable) : IOException(cause)
