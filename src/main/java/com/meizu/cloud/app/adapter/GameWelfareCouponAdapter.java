/*
 * Passes page, app and coupon settings into every coupon row at bind time and then lets
 * MultiTypeAdapter do the normal bind. Because the values are read on each bind, setters called
 * later affect only rows bound afterwards.
 */
package com.meizu.cloud.app.adapter;

import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.coupon.business.CouponRequester;
import com.meizu.cloud.coupon.recyclerview.viewholder.CouponItemViewHolder;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class GameWelfareCouponAdapter extends MultiTypeAdapter {

    private String mPageName;
    private String appId;
    private String appName;
    private String fromApp;
    private String sourcePage;
    private CouponRequester requester;

    public void setRequester(CouponRequester requester) {
        this.requester = requester;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Other holder types are bound with no extra setup.
        if (holder instanceof CouponItemViewHolder) {
            CouponItemViewHolder couponItemViewHolder = (CouponItemViewHolder) holder;
            couponItemViewHolder.setAppId(appId);
            couponItemViewHolder.setPageName(mPageName);
            couponItemViewHolder.setAppName(appName);
            couponItemViewHolder.getCouponView().setBusRequester(requester);
            // mPageName is used both as the holder's page name and as the coupon view's current
            // page.
            couponItemViewHolder.getCouponView().setCurrentPage(mPageName);
            couponItemViewHolder.getCouponView().setFromApp(fromApp);
            couponItemViewHolder.getCouponView().setAppName(appName);
            couponItemViewHolder.getCouponView().setSourcePageName(sourcePage);
        }
        // Setup happens before super, so it is already in place when the base bind runs.
        super.onBindViewHolder(holder, position, payloads);
    }
}
