/*
 * Opens an HTTP download stream on a network obtained by requesting the transport type
 * TRANSPORT_VICE_WIFI from ConnectivityManager. getInputStream gets a connection bound to that
 * network and resumes from startPosition through a Range header. It follows redirects by calling
 * itself and returns the body stream only for a 2xx status, or null otherwise. Each connection
 * attempt, including every redirect, registers a fresh callback, waits up to 5 seconds for the
 * network, then unregisters it.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkRequest
import com.meizu.flyme.appstore.appmanager.util.LogUtil
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ViceWifiStreamReader(private val cntManager: ConnectivityManager) {
    companion object {
        const val TAG = "ViceWifiStreamReader"
        private const val TRANSPORT_VICE_WIFI = 10
        /**
         * Both timeouts are in milliseconds, as connectTimeout and readTimeout require.
         */
        private const val TIMEOUT_CONNECT = 15 * 1000 // 15s
        private const val TIMEOUT_READ = 30 * 1000 // 30s
    }

    /**
     * Returns null when no network is available, the URL is malformed, the status is not 2xx or a
     * redirect, or an IOException occurs.
     */
    fun getInputStream(url: String, startPosition: Long): InputStream? {
        val urlConn = getURLConnection(url)?: return null
        urlConn.connectTimeout = TIMEOUT_CONNECT
        urlConn.readTimeout = TIMEOUT_READ
        // The range is open-ended. For example, 1024 yields "bytes=1024-", which asks for
        // everything from byte 1024 onward.
        urlConn.setRequestProperty("Range", "bytes=$startPosition-")
        try {
            urlConn.connect()
            // Any status from 200 to 299 is accepted, including 206 for a partial range.
            return if (HttpURLConnection.HTTP_OK <= urlConn.responseCode && urlConn.responseCode
                    <= 299) {
                urlConn.inputStream
            } else if (isRedirect(urlConn.responseCode)) {
                val newUrl = urlConn.getHeaderField("Location")
                urlConn.disconnect()
                // The redirect target is requested again over a newly obtained network with the
                // same start position.
                getInputStream(newUrl, startPosition)
            } else {
                LogUtil.e(TAG, "Failed to connect to download URL: ${urlConn.responseCode},"
                        + urlConn.responseMessage)
                urlConn.disconnect()
                null
            }
        } catch (e: IOException) {
            LogUtil.e(TAG, "connection exception:$e")
            urlConn.disconnect()
            return null
        }
    }

    /**
     * Returns null when no network arrives within the wait or the URL cannot be opened.
     */
    private fun getURLConnection(urlString: String): HttpURLConnection? {
        val network = getViceWifiNetwork()
        if (network != null) {
            try {
                val url = URL(urlString)
                return network.openConnection(url) as HttpURLConnection
            } catch (e: MalformedURLException) {
                LogUtil.e(TAG, "getURLConnection: $e")
            } catch (e: IOException) {
                LogUtil.e(TAG, "getURLConnection: $e")
            }
        }
        return null
    }

    private fun getViceWifiNetwork(): Network? {
        val networkCallback = ViceNetworkCallback()
        // A fresh callback is used per call because its latches count down only once.
        cntManager.registerNetworkCallback(makeViceWifiNetworkRequest(), networkCallback)
        var network: Network? = null
        try {
            network = networkCallback.waitForAvailable()
        } catch (ex: InterruptedException) {
            LogUtil.e(TAG, "NetworkCallback wait was interrupted.")
        } finally {
            // Unregisters in finally, so the callback is removed even after a timeout or an
            // interrupt.
            cntManager.unregisterNetworkCallback(networkCallback)
        }
        LogUtil.d(TAG, "getViceWifiNetwork = $network")
        return network
    }

    @SuppressLint("WrongConstant")
    private fun makeViceWifiNetworkRequest(): NetworkRequest {
        val wifiNetworkRequestBuilder = NetworkRequest.Builder()
                .addTransportType(TRANSPORT_VICE_WIFI)
        return wifiNetworkRequestBuilder.build()
    }

    /**
     * Covers 300 to 303 plus 307 and 308, which have no named constants in HttpURLConnection.
     */
    private fun isRedirect(code: Int): Boolean {
        return code == HttpURLConnection.HTTP_MULT_CHOICE
                || code == HttpURLConnection.HTTP_MOVED_PERM
                || code == HttpURLConnection.HTTP_MOVED_TEMP
                || code == HttpURLConnection.HTTP_SEE_OTHER
                || code == 307
                || code == 308
    }

    /**
     * Each latch opens on the first matching event, and later events do not reset it.
     */
    private inner class ViceNetworkCallback : NetworkCallback() {
        private val mAvailableLatch = CountDownLatch(1)
        private val mLostLatch = CountDownLatch(1)
        private val mUnavailableLatch = CountDownLatch(1)
        var currentNetwork: Network? = null
        var lastLostNetwork: Network? = null

        @Throws(InterruptedException::class)
        fun waitForAvailable(): Network? {
            // Returns null if onAvailable has not fired within 5 seconds. currentNetwork can also
            // be null if onLost cleared it before the wait returned.
            return if (mAvailableLatch.await(5, TimeUnit.SECONDS)) currentNetwork else null
        }

        @Throws(InterruptedException::class)
        fun waitForLost(): Network? {
            return if (mLostLatch.await(5, TimeUnit.SECONDS)) lastLostNetwork else null
        }

        @Throws(InterruptedException::class)
        fun waitForUnavailable(): Boolean {
            return mUnavailableLatch.await(2, TimeUnit.SECONDS)
        }

        override fun onAvailable(network: Network) {
            LogUtil.i(TAG, "onAvailable network:$network")
            currentNetwork = network
            mAvailableLatch.countDown()
        }

        override fun onLost(network: Network) {
            lastLostNetwork = network
            // currentNetwork is cleared only if the lost network is the one currently held.
            if (network == currentNetwork) {
                currentNetwork = null
            }
            mLostLatch.countDown()
        }

        override fun onUnavailable() {
            mUnavailableLatch.countDown()
        }
    }
}
