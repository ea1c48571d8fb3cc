/*
 * Tracks the device's connection type as one of the NETWORK_TYPE constants and tells registered
 * listeners on the main thread when it changes. initInstance must be called first to register this
 * singleton for connectivity broadcasts. Each broadcast runs updateNetworkType, which reads the
 * active network, stores the result in mNetworkType and, only if it differs, posts notifyRunnable
 * to the main-looper handler. That runnable's callback passes mNetworkType to each listener.
 * mNetworkType is guarded by the object's monitor and the listener list by its own lock.
 */
package com.meizu.flyme.appstore.appmanager.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.telephony.TelephonyManager

/** 网络状态管理类.  */
object NetworkStatusManager : BroadcastReceiver() {

    private const val VICE_WIFI_NETWORK_STATE_CHANGED_ACTION = "android.net.vicewifi.STATE_CHANGE"

    private var mConnectivity: ConnectivityManager? = null
    private var mTelephonyManager: TelephonyManager? = null
    /**
     * Stays NETWORK_INIT_VALUE until the first update, so isNetworkAvailable returns false before
     * any broadcast has been handled.
     */
    private var mNetworkType = NETWORK_INIT_VALUE
    /**
     * Every access goes through synchronized(mStatusListeners), and callback iterates over a copy.
     */
    private val mStatusListeners = ArrayList<NetworkChangeListener>()
    private var TAG = "NetworkStatusManager"

    @JvmStatic
    fun getInstance(): NetworkStatusManager {
        // The object is the only instance, and @JvmStatic lets Java callers write
        // NetworkStatusManager.getInstance().
        return this
    }

    /**
     * 定义网络连接状态变化的监听
     */
    interface NetworkChangeListener {
        /**
         * 网络连接发生变化的通知回调
         *
         * @param networkType
         */
        fun onNetworkStatusChange(networkType: Int)
    }

    /**
     * 判断当前网络是否可用
     *
     * @return true 网络可用，false 网络不可用
     */
    @Synchronized
    fun isNetworkAvailable(): Boolean {
        // True for WIFI, 2G, 3G_PLUS and OTHER. False for NONE and before the first update.
        return mNetworkType != NETWORK_TYPE_NONE && mNetworkType != NETWORK_INIT_VALUE
    }

    /**
     * 判断当前网络是否是wifi
     *
     * @return true wifi可用，false 不是
     */
    @Synchronized
    fun isWifiAvailable(): Boolean {
        return mNetworkType == NETWORK_TYPE_WIFI
    }

    /**
     * 判断当前副wifi网络是否可用
     *
     * @return true 网络可用，false 网络不可用
     */
    @Synchronized
    fun isViceWifiAvailable(context: Context): Boolean {
        var isAvailable = false
        // A null receiver registers nothing and just returns the last sticky broadcast for this
        // action, or null if there is none. The answer comes from that intent, not from
        // mNetworkType.
        val intent = context.registerReceiver(null, IntentFilter(VICE_WIFI_NETWORK_STATE_CHANGED_ACTION))
        if (intent != null) {
            val info = intent.getParcelableExtra<Parcelable>(ConnectivityManager.EXTRA_NETWORK_INFO)
            if (info != null) {
                val networkInfo = info as NetworkInfo
                if (networkInfo.isConnected && networkInfo.isAvailable) {
                    isAvailable = true
                }
            }
        }
        return isAvailable
    }

    /**
     * 内部回调方法
     */
    @Synchronized
    internal fun callback() {
        val listeners: MutableList<NetworkChangeListener>

        synchronized(mStatusListeners) {
            // Copying under the lock lets listeners register or unregister from inside their
            // callback without disturbing the loop below. Listeners get mNetworkType as it is when
            // this runs, which may be newer than the change that posted it.
            listeners = ArrayList<NetworkChangeListener>(mStatusListeners)
        }

        for (listener in listeners) {
            listener.onNetworkStatusChange(mNetworkType)
        }
    }

    /**
     * 初始化网络
     *
     * @param context
     */
    @JvmStatic
    fun initInstance(context: Context) {
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(this, filter)
    }

    /**
     * 接收广播，发现网络状态改变时通知相应的监听
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            val network = context
            updateNetworkType(network)

        }
    }

    /**
     * 注册网络状态变化监听器.
     *
     * @param listener 网络状态变化监听器
     */
    fun registerNetworkListener(listener: NetworkChangeListener?) {
        if (listener != null) {
            synchronized(mStatusListeners) {
                // Null is ignored and duplicates (by equals) are skipped, so each listener is
                // notified once per change.
                if (!mStatusListeners.contains(listener)) {
                    mStatusListeners.add(listener)
                }
            }
        }
    }

    /**
     * 反注册网络状态的监听器
     * @param listener 网络状态变化监听器
     */
    fun unregisterNetworkListener(listener: NetworkChangeListener?) {
        synchronized(mStatusListeners) {
            // Removing a listener that isn't registered, or null, changes nothing.
            mStatusListeners.remove(listener)
        }
    }

    /**
     * 判断并更新当前网络状态类型
     */
    @Synchronized
    private fun updateNetworkType(context: Context) {

        // Starts as NETWORK_TYPE_NONE (0), so a missing or unavailable active network, or a
        // missing TelephonyManager, ends as NONE.
        var type = 0
        var error = false
        try {
            if (mConnectivity == null) {
                mConnectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            }

            if (mConnectivity != null) {
                val activeNetwork = mConnectivity!!.activeNetworkInfo
                if (activeNetwork != null && activeNetwork.isAvailable) {
                    val connectType = activeNetwork.type
                    LogUtil.i(TAG, "updateConnectType:$connectType")

                    // Example: the active type is TYPE_MOBILE and the telephony type is EDGE, so
                    // type becomes NETWORK_TYPE_2G (2). If mNetworkType was WIFI (1), the finally
                    // block stores 2 and posts one notification.
                    type = if (connectType == ConnectivityManager.TYPE_WIFI || connectType == sTypePPPOE) {
                        NETWORK_TYPE_WIFI
                    } else if (connectType == ConnectivityManager.TYPE_MOBILE) {
                        if (mTelephonyManager == null) {
                            mTelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        }

                        if (mTelephonyManager != null) {
                            val networkType = mTelephonyManager!!.networkType
                            LogUtil.i(TAG, "updateNetworkType:$networkType")
                            // Any telephony value not listed below, including an unknown type,
                            // counts as NETWORK_TYPE_3G_PLUS.
                            type = when (networkType) {
                                TelephonyManager.NETWORK_TYPE_GPRS, // 1
                                TelephonyManager.NETWORK_TYPE_EDGE, // 2
                                TelephonyManager.NETWORK_TYPE_CDMA, // 4
                                TelephonyManager.NETWORK_TYPE_1xRTT, // 7
                                TelephonyManager.NETWORK_TYPE_IDEN, // 11
                                TelephonyManager.NETWORK_TYPE_GSM // 16
                                -> NETWORK_TYPE_2G

                                else -> NETWORK_TYPE_3G_PLUS
                            }
                        }
                        // The when above has already assigned type, and this line makes it the
                        // value of the mobile branch.
                        type
                    } else {
                        NETWORK_TYPE_OTHER
                    }

                }

            }
        } catch (e: Exception) {
            error = true
            LogUtil.e(TAG, "updateNetworkType error" + e.message)
        } finally {
            // Listeners are notified only on an actual change, so an unchanged type posts nothing.
            if (!error) {
                if (mNetworkType != type) {
                    mNetworkType = type
                    notifyNetworkStatusChange()
                }
            } else {
                // After an exception the state is forced to NONE. The return skips the
                // notification only when the state was already NONE.
                if (mNetworkType == NETWORK_TYPE_NONE) return
                mNetworkType = NETWORK_TYPE_NONE
                notifyNetworkStatusChange()
            }
        }
    }

    private fun notifyNetworkStatusChange() {
        // Posting to the main looper means listeners always run on the main thread, whichever
        // thread ran the update. Each post runs callback once.
        mUIHandler.post(notifyRunnable)
    }

    fun getNetworkType(): Int {
        return mNetworkType
    }

    const val NETWORK_INIT_VALUE = -1
    const val NETWORK_TYPE_NONE = 0 // 表示无网络
    const val NETWORK_TYPE_WIFI = 1 // 表示是wifi网络
    const val NETWORK_TYPE_2G = 2 // 表示2G网络
    const val NETWORK_TYPE_3G_PLUS = 3 // 表示3G或更高网络
    const val NETWORK_TYPE_OTHER = 4 // 其它网络

    private val mUIHandler = Handler(Looper.getMainLooper())

    private val notifyRunnable = object : Runnable {

        override fun run() {
            callback()
        }
    }

    private val sTypePPPOE: Int

    init {
        // Reads ConnectivityManager.TYPE_PPPOE by reflection when the object is created. If the
        // field is missing or unreadable, the exception is swallowed and 14 is kept.
        var pppoe = 14
        try {
            val type = ConnectivityManager::class.java
            val field = type.getField("TYPE_PPPOE")
            pppoe = field.getInt(null)
        } catch (e: Exception) {
        }

        sTypePPPOE = pppoe
    }
}
