/*
 * Keeps a coupon list in an MzRecyclerView wired to coupon collection. The constructor subscribes
 * to CouponReceivedEvent on the bus. attach later builds a CouponRequester and hands it, with the
 * page name and app id, to the GameWelfareCouponAdapter. When the requester needs a login, MzAuth
 * gets a token, which is broadcast as a SyncTokenAction and fed back into the requester.
 * Received-coupon events update the matching adapter rows in place, and both the bus subscription
 * and the requester's calls end with the hosting activity's destroy event.
 */
package com.meizu.cloud.coupon.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.adapter.GameWelfareCouponAdapter;
import com.meizu.cloud.app.event.CouponReceivedEvent;
import com.meizu.cloud.app.event.SyncTokenAction;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.flyme.lifecycler.utils.Checker;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import flyme.support.v7.widget.MzRecyclerView;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class CouponRecyclerViewDecorator implements ICouponRecyclerViewDecorator<MzRecyclerView, GameWelfareCouponAdapter> {

    private GameWelfareCouponAdapter adapter;
    private Context context;
    private String appId;
    private String pageName;
    /**
     * Null until setAccessToken or a successful login sets it; initRequester uses it for the
     * requester's first refresh.
     */
    private String accessToken;
    private MzRecyclerView recyclerView;
    private CouponRequester couponRequester;

    private MzAuth mzAuth;

    /**
     * builder.context must be a FragmentActivity here and a BaseActivity in initEventBus and
     * initRequester, or a ClassCastException is thrown. The bus subscription starts at once,
     * before any list is attached.
     */
    public CouponRecyclerViewDecorator(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.pageName = builder.pageName;
        this.mzAuth = new MzAuth((FragmentActivity) context);
        initialize();
    }

    /**
     * Creates the requester here, so a token given to setAccessToken before this call is only
     * stored and used for the first refresh.
     */
    @Override
    public void attach(@NonNull MzRecyclerView mzRecyclerView, @NonNull GameWelfareCouponAdapter welfareCouponAdapter) {
        this.recyclerView = mzRecyclerView;
        this.adapter = welfareCouponAdapter;
        decorate();
    }

    @Override
    public void cancel() {

    }

    private void initialize(){
        initEventBus();
    }

    private void decorate(){
        initRequester();
        attachAdapter();
    }

    private void attachAdapter(){
        adapter.setRequester(couponRequester);
        adapter.setPageName(pageName);
        adapter.setAppId(appId);
    }

    private void initRequester(){
        // The login callback stores the new token and refreshes the requester with the current
        // account id, so the next collect request has both token and uid.
        couponRequester = new CouponRequester(((BaseActivity)context).bindUntilEvent(ActivityEvent.DESTROY), new CouponRequester.LoginHelper() {
            @Override
            public void doLogin(CouponRequester requester) {
                mzAuth.checkAuth(new AuthListener() {
                    @Override
                    public void onSuccess(String token, boolean isPassLogin) {
                        if (!TextUtils.isEmpty(token)) {
                            // Only a non-empty token is broadcast, and isPassLogin travels as the
                            // collect-coupon flag.
                            Bus.get().post(new SyncTokenAction().setToken(token).setCollectCoupon(isPassLogin));
                        }
                        accessToken = token;
                        couponRequester.refreshRequset(token, MzAccountUtil.getMZAccountUserId(context.getApplicationContext()), Long.parseLong(appId));
                    }

                    @Override
                    public void onError(int i) {
                    }
                });
            }
        });

        // A non-numeric app id skips the first refresh and leaves the requester without token and
        // uid, so its first collect attempt takes the login path.
        if(FormatUtil.isNumeric(appId)){
            couponRequester.refreshRequset(accessToken, MzAccountUtil.getMZAccountUserId(context.getApplicationContext()), Long.parseLong(appId));
        }else {
            Timber.w("DetailFragment appId error");
        }
    }

    private void initEventBus(){
        Bus.get().onMainThread(CouponReceivedEvent.class)
                .compose(((BaseActivity)context).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CouponReceivedEvent>() {
                    @Override
                    public void accept(@NonNull CouponReceivedEvent event) {
                        // Events that arrive before attach, that carry no item, or that meet an
                        // empty list are dropped.
                        if (event.getItem() == null || recyclerView == null || adapter == null || Checker.isEmpty(adapter.getData())) {
                            return;
                        }
                        // Every row with a matching id is updated, not just the first; rows that
                        // are not CouponStructItem are skipped.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (adapter.getData().get(i) instanceof CouponStructItem) {
                                CouponStructItem item = (CouponStructItem) adapter.getData().get(i);
                                if (item.id == event.getItem().id) {
                                    item.collect = event.getItem().collect;
                                    // Adapter positions include header views: with 2 headers, data
                                    // index 3 is position 5. The payload string lets the adapter
                                    // rebind only part of the row.
                                    adapter.notifyItemChanged(recyclerView.getHeaderViewsCount() + i, "coupon_partial");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Reaches the adapter only if called before attach, because attachAdapter copies the value
     * once.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Like setAppId, this affects the adapter only before attach.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Also updates a requester that already exists, so a token set after attach reaches later
     * collect requests.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        if (couponRequester != null){
            couponRequester.setToken(accessToken);
        }
    }

    public static class Builder {
        private Context context;
        private String appId;
        private String pageName;
        private String fromApp;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setFromApp(String fromApp) {
            this.fromApp = fromApp;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public String getAppId() {
            return appId;
        }

        public String getPageName() {
            return pageName;
        }

        public String getFromApp() {
            return fromApp;
        }

        /**
         * Building subscribes to the bus at once, so context must be set before this call.
         */
        public CouponRecyclerViewDecorator build(){
            return new CouponRecyclerViewDecorator(this);
        }

    }

}
