/*
 * Opens an HTTP byte stream for a download range, checking the response and retrying when it
 * fails. readInputStream saves the range and calls requestResponse. That method publishes a
 * connecting state, sends the request through RxStreaming and checks the status and content
 * length. Any error goes to onStreamingErrorRetry, which blocks for the configured wait and then
 * asks again with the session's next URL until the retry limit is reached. onTerminated wakes a
 * blocked retry and closes the last response.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import android.annotation.SuppressLint
import android.content.Context

import com.meizu.flyme.appstore.appmanager.R
import com.meizu.flyme.appstore.appmanager.config.XmlConfigs
import com.meizu.flyme.appstore.appmanager.install.internal.exception.FileIllegalException
import com.meizu.flyme.appstore.appmanager.install.internal.exception.HttpErrorCodeException
import com.meizu.flyme.appstore.appmanager.util.RxStreaming

import io.reactivex.Single

import java.io.InputStream

import okhttp3.Response

/**
 * 描述 : 读取Http输入流
 */
class HttpInputStreamReader(private val context: Context, private val mPublisher:ResultPublisher) {
    /**
     * Kept across calls on this instance and never reset here, so a later readInputStream
     * continues from the earlier count; it also picks the URL index for each retry.
     */
    private var connectRetryCount: Int = 0
    private var mResponse: Response? = null
    /**
     * Monitor used both to sleep between retries and to let onTerminated cut that sleep short.
     */
    private val lockCount = Object()

    /**
     * Saved so every retry asks for the same range as the first request.
     */
    private var offset: Long = 0
    private var length: Long = 0

    @JvmOverloads
    fun readInputStream(url: String, offset: Long, length: Long = 0): Single<InputStream> {
        this.offset = offset
        this.length = length
        return requestResponse(url, offset, length)
                .map { response ->
                    mResponse = response
                    // The response is kept so onTerminated can close it while the caller still
                    // reads the stream.
                    response.body()!!.byteStream()
                }
    }

    private fun requestResponse(url: String, offset: Long, length: Long): Single<Response> {
        // The first attempt publishes an empty tip; only retries show the reconnecting text.
        val connectingTip = if (connectRetryCount > 0) context.getString(R.string.network_reconnecting) else ""
        // Offset 0 with length 0 means the whole file was requested, the only case where the
        // session total size may be set.
        val isWholeFile = offset == 0L && length == 0L

        mPublisher.onConnecting(connectingTip)
        // Errors from both the request and the check go to the retry path.
        return RxStreaming.request(url, offset, length)
                .flatMap { response -> checkHttpCodeNContent(response, isWholeFile) }
                .onErrorResumeNext { throwable -> onStreamingErrorRetry(throwable) }
    }

    @SuppressLint("CheckResult")
    private fun onStreamingErrorRetry(throwable: Throwable): Single<Response> {
        waitToConnecting(throwable.message)
        // For a terminated session the chain never emits nor fails, so nothing more is published.
        return if (mPublisher.session.isTerminated) {
            Single.never()
        } else {
            if (connectRetryCount < XmlConfigs.from(context).maxTaskRetryCount) {
                // Post-increment: with maxTaskRetryCount 3, retries use URL indices 0, 1 and 2,
                // and the fourth failure returns the error.
                val nextUrl = mPublisher.session.getNextUrl(connectRetryCount ++)
                requestResponse(nextUrl, offset, length)
            } else {
                Single.error(throwable)
            }
        }
    }

    private fun checkHttpCodeNContent(response: Response, isWholeFile: Boolean): Single<Response> {
        return if (response.isSuccessful) {
            val contentLength = response.body()!!.contentLength()
            if (contentLength > 0) {
                // Example: content length 900 with currentSize 100 gives totalSize 1000; if a
                // check length of 1200 is required, the response is rejected.
                if (mPublisher.session.totalSize == 0L && isWholeFile) {
                    val calculateLen = contentLength + mPublisher.session.currentSize
                    val sessionCheckLen = mPublisher.session.checkContentLength

                    if (mPublisher.session.needCheckContentLength() && calculateLen != sessionCheckLen) {
                        val currentLen = response.body()!!.contentLength() + mPublisher.session.currentSize
                        val exp = "file len is illegal,expect:$sessionCheckLen,response:$currentLen"
                        // The response is closed before each error so its connection is released.
                        response.close()
                        return Single.error(FileIllegalException(exp))
                    }
                    mPublisher.session.totalSize = calculateLen
                }
                Single.just(response)
            } else {
                response.close()
                // Zero or unknown (-1) content lengths are rejected.
                Single.error(FileIllegalException("invalid contentLength:$contentLength"))
            }
        } else {
            response.close()
            Single.error(HttpErrorCodeException(response.code(), "HttpInputStreamReader " + response.message()))
        }
    }

    private fun waitToConnecting(errorMsg: String?) {
        synchronized(lockCount) {
            val retryWaitTime = XmlConfigs.from(context).retryWaitSeconds
            mPublisher.publishConnecting(retryWaitTime, context.getString(R.string.network_reconnecting), errorMsg)
            try {
                // Waits in milliseconds; a notify from onTerminated or an interrupt ends the wait
                // early, after which the terminated check runs.
                lockCount.wait((retryWaitTime * 1000).toLong())
            } catch (e: InterruptedException) {

            }

        }
    }

    fun onTerminated() {
        synchronized(lockCount) {
            lockCount.notifyAll()
        }
        if (mResponse != null) {
            try {
                mResponse!!.body()!!.close()
                mResponse!!.close()
            } catch (ignored: Exception) {

            }

        }
    }

}
