package com.meizu.flyme.appstore.appmanager.util

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * 描述 : 以Single方式请求下载流，offset和length为0时请求整个文件
 */
object RxStreaming {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .followRedirects(true)
                .build()
    }

    /**
     * The body is left open for the caller to read and close. A range asks for length bytes from
     * offset, or for the rest of the file when length is 0.
     */
    @JvmStatic
    fun request(url: String, offset: Long, length: Long): Single<Response> {
        return Single.fromCallable {
            val builder = Request.Builder().url(url)
            if (offset > 0 || length > 0) {
                val end = if (length > 0) (offset + length - 1).toString() else ""
                builder.header("Range", "bytes=$offset-$end")
            }
            client.newCall(builder.build()).execute()
        }.subscribeOn(Schedulers.io())
    }
}
