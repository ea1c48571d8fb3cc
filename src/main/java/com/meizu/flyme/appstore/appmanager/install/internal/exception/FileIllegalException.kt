/*
 * An IOException that carries only a message. ExceptionTransformer maps it to DOWNLOAD_FAIL with
 * code -1002.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.exception

import java.io.IOException

class FileIllegalException(message: String) : IOException(message)
