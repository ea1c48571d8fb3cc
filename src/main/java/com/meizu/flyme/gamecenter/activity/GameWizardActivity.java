/*
 * Runs the new-user guide: it hosts `GuiderFragment` with the guide URL and lets the user pick
 * apps to install in one go. Selection events from the bus keep `installList` holding only apps
 * that are selected and either not installed or installed at a lower version; the install button
 * shows that count. Pressing install runs an identity check and then hands all listed items to
 * `ViewController` as one perform action. Skipping, or a dialog choice event, closes the screen.
 * Creating the screen marks the guide as already shown in preferences, and page start and stop are
 * reported for statistics.
 */
package com.meizu.flyme.gamecenter.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.ashokvarma.bottomnavigation.utils.Utils;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.event.DialogItemChioceEvent;
import com.meizu.cloud.app.event.SelectGuiderAppEvent;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.utils.DownloadIdentify;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.common.util.CommonUtils;
import com.meizu.common.widget.InstallProgressBarLayout;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.GuiderFragment;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.NavigationBarUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import flyme.support.v7.app.ActionBar;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class GameWizardActivity extends BaseActivity implements View.OnClickListener {

    private static final String WIZARD_ACTION = "com.meizu.mstore.wizard.activity";
    /**
     * Full guide URL passed to the fragment; `GameWizardChecker` also strips its prefix to get the
     * request path.
     */
    public static final String GUIDER_URL = "http://service.example/games/public/guider";
    private TextView skipView;
    private TextView tipsView;
    private InstallProgressBarLayout installAll;
    private String mPageName;
    private ViewController mViewController;
    private DownloadIdentify mDownloadIdentify;
    /**
     * Ordered set of apps chosen for install: insertion order sets the perform and report order,
     * and repeated adds of an equal item are ignored.
     */
    private LinkedHashSet<RecommendAppStructItem> installList = new LinkedHashSet<RecommendAppStructItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationBarUtil.setNavigationGray(getWindow());
        mViewController = new ViewController(this, new ViewControllerPageInfo());
        setContentView(R.layout.wizard_activity_layout);
        skipView = (TextView) findViewById(R.id.skip);
        installAll = (InstallProgressBarLayout) findViewById(R.id.install_all);
        fitsSystemWindow(findViewById(R.id.install_layout));
        skipView.setOnClickListener(this);
        installAll.setOnClickListener(this);
        initActionBar();
        ThemeUtils.setDarkStatusBarIcon(this, true);
        mPageName = "Page_new_user_guide";
        mViewController.setStatisticWdmPageName(mPageName);
        onRegisterRxBus();
        tipsView = (TextView) findViewById(R.id.tips);
        // The tip appears only with a network, with one text on Wi-Fi and another otherwise;
        // offline it keeps its layout visibility.
        if (NetworkUtil.isNetworkAvailable(this)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(getString(NetworkUtil.isWifiActive(this) ? R.string.wizard_tips1 : R.string.wizard_tips2));
        }
        GuiderFragment fragment = new GuiderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url" , GUIDER_URL);
        // 52 dp converted to pixels is passed as extra bottom padding for the fragment's content.
        bundle.putInt("extra_padding_bottom" , Utils.dp2px(BaseApplication.getContext() ,52));
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_container, fragment);
        // Allows the commit even after state has been saved, instead of throwing, at the cost of
        // the transaction not being restored.
        fragmentTransaction.commitAllowingStateLoss();
        // Marking the guide as shown at creation means it counts as seen even if the user leaves
        // without acting.
        setShowedUserGuide();
    }

    /**
     * Captures the original bottom margin once, so each insets change recomputes from that base
     * instead of adding to the last result.
     */
    private void fitsSystemWindow(final View view) {
        final int originalBottomMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        windowInsetsUtil().watchSystemWindows(this, new Observer<WindowInsetsCompat>() {
            @Override
            public void onChanged(WindowInsetsCompat windowInsetsCompat) {
                WindowInsetsHelper.fitsWindowInsetsBottomMargin(view, windowInsetsCompat, originalBottomMargin);
            }
        });
    }

    private void setShowedUserGuide() {
        SharedPreferences preferences = getSharedPreferences("setting",
                MODE_PRIVATE);
        // Writes false under the "setting" preferences key, which records that the guide has been
        // shown.
        SharedPreferencesUtil.applyOrCommit(preferences.edit().putBoolean("show_user_guide_5.0", false));
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
            if (CommonUtils.isFlymeRom())
                actionBar.setSplitBarFitSystemWindows(true);
        }
    }

    private void onRegisterRxBus() {
        // Any dialog choice event closes the wizard; both subscriptions end when the activity is
        // destroyed.
        addDisposable(Bus.get().onMainThread(DialogItemChioceEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<DialogItemChioceEvent>() {
                    @Override
                    public void accept(DialogItemChioceEvent dialogItemChioceEvent) {
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));

        // Each item in the event is re-evaluated on its own. Selected and installable items are
        // added, and all others are removed. Items not named in the event keep their current
        // state, and the button is refreshed with the new count.
        addDisposable(Bus.get().onMainThread(SelectGuiderAppEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<SelectGuiderAppEvent>() {
                    @Override
                    public void accept(SelectGuiderAppEvent selectGuiderAppEvent) {
                        for (RecommendAppStructItem recommendAppStructItem : selectGuiderAppEvent.items) {
                            if (recommendAppStructItem.isSelect) {
                                if (couldInstall(BaseApplication.getContext(), recommendAppStructItem.package_name, recommendAppStructItem.version_code)) {
                                    installList.add(recommendAppStructItem);
                                } else {
                                    installList.remove(recommendAppStructItem);
                                }
                            } else {
                                installList.remove(recommendAppStructItem);
                            }
                        }
                        setInstallButton(installList.size());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    /**
     * True when the package is absent or its installed `versionCode` is lower than the offered
     * one. For example, installed 10 and offered 12 gives true, while 12 and 12 gives false.
     */
    private boolean couldInstall(Context context, String packageName, int versionCode) {
        PackageInfo packageInfo = PackageManagerHelper.queryPackageInfoByPackageName(context, packageName);
        if (null == packageInfo || packageInfo.versionCode < versionCode)
            return true;
        else
            return false;
    }

    private void setInstallButton(int size) {
        // The button only accepts clicks with at least one app listed; its label and accessibility
        // text both show the count.
        installAll.setClickable(size > 0);
        installAll.setTextProgress(String.format(getResources().getString(R.string.wizard_install_all), size));
        installAll.setContentDescription(String.format(getResources().getString(R.string.wizard_install_all), size));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.skip) {
            StatisticsManager.instance().onEventOnlyForUXIP("skip_new_user_guide",
                    mPageName, null);
            finish();
        } else if (id == R.id.install_all) {
            // Created lazily on first install tap and reused afterwards.
            if (mDownloadIdentify == null)
                mDownloadIdentify = new DownloadIdentify(getApplicationContext());
            mDownloadIdentify.checkIdentityStrategy(null, new DownloadIdentify.DownloadIdentifyListener() {
                @Override
                public void onIdentifySuccess(DownloadWrapper wrapper) {
                    int[] installIds = new int[installList.size()];
                    // The array follows `installList` insertion order, so `installIds[i]` matches
                    // `performItems[i]` in the statistics report.
                    AppStructItem[] performItems = installList.toArray(new AppStructItem[installList.size()]);
                    for (int i = 0; i < performItems.length; i++) {
                        AppStructItem appStructItem = performItems[i];
                        // Each item is tagged with fixed page info and this page's name before it
                        // is performed, so installs are attributed to the guide.
                        appStructItem.page_info = new int[]{0, 16, 0};
                        appStructItem.install_page = mPageName;
                        installIds[i] = appStructItem.id;
                    }
                    PerformAction action = new PerformAction(performItems);
                    action.setPerformOption(new PerformAction.PerformOption().setIsWizardActivity(true));
                    mViewController.performClick(action);
                    StatisticsManager.instance().onEventOnlyForUXIP("install_all_new_user_guide",
                            mPageName, StatisticsUtil.buildWizardInstallAllMap(installList.size(), Arrays.toString(installIds)));
                }

                @Override
                public void onIdentifyFail() {

                }
            }, false, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the dark status bar icons again when the screen is destroyed.
        ThemeUtils.setDarkStatusBarIcon(this, true);
    }
}
