/*
 * Persists one download task as a Room row keyed by package and version, alongside fields marked
 * @Ignore that live only in memory, such as URLs, speed and the checksum and length to verify. A
 * download may run as one stream or as two: the main stream writes currentSize bytes up to
 * splitPosition, and a separate viceFile holds the rest. The derived properties add both parts to
 * get progress, completion and the disk space still needed. The nested converters let Room store
 * the state enum and the vice file as text.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.dao

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.meizu.flyme.appstore.appmanager.install.SessionState
import java.io.Closeable
import java.io.File

/**
 * The pair pkg and version identifies a row, so a second session for the same pair replaces the
 * first under the DAO's REPLACE insert.
 */
@Entity(primaryKeys = ["pkg", "version"])
data class Session(
        @ColumnInfo var pkg: String,
        @ColumnInfo var version: Long,
        @ColumnInfo var ID: Int
) : Closeable, Cloneable {

    @ColumnInfo
    var name: String? = null

    @TypeConverters(StatusConverter::class)
    var state = SessionState.CREATED


    @ColumnInfo
    var versionName: String? = null

    @ColumnInfo
    var type = 0

    @ColumnInfo
    var currentSize: Long = 0

    @ColumnInfo //主下载流分片结束点，当splitPosition>0时代表为双流模式
    var splitPosition: Long = 0

    @TypeConverters(FileConverter::class)
    var viceFile: File? = null

    @ColumnInfo
    var totalSize: Long = 0

    @Ignore
    var file: File? = null


    @Ignore
    var speed = 0 //网络实时速度

    @Ignore
    var leftTime //剩余时间
            : Long = 0

    var beyondQueue = 0 //插队任务

    @Ignore
    var startTime //开始下载时间，统计下载数据
            : Long = 0

    @ColumnInfo
    var duration: Long = 0 //记录下载持续时长

    @ColumnInfo
    var errorCode = 0

    @ColumnInfo
    var errorDes: String? = ""

    @ColumnInfo
    var errorMsg: String? = ""

    @ColumnInfo
    var createdTime: Long = 0L // 任务创建时间

    @Ignore
    var url: String? = ""

    @Ignore
    var backupUrls: List<String>? = null

    @Ignore
    var checkMD5: String? = ""

    @Ignore
    var checkContentLength: Long = 0

    @Ignore
    var checkUsageSize: Long = 0 //预估整包大小

    @Ignore
    var MD5: String? = ""

    val progress: Int
        get() {
            // Counts bytes of both streams; for example 30 of 120 bytes gives 30 * 100 / 120 = 25,
            // truncated to a whole percent.
            val progress = if (allDownloadedSize > 0) allDownloadedSize * 100 / totalSize else 0
            return progress.toInt()
        }

    val isTerminated: Boolean
        get() = state.isTerminated


    /**
     * Object.clone makes a shallow copy, so the copy shares the same File and URL list references
     * as the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Session {
        return super.clone() as Session
    }

    fun shadowClone(): Session {
        return clone()
    }

    override fun toString(): String {
        return "Session{" +
                "appName='" + name + '\''.toChar() +
                ", state=" + state +
                ", pkg='" + pkg + '\''.toChar() +
                ", version=" + version +
                ", type=" + type +

                ", currentSize=" + currentSize +
                ", splitPos=" + splitPosition +
                ", viceSize=" + viceFileSize +
                ", totalSize=" + totalSize +
                ", file=" + file +
                ", speed=" + speed +
                ", leftTime=" + leftTime +
                ", beyond=" + isBeyondQueue +
                ", errorCode=" + errorCode +
                ", errorDes='" + errorDes + '\''.toChar() +
                ", errorMsg='" + errorMsg + '\''.toChar() +
                ", ID='" + ID +
                ", cTime='" + createdTime +
                "}"
    }


    /**
     * Tries the backup URLs first and the main url last, cycling by retry count; with two backups
     * and a url, retryIndex 4 picks 4 % 3 = 1, the second backup.
     */
    fun getNextUrl(retryIndex: Int): String {
        val allUrl = mutableListOf<String>()
        backupUrls?.let {
            allUrl.addAll(it)
        }
        url?.let {
            allUrl.add(it)
        }
        return allUrl[retryIndex % allUrl.size]
    }

    fun needCheckContentLength(): Boolean {
        return checkContentLength > 0
    }


    fun needCheckMD5(): Boolean {
        return !TextUtils.isEmpty(checkMD5)
    }

    val isDualStreamMode: Boolean
        get() = splitPosition > 0

    val isPrimaryBlockFinished: Boolean
        get() = currentSize > 0 && currentSize == splitPosition

    val isViceBlockFinished: Boolean
        get() = viceFile?.let {
            // The vice part is done when the file's length fills the range from splitPosition up
            // to totalSize.
            it.exists() && splitPosition + it.length() == totalSize
        } ?: false

    val isSystemSessionFinished: Boolean
        get() = currentSize == totalSize

    val viceFileSize: Long
        get() {
            // A null or missing file counts as 0 bytes, so sizes and progress stay valid before
            // the vice stream starts.
            return if (viceFile == null || !viceFile!!.exists()) {
                0
            } else viceFile?.let { return it.length() } ?: 0
        }

    val viceFileTotalSize: Long
        get() {
            return if (isDualStreamMode) totalSize - splitPosition else 0
        }

    val occupancySpace: Long
        get() {
            // With an estimated package size, the need is that estimate minus what is downloaded
            // plus the OBLIGATE_SIZE reserve; dual mode adds the vice part's length to totalSize
            // and takes the larger of that and the estimate. Example: totalSize 100, splitPosition
            // 60, checkUsageSize 150 gives 100 + 40 = 140, raised to 150, minus 70 downloaded
            // gives 80 plus the reserve. Without an estimate only the main bytes not yet written
            // count.
            if (checkUsageSize > 0) {
                return if (isDualStreamMode) {
                    var mergeTotalSize = totalSize + viceFileTotalSize
                    mergeTotalSize = if (mergeTotalSize > checkUsageSize) mergeTotalSize else checkUsageSize
                    mergeTotalSize - allDownloadedSize + OBLIGATE_SIZE
                } else checkUsageSize - currentSize + OBLIGATE_SIZE
            }
            return totalSize - currentSize
        }

    val allDownloadedSize: Long
        get() = currentSize + viceFileSize


    fun isNewTask(): Boolean {
        // Only the main stream's size is checked, so bytes in a vice file alone do not make a task
        // count as started.
        return currentSize == 0L
    }

    val isBeyondQueue: Boolean
        get() = beyondQueue == 1

    fun clearError() {
        errorCode = 0
        errorMsg = ""
        errorDes = ""
    }

    companion object {
        /**
         * 50 MiB reserved on top of the estimated size when checking space.
         */
        const val OBLIGATE_SIZE: Int = 50 * 1024 * 1024 //预估预留处理空间
    }

    override fun close() {}
    class StatusConverter {
        @TypeConverter
        fun toStatus(status: String): SessionState {
            // valueOf throws IllegalArgumentException for a stored name that matches no
            // SessionState constant, so renaming a constant breaks reading old rows.
            return SessionState.valueOf(status)
        }

        @TypeConverter
        fun toValue(state: SessionState): String {
            return state.name
        }
    }

    class FileConverter {
        @TypeConverter
        fun toFile(file: String?): File? {
            // Null and empty text both map to null, matching toValue, which writes a null file as
            // an empty string.
            return if (file != null && file.isNotEmpty()) File(file) else null
        }

        @TypeConverter
        fun toValue(file: File?): String {
            return file?.absolutePath ?: ""
        }
    }
}
