package com.meizu.flyme.gamecenter.gamedetail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.common.util.GradientDrawableFactory;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.callback.KeyUpdateCallback;
import com.meizu.flyme.gamecenter.gamedetail.fragment.BetaDetailsFragment;
import com.meizu.flyme.gamecenter.gamedetail.fragment.KeyDetailsFragment;
import com.meizu.flyme.gamecenter.gamedetail.fragment.NormalDetailsFragment;
import com.meizu.flyme.gamecenter.gamedetail.fragment.SubscribeDetailsFragment;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.CloseBetaExtend;
import com.meizu.flyme.gamecenter.net.bean.Gifts;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Game detail screen. Loads the game by id (or package name) and shows the detail page that fits
 * it: subscription, closed beta, key game or normal.
 */
public class GameDetailsActivity extends BaseActivity implements KeyUpdateCallback {
    public static final int STATUS_NORMAL = 50;
    public static final String IS_CLOSE_BETA_DETAILS = "is.close.beta.details";
    public static final String CLOSE_BETA_CURRENT_MILLIS = "close.beta.current.millis";
    public static final String CLOSE_BETA_STARTED = "close.beta.started";
    public static final String IS_SUBSCRIBED = "is.subscribed";

    private Bundle args;
    private View loadingView;
    private TextView errorView;

    public static void to(Context context, Bundle bundle) {
        Intent intent = new Intent(context, GameDetailsActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpToMe(Context context, String appId, Bundle bundle) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putString("app.id", appId);
        to(context, args);
    }

    public static void jumpToMe(Context context, String appId, Bundle bundle, UxipPageSourceInfo uxipPageSourceInfo) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
        jumpToMe(context, appId, args);
    }

    public static void jump2Me(Context context, String appId, UxipPageSourceInfo uxipPageSourceInfo) {
        jumpToMe(context, appId, new Bundle(), uxipPageSourceInfo);
    }

    public static void packageNameJump2Me(Context context, String packageName, Bundle bundle, UxipPageSourceInfo uxipPageSourceInfo) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putString("package.name", packageName);
        args.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
        to(context, args);
    }

    /**
     * Closed-beta page, from a list row that knows the server time of the beta.
     */
    public static void betaCodeJump2Me(Context context, long currentMillis, String appId, String fromApp, UxipPageSourceInfo uxipPageSourceInfo) {
        Bundle args = betaArgs(appId, fromApp, uxipPageSourceInfo);
        args.putLong(CLOSE_BETA_CURRENT_MILLIS, currentMillis);
        to(context, args);
    }

    public static void betaCodeJump2Me(Context context, boolean isStarted, String appId, UxipPageSourceInfo uxipPageSourceInfo) {
        betaCodeJumpToMe(context, isStarted, appId, null, uxipPageSourceInfo);
    }

    /**
     * Closed-beta page, from a row that only knows whether the beta has started.
     */
    public static void betaCodeJumpToMe(Context context, boolean isStarted, String appId, String fromApp, UxipPageSourceInfo uxipPageSourceInfo) {
        Bundle args = betaArgs(appId, fromApp, uxipPageSourceInfo);
        args.putBoolean(CLOSE_BETA_STARTED, isStarted);
        to(context, args);
    }

    private static Bundle betaArgs(String appId, String fromApp, UxipPageSourceInfo uxipPageSourceInfo) {
        Bundle args = new Bundle();
        args.putString("app.id", appId);
        args.putBoolean(IS_CLOSE_BETA_DETAILS, true);
        if (!TextUtils.isEmpty(fromApp)) {
            args.putString("from_app", fromApp);
        }
        args.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
        return args;
    }

    public static void subscribeJump2Me(Context context, boolean isSubscribed, String appId, String fromApp, UxipPageSourceInfo uxipPageSourceInfo) {
        Bundle args = new Bundle();
        args.putString("app.id", appId);
        args.putInt("version.status", Constants.Subscribe.SUBSCRIBE_TYPE);
        args.putBoolean("is.subscribe.details", true);
        args.putBoolean(IS_SUBSCRIBED, isSubscribed);
        if (!TextUtils.isEmpty(fromApp)) {
            args.putString("from_app", fromApp);
        }
        args.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
        to(context, args);
    }

    /**
     * Another app asks for a gift of a game: the page opens on its welfare tab with that gift.
     */
    public static void thirdAppJump2Gift(Context context, String appId, String giftCode, String fromApp, UxipPageSourceInfo uxipPageSourceInfo) {
        Bundle args = new Bundle();
        args.putString("app.id", appId);
        args.putString("app.gift.id", giftCode);
        args.putInt(FragmentArgs.EXTRA_GAME_DETAIL_TAB_TYPE, NormalDetailsFragment.TAB_TYPE_WELFARE);
        if (!TextUtils.isEmpty(fromApp)) {
            args.putString("from_app", fromApp);
        }
        args.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
        to(context, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        pageName = "Page_detail";
        loadingView = findViewById(R.id.detail_loading);
        errorView = findViewById(R.id.detail_error);
        args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        fromApp = args.getString("from_app");
        if (savedInstanceState == null || getSupportFragmentManager().findFragmentById(R.id.detail_container) == null) {
            loadDetails();
        }
    }

    @Override
    protected void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    private void loadDetails() {
        final String appId = args.getString("app.id");
        String packageName = args.getString("package.name");
        int status = args.getInt("version.status", STATUS_NORMAL);
        Observable<Wrapper<AppDetails>> request;
        if (!TextUtils.isEmpty(appId) && !"0".equals(appId)) {
            request = Api.gameService().request2AppDetails(appId, status);
        } else if (!TextUtils.isEmpty(packageName)) {
            request = Api.gameService().getPkgAppDetails(packageName, status);
        } else {
            showError();
            return;
        }
        showLoading();
        addDisposable(request.subscribeOn(Schedulers.io())
                .flatMap(new Function<Wrapper<AppDetails>, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> apply(final Wrapper<AppDetails> wrapper) {
                        final AppDetails details = wrapper == null ? null : wrapper.getValue();
                        if (details == null) {
                            return Observable.just(new Object[]{null, null});
                        }
                        // Gifts are optional: without them the page still opens.
                        return Api.gameService().request2AppGifts(GameDetailsActivity.this, "" + details.getId(), "2")
                                .map(new Function<Wrapper<Gifts>, Object[]>() {
                                    @Override
                                    public Object[] apply(Wrapper<Gifts> giftsWrapper) {
                                        return new Object[]{details, giftsWrapper == null ? null : giftsWrapper.getValue()};
                                    }
                                })
                                .onErrorReturnItem(new Object[]{details, null});
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object[]>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object[]>() {
                    @Override
                    public void accept(Object[] result) {
                        if (result[0] == null) {
                            showError();
                        } else {
                            showDetails((AppDetails) result[0], (Gifts) result[1]);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showError();
                    }
                }));
    }

    private void showDetails(AppDetails details, Gifts gifts) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        if (details.getUxipPageSourceInfo() == null && args.getParcelable("uxip_page_source_info") != null) {
            details.setUxipPageSourceInfo((UxipPageSourceInfo) args.getParcelable("uxip_page_source_info"));
        }
        Bundle fragmentArgs = new Bundle(args);
        fragmentArgs.putParcelable("app.details", details);
        fragmentArgs.putParcelable("app.details.gift", gifts);
        Fragment fragment = createFragment(details, fragmentArgs);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.detail_container, fragment)
                .commitAllowingStateLoss();
    }

    private Fragment createFragment(AppDetails details, Bundle fragmentArgs) {
        if (args.getBoolean("is.subscribe.details", false)
                || details.getVersion_status() == Constants.Subscribe.SUBSCRIBE_TYPE) {
            if (args.getBoolean(IS_SUBSCRIBED, false)) {
                details.setSubscribe(true);
            }
            return SubscribeDetailsFragment.newInstance(fragmentArgs);
        }
        if (args.getBoolean(IS_CLOSE_BETA_DETAILS, false) || args.containsKey(FragmentArgs.CLOSE_BETA_ITEM)
                || details.getBetagame_extend() != null) {
            if (details.getBetagame_extend() == null) {
                // The list row's view of the beta stands in when the server sends none.
                CloseBetaExtend extend = new CloseBetaExtend();
                extend.setCurrent_millis(args.getLong(CLOSE_BETA_CURRENT_MILLIS, 0L));
                extend.setStarted(args.getBoolean(CLOSE_BETA_STARTED, true));
                details.setBetagame_extend(extend);
            }
            return BetaDetailsFragment.newInstance(fragmentArgs);
        }
        if (!TextUtils.isEmpty(details.getBack_image())) {
            return KeyDetailsFragment.newInstance(fragmentArgs);
        }
        return NormalDetailsFragment.newInstance(fragmentArgs);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(R.string.detail_load_failed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A key game's page is coloured after its background image; the status bar follows.
     */
    @Override
    public void keyColorUpdate(int bgColor, int lightColor) {
        getWindow().setStatusBarColor(GradientDrawableFactory.getDarkerColor(bgColor));
    }
}
