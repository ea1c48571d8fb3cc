/*
 * Runs one authorization at a time for MzAuth. Each checkAuth cancels the previous helper and back
 * listener, then creates a new MzAccountAuthHelper bound to this fragment and asks it for a token.
 * Results with the matching request code go first to the optional back listener, then to the
 * helper. onDestroy cancels any pending helper, and retainInstance keeps the current helper across
 * configuration changes.
 */
package com.meizu.cloud.account

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * 联合登录代理 Fragment
 *
 * 生命周期由 FragmentManager 托管
 *
 * @see MzAuth
 */
class MzAuthFragment : Fragment() {
    var mzAccountAuthHelper: MzAccountAuthHelper? = null
    var mBackFromLoginListener: OnBackFromAuthListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    private fun createAuthHelper(authListener: AuthListener): MzAccountAuthHelper? {
        mzAccountAuthHelper = MzAccountAuthHelper(this, REQUEST_CODE, authListener)
        return mzAccountAuthHelper
    }

    fun checkAuth(authListener: AuthListener) {
        // Passes false for invalidateToken.
        checkAuth(authListener, false)
    }

    fun checkAuth(authListener: AuthListener, invalidateToken: Boolean) {
        cancelPreAuth()
        createAuthHelper(authListener)?.getToken(invalidateToken)
    }

    fun checkAuth(authListener: AuthListener, backFromLoginListener: OnBackFromAuthListener, invalidateToken: Boolean) {
        cancelPreAuth()
        mBackFromLoginListener = backFromLoginListener
        createAuthHelper(authListener)?.getToken(invalidateToken)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            mBackFromLoginListener?.onBackFromLogin(requestCode, resultCode, data)
            mzAccountAuthHelper?.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        mzAccountAuthHelper?.cancel()
        super.onDestroy()
    }

    private fun cancelPreAuth() {
        // Because the listener is cleared, the two-argument checkAuth runs without any back
        // listener.
        mBackFromLoginListener = null
        mzAccountAuthHelper?.cancel()
    }

    companion object {
        private const val REQUEST_CODE = 119
    }
}
