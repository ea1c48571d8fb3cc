/*
 * Builds the details tab of a game page: screenshots and a video card, a foldable description,
 * coupons, gifts, forum posts, an app info block, tag labels, and two rows of related games
 * (recommended and same-developer). The game's data comes in the fragment arguments. createView
 * reads it, and initView finds the views, fills the static sections and starts network requests
 * for related games, gifts and coupons; their results redraw those sections on the main thread.
 * Event-bus handlers, the account listener and the download-state callback keep the shared token,
 * gifts and couponViewMap fields and the download buttons current. Listeners registered in
 * initView and initData are removed again in onDestroy.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.Row1Col4AppVerItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.block.structlayout.Row1Col4VerBlockLayout;
import com.meizu.cloud.app.block.structlayout.Row1Col4VerKeyPointBlockLayout;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.core.ViewDisplayConfig;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.downlad.TaskProperty;
import com.meizu.cloud.app.event.AppUpdateCheckEvent;
import com.meizu.cloud.app.event.CouponReceivedEvent;
import com.meizu.cloud.app.event.GameForumJumpEvent;
import com.meizu.cloud.app.event.GiftStatusChangedEvent;
import com.meizu.cloud.app.event.GiftsReceivedEvent;
import com.meizu.cloud.app.event.SyncTokenAction;
import com.meizu.cloud.app.fragment.BaseHtmlFragment;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.CouponEventsInfo;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageOperateUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.TopChecker;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.coupon.GameCouponView;
import com.meizu.cloud.coupon.business.CouponRequester;
import com.meizu.cloud.gift.GameGiftView;
import com.meizu.cloud.gift.MyGiftManager;
import com.meizu.cloud.gift.operation.GiftOperation;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.common.util.DateTimeUtils;
import com.meizu.common.widget.FoldableTextView;
import com.meizu.common.widget.LabelTextView;
import com.meizu.flyme.gamecenter.GameCenterApplication;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.GameHistoryVersionFragment;
import com.meizu.flyme.gamecenter.gamedetail.activity.FullImageActivity;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.gamedetail.activity.PermissionActivity;
import com.meizu.flyme.gamecenter.gamedetail.deal.PageJump;
import com.meizu.flyme.gamecenter.gamedetail.utils.GameCategory;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.AppTag;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.net.bean.DataWrapper;
import com.meizu.flyme.gamecenter.net.bean.GameForum;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.net.bean.Gifts;
import com.meizu.flyme.gamecenter.net.bean.ImgInfo;
import com.meizu.flyme.gamecenter.net.bean.ListWrapper;
import com.meizu.flyme.gamecenter.net.bean.MGCInfo;
import com.meizu.flyme.gamecenter.net.bean.Source;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.util.GameBlockGotoPageUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.flyme.widget.GameViewFlipper;
import com.meizu.flyme.widget.videoplayer.activity.FullVideoActivity;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Implements four callbacks: account changes reset gift state, clicks come from the
 * history-version link, isTop reports scroll position, and loaded-gift notices arrive from
 * MyGiftManager.
 */
public class DetailsFragment extends BaseFragment implements OnAccountsUpdateListener ,View.OnClickListener, TopChecker, MyGiftManager.LoadedGiftCallback {


    /**
     * Root scroller; isTop reads its vertical scroll offset.
     */
    private NestedScrollView scrollContainer;
    private LinearLayout detailsScreenshotsLl;
    private FoldableTextView detailsDecriptionTv;
    private LinearLayout detailsDescriptionLl;
    private LinearLayout detailsCouponLl;
    /**
     * Holds at most two coupon views built by updateCouponView; it is emptied before each redraw.
     */
    private LinearLayout couponListLl;
    private LinearLayout detailsGiftLl;
    /**
     * Holds at most two gift views, added once by initGiftView and never rebuilt afterwards.
     */
    private LinearLayout giftListLl;
    private LinearLayout detailsForumLl;
    private LinearLayout forumListLl;
    private LinearLayout detailsInfoLl;
    private TextView developerNameDynamicTv;
    private TextView updateTimeTv;
    private TextView updateTimeDynamicTv;
    private TextView currentVersionTv;

    private TextView currentVersionDynamicTv;
    private TextView historyVersionTv;
    private TextView permissionInfoTv;
    private TextView permissionInfoDynamicTv;
    private TextView allPermissionsTv;
    private TextView appSourceTv;
    private TextView appSourceDynamicTv;

    private LinearLayout labelLl;
    private TextView appLabel1Tv;
    private TextView appLabel2Tv;
    private TextView appLabel3Tv;
    private TextView appLabel4Tv;
    private TextView couponLogoTv;
    private TextView giftLogoTv;
    private TextView forumLogoTv;
    private TextView infoLogoTv;
    /**
     * Header count of the coupon section; it shows a total only when more than two coupons arrive
     * and is hidden otherwise.
     */
    private TextView couponCountTv;
    private TextView giftCountTv;
    private TextView forumMoreTv;

    private TextView recommendTitleTv;
    private LinearLayout recommendLl;
    private TextView developTitleTv;
    private LinearLayout developLl;
    private TextView detailsDescTv;

    /**
     * Kept as a string from the arguments. Several paths parse it as a number with Long.parseLong
     * or Integer.parseInt; fetchCoupons and updateCouponView check it with FormatUtil.isNumeric
     * first.
     */
    private String appId;
    private String developerId;
    private Context context;

    /**
     * Details of the shown game, read from the app.details argument. initView and most update
     * methods use it without a null check, so that argument must be present.
     */
    private AppDetails appDetails;
    private AppStructDetailsItem appdetailsStructItem;
    /**
     * Gift list from the arguments. Bus events and onGiftsReady change its Gift entries in place,
     * and updateGiftView redraws buttons from it.
     */
    private Gifts gifts;
    private GiftOperation giftOperation;
    private MzAuth mzAuth;
    protected String recomVer;

    /**
     * Converted related apps. updateOtherView appends to these lists, and updateRecomView and
     * updateDeveloView regroup them into rows.
     */
    private List<AppStructItem> recomListData = new ArrayList<>();
    private List<AppStructItem> develoListData = new ArrayList<>();
    /**
     * Row groupings of four apps, kept so notifyStateChange can find which related app a download
     * event belongs to.
     */
    private List<Row1Col4AppVerItem> recomRow1Col4AppVerItemListData;
    private List<Row1Col4AppVerItem> develoRow1Col4AppVerItemListData;
    private List<AppDetails> recommendInfos;
    private List<AppDetails> developerInfos;
    private ViewController viewController;

    /**
     * Section tags passed to injectRow1Col4VerBlockLayout so its click and exposure handlers know
     * which section a block belongs to.
     */
    private int RECOM_TYPE = 1;

    private int DEVELOP_TYPE = 17;

    /**
     * Stays -1 until a recommendation response arrives; onRecomendAppClick logs recom_click only
     * when it is positive.
     */
    private int recommendType = -1;

    /**
     * Account token; null or empty means none is known yet. fetchCoupons fills it synchronously,
     * the SyncTokenAction handler and the coupon login helper can set it, and onAccountsUpdated
     * clears it.
     */
    private String token;
    private String uid = "";

    private static final int COUPON_LOGIN_REQUEST_CODE = 257;
    private int lightColor;

    private GameCategory gameCategory;

    private int versionCode;

    /**
     * Gift views keyed by gift id, filled only by initGiftView. updateGiftView returns early and
     * onGiftsReady skips its redraw while this is empty.
     */
    private SparseArray<GameGiftView> giftViewSparseArray = new SparseArray<>(3);
    private String fromApp;

    /**
     * Time of the last accepted screenshot click, shared by every screenshot card for a 300 ms
     * debounce.
     */
    private long startTime = 0;
    private String preGuideAppId;
    private GameViewFlipper rollMsgView;
    private RollMsgWrapper rollMsgWrapper;
    private CouponRequester couponRequester;
    /**
     * Maps each shown coupon item to its view so CouponReceivedEvent can find a view by coupon id;
     * created lazily in updateCouponView.
     */
    private Map<CouponStructItem, GameCouponView<CouponStructItem>> couponViewMap;
    private DetailHorizontalCommentWrapper mDetailHorizontalCommentWrapper;

    /**
     * A null bundle leaves the arguments unset; createView then reads nothing and appDetails stays
     * null.
     */
    public static DetailsFragment newInstance(Bundle bundle) {
        DetailsFragment fragment = new DetailsFragment();
        if (bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * mPageName is set before super.onCreate. mzAuth is bound to this fragment here, and
     * updateCouponView's login helper later calls checkAuth on it.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        setNavigationBarGray(false);
        mPageName = "Page_detail";
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        mzAuth = new MzAuth(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.get(GameCenterApplication.getContext()).removeOnAccountsUpdatedListener(this);
        MyGiftManager.getInstance(getContext()).removeLoadedGiftCallback(this);
        DownloadTaskFactory.getInstance(getActivity()).removeEventCallback(mStateCallBack);
        if (giftOperation != null) {
            giftOperation.onDestroy();
        }
    }

    /**
     * Reads every argument before inflating the layout. The view controller is built only when
     * arguments exist, and initData later replaces it with a new one.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            appDetails     = bundle.getParcelable("app.details");
            gifts          = bundle.getParcelable("app.details.gift");
            appId = bundle.getString("app.id");
            developerId    = bundle.getString("developer.id");
            // 0 means no accent colour, so handleCategory falls back to the normal colours even
            // for KEYPONIT pages.
            lightColor = bundle.getInt("light.color", 0);
            gameCategory = (GameCategory) bundle.getSerializable("details.category");
            fromApp = bundle.getString("from_app");
            mSourcePage = bundle.getString("source_page", "");

            appdetailsStructItem = bundle.getParcelable("app.struct.details.item");
            preGuideAppId = bundle.getString("app.details.guide_app_id", null);

            initViewController(bundle);
        }

        return inflater.inflate(R.layout.fragment_details, container, false);
    }

    /**
     * Subscribes to five bus events. Every handler is observed on the main thread because each one
     * touches views or view-backed fields. It is called last in initView, after the gift views and
     * the coupon fetch are set up.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void onRegisterRxBus() {
        // Received gifts mark matching entries as taken and refresh the gift buttons; errors are
        // swallowed.
        addDisposable(Bus.get().on(GiftsReceivedEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GiftsReceivedEvent>() {
                    @Override public void accept(GiftsReceivedEvent event) {
                        onGiftsReady(event.gifts);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) {

                    }
                }));
        // Updates the shown coupon view whose item has the event's coupon id. It then re-keys
        // couponViewMap with the event's item, so later lookups hold the newest object.
        addDisposable(Bus.get().on(CouponReceivedEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CouponReceivedEvent>() {
                    @Override
                    public void accept(CouponReceivedEvent event) {
                        // Ignores events before any coupon view has been drawn and after the
                        // fragment is detached.
                        if (event == null || event.getItem() == null || couponViewMap == null) {
                            return;
                        }
                        if (!isAdded() || getContext() == null) {
                            return;
                        }
                        CouponStructItem item = event.getItem();
                        GameCouponView gameCouponView = null;
                        CouponStructItem consumedKey = null;
                        Set<Map.Entry<CouponStructItem, GameCouponView<CouponStructItem>>> entrySet = couponViewMap.entrySet();
                        // Each entry with a matching id has its view updated, but only the last
                        // matched key is replaced below, e.g. two keys with id 7 both redraw and
                        // only the later one is re-keyed.
                        for (Map.Entry<CouponStructItem, GameCouponView<CouponStructItem>> entry : entrySet) {
                            if (entry.getKey() != null && entry.getKey().id == item.id) {
                                gameCouponView = entry.getValue();
                                if (gameCouponView != null) {
                                    consumedKey = entry.getKey();
                                    gameCouponView.updateView(getContext(), item, 0, 0);
                                }
                            }
                        }

                        if (consumedKey != null) {
                            couponViewMap.remove(consumedKey);
                            couponViewMap.put(item, gameCouponView);
                        }
                    }
                }));
        // Adopts a token posted by any listener only while this fragment holds none, then
        // refetches coupons with it. A token already held is never overwritten here, and posts
        // with an empty token are ignored.
        addDisposable(Bus.get().on(SyncTokenAction.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SyncTokenAction>() {
                    @Override
                    public void accept(SyncTokenAction action) {
                        if (action != null && !TextUtils.isEmpty(action.token)  && TextUtils.isEmpty(token)) {
                            token = action.token;
                            fetchCoupons(appId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        /*Do Nothing*/
                    }
                }));
        // Copies the changed gift's code, remaining codes, wash fields, activity tag and
        // completion status into the first gift with the same id. It then redraws the buttons,
        // even when no gift matched.
        addDisposable(Bus.get().on(GiftStatusChangedEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GiftStatusChangedEvent>() {
                    @Override
                    public void accept(GiftStatusChangedEvent giftItemStatusChangedEvent) {
                        GiftItem giftItem = giftItemStatusChangedEvent.giftItem;
                        if (giftItem != null && gifts != null && gifts.getGift_list() != null) {
                            for (Gift g : gifts.getGift_list()) {
                                if (g.getId() == giftItem.id) {
                                    g.setCode(giftItem.code);
                                    g.setRemnant_code(giftItem.remnant_code);
                                    g.setWash(giftItem.wash_switch);
                                    g.setWash_times(giftItem.wash_times);
                                    g.setGift_activity_tag(giftItem.gift_activity_tag);
                                    g.setComplete_status(giftItem.complete_status);
                                    g.setWash_time_limit(giftItem.wash_time_limit);
                                    break;
                                }
                            }
                        }
                        updateGiftView(gifts);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        /*Do Nothing*/
                    }
                }));
        // Refreshes gift buttons after an app update check; this subscription is bound to the
        // DESTROY event.
        addDisposable(Bus.get().onMainThread(AppUpdateCheckEvent.class)
                .compose(this.<AppUpdateCheckEvent> bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<AppUpdateCheckEvent>() {
                    @Override
                    public void accept(AppUpdateCheckEvent event) {
                        updateGiftView(gifts);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    /**
     * Marks each gift whose id appears in giftItems as taken and stores its code, logs exposure
     * for the first two gifts, and redraws buttons if gift views exist. A null list, as passed by
     * onLoadedGift, skips the marking and only logs and redraws.
     */
    private void onGiftsReady(List<GiftItem> giftItems) {
        if (gifts != null && gifts.getGift_list() != null) {
            if (giftItems != null) {
                for (GiftItem item : giftItems) {
                    for (Gift gift : gifts.getGift_list()) {
                        if (gift != null && gift.getId() == item.id) {
                            gift.setTake_satus(1);
                            gift.setCode(item.code);
                        }
                    }
                }
            }
        }
        if (gifts != null && gifts.getGift_list() != null) {
            for (int i = 0; i < gifts.getGift_list().size(); i++) {
                Gift gift = gifts.getGift_list().get(i);
                // Stops at index 2, matching the two gift cards initGiftView shows. For example,
                // with five gifts only indexes 0 and 1 are logged, at positions 1 and 2.
                if(i == 2) {
                    break;
                }
                // The exposed flag lives on the Gift object itself, so repeated calls never log
                // the same gift twice.
                if (!gift.is_uxip_exposured) {
                    StatisticsManager.instance().onEventOnlyForUXIP("gift_exposure",
                            mPageName, StatisticsUtil.buildDetailGiftExposureMap(
                            appDetails.getId(), appDetails.getName(), gift,
                                    context.getResources().getString(R.string.app_info_details_title), i + 1));
                    gift.is_uxip_exposured = true;
                }
            }
        }

        if (giftViewSparseArray.size() > 0) {
            updateGiftView(gifts);
        }
    }

    /**
     * Asks MyGiftManager to reload the user's gifts; completion comes back through onLoadedGift.
     */
    private void fetchAllGifts() {
        MyGiftManager.getInstance(getContext()).loadMyList();
    }

    /**
     * Ignores giftId and reruns the exposure logging and button refresh over the whole gift list.
     */
    @Override
    public void onLoadedGift(String giftId) {
        onGiftsReady(null);
    }


    /**
     * Fixes page info slot 1 to 4 and slot 2 to the source page id from the arguments (0 when
     * absent), and hands both page name and page info to the controller's statistics.
     */
    private void initViewController(Bundle bundle) {
        mPageName = "Page_detail";
        ViewControllerPageInfo viewControllerPageInfo = new ViewControllerPageInfo();
        viewControllerPageInfo.setDetailPage(true);
        viewController = new ViewController((FragmentActivity) context, viewControllerPageInfo);
        mPageInfo[1] = 4;
        mPageInfo[2] = bundle.getInt("source_page_id", 0);
        viewController.setStatisticWdmPageName(mPageName);
        viewController.setStatisticPageInfo(mPageInfo);

        ViewDisplayConfig viewDisplayConfig = getViewDisplayConfig();

        viewController.setDefaultDisplayConfig(viewDisplayConfig);
    }

    /**
     * Builds the download-button colour scheme shared by initViewController and initData.
     */
    private ViewDisplayConfig getViewDisplayConfig(){
        ViewDisplayConfig viewDisplayConfig = new ViewDisplayConfig();
        viewDisplayConfig.defaultBackground = R.color.btn_default;
        viewDisplayConfig.defaultTextColor = android.R.color.white;
        viewDisplayConfig.otherBackground = -1;
        viewDisplayConfig.otherTextColor = R.color.btn_operation_downloading_text;
        viewDisplayConfig.finishBackgroud = R.color.btn_default;
        viewDisplayConfig.finishTextColor = R.color.btn_default;
        return viewDisplayConfig;
    }


    /**
     * Runs the whole setup in order. It finds views, fills the static sections from appDetails,
     * applies category styling and registers callbacks. Then it starts the related-app, gift and
     * coupon loads and the bus subscriptions. Nothing runs if the fragment is not added.
     */
    @Override
    protected void initView(View view) {
        if (!isAdded()) {
            return;
        }
        scrollContainer         = (NestedScrollView) view.findViewById(R.id.scroll_container);
        detailsScreenshotsLl    = (LinearLayout) view.findViewById(R.id.details_screenshots_ll);
        detailsDescriptionLl = (LinearLayout)view.findViewById(R.id.details_decription_ll);
        detailsDecriptionTv      = (FoldableTextView) view.findViewById(R.id.details_decription_tv);
        detailsCouponLl         = (LinearLayout) view.findViewById(R.id.details_coupon_ll);

        // The coupon, gift, forum and info sections reuse one header layout, so each header's
        // title and count views are looked up inside their own section.
        couponLogoTv            = (TextView) detailsCouponLl.findViewById(R.id.header_logo_tv);
        couponLogoTv.setText(getResources().getString(R.string.coupon));
        couponCountTv           = (TextView) detailsCouponLl.findViewById(R.id.header_count_tv);
        couponCountTv.setVisibility(View.VISIBLE);
        couponListLl            = (LinearLayout) view.findViewById(R.id.coupon_list_ll);

        detailsGiftLl           = (LinearLayout) view.findViewById(R.id.details_gift_ll);
        giftLogoTv              = (TextView) detailsGiftLl.findViewById(R.id.header_logo_tv);

        giftLogoTv.setText(getResources().getString(R.string.gift));

        giftCountTv             = (TextView) detailsGiftLl.findViewById(R.id.header_count_tv);
        giftCountTv.setVisibility(View.VISIBLE);
        giftListLl              = (LinearLayout) view.findViewById(R.id.gift_list_ll);

        detailsForumLl          = (LinearLayout) view.findViewById(R.id.details_forum_ll);
        forumLogoTv             = (TextView) detailsForumLl.findViewById(R.id.header_logo_tv);

        forumLogoTv.setText(getResources().getString(R.string.game_related_forum_hot_article));
        forumMoreTv             = (TextView) detailsForumLl.findViewById(R.id.header_count_tv);
        forumMoreTv.setText(getResources().getString(R.string.more));
        forumMoreTv.setVisibility(View.VISIBLE);
        forumListLl             = (LinearLayout) view.findViewById(R.id.forum_list_ll);
        detailsInfoLl           = (LinearLayout) view.findViewById(R.id.details_info_ll);
        infoLogoTv              = (TextView) detailsInfoLl.findViewById(R.id.header_logo_tv);

        infoLogoTv.setText(getResources().getString(R.string.appdetail_information));
        developerNameDynamicTv  = (TextView) view.findViewById(R.id.developer_name_dynamic_tv);
        updateTimeTv            = (TextView) view.findViewById(R.id.update_time_tv);
        updateTimeDynamicTv     = (TextView) view.findViewById(R.id.update_time_dynamic_tv);
        currentVersionTv        = (TextView) view.findViewById(R.id.current_version_tv);
        currentVersionDynamicTv =(TextView) view.findViewById(R.id.current_version_dynamic_tv);
        historyVersionTv = (TextView) view.findViewById(R.id.history_version_tv);
        // The history-version link shows only when there is no source or the first source id is
        // not positive; e.g. a first source with id 3 hides it.
        List<Source> sourceList = appDetails.getSources();

        if(sourceList != null && sourceList.size() > 0 && sourceList.get(0).getId() > 0){
            historyVersionTv.setVisibility(View.GONE);
        }else {
            historyVersionTv.setVisibility(View.VISIBLE);
            historyVersionTv.setOnClickListener(this);
        }

        permissionInfoTv        = (TextView) view.findViewById(R.id.permission_info_tv);
        permissionInfoDynamicTv = (TextView) view.findViewById(R.id.permission_info_dynamic_tv);
        allPermissionsTv        = (TextView) view.findViewById(R.id.all_permissions_tv);
        appSourceTv             = (TextView) view.findViewById(R.id.app_source_tv);
        appSourceDynamicTv      = (TextView) view.findViewById(R.id.app_source_dynamic_tv);

        // The horizontal comment strip is set up with a flag that is true when the app has no
        // video clip.
        mDetailHorizontalCommentWrapper
            = new DetailHorizontalCommentWrapper(this, view, appDetails, mPageName);
        mDetailHorizontalCommentWrapper.setup(TextUtils.isEmpty(appDetails.getVideo_clip()));

        labelLl                 = (LinearLayout) view.findViewById(R.id.app_info_labels_view);

        appLabel1Tv             = (TextView) view.findViewById(R.id.app_info_label1);
        appLabel2Tv             = (TextView) view.findViewById(R.id.app_info_label2);
        appLabel3Tv             = (TextView) view.findViewById(R.id.app_info_label3);
        appLabel4Tv             = (TextView) view.findViewById(R.id.app_info_label4);
        detailsDescTv            = (TextView)view.findViewById(R.id.details_desc_tv);
        // The recommendation text's whole parent row is hidden when the text is empty.
        if(TextUtils.isEmpty(appDetails.getRecommend_desc())){
            ((ViewGroup)detailsDescTv.getParent()).setVisibility(View.GONE);
        }else{
            ((ViewGroup)detailsDescTv.getParent()).setVisibility(View.VISIBLE);
            detailsDescTv.setText(appDetails.getRecommend_desc());
        }
        rollMsgView = (GameViewFlipper) view.findViewById(R.id.app_details_parallax_topnotif);
        // The rolling message bar gets a gift click listener that routes into the two-argument
        // onClickGift, which treats the tap as not coming from a button.
        rollMsgWrapper = new RollMsgWrapper(getActivity(), rollMsgView, appDetails,
                preGuideAppId, mSourcePage);
        rollMsgWrapper.setOnGiftMsgClickListener(new RollMsgWrapper.OnGiftMsgClickListener() {
            @Override public void onClick(Gift g, int pos) {
                onClickGift(g, pos);
            }
        });
        rollMsgWrapper.updateFuncation();
        // The recommend and developer sections are found here, before fetchOtherData, whose result
        // writes block views into them. Both sections start hidden.
        initRecomView(view);
        initDevelopView(view);
        handleCategory();
        initData();
        updateView(appDetails);
        // Gift views are built from the argument gifts before requestGifts and fetchAllGifts
        // start, so their results can update buttons through giftViewSparseArray.
        initGiftView(gifts);

        // Related apps, the game's gift list, the user's own gifts and coupons load in parallel;
        // each result redraws only its own section.
        fetchOtherData(appId, developerId);
        requestGifts();
        fetchAllGifts();

        fetchCoupons(appId);

        MyGiftManager.getInstance(getContext()).addLoadedGiftCallback(this);
        onRegisterRxBus();
    }

    /**
     * Opens the gift operation for a message-bar click. Unlike the three-argument version below,
     * it does not stamp app fields on the gift and logs no statistics.
     */
    private void onClickGift(Gift gift, int pos) {
        if(gift == null) {
            return;
        }
        giftOperation = initGiftOperation(gift, pos);
        if(giftOperation == null) {
            return;
        }
        giftOperation.setBtnClick(false);
        giftOperation.setFromApp(this.fromApp);
        String tabName = context.getString(R.string.app_info_details_title);
        // map the gift state to the detail mode of the operation
        if (gift.getState() == 2) {
            // For example, a gift in state 4 opens mode 2 and state 6 opens mode 5. States outside
            // 2 to 6 set no detail mode, though the operation is still kept in giftOperation.
            giftOperation.updateGiftDetails(0, tabName);
        } else if (gift.getState() == 3) {
            giftOperation.updateGiftDetails(3, tabName);
        } else if (gift.getState() == 4) {
            giftOperation.updateGiftDetails(2,tabName);
        } else if (gift.getState() == 5) {
            giftOperation.updateGiftDetails(4,tabName);
        } else if (gift.getState() == 6) {
            giftOperation.updateGiftDetails(5,tabName);
        }
    }

    /**
     * KEYPONIT with a nonzero lightColor uses the accent colour, and SUBSCRIBE hides the forum,
     * version, permission and source rows. CLOSEBETA keeps the layout defaults, and every other
     * case, including KEYPONIT with lightColor 0, gets the theme colour.
     */
    private void handleCategory(){
        if (gameCategory == GameCategory.KEYPONIT  && lightColor != 0) {
            keyColorSet();
        } else if (gameCategory == GameCategory.SUBSCRIBE) {
            subscribeVisibleSet();
        } else {
            if(gameCategory != GameCategory.CLOSEBETA) {
                normalColorSet();
            }
        }
    }

    private void normalColorSet(){
        // The tint is posted to run later on the view's queue. By then the fragment may be
        // detached, and getResources on a detached fragment throws, which the isAdded check
        // avoids.
        couponCountTv.post(new Runnable() {
            @Override
            public void run() {
                if(isAdded())
                    ButtomUtils.setTextDrawableColor(couponCountTv, getResources().getColor(R.color.theme_color));
            }
        });
        giftCountTv.post(new Runnable() {
            @Override
            public void run() {
                if(isAdded())
                    ButtomUtils.setTextDrawableColor(giftCountTv, getResources().getColor(R.color.theme_color));
            }
        });
        forumMoreTv.post(new Runnable() {
            @Override
            public void run() {
                if(isAdded())
                    ButtomUtils.setTextDrawableColor(forumMoreTv, getResources().getColor(R.color.theme_color));
            }
        });
    }
    /**
     * Paints the description link, the three header counts and their drawables, and the history
     * and permission links in lightColor; the description body uses a translucent white.
     */
    private void keyColorSet() {
        detailsDecriptionTv.setLinkColor(lightColor);

        detailsDecriptionTv.setTextColor(getResources().getColor(R.color.transparent40_white));

        couponCountTv.setTextColor(lightColor);
        couponCountTv.post(new Runnable() {
            @Override
            public void run() {
                ButtomUtils.setTextDrawableColor(couponCountTv, lightColor);
            }
        });

        giftCountTv.setTextColor(lightColor);
        giftCountTv.post(new Runnable() {
            @Override
            public void run() {
                ButtomUtils.setTextDrawableColor(giftCountTv, lightColor);
            }
        });
        forumMoreTv.setTextColor(lightColor);
        forumMoreTv.post(new Runnable() {
            @Override
            public void run() {
                ButtomUtils.setTextDrawableColor(forumMoreTv, lightColor);
            }
        });
        historyVersionTv.setTextColor(lightColor);
        allPermissionsTv.setTextColor(lightColor);
    }

    /**
     * Subscribe pages hide the forum section and the update time, version, permission and source
     * rows, label and value alike.
     */
    private void subscribeVisibleSet() {
        detailsForumLl.setVisibility(View.GONE);
        updateTimeTv.setVisibility(View.GONE);
        updateTimeDynamicTv.setVisibility(View.GONE);

        currentVersionTv.setVisibility(View.GONE);
        currentVersionDynamicTv.setVisibility(View.GONE);
        historyVersionTv.setVisibility(View.GONE);

        permissionInfoTv.setVisibility(View.GONE);
        permissionInfoDynamicTv.setVisibility(View.GONE);
        allPermissionsTv.setVisibility(View.GONE);

        appSourceTv.setVisibility(View.GONE);
        appSourceDynamicTv.setVisibility(View.GONE);
    }

    /**
     * Caches the version code and rebuilds the view controller with the same page name and
     * colours. It also registers the download-state callback and the account listener, both of
     * which onDestroy removes.
     */
    private void initData(){
        versionCode = appDetails.getVersion_code();
        ViewControllerPageInfo viewControllerPageInfo = new ViewControllerPageInfo();
        viewControllerPageInfo.setDetailPage(true);
        viewController = new ViewController((FragmentActivity) context, viewControllerPageInfo);

        mPageInfo[1] = 4;

        viewController.setStatisticWdmPageName(mPageName);
        ViewDisplayConfig viewDisplayConfig = getViewDisplayConfig();

        viewController.setDefaultDisplayConfig(viewDisplayConfig);

        DownloadTaskFactory.getInstance(getActivity()).addEventCallback(mStateCallBack, new TaskProperty());

        // A null handler delivers updates on the main thread, and false skips an immediate
        // callback with the current accounts.
        AccountManager.get(GameCenterApplication.getContext()).addOnAccountsUpdatedListener(DetailsFragment.this, null, false);
    }


    /**
     * Loads up to 50 coupons for the game, from offset 0, after resolving uid and token off the
     * main thread. Subscribe-type apps hide the coupon section and make no request.
     */
    private void fetchCoupons(final String appId) {

        if (appDetails.getVersion_status() == Constants.Subscribe.SUBSCRIBE_TYPE) {
            detailsCouponLl.setVisibility(View.GONE);
            return;
        }

        // subscribeOn below moves this map step, including the synchronous token lookup, onto the
        // io scheduler. uid is refreshed on every call, while the token is looked up only when
        // none is held.
        addDisposable(Observable.just("")
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) {
                        // get user uid and token
                        uid = MzAccountUtil.getMZAccountUserId(getActivity());
                        //update token from local
                        if(TextUtils.isEmpty(token)){
                            token = MzAccountAuthHelper.getTokenSynchronize(getContext(), false);
                            //share the token with other listeners
                            if (!TextUtils.isEmpty(token)) {
                                // Because token is assigned before posting, this fragment's own
                                // SyncTokenAction handler finds it non-empty and does not fetch a
                                // second time.
                                Bus.get().post(new SyncTokenAction().setToken(token));
                            }
                        }

                        return uid;
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<Wrapper<ListWrapper<CouponStructItem>>>>() {

                    @Override
                    public Observable<Wrapper<ListWrapper<CouponStructItem>>> apply(String uidStr) {
                        // A non-numeric appId yields an empty stream, so neither consumer runs and
                        // the coupon section keeps its current state.
                        if (FormatUtil.isNumeric(appId)) {
                            if (couponRequester != null) {
                                // An existing couponRequester is given the fresh token and uid as
                                // well, so coupon views built earlier use them on their next
                                // request.
                                couponRequester.refreshRequset(token, uidStr, Long.parseLong(appId));
                            }

                            return Api.gameService().request2CouponListByGameId(Long.parseLong(appId),
                                    "0", 50L,
                                    token, uidStr);
                        }
                        return Observable.empty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<ListWrapper<CouponStructItem>>>() {
                    @Override
                    public void accept(Wrapper<ListWrapper<CouponStructItem>> listWrapper) {
                        if (!isAdded()) {
                            return;
                        }
                        updateCouponView(listWrapper);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        // Any failure in the uid, token or coupon request hides the whole coupon
                        // section.
                        detailsCouponLl.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Waits for both related-app requests with zip and stores their lists in recommendInfos and
     * developerInfos; the emitted object is only a signal to redraw. If either request fails, zip
     * fails, the error is swallowed and neither section is shown.
     */
    private void fetchOtherData(String appId, String developerId) {
        addDisposable(Observable.zip(fetchRecommendData(appId), fetchDeveloperData(developerId), new BiFunction<Wrapper<DataWrapper<AppDetails>>, Wrapper<DataWrapper<AppDetails>>, Object>() {
            @Override
            public Object apply(Wrapper<DataWrapper<AppDetails>> recommendDataWrapperWrapper, Wrapper<DataWrapper<AppDetails>> developerDataWrapperWrapper) {
                Object obj=new Object();
                if (recommendDataWrapperWrapper.getValue() != null && recommendDataWrapperWrapper.getValue().getData() != null) {
                    recommendInfos = recommendDataWrapperWrapper.getValue().getData();
                    // recommendType and recomVer are kept for the recom_click statistics on later
                    // taps.
                    recommendType = recommendDataWrapperWrapper.getValue().getRecom_type();
                    recomVer = recommendDataWrapperWrapper.getValue().getRecom_ver();
                    filterSelf(recommendInfos);
                }
                if (developerDataWrapperWrapper.getValue() != null && developerDataWrapperWrapper.getValue().getData() != null) {
                    developerInfos = developerDataWrapperWrapper.getValue().getData();
                    filterSelf(developerInfos);
                }
                return obj;
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        if (!isAdded()) {
                            return;
                        }
                        updateOtherView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * Removes the first entry with the shown game's id so the game never lists itself; later
     * duplicates stay. The list must be non-null and support remove.
     */
    private void filterSelf(List<AppDetails> list){
        for (int i= 0;i<list.size();i++){
            if (list.get(i).getId() == appDetails.getId()){
                list.remove(i);
                break;
            }
        }
    }


    /**
     * Both related requests are observed on the main thread and bound until DESTROY, so the zip
     * combiner writes the fields on the main thread and the streams end when the fragment is
     * destroyed.
     */
    private Observable<Wrapper<DataWrapper<AppDetails>>> fetchRecommendData(String appId) {
        return Api.gameService().request2Recommend(appId, new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Wrapper<DataWrapper<AppDetails>>>bindUntilEvent(FragmentEvent.DESTROY));
    }

    /**
     * Asks for offset 0 and 5 apps from the same developer; filterSelf may leave 4.
     */
    private Observable<Wrapper<DataWrapper<AppDetails>>> fetchDeveloperData(String developerId) {
        return Api.gameService().request2OtherApp(developerId, String.valueOf(0), String.valueOf(5))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Wrapper<DataWrapper<AppDetails>>>bindUntilEvent(FragmentEvent.DESTROY));
    }


    /**
     * Fills the info rows and hides rows that have no data. The permission value is the size of
     * the permission list, so 12 permissions show 12.
     */
    private void updateAppInfoView(final AppDetails details) {
        developerNameDynamicTv.setText(details.getPublisher());
        updateTimeDynamicTv.setText(String.format("%s",
                DateTimeUtils.formatTimeStampString(context, details.getVersion_time(), 7)));
        currentVersionDynamicTv.setText(String.format("%s", details.getVersion_name()));
        historyVersionTv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // Game label 1 or a positive price also hides the history-version link, even when initView
        // made it visible.
        if(details.getGame_label() == 1 || details.getPrice() > 0){
            historyVersionTv.setVisibility(View.GONE);
        }
        if (details.getPermissions() != null && details.getPermissions().size() > 0) {

            permissionInfoDynamicTv.setText(details.getPermissions().size()+"");
            allPermissionsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionActivity.jump2Me(context,
                            details.getIcon(),
                            details.getName(),
                            String.format(getString(R.string.version_format), details.getVersion_name()),
                            details.getPermissions());
                    // PermissionActivity receives the struct item through a static setter called
                    // right after the launch call.
                    PermissionActivity.setAppdetailsStructItem(appdetailsStructItem);

                    StatisticsManager.instance().onEventOnlyForUXIP(
                            "detail_permission_click", mPageName,
                            StatisticsUtil.buildDetailAppMap(appId));
                }
            });
        } else {
            permissionInfoTv.setVisibility(View.GONE);
            permissionInfoDynamicTv.setVisibility(View.GONE);
            allPermissionsTv.setVisibility(View.GONE);
        }

        if (details.getSources() != null && details.getSources().size() > 0) {
            appSourceDynamicTv.setText(details.getSources().get(0).getName());
        } else {
            // Only the source label is hidden when there is no source; the value view keeps its
            // layout content.
            appSourceTv.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the recommended section's header title in medium weight and hides the section until
     * data arrives.
     */
    private void initRecomView(View parent) {
        recommendLl = (LinearLayout) parent.findViewById(R.id.recommend_view);
        recommendTitleTv = (TextView) recommendLl.findViewById(R.id.header_logo_tv);
        recommendTitleTv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        recommendTitleTv.setText(parent.getResources().getString(R.string.recommend_games));
        recommendLl.setVisibility(View.GONE);
    }

    private void initDevelopView(View parent) {
        developLl = (LinearLayout) parent.findViewById(R.id.developer_view);
        developTitleTv = (TextView) developLl.findViewById(R.id.header_logo_tv);
        developTitleTv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        developTitleTv.setText(parent.getResources().getString(R.string.appdetail_fromsamedeveloper));
        developLl.setVisibility(View.GONE);
    }

    /**
     * Regroups all collected recommended apps into rows, appends their block views to recommendLl
     * and shows it, or hides it when there are none.
     */
    private void updateRecomView() {
        recomRow1Col4AppVerItemListData = initAppStructListData(recomListData);

        if (recomRow1Col4AppVerItemListData != null && recomRow1Col4AppVerItemListData.size() > 0) {
            injectRow1Col4VerBlockLayout(recommendLl, recomRow1Col4AppVerItemListData, RECOM_TYPE);
            recommendLl.setVisibility(View.VISIBLE);
        } else {
            recommendLl.setVisibility(View.GONE);

        }
    }

    private void updateDeveloView() {

        develoRow1Col4AppVerItemListData = initAppStructListData(develoListData);

        if (develoRow1Col4AppVerItemListData != null
                && develoRow1Col4AppVerItemListData.size() > 0) {
            injectRow1Col4VerBlockLayout(developLl, develoRow1Col4AppVerItemListData, DEVELOP_TYPE);
            developLl.setVisibility(View.VISIBLE);
        } else {
            developLl.setVisibility(View.GONE);
        }
    }

    /**
     * Packs apps into rows of four, with list.size() / 4 rows and at least one. With 3 apps one
     * row holds three apps and a null fourth slot; with 9 apps two rows hold apps 0 to 7 and app 8
     * gets no row. Null or empty input returns an empty list.
     */
    private List<Row1Col4AppVerItem> initAppStructListData(List<AppStructItem> list) {
        List<Row1Col4AppVerItem> dataList = new ArrayList<Row1Col4AppVerItem>();


        if (list != null && list.size() > 0) {

            int row = list.size() / 4;
            row = (row == 0) ? 1 : row;

            for (int i = 0; i < row; i++) {
                Row1Col4AppVerItem row1Col4Item = new Row1Col4AppVerItem();
                // Every row is flagged as the last item in its app block.
                row1Col4Item.mIsLastItemInAppBlock = true;
                row1Col4Item.mAppStructItem1 = list.get(0 + i * 4);
                if (list.size() > 1 + i * 4) {
                    row1Col4Item.mAppStructItem2 = list.get(1 + i * 4);
                } else {
                    row1Col4Item.mAppStructItem2 = null;
                }
                if (list.size() > 2 + i * 4) {
                    row1Col4Item.mAppStructItem3 = list.get(2 + i * 4);
                } else {
                    row1Col4Item.mAppStructItem3 = null;
                }
                if (list.size() > 3 + i * 4) {
                    row1Col4Item.mAppStructItem4 = list.get(3 + i * 4);
                } else {
                    row1Col4Item.mAppStructItem4 = null;
                }
                dataList.add(row1Col4Item);
            }
        }

        return dataList;
    }

    /**
     * Builds one block view per row, using the accent-coloured variant on KEYPONIT pages. It wires
     * clicks by section type, logs exposure for four column positions and binds each row with its
     * index.
     */
    private void injectRow1Col4VerBlockLayout(ViewGroup layout,
                                              List<Row1Col4AppVerItem> dataList, final int type) {
        if (dataList != null && dataList.size() > 0) {
            int i = 0;
            for (Row1Col4AppVerItem data : dataList) {
                final Row1Col4VerBlockLayout blockLayout;
                if(gameCategory == GameCategory.KEYPONIT){
                    blockLayout = new Row1Col4VerKeyPointBlockLayout(getActivity(), data);
                    ((Row1Col4VerKeyPointBlockLayout)blockLayout).setBtnColor(lightColor);
                }else{
                    blockLayout = new Row1Col4VerBlockLayout(getActivity(), data);
                }
                layout.addView(blockLayout.createView(getActivity(), data));
                blockLayout.setOnChildClickListener(new AbsBlockLayout.OnChildClickListener() {

                    // A download-button tap stamps statistics fields on the item, then hands a
                    // PerformAction built from it to the view controller.
                    public void onDownload(AppStructItem data, View view, int pos, int pos_hor) {

                        // data.page_info is a copy of mPageInfo, so a later click's block_id is
                        // not seen through this item's page_info.
                        mPageInfo[2] = data.block_id;

                        data.page_info = mPageInfo.clone();
                        data.install_page = viewController.getStatisticWdmPageName();
                        // Positions are stored 1-based, e.g. pos 0 and pos_hor 2 become click_pos
                        // 1 and click_hor_pos 3.
                        data.click_pos = pos + 1;
                        data.click_hor_pos = pos_hor + 1;
                        data.source_page = mSourcePage;

                        PerformAction action = new PerformAction(data);

                        // When the page was opened with a from_app argument, it is passed on as
                        // the action's perform source.
                        if (!TextUtils.isEmpty(fromApp)) {
                            action.setPerformSource(fromApp);
                        }
                        viewController.performClick(action);
                    }

                    @Override
                    public void onCancelDownload(AppStructItem data) {
                        return;
                    }

                    public void onClickItem(AbsCommonItem structItem, Bundle bundle) {

                    }

                    public void onMore(TitleItem item) {

                    }

                    @Override
                    public void onClickAllWalfare(
                            ArrayList<IndividualCollectR1CnF7Item.Welfare> content,
                            UxipPageSourceInfo uxipPageSourceInfo) {

                    }

                    @Override
                    public void onClickLiveZoneDetail(CSLiveZonesStructItem item) {

                    }

                    @Override
                    public void onClickLiveZoneMore() {

                    }

                    @Override
                    public void onClickWalfare(int position) {

                    }

                    @Override
                    public void onClickBetaBook() {

                    }

                    @Override
                    public void onClickAd(AppAdStructItem advertsStructItem, int pos,
                            int pos_hor) {
                    }

                    @Override public void onClickLive(GameCSLiveStructItem result) {

                    }

                    @Override
                    public void onClickConts(AbstractStrcutItem structItem, String value, int cols, int pos) {

                    }

                    @Override
                    public void onClickComment(Comment comment, AppUpdateStructItem update) {

                    }

                    @Override
                    public void onTabClick(GameQualityStructItem.GameLayout layout, AppStructItem item) {

                    }

                    @Override
                    public void onClickGift(GiftItem giftItem, AppStructItem appStruct) {

                    }

                    @Override
                    public void onClickGiftBtn(TextView giftBtn, GiftItem giftItem) {

                    }

                    // Routes item taps by the section tag captured for this block; any other tag
                    // value is ignored.
                    public void onClickApp(AppStructItem data,int pos_ver,int pos_hor) {
                        if (type == DEVELOP_TYPE){
                            onDevelopAppClick(data,pos_ver,pos_hor);
                        }else if(type == RECOM_TYPE){
                            onRecomendAppClick(data,pos_ver,pos_hor);
                        }
                    }
                });

                // Logs one exposure per column position 1 to 4 for each row, with the section name
                // as the list name.
                for (int j = 0; j < 4; j++) {
                    if (type == DEVELOP_TYPE){
                        StatisticsManager.instance().onEventOnlyForUXIP(
                                "detail_developer_recommend_exposure",
                                mPageName, StatisticsUtil
                                        .buildAppOtherMap(data.get(j), appId, "other_developers_list", j+1));
                    }else if(type == RECOM_TYPE){
                        StatisticsManager.instance().onEventOnlyForUXIP(
                                "detail_developer_recommend_exposure",
                                mPageName, StatisticsUtil
                                        .buildAppOtherMap(data.get(j), appId, "recom_list", j+1));
                    }
                }
                // The row index i is passed so each block knows its place within the section.
                blockLayout.updateView(getActivity(), data, viewController, i);
                i ++;
            }
        }
    }

    /**
     * Opens the tapped same-developer app's detail page with page info {0, 6, 0}, then logs a
     * click at position pos_hor + 1.
     */
    private void onDevelopAppClick(AppStructItem data,int pos_ver,int pos_hor) {
        if(getActivity() != null){
            String value= "previous_detail_section_same_developer";
            data.install_page = "other_developers_list";
            data.click_pos = pos_ver + 1;
            data.page_info = new int[]{0, 6, 0};
            UxipPageSourceInfo uxipSourceInfo = StatisticsUtil.getUxipPageSourceInfo(data);
            uxipSourceInfo.pos_ver = pos_ver;
            uxipSourceInfo.pos_hor = pos_hor;
            onRelatedItemClick(data, value, uxipSourceInfo);
            StatisticsManager.instance().onEventOnlyForUXIP("detail_developer_recommend_click",
                    mPageName,StatisticsUtil.buildAppOtherMap(data,appId, data.install_page, pos_hor+1));

        }
    }

    /**
     * Mirrors the developer path with page info {0, 5, 0}. It also logs a recom_click event when a
     * positive recommendation type and a version were received.
     */
    private void onRecomendAppClick(AppStructItem data,int pos_ver,int pos_hor) {
        if(getActivity() != null){
            String value= "previous_detail_section_related_recommend";
            data.install_page = "recom_list";
            data.click_pos = pos_ver + 1;
            data.page_info = new int[]{0, 5, 0};

            UxipPageSourceInfo uxipSourceInfo = StatisticsUtil.getUxipPageSourceInfo(data);
            uxipSourceInfo.pos_ver = pos_ver;
            uxipSourceInfo.pos_hor = pos_hor;
            onRelatedItemClick(data, value, uxipSourceInfo);
            StatisticsManager.instance().onEventOnlyForUXIP("detail_developer_recommend_click",
                    mPageName,StatisticsUtil.buildAppOtherMap(data,appId, data.install_page, pos_hor+1));
            if (recommendType > 0 && !TextUtils.isEmpty(recomVer)) {
                StatisticsManager.instance().onEventOnlyForUXIP("recom_click",
                        "", buildRecomParams(String.valueOf(data.id)));
            }

        }
    }

    /**
     * The parameter is the tapped app's id, not the shown game's. For example, recommendType 3,
     * shown game 100, tapped app 200 and recomVer v2 give recom_type 3, source_id 100, recom_id
     * 200, recom_ver v2 and proto_ver 1.
     */
    protected Map<String, String> buildRecomParams(String appId) {
        Map<String, String> map = new HashMap<>();
        map.put("recom_type", String.valueOf(recommendType));
        map.put("source_id", String.valueOf(appDetails.getId()));
        map.put("recom_id", appId);
        map.put("recom_ver", recomVer);
        map.put("proto_ver", String.valueOf(1));
        return map;
    }


    /**
     * Opens another detail page for the tapped app, flagged as neither beta-code nor subscribe,
     * and carries the section name for statistics.
     */
    private void onRelatedItemClick(@NonNull AppStructItem data, @NonNull String value, UxipPageSourceInfo uxipPageSourceInfo) {
        Bundle bundle = new Bundle();
         bundle.putString("source.detail.section", value);
         bundle.putBoolean("is.beta.code.details", false);
         bundle.putBoolean("is.subscribe.details", false);
         GameDetailsActivity.jumpToMe(context, data.id+"", bundle, uxipPageSourceInfo);

    }

    /**
     * Any account change drops the cached token and every gift's taken flag, then reloads gift
     * data for the new account. Coupons are not refetched here, but the next fetchCoupons call
     * looks the token up again.
     */
    @Override
    public void onAccountsUpdated(Account[] accounts) {
        token = null;
        if (gifts != null && gifts.getGift_list() != null) {
            for (Gift gift : gifts.getGift_list()) {
                if (gift != null) {
                    gift.setTake_satus(0);
                }
            }
        }
        requestGifts();
        fetchAllGifts();
    }


    /**
     * Routes every download, progress, fetch, install, patch and payment callback to
     * notifyStateChange so related-app buttons follow the task state.
     */
    private State.StateCallbackAdapter mStateCallBack = new State.StateCallbackAdapter() {

        @Override public void onDownloadStateChanged(DownloadWrapper downloadWrapper) {
            notifyStateChange(downloadWrapper);
        }

        @Override public void onDownloadProgress(DownloadWrapper downloadWrapper) {
            notifyStateChange(downloadWrapper);
        }

        @Override public void onFetchStateChange(DownloadWrapper downloadWrapper) {
            notifyStateChange(downloadWrapper);

        }

        @Override public void onInstallStateChange(DownloadWrapper downloadWrapper) {
            notifyStateChange(downloadWrapper);
        }

        @Override public void onPatchStateChange(DownloadWrapper downloadWrapper) {
            notifyStateChange(downloadWrapper);

        }

        @Override public void onPaymentStateChange(DownloadWrapper downloadWrapper) {
            notifyStateChange(downloadWrapper);
        }
    };

    /**
     * Finds the event's app by id in each visible related section and redraws its download button;
     * hidden sections and unknown apps are skipped.
     */
    private void notifyStateChange(DownloadWrapper data) {
        if (!isAdded()) {
            return;
        }
        if (data == null) {
            return;
        }
        if (recommendLl != null && recommendLl.getVisibility() == View.VISIBLE) {
            AppStructItem appStructItem = getAppStructItemFromApps(data.getAppId(), "", recomRow1Col4AppVerItemListData);
            if (appStructItem != null && recommendLl.getChildCount() > 0) {
                // Children are scanned from index 1, so child 0 is never searched. Each row view
                // is searched for a button tagged with the app's package name.
                for (int i = 1; i < recommendLl.getChildCount(); i++) {
                    View view = recommendLl.getChildAt(i);
                    if( view != null) {
                        // the download button is tagged with the package name
                        CirProButton cirProButton = (CirProButton) view.findViewWithTag(appStructItem.package_name);
                        if (cirProButton != null) {
                            viewController.changeViewDisplay(data, cirProButton);
                        }
                    }
                }
            }
        }

        if (developLl != null && developLl.getVisibility() == View.VISIBLE) {
            AppStructItem appStructItem = getAppStructItemFromApps(data.getAppId(), "", develoRow1Col4AppVerItemListData);
            if (appStructItem != null && developLl.getChildCount() > 0) {
                for (int i = 1; i < developLl.getChildCount(); i++) {
                    View view = developLl.getChildAt(i);
                    if( view != null) {
                        CirProButton cirProButton = (CirProButton) view.findViewWithTag(appStructItem.package_name);
                        if (cirProButton != null) {
                            viewController.changeViewDisplay(data, cirProButton);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first of the four slots, in row order, that matches. A null row stops the search
     * and returns null, and packageName matters only when appId is not positive.
     */
    private AppStructItem getAppStructItemFromApps(int appId, String packageName, List<Row1Col4AppVerItem> apps) {
        if (apps != null && apps.size() > 0) {
            for (Row1Col4AppVerItem data : apps) {
                if (data == null) {
                    return null;
                }
                if (compareByAppIdOrApkName(data.mAppStructItem1, appId, packageName) )
                    return data.mAppStructItem1;
                if (compareByAppIdOrApkName(data.mAppStructItem2, appId, packageName) )
                    return data.mAppStructItem2;
                if (compareByAppIdOrApkName(data.mAppStructItem3, appId, packageName) )
                    return data.mAppStructItem3;
                if (compareByAppIdOrApkName(data.mAppStructItem4, appId, packageName) )
                    return data.mAppStructItem4;
            }
        }
        return null;
    }

    /**
     * A positive appId decides by id alone; otherwise a non-empty package name is compared. With
     * neither, nothing matches, e.g. appId 0 with an empty packageName returns false for every
     * item.
     */
    private boolean compareByAppIdOrApkName(AppStructItem appStructItem, int appId, String packageName) {
        if (appStructItem == null ){
            return false;
        }
        if (appId > 0) {
            return appStructItem.id == appId? true : false;
        } else if (!TextUtils.isEmpty(packageName)) {
            return appStructItem.package_name.equals(packageName)? true : false;
        }
        return false;
    }

    /**
     * Fills the screenshots, the foldable description, the gift count, the info rows, the forum
     * posts and the tag labels from the given details.
     */
    private void updateView(final AppDetails details) {
        ArrayList<ImgInfo> imgInfoList = (ArrayList<ImgInfo>) details.getImages();
        if (imgInfoList != null && imgInfoList.size() > 0) {
            updateHorizontalView(imgInfoList);
        }
        String text = details.getDescription();
        if(!TextUtils.isEmpty(details.getUpdate_description())) {
            // Update notes are appended below the description under a title line with blank lines
            // between them; the combined text is trimmed before display.
            text += "\n\n\n" +  context.getResources().getString(R.string.app_info_update_title) + "\n\n" + details.getUpdate_description() +"\n";
        }

        // Folding is set with 2 and a listener that returns true for every fold; subscribe pages
        // then switch the fold status off.
        detailsDecriptionTv.setFolding(2, new FoldableTextView.FoldingListener() {
            @Override
            public boolean onFolding(FoldableTextView textView, boolean visualFold) {

                return true;
            }
        });

        detailsDecriptionTv.setFoldText(null, getResources().getString(R.string.more), true);
        detailsDecriptionTv.setText(TextUtils.isEmpty(text) ? "" : text.trim());

        detailsDecriptionTv.setVisibility(View.VISIBLE);
        if(gameCategory == GameCategory.SUBSCRIBE) {
            detailsDecriptionTv.setFoldStatus(false);
        }

        // Tapping the gift total posts a PageJump with the game id and the welfare page title.
        giftCountTv.setText(String.format(getString(R.string.details_total_gifts), details.getGift_count()));
        giftCountTv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        giftCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJump pageJump = new PageJump();
                pageJump.id = details.getId();
                pageJump.pageName = getResources().getString(R.string.welfare);

                Bus.get().post(pageJump);
            }
        });
        updateAppInfoView(details);
        updateForumView();
        // Only the first four tags get a label view, but exposure is logged for every tag with its
        // 1-based position.
        if (details.getApp_tags() != null && details.getApp_tags().size() > 0) {
            for (int i = 0; i < details.getApp_tags().size(); i++) {
                if (i == 0) {
                    updateLabelView(details.getApp_tags().get(i), appLabel1Tv, i);
                } else if (i == 1) {
                    updateLabelView(details.getApp_tags().get(i), appLabel2Tv, i);
                } else if (i == 2) {
                    updateLabelView(details.getApp_tags().get(i), appLabel3Tv, i);
                } else if (i == 3) {
                    updateLabelView(details.getApp_tags().get(i), appLabel4Tv, i);
                }

                StatisticsManager.instance().onEventOnlyForUXIP("detail_tag_exposure",
                        mPageName, StatisticsUtil.buildDetailTabExposureMap(details.getId(), details.getName(),
                                details.getApp_tags().get(i).getTitle(), details.getApp_tags().get(i).getId(), i + 1, 0));
            }
            labelLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the tag's colour for both outline and text. An empty or #ffffff colour is replaced by a
     * fixed colour for the label's position, e.g. index 2 uses details_label_3.
     */
    private void updateLabelView(AppTag appTag, TextView tag, int index) {
        tag.setText(appTag.getTitle());
        tag.setVisibility(View.VISIBLE);
        tag.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

        int labelTextColor = 0;
        if (!TextUtils.isEmpty(appTag.getBgColor())) {
            // bgColor must be a colour string that Color.parseColor accepts.
            labelTextColor = Color.parseColor(appTag.getBgColor());
        }

        if (TextUtils.isEmpty(appTag.getBgColor()) || "#ffffff".equals(appTag.getBgColor())) {
            switch (index) {
                case 0:
                    labelTextColor = context.getResources().getColor(R.color.details_label_1);
                    break;
                case 1:
                    labelTextColor = context.getResources().getColor(R.color.details_label_2);
                    break;
                case 2:
                    labelTextColor = context.getResources().getColor(R.color.details_label_3);
                    break;
                case 3:
                    labelTextColor = context.getResources().getColor(R.color.details_label_4);
                    break;
            }
        }

        final int backgroundColor = labelTextColor;

        // The outline drawable gets the colour plus 1 dp and 9 dp, both converted to pixels.
        tag.setBackground(ImageUtil.gainStokeDrawable(labelTextColor,
                WindowUtil.dip2px(context, 1f), WindowUtil.dip2px(context, 9f)));
        tag.setTextColor(backgroundColor);
        tag.setTag(appTag);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click position comes from which of the four label ids was tapped; any other
                // id ends the click.
                int clickPos = 0;

                int id = v.getId();
                if (id == R.id.app_info_label1) {
                    clickPos = 1;
                }
                if (id == R.id.app_info_label2) {
                    clickPos = 2;
                }
                if (id == R.id.app_info_label3) {
                    clickPos = 3;
                }
                if (id == R.id.app_info_label4) {
                    clickPos = 4;
                }
                if (clickPos == 0) {
                    return;
                }

                AppTag appTag = (AppTag) v.getTag();
                BlockGotoPageInfo gotoPageInfo = new BlockGotoPageInfo();
                gotoPageInfo.title = appTag.getTitle();
                gotoPageInfo.url = appTag.getUrl();
                gotoPageInfo.type = "rank";
                gotoPageInfo.source_page= "Page_detail";
                GameBlockGotoPageUtil.gotoPageByType(DetailsFragment.this.getActivity(), gotoPageInfo);
                StatisticsManager.instance().onEventOnlyForUXIP("detail_tag_click",
                        mPageName, StatisticsUtil.buildDetailTabExposureMap(appDetails.getId(), appDetails.getName(),
                                appTag.getTitle(), appTag.getId(), clickPos, 0));
            }
        });
    }

    /**
     * Redraws the coupon section from a response. An empty or missing list hides the section. The
     * first call also creates the coupon requester and primes it with the current token and uid.
     */
    private void updateCouponView(Wrapper<ListWrapper<CouponStructItem>> result) {
        if(result == null || result.getValue() == null || result.getValue().getList() == null || result.getValue().getList().size()==0) {
            detailsCouponLl.setVisibility(View.GONE);
            return;
        }
        List<CouponStructItem> list = result.getValue().getList();

        if (couponRequester == null) {
            // The requester is made once per fragment and bound until DETACH. Its login helper
            // runs the account check and, on a login-page success, refetches coupons with the new
            // token.
            couponRequester = new CouponRequester(bindUntilEvent(FragmentEvent.DETACH), new CouponRequester.LoginHelper() {
                @Override
                public void doLogin(CouponRequester requester) {
                    mzAuth.checkAuth(new AuthListener() {
                        @Override
                        public void onSuccess(String token, boolean isPassLogin) {
                            // Only a login-page success stores the token, shares it and refetches
                            // coupons. The SyncTokenAction echo then finds token set and does not
                            // fetch again.
                            if (isPassLogin) {
                                DetailsFragment.this.token = token;
                                //share the token with other listeners
                                if (!TextUtils.isEmpty(token)) {
                                    Bus.get().post(new SyncTokenAction().setToken(token));
                                }
                                fetchCoupons(appId);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    });
                }
            });

            // With a non-numeric appId the method ends here, before any coupon view is drawn.
            if(!FormatUtil.isNumeric(appId)) {
                Timber.d("DetailFragment appId error");
                return;
            }
            couponRequester.refreshRequset(token, uid, Long.parseLong(appId));
        }

        if (list.size() == 0) {
            detailsCouponLl.setVisibility(View.GONE);
            return;
        }

        // Rebuilding starts from an empty list and an empty map, so views and keys from an earlier
        // fetch are dropped.
        couponListLl.removeAllViews();
        detailsCouponLl.setVisibility(View.VISIBLE);

        if (couponViewMap == null) {
            couponViewMap = new HashMap<>();
        }
        couponViewMap.clear();

        int i = 0;
        for (CouponStructItem couponStructItem : list) {
            couponStructItem.appName = appDetails.getName();
            // Only the first two coupons get views, but every coupon gets the app name and is
            // checked for install events.
            if(i < 2) {
                GameCouponView couponView = new GameCouponView(couponRequester);
                couponView.setCurrentPage(mPageName);
                couponView.setAppName(appDetails.getName());
                couponView.setTabName(getString(R.string.app_info_details_title));
                View view = couponView.createView(context);
                couponView.updateView(context, couponStructItem, 0, i);

                couponListLl.addView(view);
                couponViewMap.put(couponStructItem, couponView);

                // Exposure is logged once per coupon object and only while the page is visible to
                // the user.
                if (!couponStructItem.is_uxip_exposured && this.getUserVisibleHint()) {
                    StatisticsManager.instance().onEventOnlyForUXIP("coupon_exposure",
                            mPageName, StatisticsUtil.buildCouponExpMap(couponStructItem, appDetails.getName(),
                            getResources().getString(R.string.app_info_details_title), 0, i + 1));
                    couponStructItem.is_uxip_exposured = true;
                }
                // the last shown coupon gets no bottom padding
                if (i == 1 || i == list.size() - 1) {
                    // With three coupons, index 0 keeps 10 dp and index 1 gets 0. With one coupon,
                    // index 0 is also the last and gets 0.
                    view.setPadding(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), 0);
                } else {
                    view.setPadding(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), WindowUtil.dip2px(context, 10f));
                }
            }
            i++;

            // An INSTALL event on a coupon not yet taken, while no token is held, posts a
            // SyncTokenAction with the download-auto-grant-coupon flag, at most once per coupon.
            if (couponStructItem.events != null
                    && couponStructItem.events.size() > 0
                    && !couponStructItem.isGreped()) {
                for (CouponEventsInfo info : couponStructItem.events) {
                    if ("INSTALL".equals(info.key)
                            && TextUtils.isEmpty(token)) {
                        Bus.get().post(new SyncTokenAction().setHasDownloadAutoGrantCoupon(true));
                        break;
                    }
                }

            }

        }
        // The total shows only when more coupons exist than the two on screen, and tapping it
        // opens the welfare page.
        if (list.size() > 2) {
            couponCountTv.setText(String.format(getString(R.string.details_total_gifts), list.size()));
            couponCountTv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    PageJump pageJump = new PageJump();
                    pageJump.id = appDetails.getId();
                    pageJump.pageName = getResources().getString(R.string.welfare);
                    Bus.get().post(pageJump);
                }
            });
        } else {
            couponCountTv.setVisibility(View.GONE);
        }

        // Hides the whole section if no view ended up in the list.
        if (couponListLl.getChildCount() == 0) {
            detailsCouponLl.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the game's gifts, sorts them in their natural order, converts them to GiftItems and
     * passes them to onGiftsReady. The field gifts keeps its own list and only has its matching
     * entries marked. Errors are swallowed.
     */
    private void requestGifts() {
        addDisposable(Api.gameService()
                .request2AppGifts(getContext(), "" + appId, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<Gifts>>() {
                    @Override
                    public void accept(Wrapper<Gifts> giftsWrapper) throws Exception {
                        Gifts gifts = giftsWrapper.getValue();
                        if (gifts != null && gifts.getGift_list() != null) {
                            Collections.sort(gifts.getGift_list());
                            onGiftsReady(MyGiftManager.getInstance(BaseApplication.getContext())
                                    .convertListGift2GiftItem(gifts.getGift_list()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override protected void onRealPageStart() {
        super.onRealPageStart();
    }

    @Override protected void onRealPageStop() {
        super.onRealPageStop();
    }

    /**
     * Builds at most two gift views, keyed in giftViewSparseArray by gift id; subscribe pages and
     * empty lists hide the section. Each view's click carries its 1-based position.
     */
    private void initGiftView(final Gifts gifts) {
        if (gifts == null || gifts.getGift_list() == null || gifts.getGift_list().size() == 0 || gameCategory == GameCategory.SUBSCRIBE) {
            detailsGiftLl.setVisibility(View.GONE);
            return;
        }
        List<Gift> list = gifts.getGift_list();
        int maxLength = list.size() > 2 ? 2 : list.size();

        for (int i = 0; i < maxLength; i++) {
            Gift appGift = list.get(i);
            appGift.setSource_page(mSourcePage);
            GameGiftView giftView = new GameGiftView();
            final int position = i;
            giftView.setCallBack(new GameGiftView.GiftViewCallBack() {
                @Override public void onClickGiftEvent(Gift g, boolean isBtnAction) {
                    g.setSource_page(mSourcePage);
                    DetailsFragment.this.onClickGift(g, isBtnAction, position + 1);
                }
            });
            View giftListItemView = giftView.createView(context);

            giftView.updateView(context, appGift, i + 1);
            giftViewSparseArray.put(appGift.getId(), giftView);
            giftListLl.addView(giftListItemView);

            // The same padding rule as coupons applies: with two gifts, index 0 keeps 10 dp and
            // index 1 gets 0.
            if (i == 1 || i == list.size() - 1) {
                giftListItemView.setPadding(giftListItemView.getPaddingStart(), giftListItemView.getPaddingTop(), giftListItemView.getPaddingEnd(), 0);
            } else {
                giftListItemView.setPadding(giftListItemView.getPaddingStart(), giftListItemView.getPaddingTop(), giftListItemView.getPaddingEnd(), WindowUtil.dip2px(context, 10f));
            }
        }
    }

    /**
     * Redraws the button of each gift that has a view; gifts without a view are skipped. An empty
     * list hides the section, and no built views means no work.
     */
    private void updateGiftView(final Gifts gifts) {
        if (gifts == null || gifts.getGift_list() == null || gifts.getGift_list().size() == 0 ) {
            detailsGiftLl.setVisibility(View.GONE);
            return;
        }
        if(giftViewSparseArray.size() < 1) {
            return;
        }

        for (int i = 0; i < gifts.getGift_list().size(); i++) {
            Gift appGift = gifts.getGift_list().get(i);
            if(giftViewSparseArray.get(appGift.getId()) != null) {
                GameGiftView giftView = giftViewSparseArray.get(appGift.getId());
                if(giftView != null) {
                    giftView.updateBtnTxtAndColor(appGift);
                }

                if(appGift.getEvents() != null) {
                    for (CouponEventsInfo info : appGift.getEvents()) {
                        // An INSTALL event while no token is held, with washing off and codes
                        // left, posts a download-auto-grant-gift flag, at most once per gift.
                        if ("INSTALL".equals(info.key) && TextUtils.isEmpty(token) && !appGift.isWash_switch() && appGift.getRemnant_code() > 0) {
                            Bus.get().post(new SyncTokenAction().setHasDownloadAutoGrantGift(true/*Has Gift*/));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same mode mapping as the message-bar path, then stamps app id, app name, tab name
     * and position on the gift. It logs gift_obtain for a button tap and gift_click for a card
     * tap.
     */
    private void onClickGift(Gift gift, Boolean isBtnAction, int pos) {
        if(gift == null) {
            return;
        }
        giftOperation = initGiftOperation(gift, pos);
        if(giftOperation == null) {
            return;
        }
        giftOperation.setBtnClick(isBtnAction);
        giftOperation.setFromApp(fromApp);
        String tabName = context.getString(R.string.app_info_details_title);
        // map the gift state to the detail mode of the operation
        if (gift.getState() == 2) {
            giftOperation.updateGiftDetails(0, tabName);
        } else if (gift.getState() == 3) {
            giftOperation.updateGiftDetails(3, tabName);
        } else if (gift.getState() == 4) {
            giftOperation.updateGiftDetails(2,tabName);
        } else if (gift.getState() == 5) {
            giftOperation.updateGiftDetails(4,tabName);
        } else if (gift.getState() == 6) {
            giftOperation.updateGiftDetails(5,tabName);
        }
        gift.setApp_id(appDetails.getId());
        gift.setApp_name(appDetails.getName());
        gift.setTabName(tabName);

        gift.pos_ver = pos;


        if (isBtnAction) {
            StatisticsManager.instance().onEventOnlyForUXIP("gift_obtain",
                    mPageName, StatisticsUtil.buildDetailGiftObtainMap(gift, "1", "0"));
        }else {
            StatisticsManager.instance().onEventOnlyForUXIP("gift_click",
                    mPageName, StatisticsUtil.buildWelfareDetailGiftMap(gift, pos));
        }

    }

    /**
     * Caches the MGCInfo reported by any gift operation so the next operation starts with it
     * through setMgcInfo.
     */
    private GiftOperation.MgcInfoCallback mgcInfoCallback = new GiftOperation.MgcInfoCallback() {
        @Override
        public void callback(MGCInfo info) {
            mgcInfo = info;
        }
    };

    private MGCInfo mgcInfo;

    /**
     * Returns null when the gift or the context is missing, and callers then stop. Every click
     * builds a new operation, which replaces the one onDestroy cleans up.
     */
    private GiftOperation initGiftOperation(Gift gift, int pos) {
        if (gift == null || context == null) {
            return null;
        }
        final GiftOperation giftOperation = new GiftOperation(getActivity(), gift, viewController,
                context.getResources().getString(R.string.app_info_details_title),
                appDetails.getId(), appDetails.getName(), pos, mgcInfoCallback);
        giftOperation.setFragment(DetailsFragment.this);
        giftOperation.setFromApp(fromApp);

        giftOperation.setMgcInfo(mgcInfo);

        giftOperation.setSourceInfo(appDetails.getUxipPageSourceInfo());
        giftOperation.setGiftReceiveResult(new GiftOperation.GiftReceiveResult() {
            @Override
            public void result(String s) {

            }
        });
        return giftOperation;
    }

    /**
     * Appends one row per forum post and wires the more link, or hides the forum section when
     * there are no posts.
     */
    private void updateForumView() {

        if (appDetails.getGame_forum() == null || appDetails.getGame_forum().size() <= 0) {
            detailsForumLl.setVisibility(View.GONE);
            return;
        }
        forumMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GameForumJumpEvent event = new GameForumJumpEvent();
                NewsStructF7Item moreItem = new NewsStructF7Item();
                moreItem.more_url = appDetails.getForum_url();
                // The more link carries the forum url and appId parsed as a long number.
                moreItem.more_app_id = Long.parseLong(appId);
                event.item = moreItem;
                Bus.get().post(event);
            }
        });


        List<GameForum> gameForumList = appDetails.getGame_forum();
        for (int i = 0; i < gameForumList.size(); i++) {
            final GameForum forumItem = gameForumList.get(i);
            // Each forum post gets its own inflated row, filled in and appended in list order.
            View forumContentView = LayoutInflater.from(context).inflate(R.layout.forum_item, null);
            TextView txtTitle = (TextView) forumContentView.findViewById(R.id.txt_title);
            LabelTextView txtLabel = (LabelTextView) forumContentView.findViewById(R.id.txt_label);
            LabelTextView txtLabelInternals = (LabelTextView) forumContentView.findViewById(R.id.txt_label1);
            LabelTextView txtLabelHeats = (LabelTextView) forumContentView.findViewById(R.id.txt_label2);
            TextView txtBroswer = (TextView) forumContentView.findViewById(R.id.txt_browse);
            TextView txtComment = (TextView) forumContentView.findViewById(R.id.txt_comment);
            LinearLayout llLabelLayout = (LinearLayout) forumContentView.findViewById(R.id.txt_label_layout);
            final View viewDivider = forumContentView.findViewById(R.id.divider);

            txtTitle.setText(forumItem.getSubject());
            txtTitle.setTypeface(Typeface.create("sans-serif-regular", Typeface.NORMAL));

            if (!TextUtils.isEmpty(forumItem.getViews())) {
                FormatUtil.setUserBorwseCount(context, (forumItem.getViews()), txtBroswer);
            } else {
                txtBroswer.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(forumItem.getReplies())) {
                FormatUtil.setUserCommentCount(context, forumItem.getReplies(), txtComment);
            } else {
                txtComment.setVisibility(View.GONE);
            }
            // KEYPONIT pages use a white divider at 10% opacity; other pages use the normal
            // divider colour.
            if (gameCategory == GameCategory.KEYPONIT) {
                viewDivider.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewDivider.setAlpha(0.1f);
            } else {
                viewDivider.setBackgroundColor(context.getResources().getColor(R.color.divider_line_color));
            }
            // displayorder, digest and heatslevel are numeric strings, and a positive value shows
            // the matching label. displayorder 1 to 3 picks a colour, while a higher positive
            // value shows the label on its layout background.
            if (!TextUtils.isEmpty(forumItem.getDisplayorder()) && Integer.parseInt(forumItem.getDisplayorder()) > 0) {
                txtLabel.setVisibility(View.VISIBLE);
                if ("1".equals(forumItem.getDisplayorder())) {
                    txtLabel.setBackgroundColor(context.getResources().getColor(R.color.details_forum_label_displayorder1));
                } else if ("2".equals(forumItem.getDisplayorder())) {
                    txtLabel.setBackgroundColor(context.getResources().getColor(R.color.details_forum_label_displayorder2));
                } else if ("3".equals(forumItem.getDisplayorder())) {
                    txtLabel.setBackgroundColor(context.getResources().getColor(R.color.details_forum_label_displayorder3));
                }
                    txtLabel.setText(context.getResources().getString(R.string.game_detail_forum_displayorder));
            } else {
                txtLabel.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(forumItem.getDigest()) && Integer.parseInt(forumItem.getDigest()) > 0) {
                txtLabelInternals.setVisibility(View.VISIBLE);
                txtLabelInternals.setBackgroundColor(context.getResources().getColor(R.color.details_forum_label_digest));
                txtLabelInternals.setText(context.getResources().getString(R.string.game_detail_forum_digest));

            } else {
                txtLabelInternals.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(forumItem.getHeatslevel()) && Integer.parseInt(forumItem.getHeatslevel()) > 0) {
                txtLabelHeats.setVisibility(View.VISIBLE);
                txtLabelHeats.setBackgroundColor(context.getResources().getColor(R.color.details_forum_label_heatslevel));
                txtLabelHeats.setText(context.getResources().getString(R.string.game_detail_forum_heatslevel));

            } else {
                txtLabelHeats.setVisibility(View.GONE);
            }

            // Only when llLabelLayout, txtLabelInternals and txtLabelHeats are all not visible is
            // the label layout's right margin set to 0.
            if (llLabelLayout != null && txtLabelInternals != null && txtLabelHeats != null) {
                if (!(llLabelLayout.getVisibility() == View.VISIBLE
                        || txtLabelInternals.getVisibility() == View.VISIBLE
                        || txtLabelHeats.getVisibility() == View.VISIBLE)) {
                    ((LinearLayout.LayoutParams) llLabelLayout.getLayoutParams()).rightMargin = 0;
                }
            }
            forumContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlockGotoPageInfo info = new BlockGotoPageInfo();
                    // The post url is Constants.Forum.URL formatted with the post's thread id, and
                    // the page opens as an h5 type.
                    info.url = String.format(String.format(Constants.Forum.URL, forumItem.getTid()));
                    info.title = forumItem.getSubject();
                    info.type = "h5";
                    goForum(info);
                }
            });
            forumListLl.addView(forumContentView);

        }
    }

    /**
     * Opens the url in a BaseHtmlFragment. Info without a block type and with a non-positive block
     * id sends the source page; otherwise it sends a page-source parcel.
     */
    private void goForum(BlockGotoPageInfo info) {
        Bundle args = new Bundle();
        args.putString("url", info.url);
        args.putString("title_name", info.title);
        if (TextUtils.isEmpty(info.block_type) && info.block_id <= 0) {
            args.putString("source_page", info.source_page);
        } else {
            args.putParcelable("uxip_page_source_info",
                    StatisticsUtil.getUxipPageSourceInfo(info));
        }
        BaseHtmlFragment fragment = new BaseHtmlFragment();
        fragment.setArguments(args);
        BaseFragment.startFragment((FragmentActivity) context, fragment);
    }

    /**
     * Converts both response lists to struct items and stamps the source app id and section name
     * for statistics. It appends them to the section lists and rebuilds both sections; entries
     * that fail conversion are skipped.
     */
    private void updateOtherView() {
        if (recommendInfos != null && recommendInfos.size() > 0) {

            for (int i = 0; i < recommendInfos.size(); i++) {
                AppStructItem structItem = AppDetails.appDetailsTypeChange(recommendInfos.get(i));
                if (structItem != null) {
                    // Integer.parseInt here requires a numeric appId.
                    structItem.source_appid = Integer.parseInt(appId);
                    structItem.source_detail_section = "detail_section_related_recommend";
                	recomListData.add(structItem);
                }
            }
        }

        if (developerInfos != null && developerInfos.size() > 0) {
            for (int i = 0; i < developerInfos.size(); i++) {
                AppStructItem structItem = AppDetails.appDetailsTypeChange(developerInfos.get(i));
                if (structItem != null) {
                    structItem.source_appid = Integer.parseInt(appId);
                    structItem.source_detail_section = "detail_section_same_developer";
                    develoListData.add(structItem);
                }
            }
        }
        updateRecomView();
        updateDeveloView();
    }

    /**
     * Only the history-version link is handled; it opens the version history page with the
     * converted details.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if(viewId == R.id.history_version_tv) {
            GameHistoryVersionFragment historyVersionFragment = new GameHistoryVersionFragment();
            Bundle bundle = new Bundle();
            AppStructDetailsItem item = AppDetails.appDetailsTypeChange(appDetails);
            bundle.putSerializable("details_info", item);
            historyVersionFragment.setArguments(bundle);
            startFragment(getActivity(), historyVersionFragment);
        }
    }

    /**
     * Adds one fixed-size card per screenshot or video, tags it with its index, loads its image
     * and wires a click to the full image viewer or the video player.
     */
    private void updateHorizontalView(final ArrayList<ImgInfo> imgInfoList) {
        if (imgInfoList == null || imgInfoList.size() == 0)
            return;
        for (int i = 0; i < imgInfoList.size(); i++) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            final int cornerSize = context.getResources().getDimensionPixelSize(R.dimen.radius_corner_8);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    context.getResources().getDimensionPixelOffset(R.dimen.details_screenshots_width),
                    context.getResources().getDimensionPixelOffset(R.dimen.details_screenshots_height));
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.details_screenshots_divider_padding);
            final View parent = layoutInflater.inflate(R.layout.app_details_screenshots_layout, null);
            parent.setLayoutParams(layoutParams);
            parent.setTag(R.id.app_details_pos, i);
            final ImageView imageView = (ImageView)parent.findViewById(R.id.app_details_screenshots_iv);

            // On Lollipop and later each card gets a transition name and a matching plain tag,
            // detail:header:image plus its index, e.g. detail:header:image2 for the third card.
            if (DeviceUtil.isLollipopOrBigger()) {
                parent.setTransitionName("detail:header:image" + i);
                parent.setTag("detail:header:image" + i);
            }

            final ImgInfo imgInfo = imgInfoList.get(i);

            // The load is routed through the io scheduler and back to the main thread, so it runs
            // after this loop instead of inline.
            addDisposable(Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            // compareWH reports either a rotation to apply or that the image fits.
                            // Both paths load the small image and mark the card as video or not.
                            ImageOperateUtil.with(DetailsFragment.this.context)
                                    .compareWH(imgInfo, new ImageOperateUtil.RoateCallBack() {
                                        @Override
                                        public void onRoate(float rotation) {
                                            if (imgInfo.isVideoType()) {
                                                parent.setTag(R.id.app_details_is_video, "VideoType");
                                                ImageUtil.loadVideoCover(imgInfo.getSmall(), imageView, cornerSize, R.drawable.ic_detail_video_play, rotation);
                                            } else {
                                                ImageUtil.load(imgInfo.getSmall(), imageView, cornerSize);
                                                parent.setTag(R.id.app_details_is_video, "");
                                            }

                                        }

                                        @Override
                                        public void onFit() {
                                            if (imgInfo.isVideoType()) {
                                                parent.setTag(R.id.app_details_is_video, "VideoType");
                                                ImageUtil.loadVideoCover(imgInfo.getSmall(), imageView, cornerSize, R.drawable.ic_detail_video_play);
                                            } else {
                                                ImageUtil.load(imgInfo.getSmall(), imageView, cornerSize);
                                                parent.setTag(R.id.app_details_is_video, "");
                                            }
                                        }
                                    });

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    }));



            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks within 300 ms of the last accepted one on any card are dropped.
                    if ((System.currentTimeMillis() - startTime) < 300) return;
                    startTime = System.currentTimeMillis();
                    // Until the load callback sets the video tag it is null, so an early tap opens
                    // the full image viewer.
                    String isVideo = (String) v.getTag(R.id.app_details_is_video);
                    int pos = (int) v.getTag(R.id.app_details_pos);
                    if (!TextUtils.isEmpty(isVideo) && "VideoType".equals(isVideo)) {
                        playVideo(appDetails);
                    } else {
                        FullImageActivity.jump2Me(context,
                                imgInfoList,
                                appDetails,
                                pos,
                                parent);

                        StatisticsManager.instance().onEventOnlyForUXIP("detail_full_image_click",
                                mPageName, StatisticsUtil.buildDetailAppMap(appId));

                    }
                }
            });
            detailsScreenshotsLl.addView(parent);
        }
    }

    /**
     * Plays the app's video clip full screen; nothing happens without a context, a converted item
     * or a clip url.
     */
    private void playVideo(AppDetails details){
        AppStructDetailsItem item = AppDetails.appDetailsTypeChange(details);
        if (context == null || item == null || TextUtils.isEmpty(item.video_clip)) {
            return;
        }
        FullVideoActivity.start(context, item.video_clip, 0, item.name, true);
        StatisticsManager.instance().onEventOnlyForUXIP("video_play",
                viewController.getStatisticWdmPageName(), StatisticsUtil.buildVideoPlayMap(item, mPageName));
    }

    /**
     * True only when the scroller sits at its very top.
     */
    @Override public boolean isTop() {
        return scrollContainer.getScrollY() == 0;
    }
}
