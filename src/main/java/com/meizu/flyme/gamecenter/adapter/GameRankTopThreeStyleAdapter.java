/*
 * Rank list adapter that shows the first three data items side by side in a top-three card, along
 * with ordinary rank rows. Each row picks a subscription-style or regular item view from the
 * item's version_status. When footerShown is set, the last position reports the footer type. The
 * top-three card uses this adapter as its install-button listener and reports exposure and CPD
 * events for its three items once per adapter instance. Recycled holders are also passed to the
 * supplied MzRecyclerView.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseRankAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.app.widget.RankAppItemView;
import com.meizu.cloud.app.widget.RankAppSubscribeItemView;
import com.meizu.cloud.app.widget.RankTopThreeItemView;
import com.meizu.cloud.app.widget.RankTopThreeSubscribeItemView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;

import flyme.support.v7.widget.MzRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GameRankTopThreeStyleAdapter extends BaseRankAdapter {

    /**
     * May be null, in which case recycling skips the recycleScrollItem call.
     */
    private MzRecyclerView mzRecyclerView;
    /**
     * Set true on the first top-three bind and never reset in this class, so the card's exposure
     * and CPD events are sent once per adapter instance.
     */
    private boolean isAlreadLoadTop3;

    public GameRankTopThreeStyleAdapter(FragmentActivity activity, ViewController viewController, MzRecyclerView mzRecyclerView,String refreshPageViewSource) {
        super( activity,  viewController,  refreshPageViewSource);
        this.mzRecyclerView = mzRecyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first because the footer position has no data item to look up.
        if (this.footerShown) {
            if (position == this.getItemCount() - 1) {
                return VIEW_TYPE.FOOTER;
            }
        }
        AppUpdateStructItem item = this.getDataItemByViewPosition(position);
        // Type 1 selects the subscription row view in onCreateItemViewHolder, and type 2 selects
        // the regular one.
        if (item.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public BaseRecyclerViewAdapter<AppUpdateStructItem>.BaseViewHolder onCreateTop3ItemViewHolder(ViewGroup parent, int viewType) {
        // Always builds the subscription-style card, whatever the view type.
        RankTopThreeSubscribeItemView commonListItemView = new RankTopThreeSubscribeItemView(context,btnController);
        AppStructHolder holder = new AppStructHolder(commonListItemView);
        holder.itemView = commonListItemView;
        return holder;
    }

    @Override
    public void onBindTop3ItemViewHolder(BaseVH holder, final int position) {
        if( getDataList() == null) {
            return;
        }
        final AppStructHolder viewHolder = (AppStructHolder)holder;
        // Binds on every call, and exposure and CPD upload are sent on the first bind only. Reads
        // indexes 0 to 2, so dataList must hold at least three items.
        boolean firstBind = !isAlreadLoadTop3;
        if(viewHolder.itemView instanceof RankTopThreeSubscribeItemView) {
            List<AppUpdateStructItem> top3List = new ArrayList<>();
            for( int i = 0;i < 3;i++) {
                AppUpdateStructItem itemTemp = getDataList().get(i);
                // Example: data items at indexes 0, 1 and 2 get pos_hor 1, 2 and 3, and the value
                // stays on those item objects in the data list.
                itemTemp.pos_hor = i + 1;// 横向位置从左向右从1开始
                top3List.add(itemTemp);
            }
            RankTopThreeSubscribeItemView rankTopThreeStyleItemView = (RankTopThreeSubscribeItemView)viewHolder.itemView;
            rankTopThreeStyleItemView.setOnInstallBtnClickListener(GameRankTopThreeStyleAdapter.this);
            rankTopThreeStyleItemView.setOnClick(new RankTopThreeItemView.TopThreeOnClick() {
                @Override
                public void onClick(View view, int position) {
                    viewHolder.click(view,position);
                }
            });
            // The flag is set before bindView, while firstBind has already captured the old value
            // for the event loop below.
            isAlreadLoadTop3 = true;
            rankTopThreeStyleItemView.bindView(top3List);

            for( int i = 0; firstBind && i< top3List.size();i++) {
                // All three items are recorded with the card's own adapter position.
                recordExposure(top3List.get(i),btnController,position);
                handleCpdUploadEvent(top3List.get(i));
            }
        }
        else {
            RankTopThreeItemView rankTopThreeStyleItemView = (RankTopThreeItemView)viewHolder.itemView;
        }
    }

    @Override
    public BaseRecyclerViewAdapter<AppUpdateStructItem>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        CommonListItemView commonListItemView;
        if (viewType == 1) {
            commonListItemView = createSubscriptionAppItemView();
        } else {
            commonListItemView = createAppItemView();
        }
        AppStructHolder holder = new AppStructHolder(commonListItemView);
        holder.itemView = commonListItemView;
        return holder;
    }

    @Override
    public CommonListItemView createAppItemView() {
        // Regular rows turn on all three RankAppItemView display switches.
        return new RankAppItemView(this.context, this.btnController, true, true, true);
    }

    @Override
    public void onViewRecycled(BaseVH holder) {
        super.onViewRecycled(holder);
        // Every recycled holder is passed on after the base has handled it.
        if(mzRecyclerView != null) {
            mzRecyclerView.recycleScrollItem(holder);
        }
    }

    private CommonListItemView createSubscriptionAppItemView() {
        return new RankAppSubscribeItemView(this.context,this.btnController,this.fromApp,false,false,true);
    }
}
