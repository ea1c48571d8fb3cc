/*
 * Shows one gift's detail page and the single action button under it. The url and optional
 * serialized app details come from the fragment arguments, and the gift is fetched once the
 * activity is created, again from the empty view's retry and on a network change. A successful
 * response fills the title, image, remaining time, content and tips, starts a one-second
 * countdown, and creates the GiftOperation that claims the gift. Download, fetch, install and
 * payment events for the gift's package redraw the button from the task state. The fragment
 * registers with the download factory and network manager in onCreate and unregisters in
 * onDestroy.
 */
package com.meizu.cloud.app.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fm.config.TextCompatible;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.blur.BlurDrawable;
import com.meizu.cloud.app.widget.NoClipRelativeLayout;
import com.meizu.cloud.app.widget.RoundCornerProgressButton;
import com.meizu.cloud.base.fragment.BaseLoadViewFragment;
import com.meizu.cloud.gift.GiftOperation;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.appstore.appmanager.util.NetworkStatusManager;
import com.meizu.flyme.gamecenter.net.Api;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * All four State callbacks funnel into nofityStateChange, so every button redraw caused by an
 * event goes through updateBtn with the event's wrapper.
 */
public class BaseGiftDetailsFragment extends BaseLoadViewFragment implements State.DownloadCallback,
        State.FetchUrlCallback, State.InstallCallback, State.PaymentCallback {
    /**
     * Stays null until a detail request succeeds, so event callbacks ignore everything before
     * then; the countdown also decrements valid_second on this object in place.
     */
    protected GiftItem giftItem;
    protected DownloadTaskFactory downloadTaskFactory;
    /**
     * Comes from the arguments or from loadAppDetails; while it is non-null, a click in a busy
     * download state is passed to the ViewController instead of pausing or resuming directly.
     */
    protected AppStructDetailsItem appDetails;
    protected String url;
    /**
     * Set before a detail request and cleared by both its success and its error consumer, so
     * overlapping calls from retry and network changes start no second request.
     */
    protected boolean loading = false;
    protected ScrollView scrollView;
    protected LinearLayout remainTimeLayout;
    protected ImageView giftImage;
    protected TextView remainTimeText, giftTitle, giftDetailsText, giftKeyTitle;
    private Disposable updateTimerDisposable;
    protected NoClipRelativeLayout btnLayout;
    protected RoundCornerProgressButton giftButton;
    /**
     * Replaced on every successful load; the button click does nothing while it is still null.
     */
    private GiftOperation mGiftOperation;
    protected TextView giftTipsText;
    private ViewController mViewController;
    /**
     * Holds one listener at a time; addRemnantCodeChange overwrites it and onDestroy clears it.
     */
    private RemnantCodeChange mRemnantCodeChange;

    /**
     * mPageName is set before super.onCreate and is then reused as the statistics page name for
     * the ViewController and for the page start and stop events.
     */
    public void onCreate(Bundle savedInstanceState) {
        mPageName = "Page_gift_detail";
        super.onCreate(savedInstanceState);
        // When the arguments have no url, loadGiftDetails sends no request at all.
        url = getArguments().getString("url");
        if (getArguments().containsKey("gift_transfer_info")) {
            // Supplying app details here means loadAppDetails is skipped after the gift loads.
            appDetails = FormatUtil.convertAppStructDetailsItem(getArguments().getString("gift_transfer_info"));
        }
        mViewController = new ViewController(getActivity(), new ViewControllerPageInfo());
        mViewController.setStatisticWdmPageName(mPageName);
        mPageInfo[1] = 14;
        mViewController.setStatisticPageInfo(mPageInfo);
        downloadTaskFactory = DownloadTaskFactory.getInstance(getActivity());
        // From here on, this fragment receives the download, fetch, install and payment events
        // handled below; onDestroy removes the callback again.
        downloadTaskFactory.addEventCallback(this);
        // Paired with the unregister call in onDestroy, so network changes only reload while the
        // fragment exists.
        NetworkStatusManager.getInstance().registerNetworkListener(networkChangeListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the fragment lifecycle, onCreateView runs before onActivityCreated, so the first
        // request is sent after the view has been created.
        loadGiftDetails();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        String titleName = getArguments().getString("title_name");
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            // Falls back to the gift_details_title string when the title_name argument is missing
            // or empty.
            mActionBar.setTitle(
                    TextUtils.isEmpty(titleName) ?
                            getString(R.string.gift_details_title) : titleName);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gift_details, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        scrollView = (ScrollView) view.findViewById(R.id.main_scroller);
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Adds app_info_bottom_height to whatever bottom padding the layout already set, instead
        // of replacing it.
        scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                scrollView.getPaddingRight(), scrollView.getPaddingBottom() + getResources().
                getDimensionPixelOffset(R.dimen.app_info_bottom_height));
        // The content stays hidden until a successful response sets it visible, so no empty fields
        // appear while loading or after an error.
        scrollView.setVisibility(View.INVISIBLE);
        remainTimeLayout = (LinearLayout) view.findViewById(R.id.remain_time_layout);
        giftImage = (ImageView) view.findViewById(R.id.gift_image);
        remainTimeText = (TextView) view.findViewById(R.id.remain_time);
        giftTitle = (TextView) view.findViewById(R.id.gift_title);
        giftDetailsText = (TextView) view.findViewById(R.id.gift_details_text);
        giftKeyTitle = (TextView) view.findViewById(R.id.gift_key_title);
        btnLayout = (NoClipRelativeLayout) view.findViewById(R.id.btn_layout);
        BlurDrawable background = new BlurDrawable();
        btnLayout.setBackground(background);
        giftButton = (RoundCornerProgressButton) view.findViewById(R.id.gift_btn);
        giftTipsText = (TextView) view.findViewById(R.id.gift_tips_text);
        // The state comes from the first download task whose package name matches the gift's
        // package, or from the ViewController when no task matches. Idle-like states claim the
        // gift through GiftOperation. Any other state goes to the ViewController when appDetails
        // is known. Otherwise a started or waiting download is paused and a paused download
        // resumed, and every other state does nothing. For example, TASK_PAUSED with appDetails
        // null resumes the task.
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGiftOperation != null) {
                    DownloadWrapper downloadWrapper = null;
                    for (DownloadWrapper wrapperInfo : downloadTaskFactory.getAllTaskInfo()) {
                        if (wrapperInfo.getPackageName().equals(giftItem.package_name)) {
                            downloadWrapper = wrapperInfo;
                            break;
                        }
                    }
                    State.StateEnum status;
                    if (downloadWrapper == null) {
                        status = mViewController.getState(giftItem.package_name);
                    } else {
                        status = downloadWrapper.getCurrentState();
                    }
                    // This is the same idle-like test that updateBtn uses, so the click action
                    // matches the text the button shows; the two must change together.
                    if (status == null || status instanceof State.DefaultState ||
                            status == State.UrlState.FAILURE || status == State.DownloadState.TASK_ERROR ||
                            status == State.DownloadState.TASK_REMOVED ||
                            (status instanceof State.InstallState && status != State.InstallState.INSTALL_START)) {
                        mGiftOperation.performClick(false);
                    } else if (appDetails != null) {
                        mViewController.performClick(new PerformAction(appDetails));
                    } else {
                        if (status instanceof State.DownloadState) {
                            if (status != State.DownloadState.TASK_PAUSED) {
                                if (status == State.DownloadState.TASK_STARTED || status == State.DownloadState.TASK_WAITING) {
                                    downloadTaskFactory.pause(giftItem.package_name);
                                    return;
                                }
                                return;
                            }
                            downloadTaskFactory.resume(giftItem.package_name);
                        }
                    }
                }
            }
        });
    }

    private void loadAppDetails() {
        // The numeric app_id is turned into a string by concatenation. The request runs on the io
        // scheduler and its result is delivered on the main thread, and the disposable is
        // registered with addDisposable.
        Disposable subscribe = Api.gameService().request2AppDetailsOld("" + giftItem.app_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResultModel<AppStructDetailsItem>>() {
            @Override // io.reactivex.functions.Consumer
            public void accept(ResultModel<AppStructDetailsItem> appStructDetailsItemResultModel) {
                // Responses that arrive after the activity is gone, or that carry no value, are
                // dropped. Errors are swallowed too, so appDetails stays null and the click
                // handler falls back to direct pause and resume.
                if (getActivity() == null || getActivity().isDestroyed() || appStructDetailsItemResultModel == null || appStructDetailsItemResultModel.getValue() == null) {
                    return;
                }
                appDetails = appStructDetailsItemResultModel.getValue();
            }
        }, new Consumer<Throwable>() {
            @Override // io.reactivex.functions.Consumer
            public void accept(Throwable throwable) {
            }
        });
        addDisposable(subscribe);
    }

    /**
     * The offline check runs before the loading guard, so an offline call only shows the network
     * error view and leaves the loading flag untouched.
     */
    private void loadGiftDetails() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hideProgress();
            showEmptyState(getString(R.string.network_error));
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        // No request is made when no url was passed in the arguments. The gift id is the url's last
        // path segment (".../gift/detail/{id}").
        if (!TextUtils.isEmpty(url)) {
            showProgress();
            // The detail request runs on the io scheduler and its result is handled on the main
            // thread, where all view updates below happen.
            Disposable subscribe = Api.gameService().request2GiftDetail(getContext(), Uri.parse(url).getLastPathSegment(), "2").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResultModel<GiftItem>>() {
                @Override // io.reactivex.functions.Consumer
                public void accept(ResultModel<GiftItem> giftItemResultModel) {
                    // A result that arrives after the fragment is no longer added touches no
                    // views.
                    if (isAdded()) {
                        hideProgress();
                        if (giftItemResultModel != null) {
                            // Any code other than 200, or a missing value, shows the error empty
                            // view and leaves the content invisible.
                            if (giftItemResultModel.getCode() != 200 || giftItemResultModel.getValue() == null) {
                                showEmptyState(getString(R.string.gift_details_error));
                            } else {
                                scrollView.setVisibility(View.VISIBLE);
                                giftItem = giftItemResultModel.getValue();
                                if (appDetails == null) {
                                    // App details are fetched here only when the arguments did not
                                    // supply them.
                                    loadAppDetails();
                                }
                                mGiftOperation = new GiftOperation(getActivity(), giftItem, giftButton, mViewController);
                                // A null message is treated as a successful claim: the button is
                                // redrawn and the key title switches to the cdkey text. The
                                // RemnantCodeChange listener is told about every result while the
                                // fragment is added.
                                mGiftOperation.addReceiveResult(new GiftOperation.GiftReceiveResult() {
                                    @Override
                                    public void result(String message) {
                                        if (isAdded()) {
                                            if (message == null) {
                                                updateBtn();
                                                giftKeyTitle.setText(R.string.gift_cdkey);
                                            }
                                            if (mRemnantCodeChange != null) {
                                                mRemnantCodeChange.onRemnantCodeChange(giftItem);
                                            }
                                        }
                                    }
                                });
                                giftTitle.setText(giftItem.name);
                                // The image's layout size is set from width_v5 and height_v5
                                // before loading, so the view already has its final height when
                                // the picture arrives.
                                setImageWH(giftItem.width_v5, giftItem.height_v5);
                                // image_v5 is preferred and the logo is used only when image_v5 is
                                // empty.
                                ImageUtil.load(TextUtils.isEmpty(giftItem.image_v5) ? giftItem.logo : giftItem.image_v5, giftImage, ImageUtil.RADIUS_CORNER_8);
                                remainTimeText.setText(GiftItem.giftRemainTimeFormat(getActivity(), giftItem.valid_second));
                                giftDetailsText.setText(giftItem.content);
                                btnLayout.setVisibility(View.VISIBLE);
                                // Both branches redraw the button; they differ only in the key
                                // title shown for a claimed or unclaimed gift.
                                if (giftItem.isReceive()) {
                                    updateBtn();
                                    giftKeyTitle.setText(R.string.gift_cdkey);
                                } else {
                                    updateBtn();
                                    giftKeyTitle.setText(R.string.gift_details_draw_title);
                                }
                                // Only a positive remaining time starts the countdown. Zero or
                                // less gets the expired styling right away, the same styling the
                                // timer applies once time runs out.
                                if (giftItem.valid_second > 0) {
                                    setUpdateTimer();
                                } else {
                                    updateBtn();
                                    remainTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.gift_details_btn_size));
                                    remainTimeLayout.setBackgroundColor(getResources().getColor(R.color.btn_operation_info_cancel));
                                }
                                giftTipsText.setText(giftItem.direction);
                            }
                        } else {
                            showEmptyState(getString(R.string.gift_details_error));
                        }
                        // The flag is cleared only after the views are filled, so a reload cannot
                        // start halfway through.
                        loading = false;
                    }
                }
            }, new Consumer<Throwable>() {
                @Override // io.reactivex.functions.Consumer
                public void accept(Throwable throwable) {
                    if (!isAdded()) {
                        return;
                    }
                    hideProgress();
                    showEmptyState(getString(R.string.gift_details_error));
                    loading = false;
                }
            });
            addDisposable(subscribe);
        }
    }

    /**
     * Width is the screen width minus gift_details_padding on both sides, and height keeps the
     * image's aspect ratio. Multiplying before dividing keeps integer precision. Example: a 1080
     * screen with padding 48 gives 984, and a 690x300 image gets 300*984/690 = 427. A non-positive
     * width or height leaves the layout params unchanged.
     */
    private void setImageWH(int width, int height) {
        if (width > 0 && height > 0) {
            Context context = getActivity();
            int screenW = DeviceUtil.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.gift_details_padding) - context.getResources().getDimensionPixelOffset(R.dimen.gift_details_padding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW, height * screenW / width);
            giftImage.setLayoutParams(params);
        }
    }

    /**
     * Called after each claim result while the fragment is added, with the current gift item.
     */
    public interface RemnantCodeChange {
        void onRemnantCodeChange(GiftItem giftItem);
    }

    public void addRemnantCodeChange(RemnantCodeChange remnantCodeChange) {
        mRemnantCodeChange = remnantCodeChange;
    }

    @Override
    public void onDestroy() {
        // This undoes the registrations from onCreate. The listener is cleared only after
        // super.onDestroy.
        if (networkChangeListener != null) {
            NetworkStatusManager.getInstance().unregisterNetworkListener(networkChangeListener);
        }
        downloadTaskFactory.removeEventCallback(this);
        super.onDestroy();
        mRemnantCodeChange = null;
    }


    /**
     * Ticks start one second after subscribing and repeat every second. Each tick takes a second
     * off giftItem.valid_second and redraws the remaining time from it. The timer disposes itself
     * once that value drops below zero and is also registered with addDisposable.
     */
    private void setUpdateTimer() {
        // A reload starts the countdown again, so the one of the earlier load stops here.
        if (updateTimerDisposable != null && !updateTimerDisposable.isDisposed()) {
            updateTimerDisposable.dispose();
        }
        // views are updated on each tick, so ticks are delivered on the main thread
        updateTimerDisposable = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isAdded()) {
                            // Because expiry is tested with less than zero, a start value of 2
                            // shows 1, then 0, and turns into the expired styling on the third
                            // tick at -1.
                            giftItem.valid_second = giftItem.valid_second - 1;
                            remainTimeText.setText(GiftItem.giftRemainTimeFormat(getActivity(), giftItem.valid_second));
                            if (giftItem.valid_second < 0) {
                                updateBtn();
                                remainTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.gift_details_btn_size));
                                remainTimeLayout.setBackgroundColor(getResources().getColor(R.color.btn_operation_info_cancel));
                                if (updateTimerDisposable != null && !updateTimerDisposable.isDisposed()) {
                                    updateTimerDisposable.dispose();
                                }
                            }
                        }
                    }
                });
        addDisposable(updateTimerDisposable);
    }

    /**
     * Created with the fragment, so it already exists when onCreate registers it.
     */
    protected NetworkStatusManager.NetworkChangeListener networkChangeListener = new NetworkStatusManager.NetworkChangeListener() {
        @Override
        public void onNetworkStatusChange(int status) {
            reloadOnNetworkChange(status);
        }
    };

    protected void showEmptyState(String msg) {
        // The given message is shown only while the network is available. Offline, it is replaced
        // by the network error text with a refresh drawable and a retry click that calls
        // loadGiftDetails. The Lollipop check picks the getDrawable overload that takes a theme
        // argument.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (DeviceUtil.isLollipopOrBigger()) {
                showEmptyView(msg, getResources().getDrawable(R.drawable.empty_gift, null), null);
            } else {
                showEmptyView(msg, getResources().getDrawable(R.drawable.empty_gift), null);
            }
        } else {
            showEmptyView(getString(R.string.network_error), DeviceUtil.isLollipopOrBigger() ?
                    getResources().getDrawable(R.drawable.empty_view_refresh, null) :
                    getResources().getDrawable(R.drawable.empty_view_refresh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadGiftDetails();
                }
            });
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void reloadOnNetworkChange(int status) {
        // Any nonzero status triggers a reload and zero does nothing; the loading flag stops
        // repeated events from stacking requests.
        if (status != 0) {
            loadGiftDetails();
        }
    }

    private void updateBtn() {
        // Without a wrapper, the state is looked up through the ViewController by the gift's
        // package name.
        updateBtn(null);
    }

    /**
     * Idle-like states show the gift text in white. Any other state looks up the matching download
     * task when no wrapper was passed, and leaves the button unchanged if there is none. For a
     * history task the normal gift text is shown, and a created, started, paused or waiting
     * download also disables the button.
     */
    private void updateBtn(DownloadWrapper downloadWrapper) {
        State.StateEnum status;
        if (downloadWrapper == null) {
            status = mViewController.getState(giftItem.package_name);
        } else {
            status = downloadWrapper.getCurrentState();
        }
        if (status == null || status instanceof State.DefaultState ||
                status == State.UrlState.FAILURE || status == State.DownloadState.TASK_ERROR ||
                status == State.DownloadState.TASK_REMOVED ||
                (status instanceof State.InstallState && status != State.InstallState.INSTALL_START)) {
            GiftOperation.setDetailsBtnText(giftButton, giftItem);
            giftButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            if (downloadWrapper == null) {
                for (DownloadWrapper wrapper : downloadTaskFactory.getAllTaskInfo()) {
                    if (wrapper.getPackageName().equals(giftItem.package_name)) {
                        downloadWrapper = wrapper;
                        break;
                    }
                }
            }
            if (downloadWrapper != null) {
                updateDownloadInstallBtn(downloadWrapper);
                if (downloadWrapper.isHistoryTask()) {
                    if (status == State.DownloadState.TASK_CREATED || status == State.DownloadState.TASK_STARTED || status
                            == State.DownloadState.TASK_PAUSED || status == State.DownloadState.TASK_WAITING) {
                        GiftOperation.setDetailsBtnText(giftButton, giftItem);
                        giftButton.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * This is the same text and colour as the idle branch of updateBtn, reused by every failure,
     * removal and deletion case below.
     */
    private void updateNormalInstallBtn() {
        GiftOperation.setDetailsBtnText(giftButton, giftItem);
        giftButton.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Non-history tasks first make the button visible, then map their state to text. For example,
     * TASK_PAUSED shows the continue text with the current progress, and INSTALL_SUCCESS shows the
     * price after a yuan sign when it is above 0 and the open text otherwise. Any state without a
     * case, such as a payment state other than FAILURE, leaves the text as it was.
     */
    private void updateDownloadInstallBtn(DownloadWrapper downloadWrapper) {
        State.StateEnum status = downloadWrapper.getCurrentState();
        if (!downloadWrapper.isHistoryTask()) {
            setRoundBtnVisible();
            if (status instanceof State.UrlState) {
                switch (((State.UrlState) status)) {
                    case FETCHING:
                        giftButton.setProgressText(getString(R.string.roundbtn_update_downloaded), 0);
                        giftButton.setVisibility(View.VISIBLE);
                        break;
                    case FAILURE:
                        updateNormalInstallBtn();
                        break;
                    case CANCEL:
                        giftButton.setProgressText(getString(R.string.details_continue),
                                downloadWrapper.getProgress());
                        break;
                }
            } else if (status instanceof State.DownloadState) {
                switch (((State.DownloadState) status)) {
                    case TASK_ERROR:
                        updateNormalInstallBtn();
                        break;
                    case TASK_CREATED:
                    case TASK_STARTED:
                    case TASK_WAITING:
                        giftButton.setProgressText(getString(R.string.roundbtn_update_downloaded),
                                downloadWrapper.getProgress());
                        giftButton.setVisibility(View.VISIBLE);
                        break;
                    case TASK_PAUSED:
                        giftButton.setProgressText(getString(R.string.details_continue),
                                downloadWrapper.getProgress());
                        break;
                    case TASK_COMPLETED:
                        giftButton.setCurrentText(getString(TextCompatible.detailsInstallingTextId()));
                        break;
                    case TASK_REMOVED:
                        updateNormalInstallBtn();
                        break;
                }
            } else if (status instanceof State.PatchState) {
                switch (((State.PatchState) status)) {
                    case PATCHING:
                        giftButton.setCurrentText(getString(TextCompatible.detailsInstallingTextId()));
                        break;
                    case PATCHED_FAILURE:
                        updateNormalInstallBtn();
                        break;
                    case PATCHED_SUCCESS:
                        giftButton.setCurrentText(getString(TextCompatible.detailsInstallingTextId()));
                        break;
                }
            } else if (status instanceof State.InstallState) {
                switch (((State.InstallState) status)) {
                    case INSTALL_START:
                        giftButton.setCurrentText(getString(TextCompatible.detailsInstallingTextId()));
                        break;
                    case INSTALL_SUCCESS:
                        if (giftItem.price > 0) {
                            giftButton.setCurrentText(String.format("￥%s", String.valueOf(giftItem.price)));
                        } else {
                            giftButton.setCurrentText(getString(R.string.open));
                        }
                        break;
                    case INSTALL_FAILURE:
                        updateNormalInstallBtn();
                        break;
                    case DELETE_SUCCESS:
                        updateNormalInstallBtn();
                        break;
                }
            } else if (status instanceof State.PaymentState) {
                switch (((State.PaymentState) status)) {
                    case FAILURE:
                        updateNormalInstallBtn();
                        break;
                }
            }
        } else {
            updateNormalInstallBtn();
        }
    }

    /**
     * The button is enabled only when it was hidden, so a button that is visible but disabled
     * stays disabled.
     */
    private void setRoundBtnVisible() {
        if (giftButton.getVisibility() != View.VISIBLE) {
            giftButton.setVisibility(View.VISIBLE);
            giftButton.setEnabled(true);
        }
    }

    @Override
    public void onInstallStateChange(DownloadWrapper downloadWrapper) {
        nofityStateChange(downloadWrapper);
    }

    @Override
    public void onFetchStateChange(DownloadWrapper downloadWrapper) {
        nofityStateChange(downloadWrapper);
    }

    @Override
    public void onPaymentStateChange(DownloadWrapper downloadWrapper) {
        nofityStateChange(downloadWrapper);
    }

    @Override
    public void onDownloadProgress(DownloadWrapper downloadWrapper) {
        nofityStateChange(downloadWrapper);
    }

    @Override
    public void onDownloadStateChanged(DownloadWrapper downloadWrapper) {
        // Started events are skipped here; while a task runs, the button is redrawn through
        // onDownloadProgress.
        if (downloadWrapper.getCurrentState() != State.DownloadState.TASK_STARTED) {
            nofityStateChange(downloadWrapper);
        }
    }

    /**
     * Events that arrive before a gift has loaded, or that belong to another package, are ignored.
     */
    private void nofityStateChange(DownloadWrapper downloadWrapper) {
        if (giftItem == null) {
            return;
        } else if (!downloadWrapper.getPackageName().equals(giftItem.package_name)) {
            return;
        } else {
            updateBtn(downloadWrapper);
        }
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // Statistics page start and stop are both reported under the mPageName set in onCreate.
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }
}
