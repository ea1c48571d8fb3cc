/*
 * Lists MyCouponStructItem coupons on the raw HeaderAdapter, using a GameCouponView per row and a
 * progress-bar footer. Each bound row reports a "my_coupon_exp" statistics event. Until
 * setIsShowedTouser is called, these items are queued in mPreExposureData instead; the first call
 * sends them all. Each item is flagged after its event, so it is reported at most once however
 * often it is bound or queued.
 */
package com.meizu.flyme.gamecenter.gamedetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.request.structitem.MyCouponStructItem;
import com.meizu.cloud.coupon.GameCouponView;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.vh.BaseVH;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * HeaderAdapter is used without type arguments, so items are untyped and have to be cast to
 * MyCouponStructItem when read.
 */
public class MyCouponAdapter extends HeaderAdapter {

    private LayoutInflater inflater;
    private Context context;
    private boolean mIsShowedToUser = false;
    private List<MyCouponStructItem> mPreExposureData;

    public MyCouponAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * Unlike the base version this skips validation, adopts the list directly when items is null,
     * and notifies the whole data set after adding.
     */
    @Override
    public void addItems(List items) {
        if(this.items != null) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }

        this.notifyDataSetChanged();
    }

    /**
     * Replaces the item at the position rather than inserting, shifting by one when a header is
     * shown; for example, with a header, adapter position 3 writes items index 2. The notification
     * uses the unshifted adapter position.
     */
    public void insertItem(int position, MyCouponStructItem item) {
        int index = hasHeader() ? position - 1 : position;

        this.items.set(index, item);
        this.notifyItemChanged(position);
    }

    @Override
    public MyCouponStructItem getItem(int position) {
        if(this.items != null && this.items.size() > position) {
            return (MyCouponStructItem) this.items.get(position);
        }

        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return inflateFooterViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseVH) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createCouponViewHolder(parent, viewType);
    }

    protected BaseVH createCouponViewHolder(ViewGroup parent, int viewType) {
        BaseVH holder = null;
        // Only view type -1, the base class's plain item type, produces a holder; any other type
        // returns null.
        if(-1 == viewType) {
            GameCouponView gameCouponView = new GameCouponView();
            MyCouponVH couponVH = new MyCouponVH(gameCouponView.createView(parent.getContext()));
            couponVH.couponView = gameCouponView;
            holder =couponVH;
        }
        return holder;
    }

    protected BaseVH inflateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer is inflated without attaching it to the parent, since the RecyclerView
        // attaches it; its update does nothing.
        View itemView = this.inflater.inflate(R.layout.list_foot_progress_container, parent, false);
        BaseVH holder = new CouponFooterVH(itemView);
        return holder;
    }

    protected void bindViewHolder(BaseVH holder, int position) {
        holder.update();
    }

    protected void reportExposure(MyCouponStructItem item){
        if(item == null){
            return;
        }
        if(mIsShowedToUser) {
            if(!item.is_uxip_exposured) {
                StatisticsManager.instance().onEventOnlyForUXIP(
                        "my_coupon_exp",
                        "Page_my_coupon",
                        StatisticsUtil.buildMyCouponExpMap(item));
                item.is_uxip_exposured = true;
            }

        } else {
            if(mPreExposureData == null){
                mPreExposureData = new ArrayList<>();
            }

            mPreExposureData.add(item);
        }
    }

    /**
     * This works once: the first call sets the flag and replays every queued item through
     * reportExposure, and later calls do nothing.
     */
    public void setIsShowedTouser() {
        if(!mIsShowedToUser) {
            mIsShowedToUser = true;
            if(mPreExposureData != null && mPreExposureData.size() > 0){
                for(MyCouponStructItem item : mPreExposureData){
                    reportExposure(item);
                }
                mPreExposureData = null;
            }
        }
    }

    public static class CouponFooterVH extends BaseVH {
        public CouponFooterVH(View itemView) {
            super(itemView);
        }

        @Override
        public void update() {
        }
    }

    class MyCouponVH extends BaseVH {
        public GameCouponView couponView;

        public MyCouponVH(View itemView) {
            super(itemView);
        }

        @Override
        public void update() {
            // The item is looked up by adapter position through getItem, then drawn and reported
            // for exposure.
            MyCouponStructItem item = getItem(getAdapterPosition());
            couponView.updateView(context, item, 0, getAdapterPosition());

            reportExposure(item);
        }
    }
}
