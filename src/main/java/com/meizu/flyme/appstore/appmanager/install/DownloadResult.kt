/*
 * Holds the mutable progress and outcome of one package's download, keyed by package name and
 * version and tagged with a SessionState. Sizes, speed, remaining time, checksum and error details
 * are plain fields set from outside. Only progress is worked out here, from the byte counts.
 */
package com.meizu.flyme.appstore.appmanager.install

class DownloadResult(
    var pkg: String,
    var version: Long,
    var mState: SessionState
) {
    var name: String? = null
    var versionName: String? = null

    var id: Int = 0

    var downloadedSize: Long = 0
    var totalSize: Long = 0
    var occupancySize: Long = 0

    var speed: Int = 0
    var leftTime: Long = 0

    val progress: Int
        get() {
            // Gives a whole percentage, multiplying before dividing so small counts do not round
            // to zero. For example, 512 of 2048 bytes gives 25. A totalSize of 0 or less gives 0,
            // which avoids dividing by zero.
            return if (totalSize > 0) {
                (downloadedSize * 100 / totalSize).toInt()
            } else {
                0
            }
        }

    var md5: String? = null

    var errorCode = 0
    var errorMsg: String? = null
    var errorDes: String? = null

    override fun toString(): String {
        return "DownloadResult{" +
                "n='$name" + '\''.toString() +
                ", p='$pkg" + '\''.toString() +
                ", v=$version" +
                ", vn=$versionName" +
                ", id=$id" +
                ", state=$mState" +
                ", dl=$downloadedSize" +
                ", total=$totalSize" +
                ", ocp=$occupancySize" +
                ", speed=$speed" +
                ", leftTime=$leftTime" +
                ", progress=$progress" +
                ", md5=$md5" +
                ", erCode=$errorCode" +
                ", erMsg='$errorMsg" + '\''.toString() +
                ", erDes='$errorDes" + '\''.toString() +
                '}'.toString()
    }
}
