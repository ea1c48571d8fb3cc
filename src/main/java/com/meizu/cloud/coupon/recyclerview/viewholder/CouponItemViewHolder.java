/*
 * Holds one coupon row: a GameCouponView draws the item and the holder reports a coupon exposure
 * event for it. The adapter sets page name, app id and app name, and setItem must come before
 * update or updatePartial. Exposure goes through a fragment-bound exposure manager when a welfare
 * fragment is found from the context, and is reported at once otherwise. Reporting sets the item's
 * is_uxip_exposured flag, so binding the same item object again does not report it twice.
 */
package com.meizu.cloud.coupon.recyclerview.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.coupon.GameCouponView;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class CouponItemViewHolder extends RecyclerView.ViewHolder {
    @NonNull
    private GameCouponView couponView;
    private CouponStructItem item;
    private String mPageName,appId,appName;
    private Context context;
    /**
     * Null when no welfare fragment was found at construction; uploadExposureEvent checks this
     * before use.
     */
    private IExposureManager manager;

    public CouponItemViewHolder(@NonNull View itemView, @NonNull GameCouponView couponView) {
        super(itemView);
        this.couponView = couponView;
        context = itemView.getContext();
        initExposureManager();
    }

    private void initExposureManager() {
        // Looked up once per holder, so the choice between deferred and immediate reporting is
        // fixed for the holder's lifetime.
        Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context,R.id.main_container,"welfareactivity");
        if(fragment != null) {
            manager = Exposure.with(fragment);
        }
    }

    public void setItem(@NonNull CouponStructItem item) {
        this.item = item;
    }

    public void update() {
        // The same adapter position goes to the view and to the report, which adds one, so
        // position 0 is reported as 1.
        couponView.updateView(context, item, 0, getAdapterPosition());
        uploadExposureEvent(item, getAdapterPosition());
    }

    public void updatePartial() {
        couponView.updatePartial(item);
    }

    private void uploadExposureEvent(@NonNull final CouponStructItem item, final int position) {
        if(manager != null) {
            // With a manager, reporting waits for its callback; item and position are captured at
            // bind time, so a late callback reports those values even if the holder has been
            // rebound.
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item,position);
                }
            });
        } else {
            realUploadExposureEvent(item,position);
        }
    }

    // Reports the coupon exposure once per item
    private void realUploadExposureEvent(@NonNull final CouponStructItem item, final int position) {
        // The flag lives on the item object, so new item objects, for example from a reload, are
        // reported again.
        if(!item.is_uxip_exposured) {
            String userId = context == null ? null : MzAccountUtil.getMZAccountUserId(context.getApplicationContext());
            // The report writes page, game id, user id and app name into the item itself,
            // overwriting what it held.
            item.cur_page = mPageName;
            // A null or empty app id gives 0 and "1234" gives 1234; a non-numeric id throws
            // NumberFormatException.
            item.gameId = TextUtils.isEmpty(appId) ? 0 : Long.parseLong(appId);
            item.userId = userId;
            item.appName = appName;
            // Only the welfare detail and welfare activity pages use the detail map with game id,
            // app name, page and user id; every other page, including a null one, uses the general
            // map with an empty string and 0.
            if(!TextUtils.isEmpty(mPageName) && (mPageName.equals("Page_welfare_detail") || mPageName.equals("Page_welfare_activity"))) {
                StatisticsManager.instance().onEventOnlyForUXIP("coupon_exposure", item.cur_page,
                        StatisticsUtil.buildWelfareDetailCouponExpMap(item, String.valueOf(item.gameId), item.appName, item.cur_page, item.userId, position + 1));
            } else {
                StatisticsManager.instance().onEventOnlyForUXIP("coupon_exposure", mPageName,
                        StatisticsUtil.buildCouponExpMap(item, appName, "", 0, position + 1));
            }
            // Set only after the event call returns, so an exception while sending leaves the item
            // unreported and it can be tried again.
            item.is_uxip_exposured = true;
        }
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
        // The name is also passed straight to the coupon view, which unlike the other setters
        // updates it at once.
        couponView.setAppName(appName);
    }

    @NonNull
    public GameCouponView getCouponView() {
        return couponView;
    }
}
