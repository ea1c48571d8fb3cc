/*
 * Turns a flat list of block items into recycler-view rows. getItemViewType maps each block's
 * style to a view type, VHBuilder builds the holder for that type, and onBindItemViewHolder hands
 * the block to it. Binding also writes row and column numbers for statistics into nested items,
 * wires listeners, registers animated views with one shared ActiveViewManager and reports
 * exposure, either directly or through the fragment's exposure manager. Download-state callbacks
 * and closed-beta, gift and subscription events change the list's items in place, then refresh
 * whole rows or only the visible holders that show the affected app. Position lookups go through
 * getDataItem, which shifts by one when the base adapter reports a header.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.SingleMessageStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.ActiveViewItem;
import com.meizu.cloud.app.block.structitem.ActivityRownCol1Item;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.block.structitem.AdAppF6Item;
import com.meizu.cloud.app.block.structitem.AdBigItem;
import com.meizu.cloud.app.block.structitem.AdR1CnBlock;
import com.meizu.cloud.app.block.structitem.AdvertiseItem;
import com.meizu.cloud.app.block.structitem.BigPlayBlock;
import com.meizu.cloud.app.block.structitem.CSLiveBlockItem;
import com.meizu.cloud.app.block.structitem.ChannelColItem;
import com.meizu.cloud.app.block.structitem.CloseBetaItem;
import com.meizu.cloud.app.block.structitem.ContsRow1Col4Item;
import com.meizu.cloud.app.block.structitem.GameQualityItem;
import com.meizu.cloud.app.block.structitem.IndieGameColnVideoItem;
import com.meizu.cloud.app.block.structitem.IndieGameRow1ColnItem;
import com.meizu.cloud.app.block.structitem.IndividuationGiftR1CnBlock;
import com.meizu.cloud.app.block.structitem.IndividuationGiftVO;
import com.meizu.cloud.app.block.structitem.InfoR1C1Block;
import com.meizu.cloud.app.block.structitem.NewsItem;
import com.meizu.cloud.app.block.structitem.RankR3C1ExpandBlock;
import com.meizu.cloud.app.block.structitem.RecommendAppItem;
import com.meizu.cloud.app.block.structitem.RollMessageItem;
import com.meizu.cloud.app.block.structitem.RollingPlayItem;
import com.meizu.cloud.app.block.structitem.Row1Col1F6Item;
import com.meizu.cloud.app.block.structitem.Row1Col2AppItem;
import com.meizu.cloud.app.block.structitem.Row1Col2AppVerItem;
import com.meizu.cloud.app.block.structitem.Row1Col3AppVerItem;
import com.meizu.cloud.app.block.structitem.Row1Col3AppWithBgVerItem;
import com.meizu.cloud.app.block.structitem.Row1Col3NoBgVerItem;
import com.meizu.cloud.app.block.structitem.Row1Col4AppVerItem;
import com.meizu.cloud.app.block.structitem.Row1ColnItem;
import com.meizu.cloud.app.block.structitem.Row2Col2AppVerItem;
import com.meizu.cloud.app.block.structitem.RowNCol3Item;
import com.meizu.cloud.app.block.structitem.RowNCol4Item;
import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.block.structitem.SingleRowMesItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.structitem.WelfareRow1Col1CouponItem;
import com.meizu.cloud.app.block.structitem.WelfareRownColnActivityAdItem;
import com.meizu.cloud.app.block.structitem.WelfareRownColnGiftAdItem;
import com.meizu.cloud.app.block.structitem.WelfareRownColnGiftItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.event.CloseBetaRefreshEvent;
import com.meizu.cloud.app.event.GiftStatusChangedEvent;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.ActivityStructItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.request.structitem.InfoR1C1StructItem;
import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftAdStructItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.GameBlockRefreshInteractor;
import com.meizu.cloud.app.utils.GameBlockRefreshPresenter;
import com.meizu.cloud.base.fragment.BaseAppMoreListFragment;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.viewholder.ActiveViewVH;
import com.meizu.cloud.base.viewholder.ActivitySingleVH;
import com.meizu.cloud.base.viewholder.AdvertiseVH;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.BusModel.VHRefresh;
import com.meizu.cloud.base.viewholder.IndividuationGiftR1CnVH;
import com.meizu.cloud.base.viewholder.RankR3C1ExpandVH;
import com.meizu.cloud.base.viewholder.Row1ColnVH;
import com.meizu.cloud.base.viewholder.RowNCol3VH;
import com.meizu.cloud.base.viewholder.VHBuilder;
import com.meizu.cloud.base.viewholder.callback.LifecycleCallback;
import com.meizu.cloud.base.viewholder.callback.RollingCallback;
import com.meizu.cloud.statistics.CpdAppAdManager;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.activeview.views.ActiveView;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.lifecycler.utils.Checker;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.WindowUtil;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract adapter over AbsBlockItem rows. It registers itself as each bound holder's child-click
 * listener and receives the State callbacks implemented further down, which end in
 * notityStateChange.
 */
public abstract class BaseStructItemListAdapter extends BaseAppListAdapter<AbsBlockItem> implements AbsBlockLayout.OnChildClickListener, State.DownloadCallback, State.FetchUrlCallback, State.InstallCallback, State.PatchCallback, State.PaymentCallback {

    /**
     * Built in the constructor from the context and view controller, then given the recycler view
     * and fromApp. onCreateItemViewHolder delegates every view type to it, so any view type
     * returned by getItemViewType must be one it can build.
     */
    private VHBuilder vhBuilder;

    protected BaseFragment
            fragment;

    /**
     * Stays null until setGameBlockRefresh is called. Whatever value it holds at bind time is
     * passed to the holder, so setting it later only reaches holders bound afterwards.
     */
    private GameBlockRefreshInteractor.GameBlockRefresh mGameBlockRefresh;

    /**
     * Created once in the constructor and handed out through getPresenter.
     */
    private GameBlockRefreshPresenter mPresenter;

    /**
     * The recycler view passed to the constructor. onViewRecycled, the gift and subscription
     * updates and notityStateChange use it to reach live holders, so it is expected to be
     * non-null.
     */
    private MzRecyclerView mzRecyclerView;

    public GameBlockRefreshPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Returns false for every position, so no row counts as enabled for the base adapter.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public void setGameBlockRefresh(GameBlockRefreshInteractor.GameBlockRefresh
                                            gameBlockRefresh) {
        this.mGameBlockRefresh = gameBlockRefresh;
    }

    /**
     * Runs the base recycling first, then lets the recycler drop its scroll bookkeeping for this
     * holder, and last lets the holder release its own state.
     */
    @Override
    public void onViewRecycled(BaseVH holder) {
        super.onViewRecycled(holder);
        mzRecyclerView.recycleScrollItem(holder);
        holder.onViewRecycled();
    }

    /**
     * Keeps a list of ActiveView instances without duplicates, collected at bind time, and fans
     * animation commands out to all of them. Resume requests are gated on the last reported scroll
     * and parallax states, while the plain start, pause, resume and stop calls act
     * unconditionally.
     */
    public static class ActiveViewManager implements BaseAppMoreListFragment.ActiveViewsController {

        protected List<ActiveView> activeViews = new ArrayList<>();

        /**
         * Updated through setListScrollStatus. requestResumeAnimation only acts while this equals
         * SCROLL_STATE_IDLE, which is also its starting value.
         */
        private int mCurrentScrollStatus = SCROLL_STATE_IDLE;
        /**
         * Updated through setParallaxStatus. Resume requests only act while it is 2, the value it
         * starts with, so a fresh manager allows resuming until another status is reported.
         */
        private int mCurrentParallaxStatus = 2;

        /**
         * Rejects null and any view already held, so rebinding the same holder never registers its
         * view twice. Returns whether the list changed.
         */
        public boolean addActiveView(ActiveView activeView) {
            if (null == activeView || activeViews.contains(activeView))
                return false;
            return activeViews.add(activeView);
        }

        /**
         * A null view returns false without touching the list. Otherwise it returns whether the
         * view was present and removed.
         */
        public boolean removeActiveView(ActiveView activeView) {
            if (null != activeView)
                return activeViews.remove(activeView);

            return false;
        }

        @Override
        public void setListScrollStatus(int scrollStatus) {
            mCurrentScrollStatus = scrollStatus;
        }

        @Override
        public void setParallaxStatus(int parallaxStatus) {
            mCurrentParallaxStatus = parallaxStatus;
        }

        @Override
        public void requestPauseAnimation() {
            for (ActiveView view : activeViews)
                view.pauseAnimation();
        }

        /**
         * Does nothing unless the list is idle and the parallax status is 2. Example: after
         * setListScrollStatus with any value other than SCROLL_STATE_IDLE, calls here are ignored
         * until idle is reported again.
         */
        @Override
        public void requestResumeAnimation() {
            if (mCurrentScrollStatus == SCROLL_STATE_IDLE &&
                    mCurrentParallaxStatus == 2) {
                for (ActiveView view : activeViews) {
                    // A view's tag must be null or a Boolean here, because a non-null tag is cast
                    // to boolean. A false tag starts the animation once and flips the tag to true,
                    // so later calls only resume. A null tag skips the start and only resumes.
                    Object status = view.getTag();
                    // 优化：只需要开始一次动画
                    if (status != null && (boolean) status == false) {
                        view.startAnimation();
                        view.setTag(true);
                    }
                    view.resumeAnimation();
                }
            }
        }

        @Override
        public void startAnimation() {
            for (ActiveView view : activeViews)
                view.startAnimation();
        }

        /**
         * Besides stopping, this cancels each view's pending tasks and extraction. The views stay
         * in the list so they can be started again; releaseAll does the same work and then empties
         * the list.
         */
        @Override
        public void stopAnimation() {
            for (ActiveView view : activeViews) {
                view.stopAnimation();
                view.cancelAllRunningTasks();
                view.cancelExtract();
            }
        }

        @Override
        public void pauseAnimation() {
            for (ActiveView view : activeViews)
                view.pauseAnimation();
        }

        @Override
        public void resumeAnimation() {
            for (ActiveView view : activeViews)
                view.resumeAnimation();
        }

        /**
         * Afterwards the manager holds no views. Views are registered again only when holders are
         * bound through configActiveView.
         */
        @Override
        public void releaseAll() {
            for (ActiveView view : activeViews) {
                view.stopAnimation();
                view.cancelAllRunningTasks();
                view.cancelExtract();
            }
            activeViews.clear();
        }

    }

    /**
     * Holds only the most recently bound holder that implements RollingCallback. Each such bind
     * replaces it, so with several rolling blocks only the last one bound is reachable here.
     */
    private RollingCallback rollingCallback;

    public RollingCallback getRollingCallback() {
        return rollingCallback;
    }

    /**
     * The page index recorded by getRollingCallback(int), where -1 means none has been recorded.
     * It is never reset here, so once set it is replayed to every RollingCallback holder bound
     * afterwards.
     */
    private int currentPageIndex = -1;

    /**
     * Records the page index before returning the current callback, so a rolling holder bound
     * later still receives onPageSelected for this index in onBindItemViewHolder. Returns null if
     * no rolling holder has been bound yet.
     */
    public RollingCallback getRollingCallback(int position) {
        this.currentPageIndex = position;
        return rollingCallback;
    }

    /**
     * Gains one entry per LifecycleCallback holder, however often it is bound; this class never
     * removes entries.
     */
    private List<LifecycleCallback> lifecycleCallbacks = new ArrayList<>();

    private List<AbsBlockLayout> mAbsBlockLayouts = new ArrayList<>();

    public List<LifecycleCallback> getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public List<AbsBlockLayout> getAbsBlockLayouts() {
        return mAbsBlockLayouts;
    }

    /**
     * Obtained from the fragment in the constructor. When non-null, each bind hands block exposure
     * reporting to it as a deferred callback instead of reporting straight away.
     */
    private IExposureManager exposureManager;

    /**
     * The context must be a FragmentActivity, because it is cast before being passed to the base
     * adapter; any other Context fails with ClassCastException. The recycler view given here is
     * the one the adapter later queries for holders. The view controller supplies both the holder
     * factory and the statistics page data.
     */
    public BaseStructItemListAdapter(Context context,
                                     BaseFragment fragment,
                                     ViewController viewController,
                                     MzRecyclerView recyclerView,
                                     String fromApp) {
        super((FragmentActivity) context);
        // Replaces the list with a new empty one after the base constructor has run. Items then
        // arrive through addItem, addItems or direct list access by subclasses.
        this.dataList = new ArrayList<AbsBlockItem>();
        this.context = context;
        this.fragment = fragment;
        this.mzRecyclerView = recyclerView;
        this.fromApp = fromApp;
        vhBuilder = VHBuilder.from(context, viewController);
        vhBuilder.setRecyclerView(recyclerView);
        vhBuilder.setFromApp(fromApp);
        // The statistics page info from the view controller is kept in the inherited indexes field
        // and also given to the button controller. The page name set just before is what later
        // fills every cur_page field and is passed to each exposure upload.
        indexes = viewController.getStatisticPageInfo();
        btnController.setStatisticWdmPageName(viewController.getStatisticWdmPageName());
        btnController.setStatisticPageInfo(indexes);
        mPresenter = new GameBlockRefreshPresenter(context);
        exposureManager = Exposure.with(fragment);
    }

    /**
     * Maps an adapter position to a list index, subtracting one when a header is present, and
     * returns null for anything out of range instead of throwing. Example: with a header and three
     * items, position 0 gives index -1 and null, position 3 gives the third item, and position 4
     * gives null. Without a header, position 3 is already out of range.
     */
    @Override
    public AbsBlockItem getDataItem(int position) {
        int index = hasHeader() ? position - 1 : position;
        if (index >= 0 && index <= dataList.size() - 1) {
            return dataList.get(index);
        }
        return null;
    }

    /**
     * Returns the block's style as its view type except in the cases handled below. It also has
     * side effects: it may rewrite needExtraMarginTop and extraMarginTop on the item, so those
     * values depend on this method having run for the position. A null item falls back to the base
     * adapter's type.
     */
    @Override
    public int getItemViewType(int position) {
        AbsBlockItem item = getDataItem(position);
        boolean isCircleLogo = true;
        // Only the first channel entry's logo_style decides the shape. "round", or an empty or
        // missing value, keeps the circle variant; any other non-empty value picks the other one.
        if (item instanceof ChannelColItem) {
            ChannelColItem channelColItem = (ChannelColItem) item;
            if(channelColItem != null && channelColItem.mChannelStructItems != null && channelColItem.mChannelStructItems.size() != 0) {
                if (!TextUtils.isEmpty(channelColItem.mChannelStructItems.get(0).logo_style)) {
                    if (channelColItem.mChannelStructItems.get(0).logo_style.equals("round")) {
                        isCircleLogo = true;
                    } else {
                        isCircleLogo = false;
                    }
                }
            }
            // Channel blocks of styles 12, 47 and 50 each get a pair of view types: the even one
            // for circle logos and the odd one for the other shape. Style 12 gives 1002 or 1003,
            // 47 gives 1004 or 1005, and 50 gives 1006 or 1007. A channel block of any other style
            // falls through to the general rules.
            if (12 == item.style) {
                if (isCircleLogo) {
                    return 1002;
                }  else {
                    return 1003;
                }
            } else if (47 == item.style) {
                if (isCircleLogo) {
                    return 1004;
                }
                else {
                    return 1005;
                }
            } else if(50 == item.style){
                if (isCircleLogo){

                    return 1006;
                }
                else {

                    return 1007;
                }

            }

        }
        if (item != null) {
            // A style-0 block becomes 10000 at position 0, after a banner, or after a block of
            // style 75 or 77, and becomes 10001 after a channel block. A previous TitleItem skips
            // the banner and channel checks. In every other case it keeps view type 0 through the
            // final return.
            if (item.style == 0) {
                if (position == 0) {
                    return 10000;
                } else {
                    AbsBlockItem prevItem = getDataItem(position - 1);
                    if (prevItem != null) {
                        // The previous row's view type comes from calling this method again for
                        // position - 1, which also reruns that row's margin adjustments. Example:
                        // a title at position 4 follows a style-47 channel block at 3 with a
                        // non-round logo; the call for 3 returns 1005, isChannelBlock accepts it,
                        // and 10001 is returned.
                        if (!(prevItem instanceof TitleItem) && isChannelBlock(getItemViewType(position - 1))) {
                            return 10001;
                        } else if (!(prevItem instanceof TitleItem) && isBannerBlock(getItemViewType(position - 1))) {
                            return 10000;
                        } else if (prevItem.style == 75
                                || prevItem.style == 77) {
                            return 10000;
                        }
                    }
                }
            }
            // For styles 92 and 50 the flag is recomputed on every call: false by default, and
            // true only when the row just above has style 92 or 50. A channel block with style 50
            // has already returned above, so this only affects other block types with that style.
            if (92 == item.style || 50 == item.style) {
                item.needExtraMarginTop = false;
                int prevPosition = position - 1;
                if (prevPosition >= 0) {
                    AbsBlockItem prevItem = getDataItem(prevPosition);
                    if (prevItem != null) {
                        if (92 == prevItem.style
                                || 50 == prevItem.style)
                            item.needExtraMarginTop = true;
                    }
                }
            }
            // Style 48 keeps whatever flag value it had unless one of these cases applies. Row 0
            // and a row below a title style clear the flag; a row below another style-48 row sets
            // it together with the extra margin.
            if (48 == item.style) {
                if (position == 0)
                    item.needExtraMarginTop = false;
                int prevPosition = position - 1;

                if (prevPosition >= 0) {
                    AbsBlockItem prevItem = getDataItem(prevPosition);
                    // isTitleBlock is given the previous item's style here rather than its view
                    // type, so a title row above with style 0 clears the margin.
                    if (prevItem != null && isTitleBlock(prevItem.style))
                        item.needExtraMarginTop = false;
                    else if (prevItem != null && 48 == prevItem.style) {
                        item.needExtraMarginTop = true;
                        // The extra margin is 4 dp converted to pixels for the current context, so
                        // consecutive style-48 rows get the same physical spacing at any screen
                        // density.
                        item.extraMarginTop = WindowUtil.dip2px(context, 4.0F);
                    }
                }
            }
            return item.style;
        }
        return super.getItemViewType(position);
    }

    /**
     * Uses position both as the list index and as the adapter position it notifies, with no header
     * shift. An out-of-range index throws as List.set does.
     */
    public void setItem(int position, AbsBlockItem item) {
        this.dataList.set(position, item);
        this.notifyItemChanged(position);
    }

    /**
     * Keeps a style-101 block as the last element: an incoming 101 block replaces a trailing one,
     * and any other block is inserted in front of it. Example: for [A, F] with F of style 101,
     * adding B gives [A, B, F]. Adding another 101 block G then gives [A, B, G], and only that
     * last row is notified.
     */
    public void addItem(AbsBlockItem item) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        if (this.dataList.size() == 0) {
            this.dataList.add(item);
            notifyDataSetChanged();
        } else {
            if (this.dataList.get(this.dataList.size() - 1).style == 101) {
                if (item.style == 101) {
                    this.dataList.set(this.dataList.size() - 1, item);
                    // Notifies the list index of the replaced block, with no header shift.
                    notifyItemChanged(this.dataList.size() - 1);
                } else {
                    this.dataList.add(this.dataList.size() - 1, item);
                    notifyDataSetChanged();
                }
            } else {
                this.dataList.add(item);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A null list is ignored. Each element goes through addItem, so the style-101 rule applies to
     * every one and each add triggers its own notification.
     */
    public void addItems(List<AbsBlockItem> items) {
        if (items == null)
            return;

        for (AbsBlockItem item : items)
            addItem(item);
    }

    @Override
    public void onViewAttachedToWindow(BaseVH holder) {
        super.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(BaseVH holder) {
        super.onViewDetachedFromWindow(holder);

    }

    @Override
    public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return vhBuilder.build(parent, viewType);
    }

    /**
     * Binding order matters. Nested items get their statistics positions before the holder
     * receives the block, listeners are attached before update, and exposure is reported last for
     * the same position. A null item, which getDataItem returns for a header position, skips all
     * of this.
     */
    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        final AbsBlockItem item = getDataItem(position);
        if (item != null) {
            // Writes pos_ver, pos_hor and cur_page into the block's nested items, so they carry
            // this row's current position before the holder receives the block.
            perProcessNestedItem(item, position);
            holder.setOnChildClickListener(this);
            holder.setGameBlockRefresh(mGameBlockRefresh);
            holder.update(item);
            // Registers the holder's animated views with the shared manager after update, so the
            // registered views belong to the newly bound block.
            configActiveView(holder);

            // Only when the holder takes on the parallax animation for this recycler does the
            // following row lose its extra top margin.
            if (holder.setParallaxAnim(mzRecyclerView))
                calculateParallaxSpace(position);

            // Every bind of a countdown holder calls addCountDownTimerListener again. Whether
            // repeated registrations collapse into one is decided by that method in the base
            // class.
            if (holder instanceof BaseMoreListAdapter.CountDownTimerListener) {
                this.addCountDownTimerListener((BaseMoreListAdapter.CountDownTimerListener) holder);
            }
            if (holder instanceof RollingCallback) {
                this.rollingCallback = (RollingCallback) holder;
                // Replays a page index recorded earlier through getRollingCallback(int) to the
                // newly bound rolling holder.
                if (this.currentPageIndex != -1) {
                    rollingCallback.onPageSelected(currentPageIndex);
                }
            }
            // Checked with contains, so a holder that is rebound many times appears in the list
            // once.
            if (holder instanceof LifecycleCallback && !this.lifecycleCallbacks.contains(holder)) {
                this.lifecycleCallbacks.add((LifecycleCallback) holder);
            }
            // The item and position are captured at bind time. With an exposure manager, the
            // upload runs only when the manager calls exposure(); without one, it runs immediately
            // during the bind.
            if (null != exposureManager){
                exposureManager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                    @Override
                    public void exposure() {
                        BaseStructItemListAdapter.this.handleBlockExposureEvent(item, position);
                    }
                });
            }else{
                handleBlockExposureEvent(item, position);
            }
        }
    }

    /**
     * When the bound block has style 32, 2, 9 or 35, this clears needExtraMarginTop on the
     * following item, so the row after that block has no added gap. Other styles leave the next
     * item alone.
     */
    private void calculateParallaxSpace(int position) {
        AbsBlockItem nextItem = null;
        AbsBlockItem item = getDataItem(position);

        if (item == null)
            return;

        switch (item.style) {
            case 32:
            case 2:
            case 9:
            case 35: {
                // Compares the list size with the adapter position, then fetches position + 1
                // through getDataItem. Example: with no header and five items, position 3 clears
                // the item at 4; position 4 is the last, so nothing happens.
                if (this.dataList.size() - 1 > position) {
                    nextItem = getDataItem(position + 1);
                    if (nextItem != null)
                        nextItem.needExtraMarginTop = false;
                }
            }
            break;
        }
    }

    /**
     * Two holder kinds feed the shared ActiveViewManager. An ActiveViewVH exposes one view
     * directly, while an AdvertiseVH provides a stream whose non-null views are each added as they
     * arrive. addActiveView drops duplicates, so rebinding does not grow the list.
     */
    private void configActiveView(final BaseVH holder) {
        if (holder instanceof ActiveViewVH) {
            ActiveView activeView = ((ActiveViewVH) holder).getActiveView();
            mActiveViewManager.addActiveView(activeView);
        }
        if (holder instanceof AdvertiseVH) {
            ((AdvertiseVH) holder).getActiveViews().subscribe(new Consumer<ActiveView>() {
                @Override
                public void accept(ActiveView activeView) {
                    if (activeView != null) {
                        mActiveViewManager.addActiveView(activeView);
                    }
                }
            });
        }
    }

    /**
     * Returns true when any app held by the block has a name equal to appName. Only the block
     * types below are searched. Any other type, a null block, or a null or empty app list gives
     * false.
     */
    private boolean hasAppNamed(AbsBlockItem item, String appName) {
        if (item == null)
            return false;

        if (item instanceof SingleRowAppItem) {
            return isAppNamed(((SingleRowAppItem) item).app, appName);
        } else if (item instanceof RecommendAppItem) {
            return isAppNamed(((RecommendAppItem) item).app, appName);
        } else if (item instanceof Row1Col2AppItem) {
            Row1Col2AppItem row1Col2AppItem = (Row1Col2AppItem) item;
            // Blocks with several app slots check each slot in order and fall through to the final
            // false when none match.
            if (isAppNamed(row1Col2AppItem.app1, appName)
                    || isAppNamed(row1Col2AppItem.app2, appName))
                return true;
        } else if (item instanceof AdAppBigItem) {
            return isAppNamed(((AdAppBigItem) item).mAppAdBigStructItem, appName);
        } else if (item instanceof Row1Col2AppVerItem) {
            Row1Col2AppVerItem row1Col2AppVerItem = (Row1Col2AppVerItem) item;
            if (isAppNamed(row1Col2AppVerItem.mAppStructItem1, appName))
                return true;

            if (isAppNamed(row1Col2AppVerItem.mAppStructItem2, appName))
                return true;
        } else if (item instanceof Row1Col3AppVerItem) {
            Row1Col3AppVerItem row1Col3AppVerItem = (Row1Col3AppVerItem) item;
            if (isAppNamed(row1Col3AppVerItem.mAppStructItem1, appName)
                    || isAppNamed(row1Col3AppVerItem.mAppStructItem2, appName)
                    || isAppNamed(row1Col3AppVerItem.mAppStructItem3, appName)
                    )
                return true;
        } else if (item instanceof Row1Col4AppVerItem) {
            Row1Col4AppVerItem row1Col4AppVerItem = (Row1Col4AppVerItem) item;
            if (isAppNamed(row1Col4AppVerItem.mAppStructItem1, appName)
                    || isAppNamed(row1Col4AppVerItem.mAppStructItem2, appName)
                    || isAppNamed(row1Col4AppVerItem.mAppStructItem3, appName)
                    || isAppNamed(row1Col4AppVerItem.mAppStructItem4, appName)
                    )
                return true;
        } else if (item instanceof GameQualityItem) {
            return isAppNamed(((GameQualityItem) item).mGameQualityStructItem, appName);
        } else if (item instanceof Row2Col2AppVerItem) {
            Row2Col2AppVerItem row2Col2AppVerItem = (Row2Col2AppVerItem) item;
            if (isAppNamed(row2Col2AppVerItem.mAppStructItem1, appName)
                    || isAppNamed(row2Col2AppVerItem.mAppStructItem2, appName)
                    || isAppNamed(row2Col2AppVerItem.mAppStructItem3, appName)
                    || isAppNamed(row2Col2AppVerItem.mAppStructItem4, appName)
                    )
                return true;
        } else if (item instanceof CloseBetaItem) {
            return isAppNamed(((CloseBetaItem) item).app, appName);
        } else if (item instanceof Row1Col1F6Item) {
            Row1Col1F6Item row1Col1F6Item = (Row1Col1F6Item) item;
            if (isAppNamed(row1Col1F6Item.app, appName)
                    || isAppNamed(row1Col1F6Item.mRecommendApp1, appName)
                    || isAppNamed(row1Col1F6Item.mRecommendApp2, appName)
                    || isAppNamed(row1Col1F6Item.mRecommendApp3, appName)
                    || isAppNamed(row1Col1F6Item.mRecommendApp4, appName)
                    )
                return true;
        } else if (item instanceof AdAppF6Item) {
            return isAppNamed(((AdAppF6Item) item).app, appName);
        } else if (item instanceof Row1Col3AppWithBgVerItem) {
            Row1Col3AppWithBgVerItem row1Col3AppWithBgVerItem = (Row1Col3AppWithBgVerItem) item;
            // Both list-based variants treat a null or empty list as no match. Individual entries
            // go through isAppNamed, which also returns false for a null entry.
            if (row1Col3AppWithBgVerItem.appStructItems == null || row1Col3AppWithBgVerItem.appStructItems.isEmpty()) {
                return false;
            } else {
                for (AppStructItem appStructItem : row1Col3AppWithBgVerItem.appStructItems) {
                    if (isAppNamed(appStructItem, appName))
                        return true;
                }
            }
        } else if (item instanceof Row1Col3NoBgVerItem) {
            Row1Col3NoBgVerItem row1Col3NoBgVerItem = (Row1Col3NoBgVerItem) item;
            if (row1Col3NoBgVerItem.appStructItems == null || row1Col3NoBgVerItem.appStructItems.isEmpty()) {
                return false;
            } else {
                for (AppStructItem appStructItem : row1Col3NoBgVerItem.appStructItems) {
                    if (isAppNamed(appStructItem, appName))
                        return true;
                }
            }
        } else if (item instanceof WelfareRow1Col1CouponItem) {
            WelfareRow1Col1CouponItem welfareRow1Col1CouponItem = (WelfareRow1Col1CouponItem) item;
            if (welfareRow1Col1CouponItem.appStructItem == null)
                return false;
            if (isAppNamed(welfareRow1Col1CouponItem.appStructItem, appName))
                return true;
        } else if (item instanceof IndieGameColnVideoItem) {
            IndieGameColnVideoItem indieGameColnVideoItem = (IndieGameColnVideoItem) item;

            if (indieGameColnVideoItem.appStructItems == null || indieGameColnVideoItem.appStructItems.isEmpty())
                return false;

            // The indie video block holds AppAdBigStructItem entries, which isAppNamed accepts as
            // AppStructItem values.
            for (AppAdBigStructItem appStructItem : indieGameColnVideoItem.appStructItems) {
                if (isAppNamed(appStructItem, appName))
                    return true;
            }
        } else if (item instanceof IndieGameRow1ColnItem) {
            IndieGameRow1ColnItem indieGameRow1ColnItem = (IndieGameRow1ColnItem) item;

            if (indieGameRow1ColnItem.appStructItems == null || indieGameRow1ColnItem.appStructItems.isEmpty())
                return false;

            for (AppStructItem appStructItem : indieGameRow1ColnItem.appStructItems) {
                if (isAppNamed(appStructItem, appName))
                    return true;
            }
        }

        return false;
    }

    /**
     * Compares the name field only, and a null or empty appName never matches.
     * appStructItem.name must not be null.
     */
    private boolean isAppNamed(AppStructItem appStructItem, String appName) {
        if (null == appStructItem)
            return false;

        if (!TextUtils.isEmpty(appName))
            return appStructItem.name.equals(appName);
        return false;
    }

    /**
     * The install, fetch, payment, patch and progress callbacks all forward straight to
     * notityStateChange with no filtering of their own. Each such event therefore leads to a bus
     * post and a refresh of the visible rows, unless notityStateChange's own guards stop it.
     */
    @Override
    public void onInstallStateChange(DownloadWrapper downloadWrapper) {
        notityStateChange(downloadWrapper);
    }

    @Override
    public void onFetchStateChange(DownloadWrapper downloadWrapper) {
        notityStateChange(downloadWrapper);
    }

    @Override
    public void onPaymentStateChange(DownloadWrapper downloadWrapper) {
        notityStateChange(downloadWrapper);
    }

    @Override
    public void onPatchStateChange(DownloadWrapper downloadWrapper) {
        notityStateChange(downloadWrapper);
    }

    @Override
    public void onDownloadProgress(DownloadWrapper downloadWrapper) {
        notityStateChange(downloadWrapper);
    }

    /**
     * Unlike the other callbacks, this one drops a null wrapper or a wrapper in the TASK_STARTED
     * state before it reaches notityStateChange.
     */
    @Override
    public void onDownloadStateChanged(DownloadWrapper downloadWrapper) {
        if (downloadWrapper == null || downloadWrapper.getCurrentState() == State.DownloadState.TASK_STARTED) {
            return;
        }
        notityStateChange(downloadWrapper);
    }

    /**
     * Returns early for a null wrapper, an app id of zero or below, a missing item list or button
     * controller, and tasks marked to skip the UI; getTaskProperty() must be non-null. Otherwise
     * it posts a VHRefresh carrying the app name on the shared bus, then refreshes only the
     * holders currently visible in this adapter's recycler view.
     */
    private void notityStateChange(DownloadWrapper downloadWrapper) {
        if (downloadWrapper == null || downloadWrapper.getAppId() <= 0 || this.dataList == null || this.btnController == null) {
            return;
        }
        if (downloadWrapper.getTaskProperty().isUISkip()) {
            //跳过UI流程
            return;
        }
        VHRefresh vhRefresh = new VHRefresh();
        vhRefresh.appName = downloadWrapper.getAppName();
        Bus.get().post(vhRefresh);
        notifyGlobalStateChanged(downloadWrapper.getAppName(), this.mzRecyclerView);

    }

    /**
     * Updates only the first closed-beta block whose app package matches: it copies the new code
     * count and notifies that row. Later blocks with the same package are left untouched. Each
     * CloseBetaItem's app and package name must be non-null.
     */
    public void updateItem(CloseBetaRefreshEvent closeBetaRefreshEvent) {
        if (closeBetaRefreshEvent == null || this.dataList == null)
            return;
        for (int i = 0; i < this.dataList.size(); i++) {
            if (this.dataList.get(i) instanceof CloseBetaItem) {
                CloseBetaItem item = (CloseBetaItem) this.dataList.get(i);
                if (item.app.package_name.equals(closeBetaRefreshEvent.packageName)) {
                    item.app.betagame_extend.beta_code_num = closeBetaRefreshEvent.codeNum;
                    // Converts the list index back to an adapter position by adding one when a
                    // header is present.
                    notifyItemChanged(hasHeader() ? i + 1 : i);
                    break;
                }
            }
        }
    }

    /**
     * Subtracts one from position when a header is present, then replaces the item and notifies at
     * that shifted value. Example: with a header, a call with 3 writes list index 2 and notifies
     * position 2; without a header, both stay 3.
     */
    private void notifyItemChanged(int position, AbsBlockItem item) {
        if (hasHeader())
            position--;
        if (position <= this.dataList.size() - 1) {
            this.dataList.set(position, item);
            notifyItemChanged(position);
        }
    }

    /**
     * Same index shift and upper-bound check as notifyItemChanged(int, AbsBlockItem), but with no
     * notify, for callers that refresh the visible holder themselves.
     */
    private void updateItemNotNotify(int position, AbsBlockItem item) {
        if (hasHeader())
            position--;
        if (position <= this.dataList.size() - 1) {
            this.dataList.set(position, item);
        }
    }

    /**
     * 礼包状态变化后更新礼包数据
     */
    public void updateItem(GiftStatusChangedEvent giftStatusChangedEvent) {
        // The event's giftItem must be non-null, because its fields are read for every candidate.
        // The walk returns at the first gift that matches anywhere in the list, so at most one
        // block is updated per event.
        if (giftStatusChangedEvent == null || this.dataList == null)
            return;
        for (int i = 0; i < this.dataList.size(); i++) {
            AbsBlockItem blockItem = this.dataList.get(i);
            // For an AdAppBigItem, gifts are matched by id. Eight status fields are then copied
            // from the event onto the existing GiftItem in place before the row is notified.
            if (blockItem != null && blockItem instanceof AdAppBigItem) {
                AdAppBigItem adAppBigItem = (AdAppBigItem) blockItem;
                if (adAppBigItem.mAppAdBigStructItem != null) {
                    AppAdBigStructItem structItem = adAppBigItem.mAppAdBigStructItem;
                    if (structItem.gift != null && structItem.gift.size() > 0) {
                        for (int j = 0; j < structItem.gift.size(); j++) {
                            GiftItem giftItem = structItem.gift.get(j);
                            if (giftItem != null && giftItem.id == giftStatusChangedEvent.giftItem.id) {
                                giftItem.code = giftStatusChangedEvent.giftItem.code;
                                giftItem.take_satus = giftStatusChangedEvent.giftItem.take_satus;
                                giftItem.wash = giftStatusChangedEvent.giftItem.wash;
                                giftItem.wash_switch = giftStatusChangedEvent.giftItem.wash_switch;
                                giftItem.wash_times = giftStatusChangedEvent.giftItem.wash_times;
                                giftItem.gift_activity_tag = giftStatusChangedEvent.giftItem.gift_activity_tag;
                                giftItem.complete_status = giftStatusChangedEvent.giftItem.complete_status;
                                giftItem.wash_time_limit = giftStatusChangedEvent.giftItem.wash_time_limit;
                                // Writes back the same instance it read, then notifies through
                                // notifyItemChanged(int, AbsBlockItem) using the list index i.
                                structItem.gift.set(j, giftItem);
                                adAppBigItem.mAppAdBigStructItem = structItem;
                                notifyItemChanged(i, adAppBigItem);
                                return;
                            }
                        }
                    }
                }
            } else if (blockItem != null && blockItem instanceof IndividuationGiftR1CnBlock) {
                // For an IndividuationGiftR1CnBlock, the inner entry is found first by app_id. Its
                // mgc_gifts list is then searched before incr_gifts, and a gift found in either
                // list gets the same eight fields copied.
                IndividuationGiftR1CnBlock giftBlock = (IndividuationGiftR1CnBlock) blockItem;
                if (giftBlock.data != null && giftBlock.data.size() > 0) {
                    IndividuationGiftVO vo = null;
                    int voPosition = -1;
                    for (int innerPosition = 0; innerPosition < giftBlock.data.size(); innerPosition++) {
                        IndividuationGiftVO temp = giftBlock.data.get(innerPosition);
                        if (temp.app_id == giftStatusChangedEvent.giftItem.app_id) {
                            vo = temp;
                            voPosition = innerPosition;
                            break;
                        }
                    }
                    // This block has no entry for the event's app, so the walk moves on to the
                    // next block without searching any gift lists.
                    if (vo == null) {
                        continue;
                    }
                    if (vo.mgc_gifts != null) {
                        for (Gift giftItem : vo.mgc_gifts) {
                            if (giftItem.getId() == giftStatusChangedEvent.giftItem.id) {
                                giftItem.setCode(giftStatusChangedEvent.giftItem.code);
                                giftItem.setTake_satus(giftStatusChangedEvent.giftItem.take_satus);
                                giftItem.setWash(giftStatusChangedEvent.giftItem.wash);
                                giftItem.setWash_switch(giftStatusChangedEvent.giftItem.wash_switch);
                                giftItem.setWash_times(giftStatusChangedEvent.giftItem.wash_times);
                                giftItem.setGift_activity_tag(giftStatusChangedEvent.giftItem.gift_activity_tag);
                                giftItem.setComplete_status(giftStatusChangedEvent.giftItem.complete_status);
                                giftItem.setWash_time_limit(giftStatusChangedEvent.giftItem.wash_time_limit);

                                // The data is stored with no notify. The visible holder, if any,
                                // is refreshed for just the inner entry at voPosition. A row that
                                // is off screen has no holder here and shows the new values when
                                // it is next bound.
                                updateItemNotNotify(i, giftBlock);
                                if (mzRecyclerView != null) {
                                    // The list index i is used as the adapter position for the
                                    // holder lookup.
                                    RecyclerView.ViewHolder viewHolder = mzRecyclerView.findViewHolderForAdapterPosition(i);

                                    if (viewHolder != null && viewHolder instanceof IndividuationGiftR1CnVH) {
                                        IndividuationGiftR1CnVH indiVH = (IndividuationGiftR1CnVH) viewHolder;
                                        indiVH.updateItem(voPosition);
                                    }
                                }
                                return;
                            }
                        }
                    }
                    // incr_gifts is reached only when no gift in mgc_gifts matched, because a
                    // match there returns first.
                    if (vo.incr_gifts != null) {
                        for (Gift giftItem : vo.incr_gifts) {
                            if (giftItem.getId() == giftStatusChangedEvent.giftItem.id) {
                                giftItem.setCode(giftStatusChangedEvent.giftItem.code);
                                giftItem.setTake_satus(giftStatusChangedEvent.giftItem.take_satus);
                                giftItem.setWash(giftStatusChangedEvent.giftItem.wash);
                                giftItem.setWash_switch(giftStatusChangedEvent.giftItem.wash_switch);
                                giftItem.setWash_times(giftStatusChangedEvent.giftItem.wash_times);
                                giftItem.setGift_activity_tag(giftStatusChangedEvent.giftItem.gift_activity_tag);
                                giftItem.setComplete_status(giftStatusChangedEvent.giftItem.complete_status);
                                giftItem.setWash_time_limit(giftStatusChangedEvent.giftItem.wash_time_limit);

                                updateItemNotNotify(i, giftBlock);

                                if (mzRecyclerView != null) {
                                    RecyclerView.ViewHolder viewHolder = mzRecyclerView.findViewHolderForAdapterPosition(i);
                                    if (viewHolder != null && viewHolder instanceof IndividuationGiftR1CnVH) {
                                        IndividuationGiftR1CnVH individuationGiftR1CnVH = (IndividuationGiftR1CnVH) viewHolder;
                                        individuationGiftR1CnVH.updateItem(voPosition);
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks every block in the list and updates every match, with no early return. Only apps
     * whose version_status equals SUBSCRIBE_TYPE and whose package matches receive the new
     * published flag and subscriber count. Fields read along the way, such as app and
     * package_name, must be non-null for the block types handled.
     */
    public void updateItem(SubscribeRefreshEvent subscribeRefreshEvent) {
        if (subscribeRefreshEvent == null || this.dataList == null)
            return;
        for (int i = 0; i < this.dataList.size(); i++) {
            if (this.dataList.get(i) instanceof SingleRowAppItem) {
                SingleRowAppItem item = (SingleRowAppItem) this.dataList.get(i);
                if (item.app.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && item.app.package_name.equals(subscribeRefreshEvent.packageName)) {
                    item.app.isPublished = subscribeRefreshEvent.isPublished;
                    item.app.subscribe_count = subscribeRefreshEvent.subscribedCount;
                    notifyItemChanged(i, item);
                }
            } else if (this.dataList.get(i) instanceof Row1Col3AppVerItem) {
                Row1Col3AppVerItem item = (Row1Col3AppVerItem) this.dataList.get(i);
                // Slots are tried in order. Because the branches are chained with else, only the
                // first matching slot of a three-app row is updated.
                if (item.mAppStructItem1.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && item.mAppStructItem1.package_name.equals(subscribeRefreshEvent.packageName)) {
                    item.mAppStructItem1.isPublished = subscribeRefreshEvent.isPublished;
                    item.mAppStructItem1.subscribe_count = subscribeRefreshEvent.subscribedCount;
                    notifyItemChanged(i, item);
                } else if (item.mAppStructItem2.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && item.mAppStructItem2.package_name.equals(subscribeRefreshEvent.packageName)) {
                    item.mAppStructItem2.isPublished = subscribeRefreshEvent.isPublished;
                    item.mAppStructItem2.subscribe_count = subscribeRefreshEvent.subscribedCount;
                    notifyItemChanged(i, item);
                } else if (item.mAppStructItem3.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && item.mAppStructItem3.package_name.equals(subscribeRefreshEvent.packageName)) {
                    item.mAppStructItem3.isPublished = subscribeRefreshEvent.isPublished;
                    item.mAppStructItem3.subscribe_count = subscribeRefreshEvent.subscribedCount;
                    notifyItemChanged(i, item);
                }
            } else if (this.dataList.get(i) instanceof AdAppBigItem) {
                AdAppBigItem item = (AdAppBigItem) this.dataList.get(i);
                if (item.mAppAdBigStructItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && item.mAppAdBigStructItem.package_name.equals(subscribeRefreshEvent.packageName)) {
                    item.mAppAdBigStructItem.isPublished = subscribeRefreshEvent.isPublished;
                    item.mAppAdBigStructItem.subscribe_count = subscribeRefreshEvent.subscribedCount;
                    // A visible holder is updated directly with the block. Only when no holder is
                    // found at that position is the row notified instead.
                    RecyclerView.ViewHolder holder = mzRecyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null && holder instanceof BaseVH) {
                        ((BaseVH) holder).update(item);
                    } else {
                        notifyItemChanged(i, item);
                    }
                }
            } else if (this.dataList.get(i) instanceof AdAppF6Item) {
                AdAppF6Item item = (AdAppF6Item) this.dataList.get(i);
                if (item.app.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && item.app.package_name.equals(subscribeRefreshEvent.packageName)) {
                    item.app.isPublished = subscribeRefreshEvent.isPublished;
                    item.app.subscribe_count = subscribeRefreshEvent.subscribedCount;
                    notifyItemChanged(i, item);
                }
            } else if (this.dataList.get(i) instanceof Row1ColnItem) {
                Row1ColnItem item = (Row1ColnItem) this.dataList.get(i);
                // Rows with inner app lists update every matching inner app, then ask the visible
                // holder, if any, to refresh by app name. An off-screen row gets no notify and
                // relies on its changed data at the next bind.
                for (AppStructItem appStructItem : item.appStructItems) {
                    if (appStructItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && appStructItem.package_name.equals(subscribeRefreshEvent.packageName)) {
                        appStructItem.isPublished = subscribeRefreshEvent.isPublished;
                        appStructItem.subscribe_count = subscribeRefreshEvent.subscribedCount;
                        this.dataList.set(i, item);
                        RecyclerView.ViewHolder holder = mzRecyclerView.findViewHolderForAdapterPosition(i);
                        if (holder instanceof Row1ColnVH) {
                            ((Row1ColnVH) holder).notifyGlobalStateChanged(appStructItem.name);
                        }
                    }
                }
            } else if (this.dataList.get(i) instanceof RowNCol3Item) {
                RowNCol3Item item = (RowNCol3Item) this.dataList.get(i);
                for (AppStructItem appStructItem : item.appStructItems) {
                    if (appStructItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && appStructItem.package_name.equals(subscribeRefreshEvent.packageName)) {
                        appStructItem.isPublished = subscribeRefreshEvent.isPublished;
                        appStructItem.subscribe_count = subscribeRefreshEvent.subscribedCount;
                        this.dataList.set(i, item);
                        RecyclerView.ViewHolder holder = mzRecyclerView.findViewHolderForAdapterPosition(i);
                        if (holder instanceof RowNCol3VH) {
                            ((RowNCol3VH) holder).notifyGlobalStateChanged(appStructItem.name);
                        }
                    }
                }
            } else if (this.dataList.get(i) instanceof ActivityRownCol1Item) {
                ActivityRownCol1Item item = (ActivityRownCol1Item) this.dataList.get(i);
                for (ActivityStructItem activityStructItem : item.appStructItems) {
                    // A null gameInfo is skipped. The refresh goes through the holder's
                    // button-state update, keyed by app name.
                    if (activityStructItem.gameInfo != null && activityStructItem.gameInfo.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && activityStructItem.gameInfo.package_name.equals(subscribeRefreshEvent.packageName)) {
                        activityStructItem.gameInfo.isPublished = subscribeRefreshEvent.isPublished;
                        activityStructItem.gameInfo.subscribe_count = subscribeRefreshEvent.subscribedCount;
                        this.dataList.set(i, item);
                        RecyclerView.ViewHolder holder = mzRecyclerView.findViewHolderForAdapterPosition(i);
                        // gameInfo is declared as an AppUpdateStructItem.
                        if (holder instanceof ActivitySingleVH) {
                            ((ActivitySingleVH) holder).updateBtnSate(activityStructItem.gameInfo.name);
                        }
                    }
                }
            }
        }
    }

    /**
     * Notifies every row whose block holds an app with this name, as decided by hasAppNamed; block
     * types it does not search are never refreshed here. The loop index is passed as the position
     * with no header shift.
     */
    public void notifyGlobalStateChanged(String appName) {
        if (TextUtils.isEmpty(appName) || this.dataList == null || this.btnController == null)
            return;
        for (int i = 0; i < this.dataList.size(); i++) {
            if (hasAppNamed(this.dataList.get(i), appName)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Refreshes only rows between the first and last visible positions of a LinearLayoutManager;
     * with any other layout manager nothing happens. Rows holding inner app lists forward the name
     * to their holder. Every other visible row's holder gets updateBtnSate with the name, and the
     * holder decides whether it shows that app.
     */
    public void notifyGlobalStateChanged(String appName, RecyclerView recyclerView) {
        if (TextUtils.isEmpty(appName) || this.dataList == null || this.btnController == null || recyclerView == null)
            return;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                int position = i;
                AbsBlockItem item = getDataItem(position);
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (item instanceof Row1ColnItem) {
                    if (holder instanceof Row1ColnVH) {
                        ((Row1ColnVH) holder).notifyGlobalStateChanged(appName);
                    }
                } else if (item instanceof RowNCol3Item) {
                    if (holder instanceof RowNCol3VH) {
                        ((RowNCol3VH) holder).notifyGlobalStateChanged(appName);
                    }
                } else if (item instanceof RankR3C1ExpandBlock) {
                    if (holder instanceof RankR3C1ExpandVH) {
                        ((RankR3C1ExpandVH) holder).notifyGlobalStateChanged(appName);
                    }
                } else {
                    // For the remaining block types the holder is looked up by layout position
                    // rather than adapter position.
                    holder = recyclerView.findViewHolderForLayoutPosition(position);
                    if (holder instanceof BaseVH)
                        ((BaseVH) holder).updateBtnSate(appName);
                }
            }
        }
    }

    /**
     * Writes statistics fields into the nested items of the block bound at position. pos_ver is
     * the one-based row, pos_hor (where set) is the one-based index within the block, and cur_page
     * is the page name from the button controller. Example: a style-53 block at position 2 with
     * three apps gets pos_ver 3 on each app and pos_hor 1, 2 and 3. Styles not listed are left
     * untouched.
     */
    private void perProcessNestedItem(AbsBlockItem item, int position) {
        if (item == null) {
            return;
        }
        // In a rolling block, only sub-items that are AppAdStructItem get values, and they get no
        // pos_hor.
        if (item.style == 1) {
            if (item instanceof RollingPlayItem) {
                RollingPlayItem rollingPlayItem = (RollingPlayItem) item;
                if (rollingPlayItem.rollingPlayItem != null && rollingPlayItem.rollingPlayItem.mSubItems != null && rollingPlayItem.rollingPlayItem.mSubItems.size() > 0) {
                    for (int i = 0; i < rollingPlayItem.rollingPlayItem.mSubItems.size(); i++) {
                        AbstractStrcutItem abstractStrcutItem = rollingPlayItem.rollingPlayItem.mSubItems.get(i);
                        if (abstractStrcutItem != null && abstractStrcutItem instanceof AppAdStructItem) {
                            abstractStrcutItem.pos_ver = position + 1;
                            abstractStrcutItem.cur_page = btnController.getStatisticWdmPageName();
                        }
                    }
                }
            }
        } else if (item.style == 46 || item.style == 47 || item.style == 75
                || item.style == 77 || item.style == 76 || item.style == 78) {
            if (item instanceof Row1ColnItem) {
                Row1ColnItem row1ColnItem = (Row1ColnItem) item;
                if (row1ColnItem.appStructItems == null) {
                    return;
                }
                for (int i = 0; i < row1ColnItem.appStructItems.size(); i++) {
                    AppStructItem appStructItem = row1ColnItem.appStructItems.get(i);
                    appStructItem.pos_ver = position + 1;
                    appStructItem.cur_page = btnController.getStatisticWdmPageName();
                }
            }
        } else if (item.style == 79) {
            if (item instanceof ActiveViewItem) {
                ActiveViewItem activeViewItem = (ActiveViewItem) item;
                if (activeViewItem.data == null) {
                    return;
                }
                AppAdStructItem appAdStructItem = activeViewItem.data;
                appAdStructItem.pos_ver = position + 1;
                appAdStructItem.cur_page = btnController.getStatisticWdmPageName();
            }
        } else if (item.style == 53 || item.style == 54) {
            if (item instanceof RowNCol3Item) {
                RowNCol3Item rowNCol3Item = (RowNCol3Item) item;
                if (rowNCol3Item.appStructItems == null) {
                    return;
                }
                for (int i = 0; i < rowNCol3Item.appStructItems.size(); i++) {
                    AppStructItem appStructItem = rowNCol3Item.appStructItems.get(i);
                    appStructItem.pos_ver = position + 1;
                    appStructItem.pos_hor = i + 1;
                    appStructItem.cur_page = btnController.getStatisticWdmPageName();
                }
            }
        } else if (item.style == 63 || item.style == 55) {
            if (item instanceof WelfareRownColnGiftAdItem) {
                WelfareRownColnGiftAdItem welfareRownColnGiftAdItem = (WelfareRownColnGiftAdItem) item;
                if (welfareRownColnGiftAdItem.appStructItems == null) {
                    return;
                }
                for (int i = 0; i < welfareRownColnGiftAdItem.appStructItems.size(); i++) {
                    WelfareGiftAdStructItem welfareGiftAdStructItem = welfareRownColnGiftAdItem.appStructItems.get(i);
                    welfareGiftAdStructItem.pos_ver = position + 1;
                    welfareGiftAdStructItem.pos_hor = i + 1;
                    welfareGiftAdStructItem.cur_page = btnController.getStatisticWdmPageName();
                }
            }
        } else if (item.style == 60 || item.style == 58) {
            // Styles 60 and 58 are cast without an instanceof check, so blocks with these styles
            // must be WelfareRownColnGiftItem. Only style 60 gets pos_hor.
            WelfareRownColnGiftItem welfareRownColnGiftItem = (WelfareRownColnGiftItem) item;
            if (welfareRownColnGiftItem.appStructItems == null) {
                return;
            }
            for (int i = 0; i < welfareRownColnGiftItem.appStructItems.size(); i++) {
                WelfareGiftStructItem welfareGiftStructItem = welfareRownColnGiftItem.appStructItems.get(i);
                welfareGiftStructItem.pos_ver = position + 1;
                if (item.style == 60) {
                    welfareGiftStructItem.pos_hor = i + 1;
                }
                welfareGiftStructItem.cur_page = btnController.getStatisticWdmPageName();
            }
        } else if (item.style == 57 || item.style == 65) {
            if (item instanceof WelfareRownColnActivityAdItem) {
                WelfareRownColnActivityAdItem welfareRownColnActivityAdItem = (WelfareRownColnActivityAdItem) item;
                if (welfareRownColnActivityAdItem.appStructItems == null) {
                    return;
                }
                for (int i = 0; i < welfareRownColnActivityAdItem.appStructItems.size(); i++) {
                    WelfareActivityAdStructItem welfareActivityAdStructItem = welfareRownColnActivityAdItem.appStructItems.get(i);
                    welfareActivityAdStructItem.pos_ver = position + 1;
                    // Among these activity ad styles, only 57 gets a column number; style 65 rows
                    // get only pos_ver and cur_page.
                    if (item.style == 57) {
                        welfareActivityAdStructItem.pos_hor = i + 1;
                    }
                    welfareActivityAdStructItem.cur_page = btnController.getStatisticWdmPageName();
                }
            }
        } else if (item.style == 64) {
            ((WelfareRow1Col1CouponItem) item).appStructItem.pos_ver = position + 1;
        } else if (item.style == 65) {
            WelfareRownColnActivityAdItem welfareRownColnActivityAdItem = (WelfareRownColnActivityAdItem) item;
            if (welfareRownColnActivityAdItem.appStructItems == null) {
                return;
            }
            for (int i = 0; i < welfareRownColnActivityAdItem.appStructItems.size(); i++) {
                welfareRownColnActivityAdItem.appStructItems.get(i).pos_ver = position + 1;
            }
        } else if (item.style == 72 || item.style == 80) {
            if (item instanceof RowNCol4Item) {
                RowNCol4Item rowNCol4Item = (RowNCol4Item) item;
                if (rowNCol4Item.appStructItems == null) {
                    return;
                }
                for (int i = 0; i < rowNCol4Item.appStructItems.size(); i++) {
                    AppStructItem appStructItem = rowNCol4Item.appStructItems.get(i);
                    appStructItem.pos_ver = position + 1;
                    appStructItem.pos_hor = i + 1;
                    appStructItem.cur_page = btnController.getStatisticWdmPageName();
                }
            }
        } else if (item.style == 207 && item instanceof AdR1CnBlock) {
            AdR1CnBlock adR1CnBlock = (AdR1CnBlock) item;
            if (adR1CnBlock.data == null) {
                return;
            }
            for (int i = 0; i < adR1CnBlock.data.size(); i++) {
                AppAdStructItem appAdStructItem = adR1CnBlock.data.get(i);
                appAdStructItem.pos_ver = position + 1;
                appAdStructItem.pos_hor = i + 1;
                appAdStructItem.cur_page = btnController.getStatisticWdmPageName();
            }
        }
    }

    /**
     * Returns the one manager shared by every holder of this adapter, so calls made on it reach
     * every view registered by any bound holder.
     */
    public ActiveViewManager getActiveViewManager() {
        return mActiveViewManager;
    }

    /**
     * Initialized with the instance before the constructor body runs, so it already exists at the
     * first bind, even though it is declared after the methods that use it.
     */
    private ActiveViewManager mActiveViewManager = new ActiveViewManager();

    /**
     * Only view type 1 counts as a banner; getItemViewType checks it against the previous row's
     * view type.
     */
    private boolean isBannerBlock(int viewType) {
        return viewType == 1;
    }

    /**
     * Accepts raw style 12 plus the six shape-specific channel view types that getItemViewType
     * produces for styles 12, 47 and 50.
     */
    private boolean isChannelBlock(int viewType) {
        return viewType == 12
                || viewType == 1002
                || viewType == 1003
                || viewType == 1004
                || viewType == 1005
                || viewType == 1006
                || viewType == 1007;
    }

    /**
     * Matches the title style 0 and the two title view types, 10000 and 10001, that
     * getItemViewType assigns.
     */
    private boolean isTitleBlock(int viewType) {
        return viewType == 0
                || 10000 == viewType
                || 10001 == viewType;
    }

    /**
     * Runs at bind time or when the exposure manager fires. The CPD handler sees every non-null
     * block first, then the block's style selects which nested items are uploaded. Each candidate
     * is uploaded only while its is_uxip_exposured flag is false; this method does not set that
     * flag itself, and a null block does nothing.
     */
    private void handleBlockExposureEvent(AbsBlockItem absBlockItem, int position) {
        if (absBlockItem == null) {
            return;
        }

        // 处理cpd
        CpdAppAdManager.getInstance(context).handleBlockListCpdEvent(absBlockItem);
        switch (absBlockItem.style) {
            // Title blocks upload nothing; they only receive the page name.
            case 0:
                ((TitleItem) absBlockItem).cur_page = btnController.getStatisticWdmPageName();
                break;
            case 9:
            case 48:
                // Styles 9 and 48 upload only when the block is an AdBigItem with a non-null
                // struct item.
                if (absBlockItem instanceof AdBigItem) {
                    AdBigItem adBigItem = (AdBigItem) absBlockItem;
                    if (adBigItem.mAdBigStructItem != null && !adBigItem.mAdBigStructItem.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(adBigItem.mAdBigStructItem, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 5:
                if (absBlockItem instanceof RecommendAppItem) {
                    RecommendAppItem recommendAppItem = (RecommendAppItem) absBlockItem;
                    if (recommendAppItem.app != null && !recommendAppItem.app.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(recommendAppItem.app, btnController.getStatisticWdmPageName(), position);
                    }
                }
                // 无 break，继续检查 CloseBetaItem
            case 24:
                if (absBlockItem instanceof CloseBetaItem) {
                    CloseBetaItem closeBetaItem = (CloseBetaItem) absBlockItem;
                    if (closeBetaItem.app != null && !closeBetaItem.app.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(closeBetaItem.app, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 2:
                if (absBlockItem instanceof AdvertiseItem) {
                    AdvertiseItem advertiseItem = (AdvertiseItem) absBlockItem;
                    if (advertiseItem.advertise1 != null && !advertiseItem.advertise1.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(advertiseItem.advertise1, btnController.getStatisticWdmPageName(), position);
                    }
                    if (advertiseItem.advertise2 != null && !advertiseItem.advertise2.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(advertiseItem.advertise2, btnController.getStatisticWdmPageName(), position);
                    }

                }
                break;
            case 4:
            case 26:
                if (absBlockItem instanceof SingleRowAppItem) {
                    SingleRowAppItem singleRowAppItem = (SingleRowAppItem) absBlockItem;
                    if (singleRowAppItem.app != null && !singleRowAppItem.app.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(singleRowAppItem.app, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 3:
                // Multi-slot rows check each slot on its own, so an already exposed or null slot
                // does not stop the others from being uploaded.
                if (absBlockItem instanceof Row1Col2AppItem) {
                    Row1Col2AppItem row1Col2AppItem = (Row1Col2AppItem) absBlockItem;
                    if (row1Col2AppItem.app1 != null && !row1Col2AppItem.app1.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col2AppItem.app1, btnController.getStatisticWdmPageName(), position);
                    }
                    if (row1Col2AppItem.app2 != null && !row1Col2AppItem.app2.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col2AppItem.app2, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 14:
                if (absBlockItem instanceof GameQualityItem) {
                    GameQualityItem gameQualityItem = (GameQualityItem) absBlockItem;
                    if (gameQualityItem.mGameQualityStructItem != null && !gameQualityItem.mGameQualityStructItem.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(gameQualityItem.mGameQualityStructItem, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 16:
                if (absBlockItem instanceof Row1Col2AppVerItem) {
                    Row1Col2AppVerItem row1Col2AppVerItem = (Row1Col2AppVerItem) absBlockItem;
                    if (row1Col2AppVerItem.mAppStructItem1 != null && !row1Col2AppVerItem.mAppStructItem1.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col2AppVerItem.mAppStructItem1, btnController.getStatisticWdmPageName(), position);
                    }
                    if (row1Col2AppVerItem.mAppStructItem2 != null && !row1Col2AppVerItem.mAppStructItem2.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col2AppVerItem.mAppStructItem2, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 17:
            case 27:
            case 32:
                if (absBlockItem instanceof Row1Col3AppVerItem) {
                    Row1Col3AppVerItem row1Col3AppVerItem = (Row1Col3AppVerItem) absBlockItem;
                    if (row1Col3AppVerItem.mAppStructItem1 != null && !row1Col3AppVerItem.mAppStructItem1.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col3AppVerItem.mAppStructItem1, btnController.getStatisticWdmPageName(), position);
                    }
                    if (row1Col3AppVerItem.mAppStructItem2 != null && !row1Col3AppVerItem.mAppStructItem2.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col3AppVerItem.mAppStructItem2, btnController.getStatisticWdmPageName(), position);
                    }
                    if (row1Col3AppVerItem.mAppStructItem3 != null && !row1Col3AppVerItem.mAppStructItem3.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col3AppVerItem.mAppStructItem3, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 12:
            case 47:
            case 50:
                // Every channel entry not yet marked is uploaded with the block's row position;
                // the entries themselves must be non-null.
                if (absBlockItem instanceof ChannelColItem) {
                    ChannelColItem channelColItem = (ChannelColItem) absBlockItem;
                    if (channelColItem.mChannelStructItems != null && channelColItem.mChannelStructItems.size() > 0) {
                        for (int i = 0; i < channelColItem.mChannelStructItems.size(); i++) {
                            if (!channelColItem.mChannelStructItems.get(i).is_uxip_exposured) {
                                UxipUploader.uploadUxipExposureEvent(channelColItem.mChannelStructItems.get(i), btnController.getStatisticWdmPageName(), position);
                            }
                        }
                    }
                }
                break;
            case 11:
                if (absBlockItem instanceof Row1Col4AppVerItem) {
                    Row1Col4AppVerItem row1Col4AppVerItem = (Row1Col4AppVerItem) absBlockItem;
                    if (row1Col4AppVerItem.mAppStructItem1 != null && !row1Col4AppVerItem.mAppStructItem1.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col4AppVerItem.mAppStructItem1, btnController.getStatisticWdmPageName(), position);
                    }
                    if (row1Col4AppVerItem.mAppStructItem2 != null && !row1Col4AppVerItem.mAppStructItem2.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col4AppVerItem.mAppStructItem2, btnController.getStatisticWdmPageName(), position);
                    }
                    if (row1Col4AppVerItem.mAppStructItem3 != null && !row1Col4AppVerItem.mAppStructItem3.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col4AppVerItem.mAppStructItem3, btnController.getStatisticWdmPageName(), position);
                    }
                    if (row1Col4AppVerItem.mAppStructItem4 != null && !row1Col4AppVerItem.mAppStructItem4.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col4AppVerItem.mAppStructItem4, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 22:
                if (absBlockItem instanceof Row2Col2AppVerItem) {
                    Row2Col2AppVerItem row2Col2AppVerItem = (Row2Col2AppVerItem) absBlockItem;
                    if (row2Col2AppVerItem.mAppStructItem1 != null && !row2Col2AppVerItem.mAppStructItem1.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row2Col2AppVerItem.mAppStructItem1, btnController.getStatisticWdmPageName(), position);
                    }
                    if (row2Col2AppVerItem.mAppStructItem2 != null && !row2Col2AppVerItem.mAppStructItem2.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row2Col2AppVerItem.mAppStructItem2, btnController.getStatisticWdmPageName(), position);
                    }
                    if (row2Col2AppVerItem.mAppStructItem3 != null && !row2Col2AppVerItem.mAppStructItem3.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row2Col2AppVerItem.mAppStructItem3, btnController.getStatisticWdmPageName(), position);
                    }
                    if (row2Col2AppVerItem.mAppStructItem4 != null && !row2Col2AppVerItem.mAppStructItem4.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row2Col2AppVerItem.mAppStructItem4, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 23:
                if (absBlockItem instanceof SingleRowMesItem) {
                    SingleRowMesItem singleRowMesItem = (SingleRowMesItem) absBlockItem;
                    if (singleRowMesItem.mSingleMesStructItem != null && !singleRowMesItem.mSingleMesStructItem.is_uxip_exposured) {
                        UxipUploader.uploadUxipExposureEvent(singleRowMesItem.mSingleMesStructItem, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 13:
                if (absBlockItem instanceof RollMessageItem) {
                    RollMessageItem rollMessageItem = (RollMessageItem) absBlockItem;
                    if (rollMessageItem.mSingleMessageStructItem != null &&
                            rollMessageItem.mSingleMessageStructItem.size() > 0) {
                        for (SingleMessageStructItem item : rollMessageItem.mSingleMessageStructItem) {
                            if (item != null && !item.is_uxip_exposured) {
                                UxipUploader.uploadUxipExposureEvent(item, btnController.getStatisticWdmPageName(), position);
                            }
                        }
                    }
                }
                break;
            case 25:
                if (absBlockItem instanceof Row1Col1F6Item) {
                    Row1Col1F6Item row1Col1F6Item = (Row1Col1F6Item) absBlockItem;
                    if (row1Col1F6Item.app != null && !row1Col1F6Item.app.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(row1Col1F6Item.app, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 33:
                if (absBlockItem instanceof NewsItem) {
                    // Checks the flag on the news data but uploads the NewsItem block itself; data
                    // must be non-null.
                    NewsItem newsItem = (NewsItem) absBlockItem;
                    if (!newsItem.data.is_uxip_exposured) {
                        UxipUploader.uploadUxipExposureEvent(newsItem, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            case 31:
                if (absBlockItem instanceof Row1Col3AppWithBgVerItem) {
                    Row1Col3AppWithBgVerItem row1Col3AppWithBgVerItem = (Row1Col3AppWithBgVerItem) absBlockItem;
                    if (row1Col3AppWithBgVerItem.appStructItems != null && row1Col3AppWithBgVerItem.appStructItems.size() > 0) {
                        for (int i = 0; i < row1Col3AppWithBgVerItem.appStructItems.size(); i++) {
                            if (!row1Col3AppWithBgVerItem.appStructItems.get(i).is_uxip_exposured) {
                                UxipUploader.uploadExposureEvent(row1Col3AppWithBgVerItem.appStructItems.get(i), btnController.getStatisticWdmPageName(), position);
                            }
                        }
                    }
                }
                break;
            case 36:
                if (absBlockItem instanceof Row1Col3NoBgVerItem) {
                    Row1Col3NoBgVerItem row1Col3NoBgVerItem = (Row1Col3NoBgVerItem) absBlockItem;
                    if (row1Col3NoBgVerItem.appStructItems != null && row1Col3NoBgVerItem.appStructItems.size() > 0) {
                        for (int i = 0; i < row1Col3NoBgVerItem.appStructItems.size(); i++) {
                            if (!row1Col3NoBgVerItem.appStructItems.get(i).is_uxip_exposured) {
                                UxipUploader.uploadExposureEvent(row1Col3NoBgVerItem.appStructItems.get(i), btnController.getStatisticWdmPageName(), position);
                            }
                        }
                    }
                }
                break;
            case 35: {
                if (absBlockItem instanceof ActiveViewItem) {
                    ActiveViewItem activeViewItem = (ActiveViewItem) absBlockItem;
                    if (activeViewItem.data != null && !activeViewItem.data.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(activeViewItem.data, btnController.getStatisticWdmPageName(), position);
                    }
                }
            }
            break;
            case 8: {
                if (absBlockItem instanceof ContsRow1Col4Item) {
                    ContsRow1Col4Item contsRow1Col4Item = (ContsRow1Col4Item) absBlockItem;
                    if (contsRow1Col4Item.item1 != null && !contsRow1Col4Item.item1.is_uxip_exposured) {
                        UxipUploader.uploadUxipExposureEvent(contsRow1Col4Item.item1, btnController.getStatisticWdmPageName(), position);
                    }
                    if (contsRow1Col4Item.item2 != null && !contsRow1Col4Item.item2.is_uxip_exposured) {
                        UxipUploader.uploadUxipExposureEvent(contsRow1Col4Item.item2, btnController.getStatisticWdmPageName(), position);
                    }
                    if (contsRow1Col4Item.item3 != null && !contsRow1Col4Item.item3.is_uxip_exposured) {
                        UxipUploader.uploadUxipExposureEvent(contsRow1Col4Item.item3, btnController.getStatisticWdmPageName(), position);
                    }
                    if (contsRow1Col4Item.item4 != null && !contsRow1Col4Item.item4.is_uxip_exposured) {
                        UxipUploader.uploadUxipExposureEvent(contsRow1Col4Item.item4, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            }
            case 41: {
                if (absBlockItem instanceof CSLiveBlockItem) {
                    CSLiveBlockItem csLiveBlockItem = (CSLiveBlockItem) absBlockItem;
                    // Style 41 reports only the first entry, while style 42 below reports every
                    // unmarked entry.
                    if (csLiveBlockItem.data != null &&
                            csLiveBlockItem.data.size() > 0) {
                        if (!csLiveBlockItem.data.get(0).is_uxip_exposured) {
                            UxipUploader.uploadUxipExposureEvent(csLiveBlockItem.data.get(0), btnController.getStatisticWdmPageName(), position);
                        }
                    }
                }
            }
            break;
            case 42: {
                if (absBlockItem instanceof CSLiveBlockItem) {
                    CSLiveBlockItem csLiveBlockItem = (CSLiveBlockItem) absBlockItem;
                    if (!Checker.isEmpty(csLiveBlockItem.data)) {
                        for (int i = 0; i < csLiveBlockItem.data.size(); i++) {
                            if (!csLiveBlockItem.data.get(i).is_uxip_exposured) {
                                // pos_hor is set zero-based here, unlike the one-based values
                                // written in perProcessNestedItem.
                                csLiveBlockItem.data.get(i).pos_hor = i;
                                UxipUploader.uploadUxipExposureEvent(csLiveBlockItem.data.get(i), btnController.getStatisticWdmPageName(), position);
                            }
                        }
                    }
                }
            }
            break;
            // Styles 49 and 28 both target AdAppBigItem, but each uses a different upload call.
            case 49: {
                if (absBlockItem instanceof AdAppBigItem) {
                    AdAppBigItem adAppBigItem = (AdAppBigItem) absBlockItem;
                    if (adAppBigItem.mAppAdBigStructItem != null && !adAppBigItem.mAppAdBigStructItem.is_uxip_exposured) {
                        UxipUploader.uploadUxipExposureEvent(adAppBigItem.mAppAdBigStructItem, btnController.getStatisticWdmPageName(), position);
                    }
                }
            }
            break;
            case 28: {
                if (absBlockItem instanceof AdAppBigItem) {
                    AdAppBigItem adAppBigItem = (AdAppBigItem) absBlockItem;
                    if (adAppBigItem.mAppAdBigStructItem != null && !adAppBigItem.mAppAdBigStructItem.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(adAppBigItem.mAppAdBigStructItem, btnController.getStatisticWdmPageName(), position);
                    }
                }
            }
            break;
            case 29:
            case 30:
            case 37:
            case 38: {
                if (absBlockItem instanceof AdAppF6Item) {
                    AdAppF6Item adAppF6Item = (AdAppF6Item) absBlockItem;
                    if (adAppF6Item.app != null && !adAppF6Item.app.is_uxip_exposured) {
                        UxipUploader.uploadExposureEvent(adAppF6Item.app, btnController.getStatisticWdmPageName(), position);
                    }
                }
                break;
            }
            // Reports only the data of the struct item returned by getNewsStructItem; a null
            // struct item reports nothing.
            case 89:
                if (absBlockItem instanceof BigPlayBlock) {
                    BigPlayBlock bigPlayBlock = (BigPlayBlock) absBlockItem;
                    InfoR1C1StructItem infoR1c1StructItem = bigPlayBlock.getNewsStructItem();

                    if (infoR1c1StructItem != null) {
                        if (!infoR1c1StructItem.data.is_uxip_exposured) {
                            UxipUploader.uploadUxipExposureEvent(infoR1c1StructItem.data, btnController.getStatisticWdmPageName(), position);
                        }
                    }
                }
                break;
            case 88:
            case 90:
                // Styles 88 and 90 are cast without an instanceof check, so blocks with these
                // styles must be InfoR1C1Block. Whenever data is non-null, its inner data must be
                // non-null too.
                InfoR1C1Block infoR1C1Block = (InfoR1C1Block) absBlockItem;

                if (infoR1C1Block.data != null && !infoR1C1Block.data.data.is_uxip_exposured) {
                    UxipUploader.uploadUxipExposureEvent(infoR1C1Block.data.data, btnController.getStatisticWdmPageName(), position);
                }
                break;
            default:
                break;
        }

    }

}
