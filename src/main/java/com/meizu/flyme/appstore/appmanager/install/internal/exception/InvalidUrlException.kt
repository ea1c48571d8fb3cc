/*
 * An IOException whose message contains the rejected url. ExceptionTransformer handles it in its
 * generic IOException branch.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.exception

import java.io.IOException

class InvalidUrlException(url: String) :
    IOException("Url [$url] is illegal for downloading, why did you come here?")
