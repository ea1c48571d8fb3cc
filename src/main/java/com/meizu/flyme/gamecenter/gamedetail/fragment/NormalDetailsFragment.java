package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.core.CompareResult;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.share.Sharer;
import com.meizu.cloud.app.share.handler.WXShareBody;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.payment.MzSystemPayHelper;
import com.meizu.cloud.payment.PaymentListener;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.common.widget.InstallProgressBarLayout;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.adapter.DetailVpAdapter;
import com.meizu.flyme.gamecenter.gamedetail.callback.KeyUpdateCallback;
import com.meizu.flyme.gamecenter.gamedetail.deal.PageJump;
import com.meizu.flyme.gamecenter.gamedetail.utils.GameCategory;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.cloud.app.request.model.DownloadInfo;
import com.meizu.flyme.gamecenter.net.bean.Gifts;
import com.meizu.flyme.gamecenter.postcomment.ui.PostCommentActivity;
import com.meizu.flyme.rx.Bus;
import com.meizu.flyme.gamecenter.widget.ViewPagerWithScrollOption;
import com.meizu.thirdparty.glide.GlideApp;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.HashMap;
import java.util.Map;

import flyme.support.v4.view.ViewPager;
import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.AloneTabContainer;
import io.reactivex.functions.Consumer;

/**
 * Detail page of a game: header (icon, name, size, header video), install button and the tabs
 * (details, welfare, comments, news). Key, subscription and closed-beta pages extend it.
 */
public class NormalDetailsFragment extends BaseFragment implements State.DownloadCallback, State.FetchUrlCallback, State.InstallCallback {
    public static final int TAB_TYPE_DETAILS = 0;
    public static final int TAB_TYPE_WELFARE = 1;
    public static final int TAB_TYPE_COMMENT = 2;
    public static final int TAB_TYPE_NEWS = 3;

    protected AppDetails appDetails;
    protected AppStructDetailsItem detailsItem;
    protected Gifts gifts;
    protected Context activityContext;
    protected String accountToken;
    protected String giftId;
    protected String guideAppId;
    protected boolean isBuildInApp;
    protected boolean needAutoDownload;
    protected int tabType = -1;

    protected AppBarLayout appBarLayout;
    protected ImageView headerImage;
    protected ImageView iconIv;
    protected TextView appNameTv;
    protected TextView sizeInstallTv;
    protected View detailsFrameLayout;
    protected View tabDivider;
    protected View forumDivider;
    protected ImageView closeBetaCodeIv;
    protected AloneTabContainer tabContainer;
    protected ViewPagerWithScrollOption viewPager;
    protected DetailVpAdapter vpAdapter;
    protected InstallProgressBarLayout installBtn;
    protected View actionView;

    protected ViewController viewController;
    protected HeaderVideoWrapper headerVideoWrapper;
    /**
     * 0 install, 1 downloading, 2 installing, 3 open, 4 update, 5 subscribed.
     */
    protected int btnStatus;
    protected int themeColor;
    protected KeyUpdateCallback keyColorListener;
    private ProgressDialog waitDialog;
    private MzSystemPayHelper payHelper;
    private MzAuth mzAuth;

    public static NormalDetailsFragment newInstance(Bundle args) {
        NormalDetailsFragment f = new NormalDetailsFragment();
        if (args != null) {
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityContext = context;
        if (context instanceof KeyUpdateCallback) {
            keyColorListener = (KeyUpdateCallback) context;
        } else {
            keyColorListener = new KeyUpdateCallback() {
                @Override
                public void keyColorUpdate(int bgColor, int lightColor) {
                }
            };
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "Page_detail";
        parseArguments();
        ViewControllerPageInfo pageInfo = new ViewControllerPageInfo();
        pageInfo.setDetailPage(true);
        viewController = new ViewController(getActivity(), pageInfo);
        viewController.setStatisticWdmPageName(mPageName);
    }

    /**
     * Reads the game and the launch options from the arguments that GameDetailsActivity built.
     */
    protected void parseArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        appDetails = args.getParcelable("app.details");
        gifts = args.getParcelable("app.details.gift");
        mSourcePage = args.getString("source_page", "");
        fromApp = args.getString("from_app");
        giftId = args.getString("app.gift.id");
        guideAppId = args.getString("app.details.guide_app_id");
        accountToken = args.getString("account.token");
        needAutoDownload = args.getBoolean("need.auto.download", false);
        tabType = args.getInt(FragmentArgs.EXTRA_GAME_DETAIL_TAB_TYPE, -1);
        detailsItem = AppDetails.appDetailsTypeChange(appDetails);
        if (detailsItem != null) {
            detailsItem.source_page = mSourcePage;
            detailsItem.fromApp = fromApp;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_normal_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        appBarLayout = view.findViewById(R.id.detail_app_bar);
        headerImage = view.findViewById(R.id.detail_header_image);
        iconIv = view.findViewById(R.id.detail_app_icon);
        appNameTv = view.findViewById(R.id.detail_app_name);
        sizeInstallTv = view.findViewById(R.id.detail_size_install);
        detailsFrameLayout = view.findViewById(R.id.detail_info_frame);
        tabDivider = view.findViewById(R.id.detail_tab_divider);
        forumDivider = view.findViewById(R.id.detail_forum_divider);
        closeBetaCodeIv = view.findViewById(R.id.detail_close_beta_code);
        tabContainer = view.findViewById(R.id.detail_tab_container);
        viewPager = view.findViewById(R.id.detail_view_pager);
        installBtn = view.findViewById(R.id.detail_install_btn);
        actionView = view.findViewById(R.id.detail_action_view);
        if (appDetails == null) {
            return;
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                onAppBarOffsetChanged(appBarLayout, verticalOffset);
            }
        });
        actionView.findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        actionView.findViewById(R.id.shareIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        headerVideoWrapper = new HeaderVideoWrapper(appBarLayout, view, actionView, appDetails);
        headerVideoWrapper.setup(this);

        updateHeaderInfo();
        updateActionBarTitle();
        // The button shows at once; the colour taken from the images restyles it later.
        showInstallButton();
        updateKeyColor();
        initTabs();
        // A page's "More" or "N in total" link posts a jump to another page of this game; a name
        // that no page has (the gift lists' "Gifts") moves nothing.
        Bus.get().onMainThread(PageJump.class)
                .compose(this.<PageJump>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<PageJump>() {
                    @Override
                    public void accept(PageJump jump) {
                        int pos = vpAdapter.getFragmentPos(jump.pageName);
                        if (jump.id == appDetails.getId() && TextUtils.equals(vpAdapter.getFragmentName(pos), jump.pageName)) {
                            viewPager.setCurrentItem(pos);
                            tabContainer.selectTab(tabContainer.getTabAt(pos));
                        }
                    }
                });
        DownloadTaskFactory.getInstance(getContext()).addEventCallback(this);
        if (needAutoDownload && btnStatus == 0) {
            onInstallClick();
        }
    }

    protected void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    protected void updateActionBarTitle() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(appDetails.getName());
        }
    }

    /**
     * The install button takes its colour from the game's icon.
     */
    protected void updateKeyColor() {
        PaletteColorTarget target = new PaletteColorTarget();
        target.owner = this;
        GlideApp.with(this).as(PaletteBitmap.class).load(appDetails.getIcon()).into(target);
    }

    protected void updateHeaderInfo() {
        appNameTv.setText(appDetails.getName());
        sizeInstallTv.setText(String.format("%s  %s", Formatter.formatFileSize(activityContext, appDetails.getSize()),
                appDetails.getVersion_name() == null ? "" : appDetails.getVersion_name()));
        ImageUtil.load(appDetails.getIcon(), iconIv, ImageUtil.RADIUS_CORNER_8);
    }

    void showInstallButton() {
        if (installBtn == null) {
            return;
        }
        installBtn.setVisibility(View.VISIBLE);
        if (themeColor != 0) {
            installBtn.setBackgroundColor(themeColor);
        }
        installBtn.setOnClickListener(btnClickListener);
        updateBtnText();
    }

    protected View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onInstallClick();
        }
    };

    protected View.OnClickListener reviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PostCommentActivity.to(getActivity(), appDetails.getId(), appDetails.getVersion_code(), appDetails.getPackage_name());
        }
    };

    /**
     * Results of the pages this screen starts go on to its tabs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Paid games go through the pay helper first; everything else to the download controller.
     */
    protected void onInstallClick() {
        if (detailsItem == null) {
            return;
        }
        if (btnStatus == 0 && MzSystemPayHelper.isFeeApp(detailsItem) && !appDetails.isPaid()) {
            pay();
            return;
        }
        download();
    }

    private void download() {
        PerformAction performAction = new PerformAction(detailsItem);
        if (!TextUtils.isEmpty(fromApp)) {
            performAction.setPerformSource(fromApp);
        }
        viewController.performClick(performAction);
    }

    /**
     * Buys the game through the platform's pay; the download starts once it is paid.
     */
    private void pay() {
        if (payHelper == null) {
            payHelper = new MzSystemPayHelper(new DownloadWrapper(detailsItem), getActivity(), new PaymentListener() {
                @Override
                public void onPaySuccess(DownloadInfo downloadInfo) {
                    appDetails.setPaid(true);
                    download();
                }

                @Override
                public void onPayError(int errorCode, String errorMessage) {
                    updateBtnText();
                }
            });
        }
        payHelper.pay(appDetails.isPaid(), appDetails.getId(), appDetails.getPrice(), appDetails.getPackage_name(),
                appDetails.getVersion_code(), fromApp);
    }

    /**
     * Label from the install state of the game: install (or its price), update, open.
     */
    protected void updateBtnText() {
        DownloadWrapper wrapper = DownloadTaskFactory.getInstance(getContext()).getWrapperByPackageName(appDetails.getPackage_name());
        if (wrapper != null && !wrapper.isHistoryTask()) {
            updateDownloadState(wrapper);
            return;
        }
        updateVersionText();
    }

    /**
     * Label of a game with no download under way: install (or its price), update, open.
     */
    private void updateVersionText() {
        CompareResult result = XCenterContext.init(getContext()).compareAppVersion(appDetails.getPackage_name(), appDetails.getVersion_code());
        String text;
        if (result == CompareResult.UPGRADE) {
            btnStatus = 4;
            text = getString(R.string.update);
        } else if (result == CompareResult.NOT_INSTALL || result == null) {
            btnStatus = 0;
            if (MzSystemPayHelper.isFeeApp(detailsItem) && !appDetails.isPaid()) {
                text = String.format(getString(R.string.detail_buy_price), appDetails.getPrice());
            } else {
                text = getString(R.string.install);
            }
        } else {
            btnStatus = 3;
            text = getString(R.string.open);
        }
        installBtn.setTextProgress(text);
        installBtn.setContentDescription(text);
    }

    private void updateDownloadState(DownloadWrapper wrapper) {
        State.StateEnum state = wrapper.getCurrentState();
        if (state instanceof State.InstallState) {
            if (state == State.InstallState.INSTALL_START) {
                btnStatus = 2;
                installBtn.setTextProgress(getString(R.string.detail_installing));
                return;
            }
            if (state == State.InstallState.INSTALL_SUCCESS) {
                btnStatus = 3;
                installBtn.setTextProgress(getString(R.string.open));
                return;
            }
            btnStatus = 0;
            installBtn.setTextProgress(getString(R.string.install));
            return;
        }
        if (state == State.DownloadState.TASK_REMOVED || state == State.UrlState.CANCEL) {
            updateVersionText();
            return;
        }
        if (state == State.DownloadState.TASK_PAUSED) {
            btnStatus = 1;
            installBtn.setProgress(wrapper.getProgress(), false);
            installBtn.setTextProgress(getString(R.string.details_continue));
            return;
        }
        if (state == State.DownloadState.TASK_ERROR || state == State.UrlState.FAILURE) {
            btnStatus = 0;
            installBtn.setTextProgress(getString(R.string.install));
            return;
        }
        if (state == State.DownloadState.TASK_COMPLETED) {
            btnStatus = 2;
            installBtn.setProgress(100, false);
            installBtn.setTextProgress(getString(R.string.detail_installing));
            return;
        }
        btnStatus = 1;
        installBtn.setProgress(wrapper.getProgress(), true);
        installBtn.setTextProgress(wrapper.getProgress() + "%");
    }

    private boolean isMine(DownloadWrapper wrapper) {
        return appDetails != null && installBtn != null && wrapper != null
                && TextUtils.equals(appDetails.getPackage_name(), wrapper.getPackageName());
    }

    @Override
    public void onDownloadStateChanged(DownloadWrapper downloadWrapper) {
        if (isMine(downloadWrapper)) {
            updateDownloadState(downloadWrapper);
        }
    }

    @Override
    public void onDownloadProgress(DownloadWrapper downloadWrapper) {
        if (isMine(downloadWrapper)) {
            updateDownloadState(downloadWrapper);
        }
    }

    @Override
    public void onFetchStateChange(DownloadWrapper downloadWrapper) {
        if (isMine(downloadWrapper)) {
            updateDownloadState(downloadWrapper);
        }
    }

    @Override
    public void onInstallStateChange(DownloadWrapper downloadWrapper) {
        if (isMine(downloadWrapper)) {
            updateDownloadState(downloadWrapper);
        }
    }

    /**
     * Builds the pages in tab order, then the tabs (unless a page already added its own) and
     * selects the tab the caller asked for.
     */
    private void initTabs() {
        vpAdapter = new DetailVpAdapter(getChildFragmentManager());
        addDetailsTab(appDetails, gifts);
        addWelfareTab();
        addCommentTab(appDetails);
        addNewsTab();
        if (tabContainer.getTabCount() == 0) {
            for (int i = 0; i < vpAdapter.getCount(); i++) {
                tabContainer.addTab(tabContainer.newTab().setText(vpAdapter.getFragmentName(i)).setAloneTabListener(aloneTabListener));
            }
        }
        viewPager.setAdapter(vpAdapter);
        viewPager.setOffscreenPageLimit(vpAdapter.getCount());
        viewPager.addOnPageChangeListener(pageChangeListener);
        int pos = tabPosition(tabType);
        if (pos > 0 && pos < vpAdapter.getCount()) {
            viewPager.setCurrentItem(pos);
            tabContainer.selectTab(tabContainer.getTabAt(pos));
        }
    }

    private int tabPosition(int type) {
        String title;
        switch (type) {
            case TAB_TYPE_WELFARE:
                title = getString(R.string.welfare);
                break;
            case TAB_TYPE_COMMENT:
                title = getString(R.string.comment);
                break;
            case TAB_TYPE_NEWS:
                title = getString(R.string.detail_news_title);
                break;
            default:
                return 0;
        }
        return vpAdapter.getFragmentPos(title);
    }

    protected ActionBar.AloneTabListener aloneTabListener = new ActionBar.AloneTabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab) {
            if (viewPager != null) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            reportTabClick(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab) {
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabContainer.setTabScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            tabContainer.selectTab(tabContainer.getTabAt(position));
            Fragment fragment = vpAdapter.getItem(position);
            // An installed game's button writes a review on the comment tab (the review comes
            // back to the comment tab through onActivityResult) and opens the game elsewhere.
            if (btnStatus == 3) {
                boolean review = fragment instanceof CommentFragment;
                installBtn.setTextProgress(getString(review ? R.string.add_comment : R.string.open));
                installBtn.setOnClickListener(review ? reviewClickListener : btnClickListener);
            }
            if (fragment instanceof OnPageSelected) {
                ((OnPageSelected) fragment).onTabSelected(installBtn);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    protected void reportTabClick(int pos) {
        Map<String, String> map = new HashMap<>();
        map.put("tab_name", vpAdapter.getFragmentName(pos));
        map.put("app_id", String.valueOf(appDetails.getId()));
        StatisticsManager.instance().onEventOnlyForUXIP("detail_tab_click", mPageName, map);
    }

    protected void addDetailsTab(AppDetails appDetails, Gifts gifts) {
        Bundle args = new Bundle();
        args.putString("app.id", appDetails.getId() + "");
        args.putString("developer.id", appDetails.getDeveloper_id() + "");
        args.putSerializable("details.category", GameCategory.NORAMAL);
        args.putString("account.token", accountToken);
        args.putParcelable("app.details", appDetails);
        args.putParcelable("app.details.gift", gifts);
        args.putParcelable("app.struct.details.item", detailsItem);
        args.putString("source_page", mSourcePage);
        args.putString("app.details.guide_app_id", guideAppId);
        if (!TextUtils.isEmpty(fromApp)) {
            args.putString("from_app", fromApp);
        }
        vpAdapter.addFragment(DetailsFragment.newInstance(args), getResources().getString(R.string.app_info_details_title));
    }

    protected void addWelfareTab() {
        if (!appDetails.hasHasWelfare() && appDetails.getGift_count() <= 0) {
            return;
        }
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(giftId))
            args.putString("app.gift.id", giftId);
        if (!TextUtils.isEmpty(fromApp)) {
            args.putString("from_app", fromApp);
        }
        args.putInt("app.id", appDetails.getId());
        args.putString("app.background", appDetails.getBack_image());
        args.putString("source_page", mSourcePage);
        args.putString("app_name", appDetails.getName());
        args.putString("account.token", accountToken);
        args.putInt("version.status", appDetails.getVersion_status());
        args.putParcelable("app.details", appDetails);
        args.putParcelable("uxip_page_source_info", appDetails.getUxipPageSourceInfo());
        DetailsWelfareFragment welfareFragment = DetailsWelfareFragment.newInstance(args);
        welfareFragment.setFitsSystemWindow(false);
        vpAdapter.addFragment(welfareFragment, activityContext.getResources().getString(R.string.welfare));
    }

    protected void addCommentTab(AppDetails appDetails) {
        if (TextUtils.isEmpty(appDetails.getPackage_name())) {
            return;
        }
        Bundle commentArgs = new Bundle();
        commentArgs.putInt("comment.version.code", appDetails.getVersion_code());
        commentArgs.putString("app.id", appDetails.getId() + "");
        CompareResult compareResult = XCenterContext.init(getContext()).compareAppVersion(appDetails.getPackage_name(), appDetails.getVersion_code());
        isBuildInApp = compareResult == CompareResult.BUILD_IN;
        commentArgs.putBoolean("is.build.app", isBuildInApp);
        commentArgs.putSerializable("details.category", GameCategory.NORAMAL);
        commentArgs.putParcelable("app.details", appDetails);
        vpAdapter.addFragment(CommentFragment.newInstance(commentArgs), getResources().getString(R.string.comment));
    }

    protected void addNewsTab() {
        if (!appDetails.isShow_news()) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("app.id", appDetails.getId());
        args.putString("app.name", appDetails.getName());
        vpAdapter.addFragment(NewsFragment.newInstance(args), getResources().getString(R.string.detail_news_title));
    }

    /**
     * Redraws header and button after the game's data changed.
     */
    protected void refreshViews() {
        if (getView() == null || appDetails == null) {
            return;
        }
        detailsItem = AppDetails.appDetailsTypeChange(appDetails);
        if (detailsItem != null) {
            detailsItem.source_page = mSourcePage;
            detailsItem.fromApp = fromApp;
        }
        updateHeaderInfo();
        showInstallButton();
    }

    private void share() {
        if (getActivity() == null || appDetails == null) {
            return;
        }
        final String url = !TextUtils.isEmpty(appDetails.getH5_detail_url()) ? appDetails.getH5_detail_url() : appDetails.getWeb_detail_url();
        Sharer.from(getActivity()).title(getString(R.string.detail_share_title)).body(new Sharer.BodyInjector() {
            @Override
            public void onInject(Sharer.ShareBody body) {
                body.subject(appDetails.getName());
                body.text(appDetails.getName() + " " + (url == null ? "" : url));
                body.wxBody(WXShareBody.Builder.newBuilder()
                        .icon(appDetails.getIcon())
                        .h5Url(url)
                        .appName(appDetails.getName())
                        .desc(appDetails.getRecommend_desc())
                        .appId(appDetails.getId())
                        .packageName(appDetails.getPackage_name())
                        .build());
            }
        }).share();
    }

    /**
     * Asks the user to sign in; the token is kept for the requests the page sends next.
     */
    protected void checkAuth() {
        if (mzAuth == null) {
            mzAuth = new MzAuth(this);
        }
        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String token, boolean isPassLogin) {
                accountToken = token;
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    protected void showWaitDialog() {
        if (getActivity() == null) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(getActivity());
            waitDialog.setMessage(getString(R.string.detail_please_wait));
            waitDialog.setCancelable(false);
        }
        waitDialog.show();
    }

    protected void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        hideWaitDialog();
        DownloadTaskFactory.getInstance(getContext()).removeEventCallback(this);
        super.onDestroy();
    }

    /**
     * A tab page told that it was selected; it gets the install button to adjust.
     */
    public interface OnPageSelected {
        void onTabSelected(InstallProgressBarLayout installProgressBar);
    }
}
