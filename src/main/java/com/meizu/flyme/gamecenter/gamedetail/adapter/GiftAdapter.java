/*
 * Shows a list of gifts in a RecyclerView, each row drawn by a GameGiftView held in the inner
 * GiftVH, and sends taps to a GiftOperation plus UXIP statistics events. addItems replaces the
 * whole list, carrying each gift's exposure flag over by id, and binding calls GiftVH.update. That
 * method stamps page data onto the gift, may replay a click left pending by a login, and may
 * schedule an automatic open of the gift whose id matches giftId. Exposure events go out only
 * while the fragment's user-visible hint is true; otherwise they are cached by position until
 * exposureCachedEvent flushes them. The context must be a FragmentActivity, because it is cast to
 * one at construction and to Activity on each click.
 */
package com.meizu.flyme.gamecenter.gamedetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.gift.GameGiftView;
import com.meizu.cloud.gift.operation.GiftOperation;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.deal.PageJump;
import com.meizu.flyme.gamecenter.gamedetail.vh.BaseVH;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.net.bean.MGCInfo;
import com.meizu.flyme.rx.Bus;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<BaseVH>{
    private Context context;
    private List<Gift> gifts;
    private String sourcePage;
    private String currentPage;
    /**
     * Statistics page info handed to the ViewController: index 1 is set to 4 and index 2 to
     * sourcePageId in initViewController, while index 0 is left at 0 by this class.
     */
    private int[] pageInfos = new int[3];
    private ViewController viewController;
    private GiftOperation giftOperation;

    private String pageName;
    private String appBackgroundImageUrl;
    private String giftId;
    private String fromApp;
    private UxipPageSourceInfo sourceInfo;
    private int sourcePageId = 0;
    private Fragment fragment;
    private int appId=0;
    private String appName;

    /**
     * Shared by every row, so the 1000 ms debounce in onClickGift applies across the whole list,
     * not per row.
     */
    private long lastClickTime = 0;
    /**
     * Exposures held back while the fragment is not visible, keyed by adapter position, so a later
     * exposure at the same position replaces the earlier one.
     */
    private SparseArray<Gift> expCachedData = new SparseArray<>();

    //点击领取后需要登录时，记录需要重新刷新的item的位置，登录后自动点击礼包领取
    private int needAutoClickPos = -1;

    /**
     * The context is cast to FragmentActivity inside initViewController, so any other Context
     * fails here with a ClassCastException.
     */
    public GiftAdapter(Context context, int sourcePageId, Fragment fragment) {
        this.context = context;
        gifts = new ArrayList<>();
        this.sourcePageId = sourcePageId;
        this.fragment = fragment;
        initViewController();
    }

    private void initViewController(){
        ViewControllerPageInfo pageInfo = new ViewControllerPageInfo();
        pageInfo.setDetailPage(true);
        viewController = new ViewController((FragmentActivity)context, pageInfo);
        pageInfos[1] = 4;
        pageInfos[2] = sourcePageId;
        pageName = "Page_detail";
        viewController.setStatisticWdmPageName(pageName);
        viewController.setStatisticPageInfo(pageInfos);
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
        // The ViewController keeps its own copy of the page name from initViewController, so it
        // has to be updated here or its events would still carry "Page_detail".
        this.viewController.setStatisticWdmPageName(this.pageName);
    }

    public void setAppBackgroundImageUrl(String appBackgroundImageUrl) {
        this.appBackgroundImageUrl = appBackgroundImageUrl;
    }
    public void setGiftId (String giftId) {
        this.giftId = giftId;
    }
    public void setAppId(int id){ this.appId = id; }
    public void setAppName(String appName){ this.appName = appName; }
    public void setSourceInfo(UxipPageSourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
    /**
     * Before replacing the list, each incoming gift takes the is_uxip_exposured flag of an
     * existing gift with the same id, so a reload does not send a second exposure; for example, if
     * gift 7 was already exposed, the new gift 7 starts as exposed. The incoming Gift objects are
     * modified in place.
     */
    public void addItems(List<Gift> gifts, String currentPage, String sourcePage) {
        for(Gift gift : gifts){
            for(Gift existing : this.gifts){
                if(existing.getId() == gift.getId()){
                    gift.is_uxip_exposured = existing.is_uxip_exposured;
                }
            }
        }
        this.gifts.clear();
        this.gifts.addAll(gifts);
        this.currentPage = currentPage;
        this.sourcePage = sourcePage;
        notifyDataSetChanged();
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        GameGiftView giftView = new GameGiftView();
        // sourcePage is read once, when the holder is created, so a later addItems with a
        // different sourcePage does not reach views that already exist.
        giftView.setSourcePage(this.sourcePage);
        return new GiftVH(giftView.createView(context), giftView);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // The holder looks up its gift by its own adapter position rather than by the position
        // argument.
        holder.update();
    }

    @Override
    public void onViewDetachedFromWindow(BaseVH holder) {
        // Removes the pending auto-open runnable so it cannot fire for a row that has left the
        // window.
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof GiftVH) {
            ((GiftVH) holder).removeCallBack();
        }
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Binds one gift to its GameGiftView and turns that view's click callbacks into gift
     * operations and statistics events.
     */
    class GiftVH extends BaseVH {
        private GameGiftView gameGiftView;
        private Runnable runnable;
        private MGCInfo mgcInfo;

        public GiftVH(View view, GameGiftView gameGiftView) {
            super(view);
            this.gameGiftView = gameGiftView;
            this.gameGiftView.setCallBack(new GameGiftView.GiftViewCallBack(){
                @Override
                public void onClickGiftEvent(Gift gift, boolean isClickGiftGetBtn) {
                    if (gift != null) {
                        // The state is read before onClickGift runs. A tap on the get button for a
                        // gift not in state 3 logs "gift_obtain", but only if the gift's package
                        // is installed on the device; every other tap logs "gift_click". These
                        // events are sent even when the debounce drops the click itself.
                        boolean isStateGot = (gift.getState() == 3);
                        onClickGift(gift, isClickGiftGetBtn);
                        if (isClickGiftGetBtn && !isStateGot) {
                            if (!TextUtils.isEmpty(gift.getPackage_name())) {
                                if (PackageManagerHelper.queryPackageInfoByPackageName(context, gift.getPackage_name()) != null) {
                                    handleWelfareGiftObtainEvent(gift);
                                }
                            }
                        } else {
                            handleWelfareGiftClickEvent(gift);
                        }
                    }
                }
            });
        }

        @Override
        public void update() {
            final Gift gift = gifts.get(getAdapterPosition());
            gift.setSource_page(sourcePage);
            gift.setPos(getAdapterPosition());
            gift.setTabName(context.getString(R.string.gift));

            // needAutoClickPos is set by the login callback, which then rebinds that row. The
            // value is consumed here and reset to -1, so the automatic click happens on one bind
            // only.
            if (getAdapterPosition() == needAutoClickPos) {
                gameGiftView.setNeedClick();
                needAutoClickPos = -1;
            }

            gameGiftView.updateView(context, gift, getAdapterPosition());
            // A non-numeric giftId is ignored without error. When the id matches this gift, after
            // 50 ms a PageJump carrying appId and the gift tab name is posted on the Bus and the
            // gift is opened as a non-button click. The runnable sets giftId to null, so later
            // binds do not repeat the jump.
            if (!TextUtils.isEmpty(giftId)) {
                int id = 0;
                try {
                    id = Integer.parseInt(giftId);
                    if (id == gift.getId()) {
                        runnable = new Runnable(){
                            @Override
                            public void run() {
                                giftId = null;
                                PageJump pageJump = new PageJump();
                                pageJump.id = appId;
                                pageJump.pageName = context.getResources().getString(R.string.gift);
                                Bus.get().post(pageJump);
                                onClickGift(gift, false);
                            }
                        };
                        // Only the runnable most recently assigned is kept in the field, and
                        // removeCallBack removes only that one.
                        itemView.postDelayed(runnable, 50);

                    }
                } catch (NumberFormatException e) { }
            }

            //埋点
            handleWelfareGiftExpEveny(gift, getAdapterPosition());
        }

        private void handleWelfareGiftClickEvent(Gift gift) {
            gift.setTabName(context.getResources().getString(R.string.gift));
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "gift_click",
                    pageName,
                    StatisticsUtil.buildWelfareDetailGiftMap(gift, getAdapterPosition()));
        }

        /**
         * "gift_obtain" is logged with the fixed values "1" and "0" as passed to StatisticsUtil.
         */
        private void handleWelfareGiftObtainEvent(Gift gift) {
            if(gift == null) return;
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "gift_obtain",
                    pageName,
                    StatisticsUtil.buildDetailGiftObtainMap(gift, "1", "0"));
        }

        /**
         * Clicks less than 1000 ms after the last accepted click are dropped. Each accepted click
         * builds a new GiftOperation and stores it in the adapter field, replacing the previous
         * one. Gift states map to updateGiftDetails codes as 2→0, 3→3, 4→2, 5→4 and 6→5; for any
         * other state the operation is configured but updateGiftDetails is not called.
         */
        private void onClickGift(Gift gift, Boolean isClickGiftGetBtn) {
            long time = Calendar.getInstance().getTimeInMillis();
            if (time - lastClickTime > 1000) { //防连点
                lastClickTime = time;
                if (gift != null) {
                    giftOperation = initGiftOperation(gift);
                    if (giftOperation == null) {
                        return;
                    }
                    giftOperation.setBtnClick(isClickGiftGetBtn);
                    giftOperation.setLoginCallback(new GiftOperation.LoginCallback() {
                        @Override
                        public void callback(int position) {
                            // The operation reports the position to retry after login; storing it
                            // and rebinding that row lets update replay the click through
                            // setNeedClick.
                            needAutoClickPos = position;
                            notifyItemChanged(needAutoClickPos);
                        }
                    });
                    if (gift.getState() == 2) {
                        giftOperation.updateGiftDetails(0, giftOperation.getTabName());
                    } else if (gift.getState() == 3) {
                        giftOperation.updateGiftDetails(3, giftOperation.getTabName());
                    } else if (gift.getState() == 4) {
                        giftOperation.updateGiftDetails(2, giftOperation.getTabName());
                    } else if (gift.getState() == 5) {
                        giftOperation.updateGiftDetails(4, giftOperation.getTabName());
                    } else if (gift.getState() == 6) {
                        giftOperation.updateGiftDetails(5, giftOperation.getTabName());
                    }
                }
            }
        }

        private GiftOperation initGiftOperation(Gift gift) {
            if (gift == null || context == null) {
                return null;
            }
            // The position passed is one-based: for example, the row at adapter position 0 is sent
            // as 1. mgcInfoCallback lets the operation hand back an MGCInfo, which this holder
            // passes to its next operation.
            GiftOperation operation = new GiftOperation((Activity) context, gift, viewController,
                    context.getResources().getString(R.string.gift), appId, fromApp, getAdapterPosition() + 1, mgcInfoCallback);
            operation.setFragment(fragment);
            operation.setFromApp(fromApp);
            // This is the MGCInfo from this holder's last callback, or null if none has arrived
            // yet.
            operation.setMgcInfo(mgcInfo);
            operation.setGift(gift);
            operation.setSourceInfo(sourceInfo);
            operation.setGiftReceiveResult(new GiftOperation.GiftReceiveResult() {
                @Override
                public void result(String result) {

                }
            });
            return operation;
        }
        private GiftOperation.MgcInfoCallback mgcInfoCallback = new GiftOperation.MgcInfoCallback() {
            @Override
            public void callback(MGCInfo mgcInfo) {
                GiftVH.this.mgcInfo = mgcInfo;
            }
        };
        public void removeCallBack() {
            if (itemView != null) {
                itemView.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Replays each cached exposure through handleWelfareGiftExpEveny, then empties the cache. If
     * the fragment is still not visible, the entries are cached again under the same keys and then
     * wiped by clear, so call this once the fragment is visible.
     */
    public void exposureCachedEvent() {
        int size = expCachedData.size();
        for (int i = 0; i < size; i++) {
            handleWelfareGiftExpEveny(expCachedData.valueAt(i), expCachedData.keyAt(i));
        }
        clear();
    }

    public void clear() {
        if (expCachedData.size() > 0) {
            expCachedData.clear();
        }
    }

    /**
     * Only reports when currentPage, taken from the last addItems call, equals
     * "Page_welfare_detail"; fragment must be non-null. Gifts already marked as exposed are
     * skipped, and each gift is marked after its first event.
     */
    private void handleWelfareGiftExpEveny(Gift gift, int pos) {
        if (gift != null && currentPage.equals("Page_welfare_detail")) {
            if (fragment.getUserVisibleHint()) {
                if (!gift.is_uxip_exposured) {
                    StatisticsManager.instance().onEventOnlyForUXIP(
                            "gift_exposure",
                            pageName,
                            StatisticsUtil.buildWelfareDetailGiftMap(gift, pos));
                    gift.is_uxip_exposured = true;
                }
            } else {
                expCachedData.put(pos, gift);
            }
        }
    }

    /**
     * Releases only the most recently created GiftOperation.
     */
    public void onDestroy(){
        if(giftOperation != null){
            giftOperation.onDestroy();
        }
    }
}
