/*
 * Shows quick-game cards in a tab. initView stores the root frame and runs initData, which
 * installs a load listener and requests a multi-card view from the card manager. MultiCardCallBack
 * styles the delivered view and passes it to setMultiCardView, which attaches it to the root and
 * applies top window insets. While the loading footer is visible, the listener counts finished
 * cards and hides the footer when a batch completes. Page start, stop and destroy are forwarded to
 * the card view and to statistics.
 */
package com.meizu.flyme.gamecenter.mzquickgame

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.meizu.cloud.base.app.BaseActivity
import com.meizu.cloud.base.app.BaseApplication
import com.meizu.cloud.base.app.WindowInsetsHelper
import com.meizu.cloud.base.fragment.BaseFragment
import com.meizu.cloud.statistics.StatisticsManager
import com.meizu.flyme.gamecenter.R
import com.meizu.flyme.quickcardsdk.QuickCardManager
import com.meizu.flyme.quickcardsdk.models.CardCustomType
import com.meizu.flyme.quickcardsdk.models.CardViewRequest
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView
import com.meizu.flyme.quickcardsdk.view.MultiCardView
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardListener
import java.lang.ref.WeakReference

class QuickGameTabFragment : BaseFragment() {

    /**
     * The root frame comes from createView, and the card view is inserted into it at index 0.
     */
    private var mRootView: FrameLayout? = null
    var mMultiCardView: MultiCardView? = null
    /**
     * Set when the card request is sent, and cleared when a batch of card loads finishes.
     */
    var mIsLoading = false
    var mIMultiCardListener: IMultiCardListener? = null
    /**
     * Counts loaded or failed cards in the current batch; it goes back to zero when the loading
     * view is hidden.
     */
    var mCardCount = 0
    /**
     * Fixed card identifier sent in the request that initData builds.
     */
    private val cardId = 1639470386540L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so mPageName is ready before onRealPageStart reports it.
        setupPageName()
    }

    override fun createView(
        layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Requires a non-null inflater, and initView relies on the layout's root being a
        // FrameLayout.
        return layoutInflater!!.inflate(
            R.layout.quick_game_tab_layout, viewGroup, false
        ) as FrameLayout
    }

    fun setupPageName() {
        val title: String? = arguments?.getString("title_name")
        // An empty or missing title falls back to the default name; for example, title "Puzzle"
        // gives "Page_Puzzle".
        val pageName = if (TextUtils.isEmpty(title)) "小游戏" else title
        super.mPageName = "Page_$pageName"
    }


    override fun initView(rootView: View?) {
        // The root is stored before the request starts because setMultiCardView adds into
        // mRootView with a non-null assertion.
        mRootView = rootView as FrameLayout
        initData()
    }

    private fun fitsSystemWindow(view: View?) {
        if (view == null) {
            return
        }
        val activity = activity
        // Only a BaseActivity supplies the insets watcher; in any other host, no top margin is
        // applied.
        if (activity != null && activity is BaseActivity) {
            val baseActivity = activity
            // Every new insets value reapplies the top margin to the card view.
            baseActivity.windowInsetsUtil()
                .watchSystemWindows(baseActivity, Observer<WindowInsetsCompat> { compat ->
                    WindowInsetsHelper.fitsWindowInsetsTopMargin(view, compat)
                })
        }
    }

    private fun initData() {
        mIMultiCardListener = object : IMultiCardListener {
            override fun onCardSuccessLoaded(card: CombineTemplateView) {
                if (mMultiCardView != null) {
                    if (mMultiCardView!!.loadingView.visibility == View.VISIBLE) {
                        // Counts this card toward the current batch, but only while the loading
                        // footer is shown.
                        mCardCount++
                        if (mMultiCardView!!.quickCardModels
                                .size > mCardCount && mMultiCardView!!.loadCountEachTime > mCardCount
                        ) {
                            // Keeps waiting while more models remain and fewer than
                            // loadCountEachTime cards have arrived; for example, with 10 models
                            // and 5 per load, a count of 3 waits and a count of 5 ends the batch.
                            return
                        }
                        mMultiCardView!!.loadingView.visibility = View.GONE
                        mIsLoading = false
                        mCardCount = 0
                    }
                }
                return
            }

            override fun onCardErrorLoaded(card: CombineTemplateView) {
                if (mMultiCardView != null) {
                    if (mMultiCardView!!.loadingView.visibility == View.VISIBLE) {
                        // Failed cards count the same as loaded ones, so a batch containing errors
                        // still finishes.
                        mCardCount++
                        if (mMultiCardView!!.quickCardModels
                                .size > mCardCount && mMultiCardView!!.loadCountEachTime > mCardCount
                        ) {
                            return
                        }
                        mMultiCardView!!.loadingView.visibility = View.GONE
                        mIsLoading = false
                        mCardCount = 0
                    }
                }
                return
            }

            override fun onCardPrepareLoaded(card: CombineTemplateView) {
            }
        }
        // The request names the calling application's package and asks for the game-center card
        // style.
        val reqeustParams = CardViewRequest.Builder(context)
            .sourcePkgName(BaseApplication.getContext().packageName).id(cardId)
            .cardStyle(CardCustomType.FLYME_GAMECENTER)
            .build()
        // The callback holds this fragment only through a weak reference, so a pending request
        // does not keep it reachable.
        QuickCardManager.getInstance().getMultiCardView(reqeustParams,
            MultiCardCallBack(this)
        )
        mIsLoading = true
    }

    fun setMultiCardView(multiCardView: MultiCardView?) {
        mMultiCardView = multiCardView
        if (multiCardView != null) {
            // Uses the listener created in initData, so that method must run before the view
            // arrives.
            multiCardView.setOnMultiCardListener(mIMultiCardListener)
        }
        val pageView = mMultiCardView
        // Index 0 puts the card view beneath any other children of the root frame.
        mRootView!!.addView(pageView, 0)
        fitsSystemWindow(pageView)
    }


    override fun onRealPageStart() {
        super.onRealPageStart()
        StatisticsManager.instance().onUxipPageStart(mPageName)
        if (mMultiCardView != null) {
            // The card view resumes together with the page, after the statistics start event.
            mMultiCardView!!.onResume()
        }
        // Reports a game tab exposure to the card manager on every page start.
        QuickCardManager.getInstance().onExposeGameTab()
    }

    override fun onRealPageStop() {
        // Stop mirrors start: statistics stop and the card view pauses before the base class
        // stops.
        StatisticsManager.instance().onUxipPageStop(mPageName, null)
        if (mMultiCardView != null) {
            mMultiCardView!!.onPause()
        }
        super.onRealPageStop()
    }

    override fun onDestroy() {
        if (mMultiCardView != null) {
            mMultiCardView!!.onDestroy()
        }
        mIMultiCardListener = null
        // Tells the card manager the hosting activity is going away, after the card view has been
        // destroyed.
        QuickCardManager.getInstance().destroyActivity(activity)
        super.onDestroy()
    }

    private class MultiCardCallBack(fragment: Fragment) :
        CreateCallBack<MultiCardView?> {
        /**
         * Weak so the callback never keeps the fragment alive; it is assigned in init.
         */
        var fragmentRef: WeakReference<Fragment>? = null

        init {
            fragmentRef = WeakReference(fragment)
        }

        override fun onCreated(multiCardView: MultiCardView?) {
            val fragment = fragmentRef?.get()
            // Nothing happens if the fragment has been collected or no view was delivered.
            if (fragment != null && multiCardView != null) {
                /**
                 * 无上下文 返回
                 */
                if (fragment.context == null) {
                    return
                }
                /**
                 * 下拉刷新头部
                 */
                val mHeader: View = LayoutInflater.from(fragment.context).inflate(
                    R.layout.ptr_refresh_header_back_news,
                    null
                )
                /**
                 * 底部加载更多样式
                 */
                val mFooter: View = LayoutInflater.from(fragment.context)
                    .inflate(R.layout.multi_loading_view, null)
                /**
                 * 设置一些显示样式
                 */
                multiCardView.background = fragment.requireContext()
                    .getDrawable(R.color.white)
                multiCardView.setNewsRefreshHeader(mHeader) //自定义下拉刷新头部
                multiCardView.setLoadingView(mFooter, -1) //自定义底部加载更多样式
                (fragment as QuickGameTabFragment).setMultiCardView(
                    multiCardView
                )
                // Called only after the view is styled and attached to the fragment.
                multiCardView.onCreate()
            }
        }

        /**
         * A failed request leaves the fragment without a card view.
         */
        override fun onFailure(error: String?) {

        }
    }

    override fun setupActionBar() {
    }
}
