/*
 * Gives activities and fragments one entry point for account authorization by handing each request
 * to a headless MzAuthFragment attached under a fixed tag. Each constructor picks a
 * FragmentManager and wraps it in a lazy holder, so the fragment is only looked up or added on the
 * first checkAuth call. Every checkAuth overload hops to the main thread before touching the
 * fragment.
 */
package com.meizu.cloud.account

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class MzAuth private constructor() {

    constructor(activity: FragmentActivity) : this() {
        val fragmentManager: FragmentManager = activity.supportFragmentManager
        mzAuthFragment = getLazySingleton(fragmentManager)
    }

    constructor(fragment: Fragment) : this() {
        val fragmentManager: FragmentManager = fragment.childFragmentManager
        mzAuthFragment = getLazySingleton(fragmentManager)
    }

    private interface Lazy<V> {
        fun get(): V
    }

    /**
     * Set by whichever public constructor runs.
     */
    private lateinit var mzAuthFragment: Lazy<MzAuthFragment>

    /**
     * 使用单例避免重复加载 MzAuthFragment
     */
    private fun getLazySingleton(fragmentManager: FragmentManager): Lazy<MzAuthFragment> {
        // The holder caches the fragment, so later calls on this MzAuth skip the lookup. A second
        // MzAuth on the same manager still finds the existing fragment by its tag.
        return object : Lazy<MzAuthFragment> {
            private var authFragment: MzAuthFragment? = null
            override fun get(): MzAuthFragment {
                if (authFragment == null) {
                    authFragment = getMzAuthFragment(fragmentManager)
                }
                return authFragment!!
            }
        }
    }

    /**
     * 使用 MzAuthFragment 代理实现登录逻辑，生命周期由 FragmentManager 托管
     */
    private fun getMzAuthFragment(fragmentManager: FragmentManager): MzAuthFragment {
        var mzAuthFragment: MzAuthFragment? = findMzAuthFragment(fragmentManager)
        if (mzAuthFragment == null) {
            mzAuthFragment = MzAuthFragment()
            // commitNow adds the fragment synchronously, so a later findFragmentByTag sees it and
            // no duplicate is added.
            fragmentManager.beginTransaction().add(mzAuthFragment, TAG).commitNow()
        }
        return mzAuthFragment
    }

    private fun findMzAuthFragment(fragmentManager: FragmentManager): MzAuthFragment? {
        // A missing tag yields null. A fragment of another type under this tag would throw
        // ClassCastException.
        return fragmentManager.findFragmentByTag(TAG) as MzAuthFragment?
    }

    /**
     * 调用 MzAuthFragment 的登录接口
     */
    fun checkAuth(authListener: AuthListener) {
        // The emitted 0 is ignored and only triggers the work. observeOn posts that work to the
        // main thread, so it runs later even when called from the main thread.
        Observable.just(0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mzAuthFragment.get().checkAuth(authListener)
            }
    }

    fun checkAuth(authListener: AuthListener, invalidateToken: Boolean) {
        Observable.just(0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mzAuthFragment.get().checkAuth(authListener, invalidateToken)
            }
    }

    fun checkAuth(authListener: AuthListener, backFromAuthListener: OnBackFromAuthListener, invalidateToken: Boolean) {
        Observable.just(0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mzAuthFragment.get().checkAuth(authListener, backFromAuthListener, invalidateToken)
            }
    }

    companion object {
        private const val TAG = "__MzAuth"
    }
}
