/*
 * Turns a page-type string into an opened game-center page. jumpToActivity looks the string up in
 * the factory's fixed map and, when a handler is registered, calls its doAction with the caller's
 * Activity. Most handlers build a Bundle with getCommonBundle from their host, a "Page_"-prefixed
 * pager name and a title, then add page-specific extras, attach the bundle as arguments to a new
 * fragment and hand that fragment to BaseSecondActivity.actionFragment. The subscribe handler
 * passes the bundle and a fragment class name to ShareElementActivity.start instead, and the
 * quick-game handler only calls QuickAppUtils.openLitePage. The map is filled once in the
 * factory's init block and is only read after that.
 */
package com.meizu.cloud.anniversary

import android.app.Activity
import android.os.Bundle
import com.meizu.cloud.app.request.model.MixTab
import com.meizu.cloud.app.request.model.RankPageInfo
import com.meizu.cloud.app.widget.QuickAppUtils
import com.meizu.cloud.base.app.ActivityTasksUtil
import com.meizu.cloud.base.app.BaseSecondActivity
import com.meizu.cloud.statistics.UxipPageSourceInfo
import com.meizu.flyme.gamecenter.activity.ShareElementActivity
import com.meizu.flyme.gamecenter.fragment.GameEntertainmentFragment
import com.meizu.flyme.gamecenter.fragment.GameFeedListFragment
import com.meizu.flyme.gamecenter.fragment.GameMGCFragment
import com.meizu.flyme.gamecenter.fragment.GameMainRankFragment
import com.meizu.flyme.gamecenter.fragment.GameMixFragment
import com.meizu.flyme.gamecenter.fragment.GameRankFragment
import com.meizu.flyme.gamecenter.fragment.GameSimpleBlockListFragment
import com.meizu.flyme.gamecenter.fragment.GameSubscribeRankFragment
import com.meizu.flyme.gamecenter.fragment.GameWelfarePagerFragment
import com.meizu.flyme.gamecenter.fragment.IndieGameFragment
import com.meizu.flyme.gamecenter.mzquickgame.QuickGameTabFragment
import com.ruiwei.rv.gamecenter.R
import kotlin.jvm.JvmStatic

object AnniversaryManager {
    /**
     * Single entry point for callers. A null pageType, or one with no registered handler, does
     * nothing: no page opens and no error is raised.
     */
    @JvmStatic
    fun jumpToActivity(activity: Activity, pageType: String?) {
        pageType?.let {
            // Handlers are single instances held in the map and reused on every call, so doAction
            // gets everything it needs from its Activity argument and its own literals.
            AnniversaryFactory.getAnniversaryChannel(it)?.doAction(activity)
        }
    }

    /**
     * Builds the three keys that every handler except QuickGameChannel starts from. Example: host
     * h, pageName "Page_网游" and titleName "网游" give url=h, pager_name=Page_网游 and title_name=网游. A
     * new Bundle is returned on each call, so callers may add or overwrite keys, and several
     * handlers replace pager_name right away.
     */
    @JvmStatic
    fun getCommonBundle(host: String, pageName: String, titleName: String): Bundle {
        val bundle = Bundle()
        bundle.putString("url", host)
        bundle.putString("pager_name", pageName)
        bundle.putString("title_name", titleName)
        return bundle
    }

    /**
     * Contract for one page entry. host is the request address that goes under the url key, and
     * doAction opens the page from the given Activity. Every implementation here returns a literal
     * from a getter, so each read gives the same value.
     */
    interface IAnniversaryAction {
        /**默认的请求数据的host*/
        val host: String

        fun doAction(activity: Activity)
    }

    object AnniversaryFactory {

        /**
         * Keyed by the ActivityTasksUtil.Constants page-type strings. If two constants held the
         * same value, the later put in init would replace the earlier handler.
         */
        private val channels = hashMapOf<String, IAnniversaryAction>()

        /**
         * Runs once, when the factory object is first used, and registers 19 handlers. A new page
         * type needs both a handler class and a line here, or jumpToActivity silently ignores it.
         */
        init {
            channels[ActivityTasksUtil.Constants.ONLINE_CHANNEL] = OnlineGameChannel()
            channels[ActivityTasksUtil.Constants.ALONE_CHANNEL] = AloneGameChannel()
            channels[ActivityTasksUtil.Constants.NEW_CHANNEL] = NewGameChannel()
            channels[ActivityTasksUtil.Constants.GAME_WELFARE_CHANNEL] = GameWelfareChannel()
            channels[ActivityTasksUtil.Constants.SUBSCRIBE_CHANNEL] = GameSubscribeChannel()
            channels[ActivityTasksUtil.Constants.QUICK_GAME_CHANNEL] = QuickGameChannel()
            channels[ActivityTasksUtil.Constants.ONLINE_POPULARITY_CHANNEL] = OnlinePopularityChannel()
            channels[ActivityTasksUtil.Constants.INDIE_GAME_CHANNEL] = IndieGameChannel()
            channels[ActivityTasksUtil.Constants.TOP_LAYOUT] = TopChannel()
            channels[ActivityTasksUtil.Constants.TOP_NEW_GAME_CHANNEL] = TopNewChannel()
            channels[ActivityTasksUtil.Constants.TOP_SUBSCRIBE_GAME_CHANNEL] = TopSubscribeChannel()
            channels[ActivityTasksUtil.Constants.TOP_INDIE_GAME_CHANNEL] = TopIndieChannel()
            channels[ActivityTasksUtil.Constants.GAME_CATEGORY_CHANNEL] = GameCategoryChannel()
            channels[ActivityTasksUtil.Constants.GAME_ENTERTAINMENT_CHANNEL] = GameEntertainmentChannel()
            channels[ActivityTasksUtil.Constants.USER_MGC] = GameMgcChannel()
            channels[ActivityTasksUtil.Constants.INDIE_DISCOVER_GAME_CHANNEL] = IndieDiscoverChannel()
            channels[ActivityTasksUtil.Constants.GAME_ONLINE_HOT_CHANNEL] = GameOnlineHotChannel()
            channels[ActivityTasksUtil.Constants.GAME_ALONE_NEW_CHANNEL] = GameAloneNewChannel()
            channels[ActivityTasksUtil.Constants.LITTLE_GAME_CHANNEL] = LittleGameChannel()
        }

        /**
         * Exact, case-sensitive key match. Returns null for any page type not put into the map in
         * init.
         */
        @JvmStatic
        fun getAnniversaryChannel(pageType: String): IAnniversaryAction? {
            return channels[pageType]
        }
    }

    /**网游频道*/
    class OnlineGameChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/onlinearea/layout"

        /**
         * Plain flow: the title 网游 gives pager_name Page_网游 and title_name 网游, and no extra keys
         * are added.
         */
        override fun doAction(activity: Activity) {
            val title = "网游"
            val fragment = GameFeedListFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /**单机频道*/
    class AloneGameChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/singlearea/layout"

        /**
         * Uses the same fragment class as OnlineGameChannel. The two pages differ only in the url,
         * pager_name and title_name arguments.
         */
        override fun doAction(activity: Activity) {
            val title = "单机"
            val fragment = GameFeedListFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /**最新频道*/
    class NewGameChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/new/layout"

        /**
         * Opens a rank fragment and, on top of the common keys, records where the user came from.
         */
        override fun doAction(activity: Activity) {
            val title = "新游"
            val fragment = GameRankFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)

            //统计需要的原始数据
            val sourceInfo = UxipPageSourceInfo()
            // The same block name, id and type are stored twice: as separate source_block_*
            // entries and inside the parcelable UxipPageSourceInfo. Change both copies together.
            sourceInfo.block_name = "频道1"
            sourceInfo.block_id = 11662
            sourceInfo.block_type = "channel"
            bundle.putString("source_block_name", sourceInfo.block_name)
            bundle.putInt("source_block_id", sourceInfo.block_id)
            bundle.putString("source_block_type", sourceInfo.block_type)
            bundle.putParcelable("uxip_page_source_info", sourceInfo)
            // source_page and source_page_id name the referring page. forward_type "rank" is set
            // only by the handlers that open GameRankFragment.
            bundle.putString("source_page", "Page_featured")
            bundle.putInt("source_page_id", 1)
            bundle.putString("forward_type", "rank")

            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /**福利频道*/
    class GameWelfareChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/welfare/layout"

        override fun doAction(activity: Activity) {
            val fragment = GameWelfarePagerFragment()
            // The title comes from a string resource, so it and pager_name follow the current
            // locale, unlike the handlers that use literal Chinese titles.
            val title = activity.getString(R.string.welfare)
            val bundle = getCommonBundle(host, "Page_$title", title)

            //统计需要的原始数据
            bundle.putString("source_block_name", "频道1")
            // Same source values as NewGameChannel, but only as plain entries. No
            // UxipPageSourceInfo and no forward_type are added.
            bundle.putInt("source_block_id", 11662)
            bundle.putString("source_block_type", "channel")
            bundle.putString("source_page", "Page_featured")
            bundle.putInt("source_page_id", 1)

            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /**预约频道*/
    class GameSubscribeChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/subscribechannel/layout"

        override fun doAction(activity: Activity) {
            // Title from a resource, as in GameWelfareChannel, with the same plain source entries
            // added below.
            val title = activity.getString(R.string.subscribe_not_subscribe)
            val bundle = getCommonBundle(host, "Page_$title", title)

            //统计需要的原始数据
            bundle.putString("source_block_name", "频道1")
            bundle.putInt("source_block_id", 11662)
            bundle.putString("source_block_type", "channel")
            bundle.putString("source_page", "Page_featured")
            bundle.putInt("source_page_id", 1)

            // No fragment instance is created here. The bundle and the fragment's class name go to
            // ShareElementActivity.start instead of BaseSecondActivity.actionFragment.
            ShareElementActivity.start(activity, GameSubscribeRankFragment::class.java.name, bundle)
        }
    }

    /**快游戏频道*/
    class QuickGameChannel : IAnniversaryAction {
        override val host: String
            get() = ""

        /**
         * Reads no host and builds no bundle. The whole action is one call to
         * QuickAppUtils.openLitePage.
         */
        override fun doAction(activity: Activity) {
            QuickAppUtils.openLitePage(activity)
        }
    }

    /**网游人气频道*/
    class OnlinePopularityChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/onlinechannel1/layout"

        /**
         * Same layout as NewGameChannel, with block values and a referring page of its own.
         */
        override fun doAction(activity: Activity) {
            val title = "人气"
            val fragment = GameRankFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)

            //统计需要的原始数据
            val sourceInfo = UxipPageSourceInfo()
            // source_block_name is written as a literal below instead of being read from
            // sourceInfo, so the two copies match only because both literals match.
            sourceInfo.block_name = ""
            sourceInfo.block_id = 11241
            sourceInfo.block_type = "channel_row1_col3_f7"
            bundle.putString("source_block_name", "")
            bundle.putInt("source_block_id", sourceInfo.block_id)
            bundle.putString("source_block_type", sourceInfo.block_type)
            bundle.putParcelable("uxip_page_source_info", sourceInfo)
            // Names the 网游 page as the referrer, where NewGameChannel names Page_featured.
            bundle.putString("source_page", "Page_网游")
            bundle.putInt("source_page_id", 1)
            bundle.putString("forward_type", "rank")

            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /**魅玩频道*/
    class IndieGameChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/play/layout"

        /**
         * Plain flow with the 魅玩 title and no extra keys.
         */
        override fun doAction(activity: Activity) {
            val title = "魅玩"
            val fragment = IndieGameFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /*排行-综合榜入口 */
    class TopChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/top/index/layout"

        /**
         * Opens the main rank fragment. pager_name from getCommonBundle is overwritten on the next
         * line with a fixed Page_top_all name, so the title reaches only title_name.
         */
        override fun doAction(activity: Activity) {
            val title = "排行-热门榜"
            val fragment = GameMainRankFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            bundle.putString("pager_name", "Page_top_all-热门榜")
            // The four Top handlers put the same rank_page_type, source_page_id 22,
            // category_tag_id 0, from_app and source_page. They differ only in host, title,
            // pager_name and the show flags.
            bundle.putString("rank_page_type", RankPageInfo.RankPageType.RECOMMEND.type)
            bundle.putInt("source_page_id", 22)
            bundle.putInt("category_tag_id", 0)
            // Stores from_app as an explicit null entry, so the key is present in the bundle but
            // holds no value.
            bundle.putString("from_app", null)
            bundle.putString("source_page", "Page_category")
            bundle.putBoolean("showScore", true)
            bundle.putBoolean("showIndex", false)
            bundle.putBoolean("showStar", true)
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /*排行-新游榜入口 */
    class TopNewChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/top/online/layout"

        /**
         * Same extras as TopChannel, with the 新游榜 pager name and score and star shown.
         */
        override fun doAction(activity: Activity) {
            val title = "排行-新游榜"
            val fragment = GameMainRankFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            bundle.putString("pager_name", "Page_top_all-新游榜")
            bundle.putString("rank_page_type", RankPageInfo.RankPageType.RECOMMEND.type)
            bundle.putInt("source_page_id", 22)
            bundle.putInt("category_tag_id", 0)
            bundle.putString("from_app", null)
            bundle.putString("source_page", "Page_category")
            bundle.putBoolean("showScore", true)
            bundle.putBoolean("showIndex", false)
            bundle.putBoolean("showStar", true)
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    class TopSubscribeChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/expectant/layout"

        override fun doAction(activity: Activity) {
            val title = "排行-预约榜"
            val fragment = GameMainRankFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            bundle.putString("pager_name", "Page_top_all-预约榜")
            bundle.putString("rank_page_type", RankPageInfo.RankPageType.RECOMMEND.type)
            bundle.putInt("source_page_id", 22)
            bundle.putInt("category_tag_id", 0)
            bundle.putString("from_app", null)
            bundle.putString("source_page", "Page_category")
            // The only Top handler that turns off both showScore and showStar. showIndex is false
            // in all four.
            bundle.putBoolean("showScore", false)
            bundle.putBoolean("showIndex", false)
            bundle.putBoolean("showStar", false)
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    class TopIndieChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/top/solo/layout"

        /**
         * Same extras and flags as TopChannel, with the 魅玩榜 pager name.
         */
        override fun doAction(activity: Activity) {
            val title = "排行-魅玩榜"
            val fragment = GameMainRankFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            bundle.putString("pager_name", "Page_top_all-魅玩榜")
            bundle.putString("rank_page_type", RankPageInfo.RankPageType.RECOMMEND.type)
            bundle.putInt("source_page_id", 22)
            bundle.putInt("category_tag_id", 0)
            bundle.putString("from_app", null)
            bundle.putString("source_page", "Page_category")
            bundle.putBoolean("showScore", true)
            bundle.putBoolean("showIndex", false)
            bundle.putBoolean("showStar", true)
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /**分类频道*/
    class GameCategoryChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/collectcategory/layout"

        /**
         * Builds the tab list here instead of loading it: seven fixed MixTab entries, each
         * carrying a relative layout path. Meanwhile the bundle's url key keeps the full host.
         */
        override fun doAction(activity: Activity) {
            val title = "分类"
            val fragment = GameMixFragment()
            // Called on the new fragment before any arguments are attached.
            fragment.setInitTabView(false)
            val bundle = getCommonBundle(host, "Page_$title", title)

            // The ArrayList keeps insertion order, so the tabs go under mix_tabs in the order
            // added below, starting with 热门游戏.
            val mixTabs = ArrayList<MixTab>()
            mixTabs.add(newMixTab("热门游戏", "hotcategory", "categorytab", "/games/public/hotcategory/layout"))
            mixTabs.add(newMixTab("休闲益智", "puzzlecategory", "categorytab", "/games/public/puzzlecategory/layout"))
            mixTabs.add(newMixTab("棋牌天地", "cardcategory", "categorytab", "/games/public/cardcategory/layout"))
            mixTabs.add(newMixTab("角色扮演", "rolecategory", "categorytab", "/games/public/rolecategory/layout"))
            mixTabs.add(newMixTab("动作射击", "movecategory", "categorytab", "/games/public/movecategory/layout"))
            mixTabs.add(newMixTab("策略经营", "strategycategory", "categorytab", "/games/public/strategycategory/layout"))
            mixTabs.add(newMixTab("体育竞技", "sportcategory", "categorytab", "/games/public/sportcategory/layout"))
            bundle.putParcelableArrayList("mix_tabs", mixTabs)
            // is_anniversary is set only by this handler.
            bundle.putBoolean("is_anniversary", true)
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }


        /**
         * Fills the four MixTab fields used here. Each call returns a new object, so no two tabs
         * share an instance.
         */
        private fun newMixTab(name: String, pageType: String, type: String, url: String): MixTab {
            val mixTab = MixTab()
            mixTab.name = name
            mixTab.page_type = pageType
            mixTab.type = type
            mixTab.url = url
            return mixTab
        }

    }

    /**娱乐频道*/
    class GameEntertainmentChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/entertainment/layout"

        /**
         * Plain flow with the 娱乐 title and no extra keys.
         */
        override fun doAction(activity: Activity) {
            val title = "娱乐"
            val fragment = GameEntertainmentFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /** 会员俱乐部 */
    class GameMgcChannel : IAnniversaryAction {
        override val host: String
            get() = "https://club.gamecenter.example/?from=client"

        /**
         * The host here is a full https page address with a query string, not a layout endpoint.
         * The common bundle is assigned as-is, with no extra keys.
         */
        override fun doAction(activity: Activity) {
            val title = "会员俱乐部"
            val fragment = GameMGCFragment()
            fragment.arguments = getCommonBundle(host, "Page_$title", title)
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /**魅玩的发现入口*/
    class IndieDiscoverChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/playdiscover/layout"

        /**
         * Uses the same rank-style extras and the all-off show flags as TopSubscribeChannel, but
         * the fragment is a GameSimpleBlockListFragment.
         */
        override fun doAction(activity: Activity) {
            val title = "魅玩 - 发现"
            val fragment = GameSimpleBlockListFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            // Removes the spaces from the title for pager_name: "魅玩 - 发现" becomes Page_魅玩-发现,
            // while title_name keeps the spaces.
            bundle.putString("pager_name", "Page_${title.replace(" ", "")}")
            bundle.putString("rank_page_type", RankPageInfo.RankPageType.RECOMMEND.type)
            bundle.putInt("source_page_id", 22)
            bundle.putInt("category_tag_id", 0)
            bundle.putString("from_app", null)
            bundle.putString("source_page", "Page_category")
            bundle.putBoolean("showScore", false)
            bundle.putBoolean("showIndex", false)
            bundle.putBoolean("showStar", false)
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /**网游的热门页面*/
    class GameOnlineHotChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/top/index/layout"

        /**
         * Built like OnlinePopularityChannel, with the same block id and type and Page_网游 as the
         * source. Here source_block_name is read from sourceInfo and is 热门.
         */
        override fun doAction(activity: Activity) {
            val title = "网游 - 热门"
            val fragment = GameRankFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            //统计需要的原始数据
            val sourceInfo = UxipPageSourceInfo()
            sourceInfo.block_name = "热门"
            sourceInfo.block_id = 11241
            sourceInfo.block_type = "channel_row1_col3_f7"
            bundle.putString("source_block_name", sourceInfo.block_name)
            bundle.putInt("source_block_id", sourceInfo.block_id)
            bundle.putString("source_block_type", sourceInfo.block_type)
            bundle.putParcelable("uxip_page_source_info", sourceInfo)
            bundle.putString("source_page", "Page_网游")
            bundle.putInt("source_page_id", 1)
            bundle.putString("forward_type", "rank")
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /**单机和最新频道*/
    class GameAloneNewChannel : IAnniversaryAction {
        override val host: String
            get() = "http://api.gamecenter.example/games/public/dj_channel_1/layout"

        /**
         * The referring page is Page_单机 and the block is 最新. Unlike IndieDiscoverChannel,
         * pager_name keeps the spaces of the title: Page_单机 - 最新.
         */
        override fun doAction(activity: Activity) {
            val title = "单机 - 最新"
            val fragment = GameRankFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            //统计需要的原始数据
            val sourceInfo = UxipPageSourceInfo()
            sourceInfo.block_name = "最新"
            sourceInfo.block_id = 11268
            sourceInfo.block_type = "channel_row1_col3_f7"
            bundle.putString("source_block_name", sourceInfo.block_name)
            bundle.putInt("source_block_id", sourceInfo.block_id)
            bundle.putString("source_block_type", sourceInfo.block_type)
            bundle.putParcelable("uxip_page_source_info", sourceInfo)
            bundle.putString("source_page", "Page_单机")
            bundle.putInt("source_page_id", 1)
            bundle.putString("forward_type", "rank")

            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }

    /**小游戏频道*/
    class LittleGameChannel : IAnniversaryAction {
        override val host: String
            get() = ""

        /**
         * Opens QuickGameTabFragment inside BaseSecondActivity with only the common keys.
         * QuickGameChannel, by contrast, passes control to QuickAppUtils.
         */
        override fun doAction(activity: Activity) {
            val title = "小游戏"
            val fragment = QuickGameTabFragment()
            val bundle = getCommonBundle(host, "Page_$title", title)
            fragment.arguments = bundle
            BaseSecondActivity.actionFragment(activity, fragment)
        }
    }


}
