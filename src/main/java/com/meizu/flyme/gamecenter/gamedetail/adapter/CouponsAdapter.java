/*
 * Binds a list of coupons on a welfare detail page. Each row is its own coupon view, built with
 * the shared requester, the page names and the app name. Binding a row marks its item with welfare
 * context and its position, fires a pending auto-click at most once, and reports an exposure. An
 * exposure is sent only while the owning fragment's user-visible hint is true; otherwise the item
 * is cached by position until exposureCachedEvent flushes it. setRequester should be called before
 * rows are created, because onCreateViewHolder passes the current requester to each new coupon
 * view.
 */
package com.meizu.flyme.gamecenter.gamedetail.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.coupon.GameCouponView;
import com.meizu.cloud.coupon.business.CouponRequester;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.gamedetail.fragment.WelfareDetailCouponsFragment;
import com.meizu.flyme.gamecenter.gamedetail.vh.BaseVH;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<BaseVH> {
    private Context context;
    private List<CouponStructItem> items;
    private CouponRequester requester;
    private String appId;
    private String appName;
    /**
     * A value of -1 means no auto-click is pending. update fires the click when it binds this
     * position and then resets the value to -1, so the click happens at most once per
     * setNeedAutoClickPos call.
     */
    private int needAutoClickPos = -1;
    private String sourcePage;
    private WelfareDetailCouponsFragment fragment;
    private String fromApp;

    public CouponsAdapter(WelfareDetailCouponsFragment fragment,
                          Context context, String appId, String appName, String sourcePage, String fromApp) {
        this.fragment = fragment;
        this.context = context;
        items = new ArrayList<>();
        this.appId = appId;
        this.appName = appName;
        this.sourcePage = sourcePage;
        this.fromApp = fromApp;
    }

    public List<CouponStructItem> getData() {
        return items;
    }

    /**
     * Replaces the contents of the same list object that getData returns, then redraws every row.
     */
    public void refreshItems(List<CouponStructItem> coupons) {
        items.clear();
        items.addAll(coupons);
        notifyDataSetChanged();
    }

    public void setRequester(CouponRequester requester) {
        this.requester = requester;
    }

    public CouponStructItem getItem(int pos) {
        // Returns null for any position at or beyond the end of the list.
        if (items != null && items.size() > pos) {
            return items.get(pos);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own coupon view, and the page name is fixed to the welfare detail
        // page.
        GameCouponView couponView = new GameCouponView<>(requester);
        couponView.setCurrentPage("Page_welfare_detail");
        couponView.setSourcePageName(sourcePage);
        couponView.setFromApp(fromApp);
        couponView.setAppName(appName);
        MyCouponVH vh = new MyCouponVH(couponView.createView(parent.getContext()));
        vh.couponView = couponView;
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        holder.update();
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // When a non-empty payload is given, the coupon view also gets a partial refresh after the
        // base binding.
        if (holder instanceof MyCouponVH) {
            if (payloads != null && payloads.size() > 0) {
                ((MyCouponVH) holder).updatePartial();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyCouponVH extends BaseVH {
        public GameCouponView couponView;

        public MyCouponVH(View itemView) {
            super(itemView);
        }

        @Override
        public void update() {
            CouponStructItem item = getItem(getAdapterPosition());
            if (null == item) {
                return;
            }
            // These fields are written onto the shared item so that the coupon view and the
            // exposure map both see the welfare context and the row position.
            item.isFromWelfare = true;
            item.appName = appName;
            item.pos_ver = getAdapterPosition();
            if (getAdapterPosition() == needAutoClickPos) {
                couponView.setNeedClick();
                needAutoClickPos = -1;
            }
            couponView.updateView(context, item, 0, getAdapterPosition());
            handleBlockExp(item, getAdapterPosition());
        }

        public void updatePartial() {
            CouponStructItem item = getItem(getAdapterPosition());
            couponView.updatePartial(item);
        }

    }

    /**
     * Each cached item goes through handleBlockExp again with its original position, and the cache
     * is then emptied.
     */
    public void exposureCachedEvent() {
        for (int i = 0; i < expCachedData.size(); i++) {
            handleBlockExp(expCachedData.valueAt(i), expCachedData.keyAt(i));
        }
        clear();
    }

    public void clear() {
        if (expCachedData.size() > 0) expCachedData.clear();
    }

    private SparseArray<CouponStructItem> expCachedData = new SparseArray<>();

    /**
     * When the fragment is visible, coupon_exposure is sent once per item, guarded by
     * is_uxip_exposured, and a missing context gives an empty user id. When it is hidden, the item
     * is cached under its position, and a later item at the same position replaces the earlier
     * one.
     */
    private void handleBlockExp(CouponStructItem couponItem, int pos) {
        if (fragment.getUserVisibleHint()) {
            if (couponItem != null && !couponItem.is_uxip_exposured) {
                Context context = this.context;
                String mzUserId;
                if (context == null) {
                    mzUserId = "";
                } else {
                    mzUserId = MzAccountUtil.getMZAccountUserId(context.getApplicationContext());
                }
                StatisticsManager.instance().onEventOnlyForUXIP("coupon_exposure", "Page_welfare_detail",
                        StatisticsUtil.buildWelfareDetailCouponExpMap(couponItem, appId, appName, "Page_welfare_detail", mzUserId, pos));
                couponItem.is_uxip_exposured = true;
            }
        } else {
            expCachedData.put(pos, couponItem);
        }
    }

    public void setNeedAutoClickPos(int pos) {
        needAutoClickPos = pos;
    }

}
