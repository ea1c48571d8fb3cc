/*
 * Handles clicks from the best-games block list. Only two callbacks do work and the rest have
 * empty bodies. A download press stamps page and position statistics onto the app item and hands a
 * PerformAction to viewController. An app tap opens GameDetailsActivity with the source page data
 * and records an item event for UXIP.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.fragment.BaseBestBlockFragment;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.bean.Comment;

import java.util.ArrayList;

public class GameBestBlockFragment extends BaseBestBlockFragment {
    @Override
    public void onClickItem(AbsCommonItem item, Bundle localBundle) {

    }

    @Override
    public void onClickAd(AppAdStructItem appAdStructItem, int position, int horPosition) {

    }

    @Override
    public void onDownload(AppStructItem appStructItem, View v, int pos, int horizontalPosition) {
        // Positions arrive zero-based and are stored one-based, so the first item in a row (pos 0,
        // horizontalPosition 0) is recorded as click_pos 1 and click_hor_pos 1.
        appStructItem.page_info = mPageInfo;
        appStructItem.install_page = viewController.getStatisticWdmPageName();
        appStructItem.click_pos = pos + 1;
        appStructItem.click_hor_pos = horizontalPosition + 1;
        PerformAction action = new PerformAction(appStructItem);
        // fromApp is passed through so the download keeps the source it was entered from.
        action.setPerformSource(fromApp);
        viewController.performClick(action);
    }

    @Override
    public void onCancelDownload(AppStructItem appStructItem) {

    }

    @Override
    public void onTabClick(GameQualityStructItem.GameLayout type, AppStructItem item) {

    }

    @Override
    public void onClickApp(AppStructItem appStructItem, int clickPosition, int horPosition) {
        // The bundle carries the detail URL, the page name and page id, the caller's fromApp, and
        // a page-source record whose cur_page is this page.
        Bundle bundle = new Bundle();
        bundle.putString("url", appStructItem.url);
        bundle.putString("source_page", mPageName);
        bundle.putInt("source_page_id", mPageInfo[1]);
        UxipPageSourceInfo uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo(appStructItem);
        uxipPageSourceInfo.cur_page = mPageName;
        bundle.putString("from_app", fromApp);
        bundle.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
        // The activity is started before click_pos is set, so the bundle holds no click position.
        // Only the statistics map built below sees click_pos, for example 3 for clickPosition 2.
        GameDetailsActivity.jumpToMe(getActivity(), "" + appStructItem.id, bundle);
        appStructItem.click_pos = clickPosition + 1;
        StatisticsManager.instance().onEventOnlyForUXIP("item"
                , mPageName, StatisticsUtil.buildEnterDetailsMap(appStructItem));
    }

    @Override
    public void onMore(TitleItem item) {

    }

    @Override
    public void onClickAllWalfare(ArrayList<IndividualCollectR1CnF7Item.Welfare> welfares, UxipPageSourceInfo uxipPageSourceInfo) {

    }

    @Override
    public void onClickGiftBtn(TextView gift_receive_btn, GiftItem giftItem) {

    }

    @Override
    public void onClickGift(GiftItem giftItem, AppStructItem appStructItem) {

    }

    @Override
    public void onClickBetaBook() {

    }

    @Override
    public void onClickConts(AbstractStrcutItem abstractStrcutItem, String s, int worksPosition, int horWorksPosition) {

    }

    @Override
    public void onClickLiveZoneDetail(CSLiveZonesStructItem cSLiveZonesStructItem) {

    }

    @Override
    public void onClickLiveZoneMore() {

    }

    @Override
    public void onClickLive(GameCSLiveStructItem cSLiveStructItem) {

    }

    @Override
    public void onClickWalfare(int position) {

    }

    @Override
    public void onClickComment(Comment comment, AppUpdateStructItem appUpdateStructItem) {

    }
}
