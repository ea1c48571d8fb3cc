/*
 * Turns taps on the blocks of a game list into navigation and analytics events. Each click
 * callback inherited from the base adapter reads the tapped item's fields and fills a Bundle or a
 * BlockGotoPageInfo. It then starts a fragment or activity, hands the info to
 * GameBlockGotoPageUtil for routing, or passes a PerformAction to the button controller, and most
 * paths also send a click event to the statistics layer. All handlers share the base adapter's
 * context, hosting fragment, button controller, optional source-app name and an index array whose
 * second slot is passed on as the source page id. Gift handlers write results back into list items
 * and refresh the list, and an optional page-select listener lets "more" taps on news and image
 * titles switch tabs instead of opening new pages.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseStructItemListAdapter;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.ChannelStructItem;
import com.meizu.cloud.app.block.requestitem.ContsRow1Col4StructItem;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.structitem.CSTitleItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.fragment.AppCommonPagerFragment;
import com.meizu.cloud.app.fragment.BaseGiftDetailsFragment;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.request.structitem.InfoR1C1StructItem;
import com.meizu.cloud.app.request.structitem.OnePlusTwoItem;
import com.meizu.cloud.app.request.structitem.OnePlusTwoStructItem;
import com.meizu.cloud.app.request.structitem.PropertyTag;
import com.meizu.cloud.app.request.structitem.RankR1CnBtnItem;
import com.meizu.cloud.app.request.structitem.RankR1CnBtnStructItem;
import com.meizu.cloud.app.request.structitem.SpecialR1CnItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.ExternalDownloadPresenter;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.SlideNoticeUtils;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;
import com.meizu.cloud.app.widget.QuickAppUtils;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.gift.GiftOperation;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.activity.IndividualWelfareActivity;
import com.meizu.flyme.gamecenter.fragment.GameBlockListFragment;
import com.meizu.flyme.gamecenter.fragment.GameCSAllLiveZoneFragment;
import com.meizu.flyme.gamecenter.fragment.GameCSLiveListFragment;
import com.meizu.flyme.gamecenter.fragment.GameCSLiveTabFragment;
import com.meizu.flyme.gamecenter.fragment.GameCSLiveZoneDetailFragment;
import com.meizu.flyme.gamecenter.fragment.GameCategoryPagerFragment;
import com.meizu.flyme.gamecenter.fragment.GameSubscribeRankFragment;
import com.meizu.flyme.gamecenter.fragment.GameWelfareGiftCollectionFragment;
import com.meizu.flyme.gamecenter.fragment.HotRecommendPagerFragment;
import com.meizu.flyme.gamecenter.fragment.PlayerRecommendFragment;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.gamedetail.activity.WelfareDetailsActivity;
import com.meizu.flyme.gamecenter.gamedetail.fragment.CommentDetailFragment;
import com.meizu.flyme.gamecenter.interfaces.OnSelectPageListener;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.util.GameBlockGotoPageUtil;
import com.meizu.flyme.gamecenter.util.Navigation;
import com.meizu.flyme.widget.videoplayer.activity.FullVideoActivity;
import com.meizu.util.WindowUtil;

import flyme.support.v7.widget.MzRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The context passed to the constructors is cast to FragmentActivity in many handlers, so it must
 * be such an activity, or those casts throw ClassCastException.
 */
public class GameStructItemListAdapter extends BaseStructItemListAdapter{

    /**
     * Stays null until setOnSelectPageListener is called. While it is null, onMore always opens
     * secondary pages for "news" and "images" titles rather than switching tabs.
     */
    private OnSelectPageListener mOnSelectPageListener;

    /**
     * Passes a null source app, so the handlers below put no from_app into bundles and onDownload
     * sets no perform source.
     */
    public GameStructItemListAdapter(Context context, BaseFragment fragment, ViewController btnController, MzRecyclerView recyclerView) {
        this(context, fragment, btnController, recyclerView, null);
    }

    /**
     * When fromApp is non-empty, handlers copy it into bundles as from_app and onDownload sets it
     * as the PerformAction's perform source.
     */
    public GameStructItemListAdapter(Context context, BaseFragment fragment, ViewController btnController, MzRecyclerView recyclerView, String fromApp) {
        super(context, fragment, btnController, recyclerView, fromApp);
    }

    /**
     * Ad taps go three ways. Media ads go to video playback, and the generic click event is not
     * sent for them here. App ads with an activity id open that activity. Everything else is
     * routed by type through GameBlockGotoPageUtil. The type field is read with equals, so it must
     * not be null.
     */
    @Override
    public void onClickAd(AppAdStructItem appAdStructItem, int column, int changeInterval) {
        if (appAdStructItem.type.equals("media")) {
            processMediaType(appAdStructItem);
            return;
        }
        // The click event is recorded before navigation and covers both remaining branches. It is
        // keyed by the page the ad was shown on.
        StatisticsManager.instance().onEventOnlyForUXIP(
                "click",
                appAdStructItem.cur_page,
                StatisticsUtil.buildClickDataMap(appAdStructItem));
        // An app ad tied to an activity opens the activity page instead of routing by type.
        // Non-app ads with an activity id still take the routing path below.
        if (!TextUtils.isEmpty(appAdStructItem.activity_id) &&
                TextUtils.equals(appAdStructItem.type, "app")) {
            Bundle bundle = new Bundle();
            bundle.putString("id", appAdStructItem.activity_id);
            bundle.putBoolean("perform_internal", false);
            Navigation.toActivity(context, bundle);
            return;
        }
        // Copies the ad's identity, target, position and block fields into one routing object,
        // because gotoPageByType takes only this object and the activity.
        BlockGotoPageInfo pageInfo = new BlockGotoPageInfo();
        pageInfo.app_id = appAdStructItem.content_id;
        pageInfo.type = appAdStructItem.type;
        pageInfo.special_type = appAdStructItem.special_type;
        pageInfo.url = appAdStructItem.url;
        pageInfo.title = appAdStructItem.name;
        pageInfo.source_page = appAdStructItem.cur_page;
        pageInfo.ver_position = appAdStructItem.pos_ver;
        pageInfo.hor_position = appAdStructItem.pos_hor;
        pageInfo.block_id = appAdStructItem.block_id;
        pageInfo.block_type = appAdStructItem.block_type;
        pageInfo.block_name = appAdStructItem.block_name;
        pageInfo.profile_id = appAdStructItem.profile_id;
        // Reads the second slot of the inherited indexes array, the same slot onClickApp,
        // onClickItem and onMore's fallback use. onClickConts instead fixes this value at 1.
        pageInfo.source_page_id = indexes[1];

        pageInfo.rank_id = appAdStructItem.rank_id;
        pageInfo.algo_version = appAdStructItem.algo_version;
        pageInfo.biz_id = appAdStructItem.biz_id;
        pageInfo.scnr_type = appAdStructItem.scnr_type;
        pageInfo.individuation_game = appAdStructItem.individuation_game;
        pageInfo.showScore = appAdStructItem.showScore;
        pageInfo.versionStatus = appAdStructItem.version_status;
        pageInfo.third_forward_info = appAdStructItem.getForwardInfo();
        GameBlockGotoPageUtil.gotoPageByType((FragmentActivity) context, pageInfo);
    }

    /**
     * Requests full details for the ad's content id and plays the returned video clip full-screen
     * from position 0. Nothing opens until the request answers.
     */
    private void processMediaType(final AppAdStructItem appAdStructItem){
        // A null context or item ends the method quietly. The callbacks below use context to show
        // notices and start playback.
        if(context == null || appAdStructItem == null){
            return;
        }
        ExternalDownloadPresenter presenter = new ExternalDownloadPresenter((FragmentActivity) context);
        presenter.setCurrentPageName("Page_video");
        presenter.startRequestingDetailData(new ExternalDownloadPresenter.RequestDetailCallback() {
            @Override
            public void onSuccess(AppStructDetailsItem appStructDetailsItem) {
                // A response with no video clip counts as a failure to get game info. A short
                // failure notice is shown and nothing plays.
                if(appStructDetailsItem == null || TextUtils.isEmpty(appStructDetailsItem.video_clip)) {
                    SlideNoticeUtils.show(context,context.getString(R.string.failed_to_get_game_info), SlideNoticeUtils.LENGTH_SHORT, SlideNoticeUtils.NOTICE_TYPE_FAILURE);
                    return;
                }
                FullVideoActivity.start(context,appStructDetailsItem.video_clip ,0L ,appStructDetailsItem.name);
                // The video play event is sent only after playback has started. Ads whose details
                // fail to load are therefore not counted from this path.
                StatisticsManager.instance().onEventOnlyForUXIP("click",appAdStructItem.cur_page,StatisticsUtil.buildVideoPlayMap(appAdStructItem));

            }

            @Override
            public void onFailure(Throwable error) {
                // Every request failure is reported as an offline notice, whatever the error type.
                AlertUtil.showOfflineNotice(context);
            }
        }, appAdStructItem.content_id);
    }


    /**
     * Builds a shared bundle with title, source info and version status, then splits three ways.
     * One-plus-two composite blocks open a list chosen by the tapped cell's type. Items with a
     * beta extension take the beta-code jump. Other games open an activity or the details page,
     * depending on subscription and publish state.
     */
    @Override
    public void onClickApp(AppStructItem appstructitem, int column, int changeInterval) {
        Bundle bundle = new Bundle();
        bundle.putString("title_name", appstructitem.name);
        bundle.putInt("source_page_id", indexes[1]);
        bundle.putInt("version.status", appstructitem.version_status);
        bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(appstructitem));
        if (!TextUtils.isEmpty(fromApp)) {
            bundle.putString("from_app", fromApp);
        }
        bundle.putBoolean("perform_internal", false);
        bundle.putString("source_block_name", appstructitem.block_name);
        bundle.putInt("source_block_id", appstructitem.block_id);
        bundle.putString("source_page", appstructitem.cur_page);
        // For a composite block, column indexes into items, so it must be within the list size.
        // The cell's url and name replace the title put above.
        if(appstructitem instanceof OnePlusTwoStructItem){
            OnePlusTwoStructItem onePlusTwoStructItem = (OnePlusTwoStructItem) appstructitem;
            OnePlusTwoItem itemData = onePlusTwoStructItem.items.get(column);
            bundle.putString("url", itemData.getUrl());
            bundle.putString("title_name", itemData.getName());
            bundle.putBoolean("showScore",appstructitem.showScore);
            bundle.putBoolean("showStar", true);
            // A cell type other than these three opens nothing, and the return below still skips
            // the details page. The type must not be null, since equals is called on it.
            if (itemData.getType().equals("playdiscover")) {
                //玩家发现
                Navigation.toSimpleRank((FragmentActivity)context, bundle);
            } else if(itemData.getType().equals("playerrecommend")){
                //玩家推荐
                PlayerRecommendFragment playerRecommendFragment = new PlayerRecommendFragment();
                playerRecommendFragment.setArguments(bundle);
                BaseFragment.startFragment((FragmentActivity)context, playerRecommendFragment);
            } else if (itemData.getType().equals("rank")) {
                //榜单
                GameCategoryPagerFragment gameCategoryFrament = new HotRecommendPagerFragment();
                bundle.putBoolean("showIndex", onePlusTwoStructItem.showSeqNo);
                gameCategoryFrament.setArguments(bundle);
                BaseFragment.startFragment((FragmentActivity)context, gameCategoryFrament);
            }
            return;
        }
        // From here on the item itself is the target, so its own url is passed.
        bundle.putString("url", appstructitem.url);
        // A non-null betagame_extend sends the whole item, parceled as close_beta_item, through
        // betaCodeJump2Me with the extension's current_millis and the id as a string.
        if(appstructitem.betagame_extend != null){
            bundle.putParcelable("close_beta_item", appstructitem);
            GameDetailsActivity.betaCodeJump2Me(fragment.getActivity(), appstructitem.betagame_extend.current_millis, appstructitem.id+"", fromApp, StatisticsUtil.getUxipPageSourceInfo(appstructitem));
            UxipUploader.uploadUXIP(appstructitem);
        }else{
            // A subscription-type item that is not yet published first has its source_page
            // replaced with the controller's page name, so the uploaded event carries the current
            // page. It then prefers an activity id over the details page.
            if (appstructitem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE
                    && !appstructitem.isPublished) {
                appstructitem.source_page = btnController.getStatisticWdmPageName();
                //没有发布
                UxipUploader.uploadUXIP(appstructitem);
                if(!TextUtils.isEmpty(appstructitem.activity_id)){
                    bundle.putString("id", appstructitem.activity_id);
                    bundle.putBoolean("perform_internal", false);
                    Navigation.toActivity(context, bundle);
                }else{
                    // GameDetailsActivity.to receives only the bundle, so the id is put in it as
                    // app.id.
                    bundle.putBoolean("subscribe_is_published",appstructitem.isPublished);
                    bundle.putString("app.id", appstructitem.id+"");
                    GameDetailsActivity.to(context, bundle);
                }
            } else {
                // Published or non-subscription games open details with the id passed separately.
                // The event is uploaded after the jump.
                bundle.putBoolean("subscribe_is_published",appstructitem.isPublished);
                GameDetailsActivity.jumpToMe(fragment.getActivity(),appstructitem.id+"", bundle);
                UxipUploader.uploadUXIP(appstructitem);
            }
        }
    }

    /**
     * Handles non-app blocks: category rank buttons, special topics and single news items. Any
     * other AbsCommonItem subclass opens nothing.
     */
    @Override
    public void onClickItem(AbsCommonItem absCommonItem, Bundle bundle) {
        Bundle b = new Bundle();
        b.putInt("source_page_id", indexes[1]);
        b.putString("source_page", absCommonItem.cur_page);
        b.putParcelable("uxip_page_source_info", StatisticsUtil.getPageSourceInfo(absCommonItem));
        if (!TextUtils.isEmpty(fromApp)) {
            b.putString("from_app", fromApp);
        }
        b.putBoolean("perform_internal", false);
        b.putBoolean("showScore",absCommonItem.showScore);
        if (absCommonItem instanceof RankR1CnBtnStructItem) {
            RankR1CnBtnStructItem rankR1CnBtnStructItem = (RankR1CnBtnStructItem) absCommonItem;
            b.putString("title_name", rankR1CnBtnStructItem.block_name);
            // category_tag_id comes from the caller's bundle. Bundle.getInt returns 0 when the key
            // is absent.
            int id = bundle.getInt("category_tag_id");
            b.putInt("category_tag_id", id);
            List<RankR1CnBtnItem> rankR1CnBtnItems = rankR1CnBtnStructItem.items;
            // A missing or empty button list opens no page.
            if (rankR1CnBtnItems == null || rankR1CnBtnItems.size() < 1) {
                return;
            }
            // Each button becomes a PropertyTag with its name, url and id, kept in button order.
            // For example, three buttons yield a three-element list under category_tag_struct.
            ArrayList<PropertyTag> categoryTags = new ArrayList<>(rankR1CnBtnItems.size());
            for (int i = 0; i < rankR1CnBtnItems.size(); i++) {
                RankR1CnBtnItem rankR1CnBtnItem = rankR1CnBtnItems.get(i);
                //构建PropertyTag
                PropertyTag propertyTag = new PropertyTag();
                propertyTag.name = rankR1CnBtnItem.name;
                propertyTag.url = rankR1CnBtnItem.url;
                propertyTag.id = rankR1CnBtnItem.id;
                categoryTags.add(propertyTag);
            }
            b.putParcelableArrayList("category_tag_struct", categoryTags);
            GameCategoryPagerFragment gameCategoryFrament = new GameCategoryPagerFragment();
            gameCategoryFrament.setArguments(b);
            BaseFragment.startFragment((FragmentActivity)context, gameCategoryFrament);
        }else if(absCommonItem instanceof SpecialR1CnItem){
            SpecialR1CnItem specialR1CnItem = (SpecialR1CnItem) absCommonItem;
            b.putString("url", specialR1CnItem.url);
            b.putString("title_name", specialR1CnItem.name);
            b.putBoolean("perform_internal", false);
            b.putString("styleType", specialR1CnItem.special_type);
            Navigation.toSpecialTopic(context, b);
        }else if (absCommonItem instanceof InfoR1C1StructItem ){
            // For news items, the bundle's source_page is replaced with the data item's own
            // cur_page.
            InfoR1C1StructItem infoR1C1StructItem = (InfoR1C1StructItem) absCommonItem;
            InfoR1C1Item itemData = infoR1C1StructItem.data;
            b.putString("source_page", itemData.cur_page);
            // Only the big-image play block type with an activity id opens the activity. For
            // example, block_type "play_big_img_r1_cn_f7" with activity_id "12" calls toActivity,
            // while any other block type, or an empty activity id, opens news detail with
            // content_link as the url.
            if (!TextUtils.isEmpty(itemData.block_type) && itemData.block_type.equals("play_big_img_r1_cn_f7") && !TextUtils.isEmpty(itemData.activity_id)) {
                b.putString("id", itemData.activity_id);
                b.putBoolean("perform_internal", false);
                Navigation.toActivity(context, b);
            } else {
                b.putString("url", infoR1C1StructItem.data.content_link);
                Navigation.toNewsDetail(context, b);
            }
            // The news click event is sent for both branches with the "news" tag.
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "click",
                    itemData.cur_page,
                    StatisticsUtil.buildClickDataMap(itemData, "news"));
        }
    }

    /**
     * Content-cell tap. It fills a routing object from the item, lets quick-game channels bypass
     * routing, adds category data for rank cells and records the click after navigating.
     */
    @Override
    public void onClickConts(AbstractStrcutItem absstructitem, String p, int column, int changeInterval) {

        BlockGotoPageInfo pageInfo = new BlockGotoPageInfo();
        pageInfo.app_id = absstructitem.content_id;
        pageInfo.type = absstructitem.type;
        pageInfo.url = absstructitem.url;
        if(absstructitem instanceof ChannelStructItem) {
            ChannelStructItem channelStructItem = (ChannelStructItem) absstructitem;
            pageInfo.showScore = channelStructItem.showScore;
            // An empty ver_url is left unset on the new routing info.
            if(!TextUtils.isEmpty(channelStructItem.ver_url)){
                pageInfo.ver_url = channelStructItem.ver_url;
            }
            // Quick-game channel items open the lite page and record the click, then return
            // without building the rest of the routing info.
            if(QuickAppUtils.isQuickGameItem(channelStructItem)){
                QuickAppUtils.openLitePage(context);
                StatisticsManager.instance().onEventOnlyForUXIP(
                        "click",
                        absstructitem.cur_page,
                        StatisticsUtil.buildClickDataMap(absstructitem, absstructitem.source_page));
                return;
            }
        }
        pageInfo.title = absstructitem.name;
        pageInfo.source_page = absstructitem.cur_page;
        pageInfo.ver_position = absstructitem.pos_ver;
        pageInfo.hor_position = absstructitem.pos_hor;
        pageInfo.block_id = absstructitem.block_id;
        pageInfo.block_type = absstructitem.block_type;
        pageInfo.block_name = absstructitem.block_name;
        pageInfo.profile_id = absstructitem.profile_id;
        pageInfo.rank_id = absstructitem.rank_id;
        pageInfo.special_type = absstructitem.special_type;
        // Unlike the other handlers, the source page id here is fixed at 1 rather than read from
        // indexes.
        pageInfo.source_page_id = 1;

        if (!TextUtils.isEmpty(absstructitem.cur_page)) {
            if (absstructitem.cur_page.equals("Page_featured")) {
                pageInfo.source_page = "Page_featured";
            } else if (absstructitem.cur_page.equals("Page_channel_new_online_game")) {
                pageInfo.source_page = "Page_channel_new_online_game";
            } else if (absstructitem.cur_page.equals("Page_channel_new_offline_game")) {
                pageInfo.source_page = "Page_channel_new_offline_game";
            }
        }
        // Only rank-type items that are one-row four-column cells get a category id and property
        // tags. Other rank items are routed without them.
        if ("ranks".equals(absstructitem.type)) {
            if (absstructitem instanceof ContsRow1Col4StructItem) {
                ContsRow1Col4StructItem contsRow1Col4StructItem = (ContsRow1Col4StructItem) absstructitem;
                pageInfo.category_id = contsRow1Col4StructItem.id;
                pageInfo.propertyTags = contsRow1Col4StructItem.propertyTags;
            }
        }
        GameBlockGotoPageUtil.gotoPageByType((FragmentActivity) context, pageInfo);

        // This click event is sent after navigation, unlike onClickAd, which records first.
        StatisticsManager.instance().onEventOnlyForUXIP(
                "click",
                absstructitem.cur_page,
                StatisticsUtil.buildClickDataMap(absstructitem, absstructitem.source_page));
    }

    /**
     * Quality-block tab tap. The tab's type, url and count drive routing, while the app supplies
     * the id and is attached whole. A "bbs" tab is titled with the game's name instead of the
     * tab's name.
     */
    @Override
    public void onTabClick(GameQualityStructItem.GameLayout gameLayout, AppStructItem appStructItem) {
        BlockGotoPageInfo pageInfo = new BlockGotoPageInfo();
        pageInfo.type = gameLayout.type;
        pageInfo.url = gameLayout.url;
        pageInfo.title = gameLayout.name;
        if ("bbs".equals(gameLayout.type)) {
            pageInfo.title = appStructItem.name;
        }
        pageInfo.app_id = appStructItem.content_id;
        pageInfo.appStructItem = appStructItem;
        pageInfo.count = gameLayout.count;
        GameBlockGotoPageUtil.gotoPageByType((FragmentActivity) context, pageInfo);
    }

    /**
     * Opens the gift details page. Its callback copies the remaining code count, take status and
     * code back into the tapped GiftItem and refreshes the list, so the row reflects what changed
     * on the details page.
     */
    @Override
    public void onClickGift(GiftItem giftItem, AppStructItem appItem) {
        BaseGiftDetailsFragment giftDetailsFragment = new BaseGiftDetailsFragment();
        giftDetailsFragment.addRemnantCodeChange(new BaseGiftDetailsFragment.RemnantCodeChange() {
            @Override
            public void onRemnantCodeChange(GiftItem item) {
                // A null context skips the write-back and refresh.
                if(context == null){
                    return;
                }
                giftItem.remnant_code = item.remnant_code;
                giftItem.take_satus = item.take_satus;
                giftItem.code = item.code;
                notifyDataSetChanged();
            }
        });
        // 新礼包详情页
        Bundle bundle = new Bundle();
        // The gift's relative url path is appended to a fixed API host prefix.
        String url = "http://game-api.example" + giftItem.url;
        bundle.putString("url", url);
        bundle.putString("title_name", giftItem.name);
        // gift_transfer_info is added only when an app item is given. It is built by FormatUtil
        // with the argument 1.
        if (appItem != null) {
            bundle.putString("gift_transfer_info", FormatUtil.convertGiftTransferInfo(appItem, 1));
        }
        giftDetailsFragment.setArguments(bundle);
        BaseFragment.startFragment(fragment.getActivity(), giftDetailsFragment);

    }

    @Override
    public void onClickGiftBtn(TextView takeGiftView, GiftItem giftItem) {
        // An already received gift ignores the tap. Otherwise GiftOperation performs the claim
        // with the view and controller, and the list refreshes on any result string.
        if (!giftItem.isReceive()) {

            GiftOperation operation = new GiftOperation(fragment.getActivity(), giftItem, takeGiftView, btnController);
            operation.addReceiveResult(new GiftOperation.GiftReceiveResult() {

                @Override
                public void result(String result) {
                    notifyDataSetChanged();
                }
            });
            operation.performClick();
        }
    }

    @Override
    public void onClickWalfare(int id) {
        // The numeric welfare id is passed on as its decimal string.
        WelfareDetailsActivity.jump2Me(context, String.valueOf(id));
    }

    @Override
    public void onClickAllWalfare(ArrayList<IndividualCollectR1CnF7Item.Welfare> struct, UxipPageSourceInfo sourceInfo) {
        // Hands the whole welfare list and the source info to the welfare activity as extras. The
        // cast picks the Parcelable overload of putExtra.
        Intent intent = new Intent(context, IndividualWelfareActivity.class);
        intent.putParcelableArrayListExtra("walfares", struct);
        intent.putExtra("uxip_exposure", (Parcelable) sourceInfo);
        context.startActivity(intent);
    }

    @Override
    public void onClickBetaBook() {
        // A null hosting fragment ignores the tap. Any other fragment must be a
        // GameBlockListFragment, or the cast below throws ClassCastException.
        if(fragment == null){
            return;
        }
        ((GameBlockListFragment) fragment).startAlarmManager();
    }

    @Override
    public void onClickLiveZoneMore() {
        // The all-live-zones page opens with no arguments.
        GameCSAllLiveZoneFragment allLiveZoneFragment = new GameCSAllLiveZoneFragment();
        BaseFragment.startFragment(fragment.getActivity(), allLiveZoneFragment);
    }

    @Override
    public void onClickLive(GameCSLiveStructItem liveStructItem) {
        // On the entertainment tab or the featured page, the live-room event's source is fromApp,
        // which is null when the short constructor was used. Elsewhere it is the controller's page
        // name. The page name must not be null, since equals is called on it.
        if (btnController.getStatisticWdmPageName().equals("Page_home_entertainment_tab")
                || btnController.getStatisticWdmPageName().equals("Page_featured")) {
            UxipUploader.uploadUxipLiveRoomClickEvent(liveStructItem, fromApp);
        } else {
            UxipUploader.uploadUxipLiveRoomClickEvent(liveStructItem, btnController.getStatisticWdmPageName());
        }
    }

    @Override
    public void onClickComment(Comment comment, AppUpdateStructItem update) {
        // Builds page source info from the update's block id, type and name and stores it on the
        // update item before parceling it. The comment page therefore receives the game data with
        // its block placement.
        CommentDetailFragment commentDetailFragment = new CommentDetailFragment();
        Bundle bundle = new Bundle();
        update.uxipPageSourceInfo = new UxipPageSourceInfo();
        update.uxipPageSourceInfo.block_id = update.block_id;
        update.uxipPageSourceInfo.block_type = update.block_type;
        update.uxipPageSourceInfo.block_name = update.block_name;
        bundle.putParcelable("comment.detail.repley", comment);
        bundle.putParcelable("comment.detail.game_data", update);
        bundle.putLong("comment.detail.id", comment.getId());
        bundle.putBoolean("custom.actionbar", true);
        bundle.putString("source_page", update.cur_page);
        // Adds 16dp of top padding, converted to pixels for the current screen density.
        bundle.putInt("extra_padding_top", WindowUtil.dip2px(context, 16.0F));
        commentDetailFragment.setArguments(bundle);
        BaseFragment.startFragment(fragment.getActivity(), commentDetailFragment);
    }

    @Override
    public void onClickLiveZoneDetail(CSLiveZonesStructItem zones) {
        // Overwrites the zone's source and current pages with fixed values before routing. The
        // click event therefore always reports "Page_featured", whatever page showed the zone.
        zones.source_page = "Page_home_live_tab";
        zones.cur_page = "Page_featured";
        GameBlockGotoPageUtil.gotoGameLiveZoneDetailPage(context, zones);
        StatisticsManager.instance().onEventOnlyForUXIP(
                "click",
                zones.cur_page,
                StatisticsUtil.buildClickZoneMap(zones));
    }

    /**
     * Download or install tap. Stamps the item with a copy of indexes, the install page and the
     * click positions, then has the button controller act on it.
     */
    @Override
    public void onDownload(AppStructItem appstructitem, View view, int column, int changeInterval) {
        // A null item ignores the tap and leaves indexes unchanged.
        if(appstructitem == null){
            return;
        }
        // A copy of indexes is stored in page_info, so later writes to indexes, including the next
        // click's block id, are not seen through this item's page_info.
        indexes[2] = appstructitem.block_id;
        appstructitem.page_info = indexes.clone();
        appstructitem.install_page = appstructitem.cur_page;
        appstructitem.click_pos = appstructitem.pos_ver;
        appstructitem.click_hor_pos = appstructitem.pos_hor;
        // Items from the new online and offline game channel pages record "Page_featured" as their
        // source page.
        if(!TextUtils.isEmpty(appstructitem.cur_page)) {
            if (appstructitem.cur_page.equals("Page_channel_new_online_game")
                    || appstructitem.cur_page.equals("Page_channel_new_offline_game")){
                appstructitem.source_page = "Page_featured";
            }
        }
        PerformAction performAction = new PerformAction(appstructitem);
        // The perform source is set only when a source app name exists.
        if(!TextUtils.isEmpty(fromApp)) {
            performAction.setPerformSource(fromApp);
        }
        btnController.performClick(performAction);
    }

    /**
     * Cancelling a download needs no handling in this adapter.
     */
    @Override
    public void onCancelDownload(AppStructItem appstructitem) {

    }

    /**
     * A "more" tap on a block title dispatches on title.type, which must not be null. Each branch
     * opens a listing page and most record a title-click event. Any unmatched type falls back to
     * the subscribe rank list.
     */
    @Override
    public void onMore(TitleItem title) {
        // 跳转新的资讯分类，或者切换到资讯TAB
        if (title.type.equals("news")) {
            // The tab switch happens only when a listener is set and the news tab index is not -1.
            // Otherwise a secondary news page opens instead. Both paths send the same title-click
            // event.
            if (mOnSelectPageListener != null && AppCommonPagerFragment.NEWS_TAB_INDEX != -1) {
                mOnSelectPageListener.selectPage(AppCommonPagerFragment.NEWS_TAB_INDEX);
                StatisticsManager.instance().onEventOnlyForUXIP(
                        "title_click",
                        title.cur_page,
                        StatisticsUtil.buildTitleClickDataMap(title, true));
                return;
            }
            GameBlockGotoPageUtil.gotoSecondaryGameNewsFragment(context, title);
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "title_click",
                    title.cur_page,
                    StatisticsUtil.buildTitleClickDataMap(title, true));
        } else if (title.type.equals("images")) {
            // Same choice as for news, using the girls tab index for image titles.
            if (mOnSelectPageListener != null && AppCommonPagerFragment.GIRLS_TAB_INDEX != -1) {
                mOnSelectPageListener.selectPage(AppCommonPagerFragment.GIRLS_TAB_INDEX);
                StatisticsManager.instance().onEventOnlyForUXIP(
                        "title_click",
                        title.cur_page,
                        StatisticsUtil.buildTitleClickDataMap(title, true));
                return;
            }
            GameBlockGotoPageUtil.gotoSecondaryGameGirlsFragment(context, title);
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "title_click",
                    title.cur_page,
                    StatisticsUtil.buildTitleClickDataMap(title, true));
        } else if (title.type.equals("rank_live_row1_col1_f6")
                || title.type.equals("rank_live_rown_col2_f6") || title.type.equals("rank_live_auto_rown_col2_f7") || title.type.equals("rank_live_rown_col1_f7")) {
            // Only CSTitleItem instances are handled for these live types. A plain TitleItem with
            // such a type opens nothing.
            if(title instanceof CSTitleItem) {
                CSTitleItem titleItem = (CSTitleItem) title;
                Fragment fragment;
                Bundle bundle = new Bundle();
                // Takes the last path segment of the title url as a game id. For example,
                // "/live/zone/123" splits into "", "live", "zone", "123", giving "123". A url of
                // just "/" splits into an empty array, which the length check covers. A trailing
                // slash is dropped by split, so the segment before it is used.
                String gameId = "";
                if(!TextUtils.isEmpty(title.url)){
                    String[] ids = title.url.split("/");
                    if(ids != null && ids.length != 0){
                        gameId = ids[ids.length -1];
                    }
                }
                // The title's id and name become the block id and name, so the more-click upload
                // below reports them.
                titleItem.block_id = title.id;
                titleItem.block_name = title.name;
                // liveMoreType picks one of four destinations. For live_detail, app_id uses the
                // item's gameId when it is non-zero, and the url segment otherwise.
                if(TextUtils.equals(titleItem.liveMoreType, "live_detail")) {
                    fragment = new GameCSLiveZoneDetailFragment();
                    bundle.putString("app_id", titleItem.gameId != 0 ? String.valueOf(titleItem.gameId) : gameId);
                    bundle.putString("title_name", titleItem.name);
                    bundle.putBoolean("custom.actionbar", true);
                    bundle.putString("wdm_page_name", "Page_featured");
                    // The gameId field is overwritten only after the bundle's app_id was chosen,
                    // so the bundle keeps the earlier value. If the url's last path segment does
                    // not parse as an int, the item keeps its current gameId.
                    try {
                        titleItem.gameId = Integer.parseInt(gameId);
                    } catch (NumberFormatException e) {
                        // keep the current game id
                    }
                    titleItem.target_page = "Page_live_zone_detail";

                    bundle.putString("source_page",  "Page_featured");
                }else if(TextUtils.equals(titleItem.liveMoreType, "live_tab")) {
                    bundle.putString("title_name", titleItem.name);
                    titleItem.target_page = "Page_home_live_tab";
                    fragment = new GameCSLiveTabFragment();
                }else if(TextUtils.equals(titleItem.liveMoreType, "live_rank")){
                    // The live rank list is titled with the block name and given the rank id as a
                    // string, plus the is_use_rank_url flag.
                    bundle.putString("title_name", titleItem.block_name);
                    bundle.putString("rank_id", String.valueOf(titleItem.rank_id));
                    bundle.putBoolean("is_use_rank_url", Boolean.TRUE);
                    titleItem.target_page = "Page_live_more_list";
                    fragment = new GameCSLiveListFragment();
                }else{
                    // Any other or missing liveMoreType opens the hot-live list, titled with the
                    // localized string.
                    bundle.putString("title_name", context.getString(R.string.game_cs_hot_live));
                    titleItem.target_page = "Page_live_more_list";
                    fragment = new GameCSLiveListFragment();
                }
                fragment.setArguments(bundle);
                BaseFragment.startFragment((FragmentActivity)context, fragment);
                // The event carries the controller's page name and the target page chosen by the
                // branch above.
                UxipUploader.uploadUxipLiveMoreClickEvent(titleItem, btnController.getStatisticWdmPageName(), titleItem.target_page);
            }
        } else if (title.type.equals("gift_rown_col1_f6_auto")
                || title.type.equals("gift_rown_col2_f6_auto")
                || title.type.equals("gift_rown_col4_f6_auto")) {
            // Auto gift blocks open the gift collection page, with the relative url appended to
            // the API host. The event falls back to "Page_welfare_gift" when cur_page is empty.
            Bundle bundle = new Bundle();
            bundle.putString("title_name", title.name);
            bundle.putString("url", "http://game-api.example" + title.url);
            GameWelfareGiftCollectionFragment.newInstance(context,bundle);
            UxipUploader.uploadUxipTitleMoreClickEvent(
                    title,!TextUtils.isEmpty(title.cur_page)?title.cur_page :"Page_welfare_gift");

        } else if (title.type.equals("gift_row1_col1_f6")
                || title.type.equals("gift_row1_coln_f6")
                || title.type.equals("gift_rown_col1_f6")
                || title.type.equals("gift_rown_col2_f6")
                || title.type.equals("gift_rown_col4_f6")) {
            // Fixed-layout gift blocks open the welfare gift rank instead, with the same page-name
            // fallback for the event.
            GameBlockGotoPageUtil.gotoGameWelfareGiftRank(context, title);
            UxipUploader.uploadUxipTitleMoreClickEvent(
                    title,!TextUtils.isEmpty(title.cur_page)?title.cur_page :"Page_welfare_gift");
        } else if(title.type.equals("activity_rown_col1_f6")
                ||title.type.equals("activity_row1_col1_f6")
                ||title.type.equals("activity_rown_col2_f6")
                ||title.type.equals("activity_rown_col1_f6_auto")
                ||title.type.equals("activity_rown_col2_f6_auto")
                ||title.type.equals("activity_history")){
            // Activity blocks always report "Page_welfare_activity", ignoring the title's
            // cur_page.
            GameBlockGotoPageUtil.gotoGameWelfareActivityRank(context, title);
            UxipUploader.uploadUxipTitleMoreClickEvent(
                    title,"Page_welfare_activity");
        }else if(title.type.equals("gift_rn_c1_f8")){
            GameBlockGotoPageUtil.gotoGameWelfareNewlyRank(context, title);
            UxipUploader.uploadUxipTitleMoreClickEvent(
                    title,!TextUtils.isEmpty(title.cur_page)?title.cur_page :"Page_welfare_gift");
        }else if (title.type.equals("sub_news")) {
            // Unlike "news", sub_news never switches tabs and always opens the secondary news
            // page.
            GameBlockGotoPageUtil.gotoSecondaryGameNewsFragment(context, title);
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "title_click",
                    title.cur_page,
                    StatisticsUtil.buildTitleClickDataMap(title, true));
        } else if (title.type.equals("images_f7") || title.type.equals("sub_images")) {
            // These image types likewise always open the secondary girls page, with no tab switch.
            GameBlockGotoPageUtil.gotoSecondaryGameGirlsFragment(context, title);
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "title_click",
                    title.cur_page,
                    StatisticsUtil.buildTitleClickDataMap(title, true));
        } else if (title.type.equals("info_rank")
                || title.type.equals("individuation_game_r1_c1_f7")
                || title.type.equals("info_rank_row1_coln")
                || title.type.equals("info_r1_cn_expand")
                || title.type.equals("info_rn_c1_big_img_expand")) {
            // Info and individuation types open the native news listing.
            GameBlockGotoPageUtil.gotoNewsNativeFragment(context, title);
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "title_click",
                    title.cur_page,
                    StatisticsUtil.buildTitleClickDataMap(title, true));
        } else if(title.type.equals("evaluate_rn_c1_f7")
                ||title.type.equals("evaluate_row1_coln_f7")){
            GameBlockGotoPageUtil.gotoQualityEvaluationsFragment(context,title);
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "title_click",
                    title.cur_page,
                    StatisticsUtil.buildTitleClickDataMap(title, true));
        } else if(title.type.equals("welfare_recommended_expand")){
            // The info takes the title's type as block_name and blockId as block_id. This branch
            // sends no click event.
            BlockGotoPageInfo info = new BlockGotoPageInfo();
            info.url = title.url;
            info.block_name = title.type;
            info.block_id = title.blockId;
            info.source_page = title.cur_page;
            GameBlockGotoPageUtil.gotoWelfarePagerFragment(context,info);
        }else{
            // Fallback for any unmatched type: opens the subscribe rank list, with the title's
            // url, name and id passed as block_id, and forward_type set to "more".
            Bundle bundle = new Bundle();
            bundle.putString("url", title.url);
            bundle.putString("title_name", title.name);
            bundle.putInt("block_id", title.id);
            bundle.putString("forward_type", "more");
            bundle.putBoolean("showScore",title.showScore);
            if(!TextUtils.isEmpty(title.cur_page)) {
                if (title.cur_page.equals("Page_featured")) {
                    bundle.putString("source_page", "Page_featured");
                } else if (title.cur_page.equals("Page_channel_new_online_game")) {
                    bundle.putString("source_page", "Page_channel_new_online_game");
                } else if (title.cur_page.equals("Page_channel_new_offline_game")) {
                    bundle.putString("source_page", "Page_channel_new_offline_game");
                }
            }
            // Page source info is built from the title's id, type and name, because a TitleItem
            // carries no prebuilt source info here.
            UxipPageSourceInfo uxipPageSourceInfo = new UxipPageSourceInfo();
            uxipPageSourceInfo.block_id = title.id;
            uxipPageSourceInfo.block_type = title.type;
            uxipPageSourceInfo.block_name = title.name;
            bundle.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
            // The list receives the controller's page name as wdm_page_name, and its source page
            // id comes from the shared indexes array.
            bundle.putInt("source_page_id", indexes[1]);
            bundle.putString("block_name", title.name);
            bundle.putString("wdm_page_name", btnController.getStatisticWdmPageName());
            GameSubscribeRankFragment fragment = new GameSubscribeRankFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment((FragmentActivity)context, fragment);
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "title_click",
                    title.cur_page,
                    StatisticsUtil.buildTitleClickDataMap(title, true));
        }
    }

    /**
     * Passing null turns tab switching off, so onMore opens secondary pages for news and images
     * instead.
     */
    public void setOnSelectPageListener(OnSelectPageListener onSelectPageListener) {
        mOnSelectPageListener = onSelectPageListener;
    }
}
