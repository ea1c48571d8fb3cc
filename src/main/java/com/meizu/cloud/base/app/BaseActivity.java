/*
 * Base activity that wires common behaviour into each screen's lifecycle. onCreate registers the
 * instance with BaseActivityCountLimiter and creates the insets view model, the UiOptimizer, the
 * result view model and the action bar, then subscribes to recovery events on the bus. Page
 * statistics start in onStart and stop in onStop, but only when a subclass has set both fromApp
 * and pageName. A network listener is attached in onResume and removed in onPause, and a state of
 * 0 shows a slide notice. onDestroy ends the optimizer and all subscriptions before unregistering
 * from the limiter.
 */
package com.meizu.cloud.base.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.meizu.cloud.app.event.GameSDKServiceRecoveryEvent;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.app.utils.recover.GameSDKServiceRecovery;
import com.meizu.cloud.app.utils.recover.Recovery;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.common.app.SlideNotice;
import com.meizu.common.widget.ContentToastLayout;
import com.meizu.flyme.appstore.appmanager.util.NetworkStatusManager;
import com.meizu.flyme.rx.Bus;
import com.meizu.flyme.rx.UiOptimizer;
import com.meizu.util.ToastUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.util.NavigationBarUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 基类Activity
 */
public class BaseActivity extends RxAppCompatActivity {

    /**
     * Holds every subscription passed to addDisposable. Once it is disposed in onDestroy, RxJava
     * disposes anything added later at once.
     */
    private CompositeDisposable cd = new CompositeDisposable();

    private UiOptimizer uiOptimizer;
    private WindowInsetsViewModel windowInsetsViewModel;
    /**
     * Receives every onActivityResult call, so result handling can live outside the activity.
     */
    public BaseViewModel activityForResultVm;

    /**
     * Page statistics are recorded only when both this and pageName are non-empty.
     */
    protected String fromApp;
    protected String pageName;

    /**
     * Any state other than 0 counts as connected and cancels the offline notice.
     */
    private NetworkStatusManager.NetworkChangeListener mNetworkChangeListener = new NetworkStatusManager.NetworkChangeListener() {
        @Override
        public void onNetworkStatusChange(int netWorkState) {
            if (netWorkState == 0) {
                showNetworkErrorNotice();
            } else {
                cancelOfflineNotice();
            }
        }
    };

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Feeds the shared idle detector, so uiIdleObservable treats this touch as activity.
        BaseActivityUiLinker.onUserInteraction();
    }

    /**
     * Null until onCreate has run.
     */
    public UiOptimizer ui() {
        return uiOptimizer;
    }

    public void addDisposable(Disposable disposable) {
        cd.add(disposable);
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering before super.onCreate lets the limiter finish an older activity once more
        // than five are open.
        BaseActivityCountLimiter.register(this);
        super.onCreate(savedInstanceState);
        // The view model applies insets handling to the root content view.
        windowInsetsViewModel = ViewModelProviders.of(this).get(WindowInsetsViewModel.class);
        windowInsetsViewModel.consumeSystemWindows(this.findViewById(android.R.id.content));

        uiOptimizer = new UiOptimizer(this);
        activityForResultVm = new ViewModelProvider(this).get(BaseViewModel.class);
        setupActionBar();
        registerRecoveryEvent();
        //Flyme沉浸式效果，状态栏字体填色
        ThemeUtils.setDarkStatusBarIcon(this, true);
        NavigationBarUtils.setNavigationBarColor(getWindow(), getResources().getColor(R.color.transparent90_white));
    }

    public WindowInsetsViewModel windowInsetsUtil() {
        return windowInsetsViewModel;
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        // Pairs with onStop, which applies the same condition, so every page start has a matching
        // stop.
        if (!TextUtils.isEmpty(fromApp) && !TextUtils.isEmpty(pageName)) {
            Map<String, String> params = new HashMap<>();
            params.put("from_app", fromApp);
            StatisticsManager.instance().onPageStart(pageName, params);
        }
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so only the foreground activity reacts to
        // network changes.
        NetworkStatusManager.getInstance().registerNetworkListener(mNetworkChangeListener);
    }

    @Override
    @CallSuper
    protected void onPause() {
        super.onPause();
        if (NetworkStatusManager.getInstance() != null) {
            NetworkStatusManager.getInstance().unregisterNetworkListener(mNetworkChangeListener);
        }
    }

    @Override
    @CallSuper
    protected void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(fromApp) && !TextUtils.isEmpty(pageName)) {
            Map<String, String> params = new HashMap<>();
            params.put("from_app", fromApp);
            StatisticsManager.instance().onPageStop(pageName, params);
        }
        // Toasts shown by this screen do not outlive it once it is hidden.
        ToastUtil.cancelToasts();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // The optimizer and all bus subscriptions stop before super.onDestroy, so no callback runs
        // against a destroyed activity.
        uiOptimizer.quitNow();
        cd.dispose();
        super.onDestroy();
        // Removed last so the limiter no longer counts or finishes this instance.
        BaseActivityCountLimiter.unregister(this);
    }

    protected void setupActionBar() {
        // Themes without a support action bar skip all setup.
        if (getSupportActionBar() == null) {
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.show();      //show actionBar
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home item acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerRecoveryEvent() {
        // Each live BaseActivity subscribes, so one event reaches all of them. The subscription
        // ends with the activity through cd.
        addDisposable(Bus.get().on(GameSDKServiceRecoveryEvent.class)
                .subscribe(new Consumer<GameSDKServiceRecoveryEvent>() {
                    @Override
                    public void accept(GameSDKServiceRecoveryEvent event) {
                        // Recovery starts only when the Recovery singleton reports it has not yet
                        // been shown in the current app lifecycle.
                        if (!Recovery.getInstance().isHasShownInCurrentAppLifecycle()) {
                            GameSDKServiceRecovery.with(BaseActivity.this).
                                    recover("com.meizu.gamecenter.service", "com.meizu.account.login.NotExistActivity");
                        }
                    }
                }));
    }

    public void showOfflineNotice() {
        if (isDestroyed()) {
            return;
        }
    }

    public void cancelOfflineNotice() {
        if (!isDestroyed() && !isFinishing()) {
            return;
        }
    }

    protected void showNetworkErrorNotice() {
        // The notice is built and shown through the UiOptimizer's runOnUi rather than directly on
        // the calling thread.
        ui().runOnUi(new Runnable() {
            @Override
            public void run() {
                SlideNotice slideNotice = new SlideNotice(BaseActivity.this);
                ContentToastLayout contentToastLayout = new ContentToastLayout(BaseActivity.this);
                contentToastLayout.setToastType(2);
                contentToastLayout.setText(getString(R.string.network_error));
                slideNotice.setCustomView(contentToastLayout);
                slideNotice.showNotice(false);
            }
        });
    }

    //按照规则设置网络异常提示错误信息
    protected String getErrorMessage() {
        // A connected device points to a server fault, while no connection points to the network.
        if (NetworkUtil.isNetworkAvailable(this)) {
            return getString(R.string.server_error);
        } else {
            return getString(R.string.network_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards after the framework's own handling so that observers of the view model get the
        // result.
        activityForResultVm.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // The float comparison is exact, so only a scale of exactly 1.7 is lowered.
        if (resources != null && resources.getConfiguration().fontScale == 1.7f) {
            Configuration configuration = resources.getConfiguration();
            // Caps the largest system font scale
            configuration.fontScale = 1.44f;
            // The change is written back to the shared Resources, so later calls see 1.44 and skip
            // this branch.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

}
