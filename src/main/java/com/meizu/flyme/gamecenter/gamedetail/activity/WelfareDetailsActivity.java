package com.meizu.flyme.gamecenter.gamedetail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.adapter.DetailVpAdapter;
import com.meizu.flyme.gamecenter.gamedetail.fragment.WelfareDetailCouponsFragment;
import com.meizu.flyme.gamecenter.gamedetail.fragment.WelfareDetailGiftFragment;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.WelfareDetails;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.widget.ViewPagerWithScrollOption;
import com.trello.rxlifecycle2.android.ActivityEvent;

import flyme.support.v4.view.ViewPager;
import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.AloneTabContainer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Welfare of one game: its gifts and its coupons, each on a tab.
 */
public class WelfareDetailsActivity extends BaseActivity {
    private Bundle args;
    private String appId;
    private View loadingView;
    private TextView errorView;
    private AloneTabContainer tabContainer;
    private ViewPagerWithScrollOption viewPager;
    private DetailVpAdapter vpAdapter;

    public static void jump2Me(Context context, String appId) {
        jumpToMe(context, appId, null, null);
    }

    public static void jumpToMe(Context context, String appId, Bundle bundle, UxipPageSourceInfo uxipPageSourceInfo) {
        Intent intent = new Intent(context, WelfareDetailsActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!TextUtils.isEmpty(appId)) {
            intent.putExtra("app.id", appId);
        }
        if (uxipPageSourceInfo != null) {
            intent.putExtra("uxip_page_source_info", (Parcelable) uxipPageSourceInfo);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpToMe(Context context, String appId, String pageName, Bundle bundle, UxipPageSourceInfo uxipPageSourceInfo) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putString("source_page", pageName);
        jumpToMe(context, appId, args, uxipPageSourceInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_welfare_activity);
        pageName = "Page_welfare_detail";
        loadingView = findViewById(R.id.detail_loading);
        errorView = findViewById(R.id.detail_error);
        tabContainer = findViewById(R.id.detail_tab_container);
        viewPager = findViewById(R.id.detail_view_pager);
        args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        fromApp = args.getString("from_app");
        appId = args.getString("app.id");
        // From a link: the id comes as app_id (a number or a string) or id.
        if (TextUtils.isEmpty(appId)) {
            Object id = args.get("app_id");
            if (id == null) {
                id = args.get("id");
            }
            appId = id == null ? null : String.valueOf(id);
        }
        if (TextUtils.isEmpty(appId)) {
            showError();
            return;
        }
        loadDetails();
    }

    @Override
    protected void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.welfare);
        }
    }

    private void loadDetails() {
        loadingView.setVisibility(View.VISIBLE);
        addDisposable(Api.gameService().request2WelfareAppDetails(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Wrapper<WelfareDetails>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Wrapper<WelfareDetails>>() {
                    @Override
                    public void accept(Wrapper<WelfareDetails> wrapper) {
                        if (wrapper == null || wrapper.getValue() == null) {
                            showError();
                        } else {
                            showDetails(wrapper.getValue());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showError();
                    }
                }));
    }

    private void showDetails(WelfareDetails details) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.detail_app_name)).setText(details.getName());
        ImageUtil.load(details.getIcon(), (ImageView) findViewById(R.id.detail_app_icon), ImageUtil.RADIUS_CORNER_8);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(details.getName());
        }

        vpAdapter = new DetailVpAdapter(getSupportFragmentManager());
        Bundle fragmentArgs = new Bundle(args);
        fragmentArgs.putString("app.id", appId);
        fragmentArgs.putString("app.name", details.getName());
        fragmentArgs.putString("app.background", details.getBack_image());
        if (details.hasGift != 0) {
            vpAdapter.addFragment(WelfareDetailGiftFragment.newInstance(new Bundle(fragmentArgs)), getString(R.string.detail_welfare_gift));
        }
        if (details.hasCoupon != 0) {
            vpAdapter.addFragment(WelfareDetailCouponsFragment.newInstance(new Bundle(fragmentArgs)), getString(R.string.coupon));
        }
        for (int i = 0; i < vpAdapter.getCount(); i++) {
            tabContainer.addTab(tabContainer.newTab().setText(vpAdapter.getFragmentName(i)).setAloneTabListener(tabListener));
        }
        viewPager.setAdapter(vpAdapter);
        viewPager.setOffscreenPageLimit(vpAdapter.getCount());
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(R.string.detail_load_failed);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabContainer.setTabScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            tabContainer.selectTab(tabContainer.getTabAt(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private ActionBar.AloneTabListener tabListener = new ActionBar.AloneTabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab) {
        }
    };
}
