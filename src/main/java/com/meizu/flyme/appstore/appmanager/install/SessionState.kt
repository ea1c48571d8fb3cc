/*
 * Lists the stages a download, patch and install session can be in. It also derives two flags from
 * each stage.
 */
package com.meizu.flyme.appstore.appmanager.install

enum class SessionState {
    CREATED,
    WAITING,
    CONNECTING,
    STARTED,
    DOWNLOADING,
    DOWNLOAD_SUCCESS,
    DOWNLOAD_FAIL,
    PAUSED,
    CANCELED,
    PATCHING,
    PATCH_SUCCESS,
    PATCH_FAIL,
    INSTALL_START,
    INSTALL_SUCCESS,
    INSTALL_FAIL;

    /**
     * True for failures, a finished install, a pause or a cancel. DOWNLOAD_SUCCESS and
     * PATCH_SUCCESS are false because more steps may follow them.
     */
    val isTerminated: Boolean
        get() = when (this) {
            INSTALL_FAIL, DOWNLOAD_FAIL,
            INSTALL_SUCCESS, PAUSED, CANCELED, PATCH_FAIL -> true
            else -> false
        }

    /**
     * False from a successful download through patching and installing, up to a successful
     * install. Failures, waiting and pausing stay true.
     */
    val isOperability: Boolean
        get() = when (this) {
            DOWNLOAD_SUCCESS, PATCHING, PATCH_SUCCESS, INSTALL_START, INSTALL_SUCCESS -> false
            else -> true
        }
}
