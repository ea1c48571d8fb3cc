/*
 * An IOException that keeps a numeric code, which ExceptionTransformer copies straight into the
 * session's errorCode.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.exception

import java.io.IOException

class HttpErrorCodeException(val code: Int, val msg: String) : IOException(msg)
