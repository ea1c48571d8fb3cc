/*
 * Maps each Session to a DownloadResult, passing package, version and state through the
 * constructor and copying the remaining name, progress, size, speed, checksum and error fields by
 * assignment, with no filtering or state logic.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.transformer

import com.meizu.flyme.appstore.appmanager.install.DownloadResult
import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class Transform2Result : ObservableTransformer<Session, DownloadResult> {

    override fun apply(upstream: Observable<Session>): ObservableSource<DownloadResult> {
        return upstream.map {
            val result = DownloadResult(it.pkg, it.version, it.state)
            result.versionName = it.versionName
            result.id = it.ID
            result.name = it.name
            // downloadedSize takes allDownloadedSize rather than the currentSize that
            // Transform2Dao throttles on.
            result.downloadedSize = it.allDownloadedSize
            result.totalSize = it.totalSize
            result.occupancySize = it.occupancySpace
            result.speed = it.speed
            result.leftTime = it.leftTime
            result.md5 = it.MD5
            result.errorCode = it.errorCode
            result.errorMsg = it.errorMsg
            result.errorDes = it.errorDes
            result
        }
    }
}
