/*
 * Sets up the quick-card SDK for the whole process. It first obtains the statistics manager, then
 * initialises the card manager and turns on debug mode, the default Flyme card style and theme
 * mode. isSupport returns false unconditionally.
 */
package com.meizu.flyme.gamecenter.mzquickgame

import android.content.Context
import com.meizu.cloud.statistics.StatisticsManager
import com.meizu.flyme.quickcardsdk.QuickCardManager
import com.meizu.flyme.quickcardsdk.models.CardCustomType
import kotlin.jvm.JvmStatic

class QuickGame {
    companion object{
        /**
         * QuickGame-Init
         */
        @JvmStatic
        fun init(context: Context) {
            StatisticsManager.instance()
            QuickCardManager.getInstance().initSDK(context)
            QuickCardManager.getInstance().setDebugMode(true)
            QuickCardManager.getInstance().setDefaultCardCustomStyle(CardCustomType.FLYME_DEFAULT);
            QuickCardManager.getInstance().enableThemeMode();
        }

        @JvmStatic
        fun isSupport(): Boolean {
            return false
        }
    }
}
