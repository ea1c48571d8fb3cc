/*
 * Describes one download or install job for a package and version, both fixed when the task is
 * built. The chosen constructor also sets the mode and whichever of url and filePath that mode
 * needs. Display data and the size and checksum checks are added afterwards through chained
 * setters that return the same task. The setters turn null into an empty string or 0, so readers
 * get a default value rather than null from those fields. toString builds a one-line summary for
 * logs.
 */
package com.meizu.flyme.appstore.appmanager.install

import java.io.File

class AppTask {

    val packageName: String
    val version: Long
    var filePath: String? = ""
        private set(value) {
            field = value
        }
    var url: String? = ""
        private set
    var mode: Int = 0
    var appName: String? = ""
    var versionN: String? = ""
    var checkMd5: String? = ""
        private set
    var checkContentLength = 0L
        private set
    var checkUsageSize = 0L
        private set
    var allowMobileData = false
        set(value) {
            field = value
        }

    var beyondQueue = false
        set(value) {
            field = value
        }

    var backupUrls: List<String>? = null
        private set

    /**
     * Example: backupUrls of a and b gives "[a,b,]" with a trailing comma; a null or empty list
     * gives an empty string.
     */
    private val backUrlString: String
        get() {
            val stringBuffer = StringBuffer()
            backupUrls?.let {
                if (it.isNotEmpty()) {
                    stringBuffer.append("[")
                    backupUrls!!.forEach { url ->
                        stringBuffer.append(url).append(",")
                    }
                    stringBuffer.append("]")
                }
            }

            return stringBuffer.toString()
        }

    val name: String?
        get() = appName
    val versionName: String?
        get() = versionN

    @JvmOverloads
    constructor(packageName: String, version: Int) {
        this.packageName = packageName
        this.version = version.toLong()
    }

    @JvmOverloads
    constructor(packageName: String, version: Int, url: String) {
        this.packageName = packageName
        this.version = version.toLong()
        this.url = url
        mode = MODE_INSTALL_URL
    }

    @JvmOverloads
    constructor(name: String, version: Int, fromUrl: String, desFile: File) {
        packageName = name
        this.version = version.toLong()
        this.url = fromUrl
        this.filePath = desFile.absolutePath
        mode = MODE_DOWNLOAD
    }

    @JvmOverloads
    constructor(packageName: String, version: Int, apkFile: File) {
        this.packageName = packageName
        this.version = version.toLong()
        this.filePath = apkFile.absolutePath
        mode = MODE_INSTALL_FILE
    }

    // 链式设置任务参数
    fun setName(name: String?): AppTask {
        // A null name is stored as an empty string, so name never reads back as null after this
        // call.
        appName = name ?: ""
        return this
    }

    fun setBackupUrls(backupUrls: List<String>?): AppTask {
        this.backupUrls = backupUrls
        return this
    }

    fun checkContentLength(contentLength: Long?): AppTask {
        // A null length is stored as 0.
        this.checkContentLength = contentLength ?: 0
        return this
    }

    fun checkMd5(md5: String?): AppTask {
        this.checkMd5 = md5 ?: ""
        return this
    }

    fun checkUsageSize(usageSize: Long?): AppTask {
        this.checkUsageSize = usageSize ?: 0
        return this
    }

    fun setByondQueue(byondQueue: Boolean): AppTask {
        this.beyondQueue = byondQueue
        return this
    }

    override fun toString(): String {
        return "AppTask{" +
                "packageName='" + packageName + '\''.toString() +
                ", version=" + versionN +
                ", appName='" + appName + '\''.toString() +
                ", mode=" + mode +
                ", url='" + url + '\''.toString() +
                ", bkUrl='" + backUrlString + '\''.toString() +
                ", md5=" + checkMd5 +
                ", size=" + checkContentLength +
                '}'.toString()
    }

    companion object {
        const val MODE_DOWNLOAD = 0// 下载包
        const val MODE_INSTALL_URL = 1// 下载包并安装
        const val MODE_INSTALL_FILE = 2// 安装applt
        const val MODE_PATCH = 3// 补丁安装
    }
}
