package com.meizu.flyme.appstore.appmanager.install

import android.content.res.Resources
import com.meizu.flyme.appstore.appmanager.R

/**
 * 描述 : 安装和下载错误码对应的提示
 */
object ErrorCode {

    private val MESSAGES = mapOf(
            -1 to R.string.already_exists,
            -2 to R.string.invalid_apk,
            -3 to R.string.invalid_uri,
            -4 to R.string.insufficient_storage,
            -5 to R.string.duplicate_package,
            -6 to R.string.no_shared_user,
            -7 to R.string.update_incompatible,
            -8 to R.string.share_user_incompatible,
            -9 to R.string.missing_shared_library,
            -10 to R.string.replace_couldnt_delete,
            -11 to R.string.dexopt,
            -12 to R.string.older_sdk,
            -13 to R.string.conflicting_provider,
            -14 to R.string.newer_sdk,
            -15 to R.string.test_only,
            -16 to R.string.cpu_abi_incompatible,
            -17 to R.string.missing_feature,
            -18 to R.string.container_error,
            -19 to R.string.invalid_install_location,
            -20 to R.string.media_unavailable,
            -21 to R.string.verification_timeout,
            -22 to R.string.verification_failure,
            -23 to R.string.package_changed,
            -24 to R.string.uid_changed,
            -25 to R.string.version_downgrade,
            -26 to R.string.failed_permission_model_downgrade,
            -100 to R.string.not_apk,
            -101 to R.string.bad_manifest,
            -102 to R.string.unexpected_exception,
            -103 to R.string.no_certificates,
            -104 to R.string.inconsistent_certificates,
            -105 to R.string.certificate_encoding,
            -106 to R.string.bad_package_name,
            -107 to R.string.bad_shared_user_id,
            -108 to R.string.manifest_malformed,
            -109 to R.string.manifest_empty,
            -110 to R.string.internal_error,
            -111 to R.string.user_restricted,
            -112 to R.string.duplicate_permission,
            -113 to R.string.no_matching_abis,
            -114 to R.string.no_native_libraries,
            -115 to R.string.install_aborted,
            -999 to R.string.timeout,
            -1000 to R.string.unexpected_exception,
            -1002 to R.string.io_exception,
            -1004 to R.string.insufficient_storage
    )

    /**
     * A code without a message of its own reads as an unexpected error.
     */
    @JvmStatic
    fun getErrorMessage(resources: Resources, code: Int): String {
        return resources.getString(MESSAGES[code] ?: R.string.unexpected_exception)
    }

    @JvmStatic
    fun getHttpErrorMessage(resources: Resources, httpCode: Int): String {
        return resources.getString(R.string.server_error) + "(" + httpCode + ")"
    }

    /**
     * True for the install and download codes of a full disk.
     */
    @JvmStatic
    fun isInsufficientStorage(errorCode: Int): Boolean {
        return errorCode == -4 || errorCode == -1004
    }

    /**
     * True when the throwable, or one of its causes, says the disk is full.
     */
    @JvmStatic
    fun isInsufficientStorage(throwable: Throwable?): Boolean {
        var t = throwable
        while (t != null) {
            val message = t.message
            if (message != null && (message.contains("ENOSPC") || message.contains("No space left")
                            || message.contains("not enough space"))) {
                return true
            }
            t = t.cause
        }
        return false
    }
}
