/*
 * Lists block items for a more-lives page, picking a view holder by each item's style and making
 * itself the click listener of every bound holder. Only two clicks do anything here. A title's
 * more link opens a live zone detail page, and a live room click uploads a statistics event. The
 * other callbacks have empty bodies.
 */
package com.meizu.flyme.gamecenter.live.morelives.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.VHBuilder;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.util.Navigation;

import java.util.ArrayList;

public class LiveMoreAdapter extends BaseAppListAdapter<AbsBlockItem> implements AbsBlockLayout.OnChildClickListener {
    /**
     * Builds view holders from the view type, which getItemViewType sets to the item's style.
     */
    private VHBuilder vhBuilder;

    public LiveMoreAdapter(FragmentActivity activity, ViewController
            buttonManager) {
        super(activity);
        setBtnController(buttonManager);
        // The base adapter and the holder builder both get the same button controller.
        vhBuilder = VHBuilder.from(activity, buttonManager);
    }

    /**
     * Uses the item's style as the view type, which is the value onCreateItemViewHolder receives.
     * A null item falls back to the base adapter's type.
     */
    @Override
    public int getItemViewType(int position) {
        AbsBlockItem item = getDataItem(position);
        if (item != null) {
            return item.style;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return vhBuilder.build(parent, viewType);
    }

    /**
     * Binds nothing when the data list is null or the item at this position is null. Otherwise the
     * listener is set on each bind, before update.
     */
    @Override
    public void onBindItemViewHolder(BaseVH vh, int position) {
        if (dataList == null) {
            return;
        }
        AbsBlockItem blockItem = dataList.get(position);
        if (blockItem != null) {
            vh.setOnChildClickListener(this);
            vh.update(blockItem);
        }
    }

    /**
     * Needs both a url and a name, or nothing happens. The id is whatever follows the last slash:
     * a url ending in /zone/42 gives 42. A url without any slash is used whole, because
     * lastIndexOf returns -1.
     */
    @Override
    public void onMore(TitleItem titleItem) {
        String more = titleItem.url;
        String title = titleItem.name;
        if (TextUtils.isEmpty(more) || TextUtils.isEmpty(title)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("game_name", title);
        String id = more.substring(more.lastIndexOf("/") + 1);
        bundle.putString("id", id);
        bundle.putBoolean("perform_internal", false);
        Navigation.toLiveZoneDetailPage(activity, bundle);
    }

    /**
     * Every callback from here on, except onClickLive, has an empty body, so those clicks have no
     * effect from this adapter.
     */
    @Override
    public void onClickApp(AppStructItem appstruct, int pos, int blockPos) {

    }

    @Override
    public void onCancelDownload(AppStructItem item) {

    }

    @Override
    public void onDownload(AppStructItem item, View button, int pos, int blockPos) {

    }

    @Override
    public void onClickGiftBtn(TextView button, GiftItem gift) {

    }

    @Override
    public void onClickGift(GiftItem gift, AppStructItem appstruct) {

    }

    /**
     * Reports the click together with the page recorded on the live item itself.
     */
    @Override
    public void onClickLive(GameCSLiveStructItem live) {
        UxipUploader.uploadUxipLiveRoomClickEvent(live, live.cur_page);
    }

    @Override
    public void onClickLiveZoneMore() {

    }

    @Override
    public void onClickLiveZoneDetail(CSLiveZonesStructItem live) {

    }

    @Override
    public void onTabClick(GameQualityStructItem.GameLayout layout, AppStructItem item) {

    }

    @Override
    public void onClickAd(AppAdStructItem item, int pos, int blockPos) {

    }

    @Override
    public void onClickConts(AbstractStrcutItem items, String path, int pos, int blockPos) {

    }

    @Override
    public void onClickComment(Comment items, AppUpdateStructItem appUpdate) {

    }

    @Override
    public void onClickWalfare(int pos) {

    }

    @Override
    public void onClickAllWalfare(ArrayList<IndividualCollectR1CnF7Item.Welfare> welfares, UxipPageSourceInfo sourceInfo) {

    }

    @Override
    public void onClickBetaBook() {

    }

    @Override
    public void onClickItem(AbsCommonItem item, Bundle bundle) {

    }
}
