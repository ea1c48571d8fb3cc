/*
 * Opens the coupon pages for the signed-in account. Token, uid, coupon type and notification
 * origin are read from intent extras. If token or uid is missing, the activity asks MzAuth for a
 * token, looks up the uid off the main thread, and only then places GameMyCouponPagerFragment. An
 * empty value or a failed lookup closes the activity. LoadDataView shows progress while the lookup
 * runs. UXIP start and stop events are sent on onStart and onStop, and the stop event carries a
 * map that says whether the visit came from a push notification.
 */
package com.meizu.flyme.gamecenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.widget.LoadDataView;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.GameMyCouponPagerFragment;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MyCouponActivity extends BaseActivity {

    private LoadDataView loadDataView;
    private MzAuth mzAuth;
    private String token;
    private String uid;
    /**
     * Stays null unless the launching extras carry a coupon_id value.
     */
    private String couponTaskId = null;
    private String couponType;
    private boolean isFromNotification;
    private boolean isFromNotificationExpiring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        mzAuth = new MzAuth(this);
        pageName = "Page_my_coupon";
        loadDataView = (LoadDataView) this.findViewById(R.id.load_data_view);
        // Both overlays start hidden; progress is shown again only when credentials have to be
        // fetched.
        hideEmptyView();
        hideLoadingView();
        initData();
        // An empty token or an empty uid sends the activity to fetchData. When both are present,
        // the fragment is placed at once.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            showLoadingView();
            fetchData();
        } else {
            initFragment();
        }
    }

    @Override
    protected void setupActionBar() {
        if (getSupportActionBar() != null) {
            // The title is cleared and only the up button is enabled; the superclass setup is not
            // called here.
            setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void fetchData() {
        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String token, boolean isPassLogin) {
                // The callback's token is stored in the field so that initFragment can pass it on
                // to the fragment.
                MyCouponActivity.this.token = token;
                // defer runs the uid lookup only on subscription, on the computation scheduler. It
                // emits uid then token, and buffer(2) joins them into one list, so the consumer
                // runs once. The consumer checks the fields, not the list.
                Observable.defer(new Callable<ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> call() throws Exception {
                        uid = MzAccountUtil.getMZAccountUserId(MyCouponActivity.this);
                        return Observable.just(uid, token);
                    }
                }).subscribeOn(Schedulers.computation()).buffer(2).
                        observeOn(AndroidSchedulers.mainThread()).compose(MyCouponActivity.this.<List<String>>bindUntilEvent
                        (ActivityEvent.DESTROY)).subscribe(new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> strings) throws Exception {
                                hideLoadingView();
                                // For example, a valid token with a uid lookup that returns an
                                // empty string ends in finish instead of an empty coupon page.
                                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
                                    finish();
                                } else {
                                    initFragment();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed lookup hides progress and closes the activity rather
                                // than showing an empty view.
                                hideLoadingView();
                                finish();
                            }
                        });
            }

            @Override
            public void onError(int errorCode) {
                // An auth failure closes the activity directly; the progress view is not hidden
                // first.
                finish();
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, every field keeps its default, so token and uid are null and onCreate
        // goes to fetchData.
        if (bundle != null) {
            token = bundle.getString("token");
            uid = bundle.getString("uid");
            couponType = bundle.getString("coupon_type");
            isFromNotification = bundle.getBoolean("coupon_jump_from_notification", false);
            isFromNotificationExpiring = bundle.getBoolean("coupon_in_expiring_type", false);
            fromApp = bundle.getString("from_app");
            // a coupon message hands the task id on as a long
            couponTaskId = bundle.get("coupon_id") != null ? String.valueOf(bundle.get("coupon_id")) : null;
        }
    }

    /**
     * A caller's intent is retargeted and keeps its own extras and flags; otherwise a new one is
     * made. Only coupon_type, token, uid and from_app are added here, so coupon_id or notification
     * flags must already be on the passed intent.
     */
    public static void jump2Me(Context context, @Nullable String couponType, String token, String uid, Intent intent, String fromApp) {
        if (intent != null) {
            intent.setClass(context, MyCouponActivity.class);
        } else {
            intent = new Intent(context, MyCouponActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putString("coupon_type", couponType);
        bundle.putString("token", token);
        bundle.putString("uid", uid);
        bundle.putString("from_app", fromApp);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * The arguments copy the fields at call time, so this must run after initData and, on the
     * fetch path, after token and uid are set. replace swaps out any fragment already in
     * fragment_fl.
     */
    private void initFragment() {

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("coupon_type", couponType);
        bundle.putString("token", token);
        bundle.putString("uid", uid);
        bundle.putString("coupon_id", couponTaskId);
        GameMyCouponPagerFragment myFragment = GameMyCouponPagerFragment
                .newInstance(bundle);
        ft.replace(R.id.fragment_fl, myFragment);
        ft.commit();
    }

    private void showEmptyView(String emptyText, Drawable image,
                                 View.OnClickListener listener) {
        if (loadDataView != null) {
            hideEmptyView();
            loadDataView.hideProgress();
            // A refresh image is supplied only when the caller gave a listener but no image. On
            // Lollipop or later, the overload that takes a theme argument is used.
            if (image == null && listener != null) {
                if (DeviceUtil.isLollipopOrBigger()) {
                    image = getResources().getDrawable(R.drawable.empty_view_refresh, null);
                } else {
                    image = getResources().getDrawable(R.drawable.empty_view_refresh);
                }
            }
            cancelOfflineNotice();
            loadDataView.showEmptyView(emptyText, image, listener);
        }
    }

    protected void hideEmptyView() {
        if (loadDataView != null) {
            loadDataView.hideEmptyView();
        }
    }

    protected void showLoadingView() {
        if (loadDataView != null) {
            loadDataView.hideEmptyView();
            loadDataView.showProgress(getString(R.string.loading_text));
        }
    }

    protected void hideLoadingView() {
        if (loadDataView != null) {
            loadDataView.hideProgress();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start uses pageName, which onCreate set to the same literal that onStop passes, so start
        // and stop name the same page.
        StatisticsManager.instance().onUxipPageStart(pageName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsManager.instance().onUxipPageStop("Page_my_coupon", buildWdmParamsMap());
    }

    /**
     * The coupon_notification_type key is always present. For example, an expiring-coupon push
     * gives {from_page_type=push, coupon_notification_type=expiring}, and a visit from the
     * personal page gives {from_page_type=personal, coupon_notification_type=""}.
     */
    public Map<String, String> buildWdmParamsMap() {
        Map<String, String> map = new HashMap<>();
        map.put("from_page_type", isFromNotification ? "push" : "personal");
        if (isFromNotification) {
            map.put("coupon_notification_type", isFromNotificationExpiring ? "expiring" : "received");
        } else {
            map.put("coupon_notification_type", "");
        }
        return map;
    }
}
