/*
 * Shows a game's welfare list in a RecyclerView, mixing section titles, gifts, coupons and
 * activity entries in one flat list and picking a holder by each item's type code (-1 title, 1
 * activity, 2 gift, 3 coupon). addItems replaces the whole list and carries gift exposure flags
 * over, while addCouponItems swaps out only the coupon entries. Every holder reads its item from
 * the shared items list by adapter position at bind time. Holders also read and reset adapter-wide
 * state: needAutoClickPos, giftId with isGiftShowed, lastClickTime and the current giftOperation.
 * The setters for requester, source page, app and page name should run before holders are created,
 * because coupon and gift views copy those values when they are built.
 */
package com.meizu.flyme.gamecenter.gamedetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.request.structitem.WelfareMultiItem;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.TranslucentBgTouchListener;
import com.meizu.cloud.coupon.GameCouponView;
import com.meizu.cloud.coupon.business.CouponRequester;
import com.meizu.cloud.gift.GameGiftView;
import com.meizu.cloud.gift.MyGiftManager;
import com.meizu.cloud.gift.operation.GiftOperation;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.deal.PageJump;
import com.meizu.flyme.gamecenter.gamedetail.vh.BaseExposureVH;
import com.meizu.flyme.gamecenter.gamedetail.vh.BaseVH;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.net.bean.MGCInfo;
import com.meizu.flyme.gamecenter.net.bean.WelfareHeader;
import com.meizu.flyme.gamecenter.util.GameBlockGotoPageUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.WindowUtil;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Each holder casts items.get(getAdapterPosition()) to the class its view type implies, so an
 * item's type code must match its class: -1 WelfareHeader, 1 WelfareActivityRankStructItem, 2
 * Gift, 3 CouponStructItem.
 */
public class DetailsWelfareAdapter extends RecyclerView.Adapter<BaseVH> {

    private Context context;
    private List<WelfareMultiItem> items;
    private String currentPage;
    private ViewController viewController;
    /**
     * Slot 0 keeps its default of 0; initViewController fills slot 1 with 4 and slot 2 with
     * sourcePageId before the array goes to the ViewController as statistics page info.
     */
    private int[] pageInfos = new int[3];
    private int appId = 0;
    private int sourcePageId = 0;
    /**
     * Shared by all gift holders: onClickGift drops any click that comes within 1000 ms of the
     * last accepted one, even on a different gift.
     */
    private long lastClickTime = 0;
    /**
     * Holds the operation from the most recent accepted gift click; each new click replaces it,
     * and onDestroy and setMGCInfo act only on this one.
     */
    private GiftOperation giftOperation;
    private CouponRequester requester;
    private String fromApp;
    private String appName;
    private onAtyClickListener onAtyClickListener;
    private String giftId;
    /**
     * Set before the search for giftId starts, so the auto-claim attempt happens at most once per
     * adapter, even when no gift matches.
     */
    private boolean isGiftShowed;
    private Fragment fragment;
    /**
     * -1 means no pending auto-click. The login callback sets a position here, and the holder
     * bound at that position calls setNeedClick and resets it to -1, so the click fires once.
     */
    private int needAutoClickPos = -1;
    private String pageName;
    private String appBackgroundImageUrl;
    private String sourcePage;
    private String tabName = null;


    /**
     * context must be a FragmentActivity, because initViewController casts it, and GiftOperation
     * later casts it to Activity.
     */
    public DetailsWelfareAdapter(Context context, int sourcePageId, Fragment fragment) {
        this.context = context;
        items = new ArrayList<>();
        this.sourcePageId = sourcePageId;
        this.fragment = fragment;
        initViewController();
    }

    private void initViewController() {
        ViewControllerPageInfo viewControllerPageInfo = new ViewControllerPageInfo();
        viewControllerPageInfo.setDetailPage(true);
        viewController = new ViewController((FragmentActivity) context, viewControllerPageInfo);
        pageInfos[1] = 4;
        pageInfos[2] = sourcePageId;
        // pageName is still null at this point; setPageName repeats this call with the real value.
        viewController.setStatisticWdmPageName(pageName);
        viewController.setStatisticPageInfo(pageInfos);
    }

    public void addItems(List<WelfareMultiItem> structItems) {
        //礼包带有exposure标识,这里做前端缓存,避免由于集合改变打点错乱
        for (WelfareMultiItem welfare : structItems) {
            if (welfare instanceof Gift) {
                Gift gift = (Gift) welfare;
                for (WelfareMultiItem item : items) {
                    if (item instanceof Gift) {
                        Gift data = (Gift) item;
                        if (data.getId() == gift.getId()) {
                            gift.is_uxip_exposured = data.is_uxip_exposured;
                        }
                    }
                }
            }
        }
        // Clearing happens only after the loop, because the loop still needs the old items to look
        // up their flags.
        items.clear();
        items.addAll(structItems);
        notifyDataSetChanged();
    }

    public void notifyData() {
        notifyDataSetChanged();
    }

    /**
     * Where new coupons go depends on removeOldCoupon. With [Coupon, Title, Gift], the coupon
     * removed at index 0 makes it return false, so the new coupons are inserted at the front. With
     * no old coupons it returns true and they are appended at the end.
     */
    public void addCouponItems(List<WelfareMultiItem> couponItems) {
        if (removeOldCoupon()) {
            this.items.addAll(couponItems);
        } else {
            this.items.addAll(0, couponItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes all old coupon items.
     *
     * @return false if an old coupon was removed from the first position, true otherwise
     */
    private boolean removeOldCoupon() {
        // The flag is overwritten for each coupon found, so it reflects only the last coupon
        // removed. In [Coupon, Coupon, Title], the coupon at 0 sets false and the coupon at 1 sets
        // it back to true.
        boolean notFirstCoupon = true;
        if (items != null) {
            int pos = 0;
            Iterator itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                WelfareMultiItem couponItem = (WelfareMultiItem) itemIterator.next();
                if (couponItem instanceof CouponStructItem) {
                    notFirstCoupon = pos != 0;
                    itemIterator.remove();
                }
                // pos counts indices in the original list, removed entries included, so the test
                // at 143 compares against the coupon's original index.
                pos++;
            }
        }
        return notFirstCoupon;
    }


    public List<WelfareMultiItem> getData() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        WelfareMultiItem item = items.get(position);
        // A null entry maps to -1 and so gets a TitleHolder, whose update returns early when the
        // header is null.
        return item != null ? item.getItemType() : -1;
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseVH baseVH = null;
        if (viewType == 1) {
            View contentView =
                    LayoutInflater.from(context).inflate(R.layout.block_welfare_activity_single_item,
                            parent, false);
            baseVH = new GameAtyHolder(contentView);
        } else if (viewType == 3) {
            GameCouponView couponView = new GameCouponView(requester);
            // The coupon view always gets "Page_detail", whatever currentPage holds.
            couponView.setCurrentPage("Page_detail");
            couponView.setSourcePageName(sourcePage);
            couponView.setFromApp(fromApp);
            couponView.setAppName(appName);
            MyCouponVH couponVH = new MyCouponVH(couponView.createView(parent.getContext()));
            couponVH.couponView = couponView;
            baseVH = couponVH;
        } else if (viewType == 2) {
            GameGiftView gameGiftView = new GameGiftView();
            gameGiftView.setSourcePage(sourcePage);
            View itemView = gameGiftView.createView(context);
            baseVH = new GiftVH(itemView, gameGiftView);
        } else if (viewType == -1) {
            View contentView =
                    LayoutInflater.from(context).inflate(R.layout.block_title_layout, parent, false);
            baseVH = new TitleHolder(contentView);
        }
        return baseVH;
    }

    @Override
    public void onBindViewHolder(final BaseVH holder, int position) {
        // This guard matches the null that onCreateViewHolder returns for unknown types.
        if (holder == null) {
            return;
        }
        holder.update();
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position, List<Object> payloads) {
        if (holder == null) {
            return;
        }
        // A payload bind still runs the superclass bind first. Only when a payload is present does
        // it add the partial refresh of the gift button or coupon state.
        super.onBindViewHolder(holder, position, payloads);

        if (holder instanceof MyCouponVH && payloads != null && payloads.size() > 0) {
            ((MyCouponVH)holder).updatePartial();
        }
        if (holder instanceof GiftVH && payloads != null && payloads.size() > 0) {
            ((GiftVH)holder).updatePartial();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnAtyClickListener(DetailsWelfareAdapter.onAtyClickListener listener) {
        this.onAtyClickListener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setNeedAutoClickPos(int needAutoClickPos) {
        this.needAutoClickPos = needAutoClickPos;
    }

    public void setTabName(String welfareType) {
        this.tabName = welfareType;
    }

    /**
     * Binds a section header: its text, a "more" link shown only when the header has more entries,
     * and a top margin that depends on position.
     */
    class TitleHolder extends BaseVH {
        private TextView headerLogoTv;
        private RelativeLayout headerTitleRl;
        private TextView moreTv;

        public TitleHolder(View itemView) {
            super(itemView);
            this.headerLogoTv = (TextView) itemView.findViewById(android.R.id.text1);
            this.headerTitleRl = (RelativeLayout) itemView.findViewById(R.id.title_content_layout);
            this.moreTv = (TextView) itemView.findViewById(android.R.id.text2);
        }

        @Override
        public void update() {
            int pos = getAdapterPosition();
            // A negative position, meaning the holder has no adapter position, gives null, and
            // nothing is bound.
            final WelfareHeader header = pos < 0 ? null : (WelfareHeader) items.get(pos);
            if (header == null) {
                return;
            }
            headerLogoTv.setText(header.welfareString);
            moreTv.setText(context.getResources().getText(R.string.more));
            moreTv.setVisibility(header.hasMore ? View.VISIBLE : View.GONE);
            moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment's arguments are copied and welfare_fragment_type is added, so
                    // the "more" page opens on this header's welfare type.
                    Bundle bundle = new Bundle(fragment.getArguments());
                    bundle.putInt("welfare_fragment_type",header.welfareType);
                    GameBlockGotoPageUtil.gotoWelfareMoreFragment(fragment.getActivity(), bundle);
                }
            });
            // The first header gets no top margin; every later header gets 8dp, which separates it
            // from the section above.
            if (pos == 0) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) headerTitleRl.getLayoutParams();
                marginLayoutParams.topMargin = 0;
                headerTitleRl.setLayoutParams(marginLayoutParams);
            } else {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) headerTitleRl.getLayoutParams();
                marginLayoutParams.topMargin = WindowUtil.dip2px(context, 8);
                headerTitleRl.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Binds one gift, reports its exposure once, and sends clicks to a fresh GiftOperation. It can
     * also auto-claim the gift named by giftId.
     */
    class GiftVH extends BaseExposureVH {

        private GameGiftView gameGiftView;
        private MGCInfo mgcInfo;
        /**
         * Stores the MGCInfo that GiftOperation hands back, so the next initGiftOperation can pass
         * it on through setMgcInfo.
         */
        private GiftOperation.MgcInfoCallback mgcInfoCallback = new GiftOperation.MgcInfoCallback() {
            @Override
            public void callback(MGCInfo mgcInfo) {
                GiftVH.this.mgcInfo = mgcInfo;
            }
        };

        @Override
        protected void bindData(Object data) {
            bindGift((Gift) data);
        }

        @Override
        protected Object getData2() {
            return getCurrentGift();
        }

        @Override
        protected void trackExposure(Object data) {
            sendGiftExposure((Gift) data);
        }

        public GiftVH(View itemView, GameGiftView gameGiftView) {
            super(itemView, DetailsWelfareAdapter.this.fragment);
            this.gameGiftView = gameGiftView;
            gameGiftView.setCallBack(new GameGiftView.GiftViewCallBack() {
                @Override
                public void onClickGiftEvent(Gift giftItem, boolean isBtnClick) {
                    if (giftItem == null) {
                        return;
                    }
                    // State 3 is read before onClickGift runs, so the branch below sees the gift's
                    // state at the moment of the click.
                    boolean isGiftGained = giftItem.getState() == 3;
                    GiftVH.this.onClickGift(giftItem, isBtnClick);
                    if (isBtnClick && !isGiftGained) {//领取成功啦
                        // A button click on a gift not yet gained counts as an obtain. It is
                        // reported only when the gift's package name is not empty and
                        // PackageManagerHelper finds that package installed.
                        if (!TextUtils.isEmpty(giftItem.getPackage_name()) && PackageManagerHelper.queryPackageInfoByPackageName(context, giftItem.getPackage_name()) != null) {
                            GiftVH.this.uploadWelfareGiftObtainEvent(giftItem);
                        }
                    } else {//不包括领取成功，其他状态的点击都算点击事件
                        GiftVH.this.uploadWelfareGiftClickEvent(giftItem);
                    }
                }
            });
        }

        protected Gift getCurrentGift() {
            int pos = getAdapterPosition();
            // Returns null when the holder has no adapter position.
            return pos < 0 ? null : (Gift) items.get(pos);
        }

        protected void sendGiftExposure(Gift item) {
            // Every unflagged Gift in the list whose id equals item's id sends one event built
            // from item and is then flagged.
            for (WelfareMultiItem m : items) {
                if (m instanceof Gift) {
                    Gift gift = (Gift) m;
                    if (gift.getId() == item.getId() && !gift.is_uxip_exposured) {
                        StatisticsManager.instance().onEventOnlyForUXIP("gift_exposure", pageName,
                                StatisticsUtil.buildDetailGiftExposureMap((int) item.getApp_id(), item.getApp_name(), item, tabName, getAdapterPosition()));
                        gift.is_uxip_exposured = true;
                    }
                }
            }
        }

        protected void bindGift(Gift item) {
            // These fields are set on the item before updateView, so GameGiftView and the
            // statistics maps see the current source page, position and tab.
            item.setSource_page(sourcePage);
            item.setPos(getAdapterPosition());
            item.setTabName(tabName);

            if (getAdapterPosition() == needAutoClickPos) {
                gameGiftView.setNeedClick();
                needAutoClickPos = -1;
            }
            gameGiftView.updateView(context, item, getAdapterPosition());

            // 自动领取礼包
            if (!TextUtils.isEmpty(giftId) && !isGiftShowed) {
                isGiftShowed = true;
                try {
                    for (final WelfareMultiItem welfare : items) {
                        if (welfare instanceof Gift && (Integer.parseInt(giftId) == ((Gift) welfare).getId())) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    giftId = null;
                                    PageJump pageJump = new PageJump();
                                    pageJump.id = appId;
                                    pageJump.pageName = DetailsWelfareAdapter.this.context.getResources().getString(R.string.gift);
                                    Bus.get().post(pageJump);
                                    setGiftState((Gift) welfare);
                                    onClickGift((Gift) welfare, false);
                                }
                            };
                            // The runnable is posted on whichever gift holder binds first, not on
                            // the matching gift's view. The return stops the search at the first
                            // match.
                            itemView.postDelayed(runnable, 50);
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        }


        /**
         * States are tried in order: an already gained gift is 3; otherwise remaining codes above
         * 0 make it 2, the wash switch makes it 5, and anything else is 4. For example, an
         * ungained gift with 0 codes left and wash on becomes 5.
         */
        private void setGiftState(Gift item) {
            if (item == null) {
                return;
            }
            boolean isGiftGain = MyGiftManager.getInstance(context).isGiftAlreadyGain(item);
            if (isGiftGain) {
                item.setState(3);
            } else if (item.getRemnant_code() > 0) {
                item.setState(2);
            } else if (item.isWash_switch()){
                item.setState(5);
            }else {
                item.setState(4);
            }
        }


        private void uploadWelfareGiftClickEvent(Gift gift) {
            if (gift != null) {
                // currentPage is dereferenced here, so setCurrentPage must run before any gift
                // click. A click event is sent only on "Page_welfare_detail".
                if (currentPage.equals("Page_welfare_detail")) {
                    StatisticsManager.instance().onEventOnlyForUXIP("gift_click", pageName,
                            StatisticsUtil.buildWelfareDetailGiftMap(gift, getAdapterPosition()));
                }
            }
        }

        private void uploadWelfareGiftObtainEvent(Gift gift) {
            if (gift != null) {
                // The gift's app id, app name and tab are overwritten with the adapter's values,
                // and pos_ver becomes the 1-based position before the event map is built.
                gift.setApp_id(appId);
                gift.setApp_name(appName);
                gift.setTabName(tabName);
                gift.pos_ver = getAdapterPosition() + 1;
                StatisticsManager.instance().onEventOnlyForUXIP("gift_obtain", pageName,
                        StatisticsUtil.buildDetailGiftObtainMap(gift, "1", "0"));
            }
        }

        private void handleBtnStatus(TextView btn, Gift data) {
            // A gift already gained gets the false variant with its text recoloured to
            // rcpb_normal_bg_color; any other gift gets the true variant.
            boolean isGiftGain = MyGiftManager.getInstance(context).isGiftAlreadyGain(data);
            if (isGiftGain) {
                ButtomUtils.setBackgroundAndTextColor(btn, R.color.rcpb_normal_bg_color, false);
                btn.setTextColor(context.getResources().getColor(R.color.rcpb_normal_bg_color));
            } else {
                ButtomUtils.setBackgroundAndTextColor(btn, R.color.rcpb_normal_bg_color, true);
            }
        }

        private void onClickGift(Gift item, Boolean isBtnClick) {
            long current = Calendar.getInstance().getTimeInMillis();
            // For example, clicks at 5000 ms and 6100 ms are accepted, while one at 5600 ms is
            // dropped. The timestamp is recorded before the item null check.
            if (current - lastClickTime > 1000) {
                lastClickTime = current;
                if (item != null) {
                    // This replaces the adapter-wide giftOperation; the previous one is not
                    // destroyed here.
                    giftOperation = initGiftOperation(item);
                    if (giftOperation == null) {
                        return;
                    }
                    giftOperation.setLoginCallback(new GiftOperation.LoginCallback() {
                        @Override
                        public void callback(int clickPos) {
                            // After login, the clicked position is stored and rebound, so bindGift
                            // or updateCouponView at that position calls setNeedClick.
                            needAutoClickPos = clickPos;
                            notifyItemChanged(needAutoClickPos);
                        }
                    });
                    giftOperation.setBtnClick(isBtnClick);
                    // Gift state maps to the updateGiftDetails code as 2→0, 3→3, 4→2, 5→4, 6→5.
                    // Any other state builds the operation but calls nothing on it.
                    if (item.getState() == 2) {
                        giftOperation.updateGiftDetails(0,tabName);
                    } else if (item.getState() == 3) {
                        giftOperation.updateGiftDetails(3, tabName);
                    } else if (item.getState() == 4) {
                        giftOperation.updateGiftDetails(2, tabName);
                    } else if (item.getState() == 5) {
                        giftOperation.updateGiftDetails(4, tabName);
                    }else if (item.getState() == 6){
                        giftOperation.updateGiftDetails(5, tabName);
                    }
                }
            }
        }

        private GiftOperation initGiftOperation(Gift gift) {
            if (gift == null || context == null) {
                return null;
            }
            // The position is passed 1-based, and the MGCInfo cached by mgcInfoCallback is passed
            // through setMgcInfo below.
            GiftOperation operation = new GiftOperation((Activity) context, gift, viewController, tabName, appId,
                    fromApp, getAdapterPosition() + 1, mgcInfoCallback);
            operation.setFragment(fragment);
            operation.setFromApp(fromApp);
            operation.setMgcInfo(mgcInfo);
            operation.setGiftReceiveResult(new GiftOperation.GiftReceiveResult() {
                @Override
                public void result(String giftObtainStatus) {

                }
            });
            return operation;
        }

        public void updatePartial() {
            // The holder must sit at a valid adapter position; only the button text and colour are
            // refreshed.
            Gift item = (Gift) DetailsWelfareAdapter.this.items.get(getAdapterPosition());

            gameGiftView.updateBtnTxtAndColor(item);
        }
    }


    /**
     * Binds one coupon, reports its exposure once per item object, and adjusts bottom padding
     * according to the next item.
     */
    class MyCouponVH extends BaseExposureVH {
        public GameCouponView couponView;

        public MyCouponVH(View itemView) {
            super(itemView, DetailsWelfareAdapter.this.fragment);
        }

        @Override
        protected void bindData(Object data) {
            updateCouponView((CouponStructItem) data);
        }

        @Override
        protected Object getData2() {
            return getCurrentItem();
        }

        @Override
        protected void trackExposure(Object data) {
            sendCouponExposure((CouponStructItem) data);
        }

        protected CouponStructItem getCurrentItem() {
            int pos = getAdapterPosition();
            return pos < 0 ? null : (CouponStructItem) items.get(pos);
        }

        protected void sendCouponExposure(CouponStructItem item) {
            // The flag lives on the item object. Coupons added through addCouponItems or addItems
            // keep whatever flag they arrive with, because only gifts get flags carried over.
            if (!item.is_uxip_exposured) {
                StatisticsManager.instance().onEventOnlyForUXIP("coupon_exposure", pageName, StatisticsUtil.buildCouponExpMap(item, item.appName, context.getString(R.string.app_info_details_title), 0, getAdapterPosition()));
                item.is_uxip_exposured = true;
            }
        }

        protected void updateCouponView(final CouponStructItem item) {
            // The passed item is not used: the coupon is read again from items at the adapter
            // position and marked as coming from welfare, with the adapter's app name and a
            // 0-based pos_ver.
            CouponStructItem couponStructItem = (CouponStructItem) items.get(getAdapterPosition());
            couponStructItem.isFromWelfare = true;
            couponStructItem.appName = appName;
            couponStructItem.pos_ver = getAdapterPosition();

            if (getAdapterPosition() == needAutoClickPos) {
                couponView.setNeedClick();
                needAutoClickPos = -1;
            }

            couponView.setTabName(tabName);
            couponView.updateView(context, couponStructItem, 0, getAdapterPosition());

            // no bottom padding when the next item is a title
            if (getAdapterPosition() + 1 < items.size() && items.get(getAdapterPosition() + 1).getItemType() == -1) {
                couponView.root.setPadding(couponView.root.getPaddingStart(),
                        couponView.root.getPaddingTop(),
                        couponView.root.getPaddingEnd(),
                        0);
            } else {
                couponView.root.setPadding(couponView.root.getPaddingStart(),
                        couponView.root.getPaddingTop(),
                        couponView.root.getPaddingEnd(),
                        WindowUtil.dip2px(context, 10));
            }
        }

        public void updatePartial() {
            CouponStructItem item = (CouponStructItem) DetailsWelfareAdapter.this.items.get(getAdapterPosition());

            couponView.updatePartial(item);
        }
    }

    /**
     * Binds one welfare activity entry and reports its exposure once. A click goes to
     * onAtyClickListener after a click event is sent.
     */
    public class GameAtyHolder extends BaseExposureVH {
        public ConstraintLayout layout;
        public ImageView imageView;
        public TextView txtTitle, txtDesc;

        public GameAtyHolder(View itemView) {
            super(itemView, DetailsWelfareAdapter.this.fragment);
            itemView.setOnTouchListener(new TranslucentBgTouchListener());
            layout = (ConstraintLayout) itemView.findViewById(R.id.root);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            txtTitle = (TextView) itemView.findViewById(R.id.title);
            txtDesc = (TextView) itemView.findViewById(R.id.desc);
        }

        @Override
        protected void bindData(Object data) {
            bindAty((WelfareActivityRankStructItem) data);
        }

        @Override
        protected Object getData2() {
            return getCurrentItem();
        }

        @Override
        protected void trackExposure(Object data) {
            sendAtyExposure((WelfareActivityRankStructItem) data);
        }

        protected WelfareActivityRankStructItem getCurrentItem() {
            int pos = getAdapterPosition();
            return pos < 0 ? null : (WelfareActivityRankStructItem) items.get(pos);
        }

        protected void sendAtyExposure(WelfareActivityRankStructItem item) {
            // appName and tabName are copied onto the item first, so the exposure map carries
            // them.
            if (!item.is_uxip_exposured) {
                item.appName = appName;
                item.tabName = tabName;
                StatisticsManager.instance().onEventOnlyForUXIP("welfare_activity_exp", pageName,
                        StatisticsUtil.buildWelfareExposureDataMap(item));
                item.is_uxip_exposured = true;
            }
        }

        protected void bindAty(WelfareActivityRankStructItem item) {
            // When aid is not 0, image, subject and dates come from aty.content; otherwise they
            // come from the item's own imageUrl, subject, startTime and endTime. An empty image or
            // subject skips its setter and leaves what the view already showed.
            final WelfareActivityRankStructItem aty = (WelfareActivityRankStructItem) items.get(getAdapterPosition());
            if (aty != null) {
                int width = WindowUtil.dimen2px(context, R.dimen.article_list_item_image_width);
                int height = WindowUtil.dimen2px(context, R.dimen.article_list_item_image_height);
                if (aty.aid != 0) {
                    if (aty.content != null && !TextUtils.isEmpty(aty.content.getPublicity_img())) {
                        ImageUtil.load(aty.content.getPublicity_img(), imageView, new int[]{width, height}, ImageUtil.RADIUS_CORNER_4);
                    }
                } else if (!TextUtils.isEmpty(aty.imageUrl)) {
                    ImageUtil.load(aty.imageUrl, imageView, new int[]{width, height}, ImageUtil.RADIUS_CORNER_4);
                }
                if (aty.aid != 0) {
                    if (aty.content != null && !TextUtils.isEmpty(aty.content.getSubject())) {
                        txtTitle.setText(aty.content.getSubject());
                    }
                } else if (!TextUtils.isEmpty(aty.subject)) {
                    txtTitle.setText(aty.subject);
                }
                if (aty.aid != 0) {
                    if (aty.content != null) {
                        txtDesc.setText(String.format(context.getString(R.string.welfare_activity_date_description),
                                DateUtil.getActivityCurrentTime(aty.content.getStart_time()),
                                DateUtil.getActivityCurrentTime(aty.content.getEnd_time())));
                    }
                } else {
                    txtDesc.setText(String.format(context.getString(R.string.welfare_activity_date_description),
                            DateUtil.getActivityCurrentTime(aty.startTime),
                            DateUtil.getActivityCurrentTime(aty.endTime)));
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a click sends no event and does nothing.
                        if (onAtyClickListener != null) {
                            uploadAtyClickedEvent(aty);
                            onAtyClickListener.onClickAty(aty);
                        }
                    }
                });
            }
        }

        private void uploadAtyClickedEvent(WelfareActivityRankStructItem aty) {
            if (aty != null) {
                StatisticsManager.instance().onEventOnlyForUXIP("welfare_activity_click", pageName,
                        StatisticsUtil.buildWelfareExposureDataMap(aty));
            }
        }
    }

    /**
     * Only the last gift operation is destroyed, because earlier ones were already replaced in
     * giftOperation.
     */
    public void onDestroy() {
        if (giftOperation != null) {
            giftOperation.onDestroy();
        }
    }

    public interface onAtyClickListener {
        void onClickAty(WelfareActivityRankStructItem aty);
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    /**
     * The ViewController is updated as well, because initViewController gave it a null page name.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
        viewController.setStatisticWdmPageName(pageName);
    }

    public void setAppBackgroundImageUrl(String appBackgroundImageUrl) {
        this.appBackgroundImageUrl = appBackgroundImageUrl;
    }

    /**
     * To trigger the auto-claim in bindGift, this must be a numeric string set before the first
     * gift binds.
     */
    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setAppId(int id) {
        appId = id;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setRequester(CouponRequester requester) {
        this.requester = requester;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Forwards only to the current operation, and only when one exists and mgcInfo is not null;
     * each holder's cached MGCInfo stays as it is.
     */
    public void setMGCInfo(MGCInfo mgcInfo){
        if (giftOperation != null && mgcInfo != null) {
            giftOperation.setMgcInfo(mgcInfo);
        }
    }
}
