package com.meizu.cloud.app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.fm.config.TextCompatible;
import com.meizu.cloud.app.block.requestitem.CloseBetaCodeItem;
import com.meizu.cloud.app.downlad.AppDownloadHelper;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.downlad.TaskProperty;
import com.meizu.cloud.app.event.DialogItemChioceEvent;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.DiscountedPrice;
import com.meizu.cloud.app.request.structitem.HistoryVersions;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.DownloadIdentify;
import com.meizu.cloud.app.utils.FeedbackUtils;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.CircularProgressButton;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.base.app.PaidGamesCache;
import com.meizu.cloud.compaign.TaskManager;
import com.meizu.cloud.compaign.task.app.LaunchTask;
import com.meizu.cloud.statistics.CpdAppAdManager;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.app.ShowAtBottomAlertDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Maps an app item, update info or download task to the look and label of its download button, and
 * turns button clicks into download, update, history-version, install or launch actions. Dialogs
 * need the FragmentActivity constructor; the Context constructor leaves mActivity null.
 */
public class ViewController {

    private static final String TAG = "ViewController";

    /**
     * Threshold compared with the summed download size before a cellular warning. At 0, any size
     * of zero or more passes the size test, so the warning decision rests on wifi being inactive
     * and on the other conditions in performClick.
     */
    private static final long WARNING_SIZE = 0;
    /**
     * Bit added by setDownloadFlag. In performClick case 1 it bypasses the cellular warning and
     * selects the style value passed to performType1or4.
     */
    private static final int THIRD_PARTY_DOWNLOAD = 0x1;
    /**
     * Bit added by setDownloadFlag. Together with THIRD_PARTY_DOWNLOAD it makes case 1 pass style
     * 0, which turns on auto-resume. It also lets startTask start an awaiting task without showing
     * the buffer dialog.
     */
    private static final int FORCE_DOWNLOAD = 0x2;

    /**
     * Single slot for the info dialogs (reinstall, in-process, downgrade, buffer). Each path
     * cancels a showing dialog held here before it stores and shows a new one, so these dialogs do
     * not stack.
     */
    private AlertDialog mDialog;
    /**
     * Shared task factory taken from the application context. Every task lookup, creation and
     * workflow start in this class goes through it. It stays null if init received a null context.
     */
    private DownloadTaskFactory mTaskFactory;
    /**
     * Null when the controller is built from a plain Context. Dialog builders, clickToInstallTask
     * and several startWorkFlow calls read this field.
     */
    private FragmentActivity mActivity;
    /**
     * Application context kept by init. It is used for resources, network checks and version
     * comparison, and it outlives any single activity.
     */
    private Context context;
    /**
     * Page-type flags (detail, history, history version, download manager) that steer both labels
     * and click handling. createDefaultConfig dereferences this field, so it must be non-null
     * whenever a context is given.
     */
    private ViewControllerPageInfo mViewControllerPageInfo;
    /**
     * Runs the identity check in clickToStartTask before any task is started.
     */
    private DownloadIdentify mDownloadIdentify;
    /**
     * Source app label. Only performType1or4 assigns it, from action.getPerformSource(). startApp
     * calls and startTask on other paths read whatever value it last held, which is null before
     * the first assignment.
     */
    private String mFromApp;
    /**
     * 最下角显示窗
     */
    private ShowAtBottomAlertDialog mV7Dialog;
    /**
     * Used when a button has no custom config. init builds it, and getDefaultDisplayConfig
     * rebuilds it if it is still null.
     */
    private ViewDisplayConfig mDefaultDisplayConfig;
    /**
     * Only stored and returned by the accessors below.
     */
    private RankViewResource mRankViewResource;

    /**
     * Holds the THIRD_PARTY_DOWNLOAD and FORCE_DOWNLOAD bits. setDownloadFlag only adds bits, and
     * only the third-party branch of performClick case 1 resets the field to 0. Bits set for a
     * click that never reaches that branch therefore stay in place for later clicks.
     */
    private int flag = 0x0;
    /**
     * Statistics page info, stored and returned exactly as given. It starts as three zeros.
     */
    private int[] mPageInfo = new int[3];
    /**
     * Holds -1 until setStatisticRecomType is called.
     */
    private int mRecomType = -1;
    /**
     * mWdmPageName is the page name sent with every statistics event raised in this class.
     * mRecomVer is only stored and returned.
     */
    private String mRecomVer, mWdmPageName;
    /**
     * Only stored and returned by getSourcePage and setSourcePage.
     */
    private String mSourcePage;
    //如果是代金券是否是未登录状态
    private boolean isCouponNotLogin;

    /**
     * Set download flag
     *
     * @param isThirdParty marks a third party download
     * @param forceToDownload marks a forced download
     */
    public void setDownloadFlag(boolean isThirdParty, boolean forceToDownload) {
        // Bits only accumulate: passing false never clears an earlier true. Example:
        // setDownloadFlag(true, true) gives 0x3, and a later setDownloadFlag(false, false) still
        // leaves 0x3.
        if (isThirdParty) {
            flag |= THIRD_PARTY_DOWNLOAD;
        }
        if (forceToDownload) {
            flag |= FORCE_DOWNLOAD;
        }
    }

    /**
     * Constructor with context
     *
     * @param context target activity's context
     */
    public ViewController(Context context, ViewControllerPageInfo viewControllerPageInfo) {
        // No activity is kept, so mActivity stays null. Paths that show dialogs need the other
        // constructor.
        init(context, viewControllerPageInfo);
        mDownloadIdentify = new DownloadIdentify(context.getApplicationContext());
    }

    /**
     * Constructor with FragmentActivity
     */
    public ViewController(FragmentActivity activity, ViewControllerPageInfo viewControllerPageInfo) {
        // Kept as the activity for dialogs and workflow starts. init itself keeps only the
        // application context of this activity.
        mActivity = activity;
        init(activity, viewControllerPageInfo);
        // clickToStartTask relies on it.
        mDownloadIdentify = new DownloadIdentify(activity.getApplicationContext());
    }

    /**
     * Does nothing on a null context, which leaves the factory, page info and default config null.
     * The page info is assigned before createDefaultConfig runs because createDefaultConfig reads
     * it.
     */
    private void init(Context context, ViewControllerPageInfo viewControllerPageInfo) {
        if (context != null) {
            this.context = context.getApplicationContext();
            mViewControllerPageInfo = viewControllerPageInfo;
            mTaskFactory = DownloadTaskFactory.getInstance(this.context);
            mDefaultDisplayConfig = createDefaultConfig();
        }
    }

    /**
     * Lazily recreates the page-type default when none is held.
     */
    public ViewDisplayConfig getDefaultDisplayConfig() {
        if (mDefaultDisplayConfig == null) {
            mDefaultDisplayConfig = createDefaultConfig();
        }
        return mDefaultDisplayConfig;
    }

    /**
     * Passing null restores the page-type default rather than leaving the controller without a
     * config.
     */
    public void setDefaultDisplayConfig(ViewDisplayConfig defaultDisplayConfig) {
        if (defaultDisplayConfig != null) {
            mDefaultDisplayConfig = defaultDisplayConfig;
        } else {
            mDefaultDisplayConfig = createDefaultConfig();
        }
    }

    /**
     * Refreshes the button for an app item, a server update or a download task.
     *
     * @return null if the button was not refreshed
     */
    public final <T extends Changeable> ViewDisplay changeViewDisplay(@NonNull T appInfo,
            HistoryVersions.VersionItem historyItem, boolean isShowAnimOnUpdate,
            @NonNull CirProButton circularProgressButton) {
        // A button flagged to skip download UI is left untouched. The DownloadWrapper overload
        // below sets that flag when the task asks for it.
        if (circularProgressButton.skipDownloadUiChange) {
            return null;
        }
        AppStructItem appStructItem = null;
        // -1 marks an input that is none of the three recognised kinds. For such input no display
        // is built and null is returned.
        int appId = -1;
        if (appInfo instanceof AppStructItem) {
            appStructItem = (AppStructItem) appInfo;
            appId = appStructItem.id;
            if (appInfo instanceof CloseBetaCodeItem) {
                appStructItem = (CloseBetaCodeItem) appStructItem;
                appId = appStructItem.id;
            }
        } else if (appInfo instanceof ServerUpdateAppInfo) {
            // Update info and task wrappers both carry an AppStructItem, and its id is the key for
            // the live task lookup.
            appStructItem = ((ServerUpdateAppInfo) appInfo).getAppStructItem();
            appId = appStructItem.id;
        } else if (appInfo instanceof DownloadWrapper) {
            appStructItem = ((DownloadWrapper) appInfo).getAppStructItem();
            appId = appStructItem.id;
        }
        ViewDisplay tip = null;
        if (appId != -1) {
            // A live task with the same id wins over the plain item, so the button reflects the
            // task's progress instead of only the install status.
            DownloadWrapper downloadWrapper = getDownloadState(appId);
            // When isShowAnimOnUpdate is true, charge animation is switched off, and
            // getViewDisplay then cancels any running animation before drawing.
            circularProgressButton.setChargeAnim(!isShowAnimOnUpdate);
            if (downloadWrapper == null) {
                tip = getViewDisplay(appStructItem, historyItem, circularProgressButton);
            } else {
                tip = getViewDisplay(downloadWrapper, historyItem, circularProgressButton);
            }
        }
        return tip;
    }

    public final ViewDisplay changeViewDisplay(DownloadWrapper downloadWrapper,
            CirProButton circularProgressButton) {
        // Copies the task's UI-skip property onto the button. Nothing in this class sets the flag
        // back to false, so every later refresh of this button returns null.
        if (downloadWrapper.getTaskProperty().isUISkip()) {
            circularProgressButton.skipDownloadUiChange = true;
        }
        if (circularProgressButton.skipDownloadUiChange) {
            return null;
        }
        // Charge animation is switched on, so getViewDisplay leaves running animations alone.
        circularProgressButton.setChargeAnim(true);
        return getViewDisplay(downloadWrapper, null, circularProgressButton);
    }

    public final ViewDisplay changeViewDisplayNotSkipUi(DownloadWrapper downloadWrapper,
            CirProButton circularProgressButton) {
        // Does not read the task's UI-skip property. getViewDisplay still returns null if the
        // button flag was already set by an earlier call.
        circularProgressButton.setChargeAnim(true);
        return getViewDisplay(downloadWrapper, null, circularProgressButton);
    }

    /**
     * Returns null for a null name. Otherwise it returns the live task's state, or INSTALLED or
     * NOT_INSTALL from installed-app info when the package has no task.
     */
    public State.StateEnum getState(String packageName) {
        if (packageName == null) {
            return null;
        }
        DownloadWrapper liveWrapper = getDownloadState(packageName);
        if (liveWrapper == null) {
            return getDefaultState(context, packageName);
        } else {
            return liveWrapper.getCurrentState();
        }
    }

    public static final State.DefaultState getDefaultState(Context context, String packageName) {
        // An empty name counts as not installed. Otherwise the package must be a key in
        // XCenterContext's thin app info map to count as installed.
        if (!TextUtils.isEmpty(packageName)
                && XCenterContext.init(context.getApplicationContext()).getThinAppInfo()
                .containsKey(packageName)) {
            return State.DefaultState.INSTALLED;
        } else {
            return State.DefaultState.NOT_INSTALL;
        }
    }

    /**
     * Linear scan of getAllTaskInfo(true, 0). The first wrapper with an equal package name wins,
     * and null is returned if none matches.
     */
    private final DownloadWrapper getDownloadState(String packageName) {
        List<DownloadWrapper> wrappers = mTaskFactory.getAllTaskInfo(true, 0);
        DownloadWrapper wrapper = null;
        for (DownloadWrapper downloadWrapper : wrappers) {
            if (downloadWrapper.getPackageName().equals(packageName)) {
                wrapper = downloadWrapper;
                break;
            }
        }
        return wrapper;
    }

    /**
     * Same scan keyed by app id instead of package name. It returns the first match, or null.
     */
    public final DownloadWrapper getDownloadState(int appId) {
        List<DownloadWrapper> wrappers = mTaskFactory.getAllTaskInfo(true, 0);
        DownloadWrapper wrapper = null;
        for (DownloadWrapper downloadWrapper : wrappers) {
            if (appId == downloadWrapper.getAppId()) {
                wrapper = downloadWrapper;
                break;
            }
        }
        return wrapper;
    }

    /**
     * Detail pages get selector drawables with white text for the idle, in-progress and finished
     * looks. Other pages use plain colours and set otherBackground to -1.
     */
    public final ViewDisplayConfig createDefaultConfig() {
        ViewDisplayConfig config = new ViewDisplayConfig();
        if (mViewControllerPageInfo.isDeailPage()) {
            config.defaultBackground = R.drawable.btn_operation_download_selector;
            config.defaultTextColor = android.R.color.white;
            config.otherBackground = R.drawable.btn_operation_cancel_selector;
            config.otherTextColor = android.R.color.white;
            config.finishBackgroud = R.drawable.btn_operation_open_selector;
            config.finishTextColor = android.R.color.white;
        } else {
            config.defaultBackground = R.color.btn_default;
            config.defaultTextColor = android.R.color.white;
            config.otherBackground = -1;
            config.otherTextColor = R.color.btn_operation_downloading_text;
            config.finishBackgroud = R.color.install_open_bg;
            config.finishTextColor = R.color.btn_default;
        }
        return config;
    }

    private final ViewDisplay getViewDisplay(AppStructItem updateAppStructItem,
            HistoryVersions.VersionItem historyItem, CirProButton circularProgressButton) {
        // With charge animation off, running animations are cancelled before the new look is
        // applied.
        if (!circularProgressButton.isChargAnim()) {
            circularProgressButton.cancelAllAnimation();
        }
        if (circularProgressButton.skipDownloadUiChange) {//如果skip掉了下载过程的ui
            return null;
        }
        CompareResult compareResult = null;
        // The history version replaces the item's own version in the comparison whenever
        // historyItem is non-null.
        if (historyItem == null) {
            compareResult = XCenterContext.init(context)
                    .compareAppVersion(updateAppStructItem.package_name,
                            updateAppStructItem.version_code);
        } else {
            compareResult = XCenterContext.init(context)
                    .compareAppVersion(updateAppStructItem.package_name,
                            historyItem.version_code);
        }
        State.DefaultState defaultState = getDefaultState(context, updateAppStructItem.package_name);
        // A button-specific config takes precedence over the controller default.
        ViewDisplayConfig displayConfig = circularProgressButton.getCustomConfig();
        if (displayConfig == null) {
            displayConfig = getDefaultDisplayConfig();
        }
        ViewDisplay viewDisplay = new ViewDisplay();
        viewDisplay.setView(circularProgressButton);
        // Every display starts clickable and enabled; only some task states in the other overload
        // disable it.
        viewDisplay.setClickable(true);
        viewDisplay.setEnable(true);
        viewDisplay.setStateEnum(defaultState);
        viewDisplay.setConfig(displayConfig);
        // BUILD_IN and OPEN produce the finished look, and UPGRADE produces the idle look.
        switch (compareResult) {
            case BUILD_IN:
                viewDisplay.switchToFinishState();
                break;
            case UPGRADE:
                viewDisplay.switchToIdleState();
                break;
            case NOT_INSTALL:
                // Closed-beta code items skip the download look. They keep the config's idle
                // colours, show their text, and use the default button text colour.
                if (!(updateAppStructItem instanceof CloseBetaCodeItem)) {
                    //此处强制恢复initial的下载样式
                    viewDisplay.switchToIdleState();
                } else {
                    //此处强制不显示下载样式,恢复为初始化测试码的样式
                    viewDisplay.setBtnBackground(CircularProgressButton.State.IDLE,
                            displayConfig.getDefaultBackgroundColor(context),
                            displayConfig.getDefaultStrokeColor(context));
                    circularProgressButton.showText(true, false);
                    ButtomUtils.setBackgroundAndTextColor(circularProgressButton.getTextView(),
                            R.color.btn_default, false);
                }
                break;
            case DOWNGRADE:
                // A history row gets the idle look for DOWNGRADE. The main item looks finished
                // when it is free or already paid, and idle when it still costs money; for
                // example, price 6.0 with paid false stays idle.
                if (historyItem != null) {
                    viewDisplay.switchToIdleState();
                } else {
                    if (updateAppStructItem.price <= 0.0d || updateAppStructItem.paid) {
                        viewDisplay.switchToFinishState();
                    } else {
                        //unpaid games stay in the idle state
                        viewDisplay.switchToIdleState();
                    }
                }
                break;
            case OPEN:
                viewDisplay.switchToFinishState();
                break;
        }
        // The label comes from the comparison alone, because this path has no task state.
        viewDisplay.setLabel(
                getDescriptionWithCompareResult(updateAppStructItem, historyItem, compareResult));
        return viewDisplay;
    }

    /**
     * Picks the label for a live task. The task state chooses first, and any state without text of
     * its own falls back to the comparison-based overload.
     */
    public String getDescriptionWithCompareResult(AppStructItem appInfo,
            HistoryVersions.VersionItem historyItem,
            State.StateEnum enumType,
            CompareResult compareResult) {
        // On the download manager page any error state reads as retry, and this check runs before
        // all others.
        if (State.isErrorState(enumType) && mViewControllerPageInfo.isDownloadManagerPage()) {
            return context.getString(R.string.retry);
        }
        // Default states skip straight to the comparison label.
        if (!State.isDefaultState(enumType)) {
            if (enumType instanceof State.UrlState) {
                switch ((State.UrlState) enumType) {
                    // Empty text while the address is fetched. This matches getViewDisplay, which
                    // hides the text and shows an indeterminate spinner in this state.
                    case FETCHING:
                        return "";
                    case SUCCESS:
                        return context.getString(R.string.waiting_download);
                    default:
                        return getDescriptionWithCompareResult(appInfo, historyItem, compareResult);
                }
            }
            if (enumType instanceof State.DownloadState) {
                switch ((State.DownloadState) enumType) {
                    case TASK_CREATED:
                        return context.getString(R.string.waiting_download);
                    // Running and resumed downloads show determinate progress, so they carry no
                    // text.
                    case TASK_STARTED:
                        return "";
                    case TASK_RESUME:
                        return "";
                    case TASK_PAUSED:
                        // A paused task for an installed build reads Continue only on the history
                        // version or download manager page. Elsewhere it keeps the comparison
                        // label, such as open.
                        if (compareResult == CompareResult.BUILD_IN) {
                            if (mViewControllerPageInfo.isHistoryVersionPage() || mViewControllerPageInfo.isDownloadManagerPage()) {
                                return context.getString(R.string.Continue);
                            } else {
                                return getDescriptionWithCompareResult(appInfo, historyItem, compareResult);
                            }
                        } else if (compareResult == CompareResult.OPEN) {
                            if (mViewControllerPageInfo.isDownloadManagerPage()) {
                                return context.getString(R.string.Continue);
                            } else {
                                return getDescriptionWithCompareResult(appInfo, historyItem, compareResult);
                            }
                        } else {
                            return context.getString(R.string.Continue);
                        }
                    case TASK_WAITING:
                        return context.getString(R.string.waiting_download);
                    case TASK_COMPLETED:
                        // The text id is supplied by TextCompatible rather than a fixed resource.
                        return context.getString(TextCompatible.waitingInstallTextId());
                    default:
                        return getDescriptionWithCompareResult(appInfo, historyItem, compareResult);
                }
            }
            if (enumType instanceof State.PatchState) {
                switch ((State.PatchState) enumType) {
                    case PATCHING:
                    case PATCHED_SUCCESS:
                        return context.getString(R.string.installing);
                    default:
                        return getDescriptionWithCompareResult(appInfo, historyItem, compareResult);
                }
            }
            if (enumType instanceof State.InstallState) {
                switch ((State.InstallState) enumType) {
                    case INSTALL_START:
                        return context.getString(R.string.installing);
                    case INSTALL_SUCCESS:
                        // An unpaid priced item that has just been installed reads the open text,
                        // because getRealPrice with isOpen true returns that text before any price
                        // lookup.
                        if (!appInfo.paid && !(appInfo.price <= 0.0d)) {
                            return getRealPrice(appInfo, true);
                        }
                        return getDescriptionWithCompareResult(appInfo, historyItem, compareResult);
                    case DELETE_START:
                        // On the history version page both delete states read as installing.
                        // Elsewhere DELETE_START reads remove_start, and DELETE_SUCCESS falls back
                        // to the comparison label.
                        if (mViewControllerPageInfo.isHistoryVersionPage()) {
                            return context.getString(R.string.installing);
                        } else {
                            return context.getString(R.string.remove_start);
                        }
                    case DELETE_SUCCESS:
                        if (mViewControllerPageInfo.isHistoryVersionPage()) {
                            return context.getString(R.string.installing);
                        }
                        return getDescriptionWithCompareResult(appInfo, historyItem, compareResult);
                    default:
                        return getDescriptionWithCompareResult(appInfo, historyItem, compareResult);
                }
            }
            // Payment states have no text of their own and reach the fallback below.
            if (enumType instanceof State.PaymentState) {
                switch ((State.PaymentState) enumType) {
                    default:
                        break;
                }
            }
        }
        return getDescriptionWithCompareResult(appInfo, historyItem, compareResult);
    }

    /**
     * With isOpen true the open text is returned at once. Otherwise a game in the paid cache reads
     * install, and no discount shows the list price. A discount of 0 reads free_limit_0, and any
     * other discount shows the discounted price. Example: price 6.0, game_price null and an id not
     * in the cache give ¥ followed by the formatted 6.0.
     */
    private String getRealPrice(AppStructItem appStructItem, boolean isOpen) {
        if (isOpen) {
            return context.getString(R.string.open);
        }
        List<Integer> paidGames = PaidGamesCache.getPaidGameIds();
        if (paidGames != null && !paidGames.isEmpty() && paidGames.contains(appStructItem.id)) {
            return context.getString(TextCompatible.installTextId());
        }
        if (appStructItem.game_price == null) {
            return String.format("¥ %s", FormatUtil.formatDecimalPoint(appStructItem.price));
        } else {
            if (appStructItem.game_price.getPrice() == 0) {
                return context.getString(R.string.free_limit_0);
            }
            return String.format("¥ %s",
                    FormatUtil.formatDecimalPoint(appStructItem.game_price.getPrice()));
        }
    }

    /**
     * Static form for callers that hold only an id and prices; it uses the application context.
     * Unlike the instance form, it also returns the install text when price is exactly 0.0.
     * Example: an id not in the cache with price 0.0 and no discount reads install, not a price of
     * zero.
     */
    public static String getRealPrice(int appId, @Nullable DiscountedPrice discountedPrice,
            double price, boolean isOpen) {
        if (isOpen) {
            return BaseApplication.getContext().getString(R.string.open);
        }
        List<Integer> paidGames = PaidGamesCache.getPaidGameIds();
        if ((paidGames != null && !paidGames.isEmpty() && paidGames.contains(appId))
                || price == 0.0) {
            return BaseApplication.getContext().getString(TextCompatible.installTextId());
        }
        if (discountedPrice == null) {
            return String.format("¥ %s", FormatUtil.formatDecimalPoint(price));
        } else {
            if (discountedPrice.getPrice() == 0) {
                return BaseApplication.getContext().getString(R.string.free_limit_0);
            }
            return String.format("¥ %s",
                    FormatUtil.formatDecimalPoint(discountedPrice.getPrice()));
        }
    }

    /**
     * Picks the label from the version comparison alone. BUILD_IN items, and free or paid OPEN
     * items, check for closed-beta codes: with has_code set, a stored code for the app id gives
     * close_beta_check and no stored code gives close_beta_grab. Without has_code the label is
     * open.
     */
    private String getDescriptionWithCompareResult(AppStructItem appStructItem,
            HistoryVersions.VersionItem historyItem, CompareResult compareResult) {
        if (compareResult == CompareResult.BUILD_IN) {
            if (mViewControllerPageInfo.isHistoryVersionPage()) {
                // On the history version page, a row with a history item reads downgrade. The main
                // row falls through to the beta-or-open label.
                if (historyItem == null) {
                    if (appStructItem != null && appStructItem.betagame_extend != null
                            && appStructItem.betagame_extend.has_code) {
                        String code = SharedPreferencesUtil.getCloseBetaCodeBook(
                                BaseApplication.getContext(), String.valueOf(appStructItem.id));
                        if (TextUtils.isEmpty(code)) {
                            return context.getString(R.string.close_beta_grab);
                        }
                        return context.getString(R.string.close_beta_check);
                    } else {
                        return context.getString(R.string.open);
                    }
                } else {
                    return context.getString(R.string.downgrade);
                }
            } else {
                if (appStructItem != null && appStructItem.betagame_extend != null
                        && appStructItem.betagame_extend.has_code) {
                    String code = SharedPreferencesUtil.getCloseBetaCodeBook(
                            BaseApplication.getContext(), String.valueOf(appStructItem.id));
                    if (TextUtils.isEmpty(code)) {
                        return context.getString(R.string.close_beta_grab);
                    }
                    return context.getString(R.string.close_beta_check);
                } else {
                    return context.getString(R.string.open);
                }
            }
        } else if (compareResult == CompareResult.OPEN) {
            // An unpaid priced OPEN item skips the beta check and gets the open text through
            // getRealPrice.
            if (appStructItem.price <= 0.0d || appStructItem.paid) {
                if (appStructItem != null && appStructItem.betagame_extend != null
                        && appStructItem.betagame_extend.has_code) {
                    String code = SharedPreferencesUtil.getCloseBetaCodeBook(
                            BaseApplication.getContext(), String.valueOf(appStructItem.id));
                    if (TextUtils.isEmpty(code)) {
                        return context.getString(R.string.close_beta_grab);
                    }
                    return context.getString(R.string.close_beta_check);
                } else {
                    return context.getString(R.string.open);
                }
            }
            return getRealPrice(appStructItem, true);
        } else if (compareResult == CompareResult.UPGRADE) {
            // History and download manager pages read open for UPGRADE; other pages read update.
            if (mViewControllerPageInfo.isHistoryPage() || mViewControllerPageInfo.isDownloadManagerPage()) {
                return context.getString(R.string.open);
            }
            return context.getString(R.string.update);
        } else if (compareResult == CompareResult.DOWNGRADE) {
            if (mViewControllerPageInfo.isHistoryVersionPage()) {
                return context.getString(R.string.downgrade);
            }
            return context.getString(R.string.open);
        } else {
            // Covers NOT_INSTALL and any other result. Free items read install, except closed-beta
            // code items, which read close_beta_check. Priced items get the price text from
            // getRealPrice with isOpen false.
            if (appStructItem.price <= 0.0d) {
                if (!(appStructItem instanceof CloseBetaCodeItem)) {
                    return context.getString(TextCompatible.installTextId());
                } else {
                    return context.getString(R.string.close_beta_check);
                }
            }
            return getRealPrice(appStructItem, false);
        }
    }

    /**
     * Tells whether a version-bound row should show this task's progress. With no history item the
     * row matches only a non-history task; with one, the task's history version code must equal
     * the row's. Example: row version 100 against task history version 120 gives false.
     */
    private boolean isChangeSelf(DownloadWrapper downloadWrapper, HistoryVersions.VersionItem item) {
        return item == null ? !downloadWrapper.isHistoryTask()
                : downloadWrapper.getHistoryVersionCode() == item.version_code;
    }

    /**
     * The button's custom config takes priority over the default one
     */
    private final ViewDisplay getViewDisplay(DownloadWrapper downloadWrapper,
            HistoryVersions.VersionItem historyItem,
            CirProButton circularProgressButton) {
        // Same animation rule as the item overload: charge animation off cancels running
        // animations first.
        if (!circularProgressButton.isChargAnim()) {
            circularProgressButton.cancelAllAnimation();
        }
        if (circularProgressButton.skipDownloadUiChange) {//如果skip掉了下载过程的ui
            return null;
        }
        // On the history version page, and on other pages except the download manager when the
        // task is a history task, isChangeSelf decides whether this row owns the task. In every
        // other case the row owns it. A row that does not own the task shows its default look and
        // comparison label instead of the task's progress.
        boolean isChangeSelf = mViewControllerPageInfo.isHistoryVersionPage() || (
                !mViewControllerPageInfo.isDownloadManagerPage() && downloadWrapper.isHistoryTask())
                ? isChangeSelf(downloadWrapper, historyItem) : true;
        State.StateEnum downloadeEnumState = downloadWrapper.getCurrentState();
        CompareResult compareResult = null;
        // Compares against the task's version, or against the row's history version when one is
        // given.
        if (historyItem == null) {
            compareResult = XCenterContext.init(context)
                    .compareAppVersion(downloadWrapper.getPackageName(),
                            downloadWrapper.getVersionCode());
        } else {
            compareResult = XCenterContext.init(context)
                    .compareAppVersion(downloadWrapper.getPackageName(),
                            historyItem.version_code);
        }
        // A button-specific config takes precedence over the controller default.
        ViewDisplayConfig displayConfig = circularProgressButton.getCustomConfig();
        if (displayConfig == null) {
            displayConfig = getDefaultDisplayConfig();
        }
        ViewDisplay viewDisplay = new ViewDisplay();
        viewDisplay.setView(circularProgressButton);
        viewDisplay.setClickable(true);
        viewDisplay.setEnable(true);
        viewDisplay.setStateEnum(downloadeEnumState);
        viewDisplay.setConfig(displayConfig);
        // Idle-type states take their look from setBackgroudDefault and return early. On pages
        // other than the history version and download manager pages, installed builds ignore the
        // task state for the label; otherwise the task state is used only when the row owns the
        // task.
        if (State.isDefaultState(downloadeEnumState)) {
            setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay, compareResult);
            if (compareResult == CompareResult.BUILD_IN) {
                if (mViewControllerPageInfo.isHistoryVersionPage() || mViewControllerPageInfo.isDownloadManagerPage()) {
                    if (isChangeSelf) {
                        viewDisplay.setLabel(getDescriptionWithCompareResult(
                                downloadWrapper.getAppStructItem(), historyItem, downloadeEnumState,
                                compareResult));
                    } else {
                        viewDisplay.setLabel(
                                getDescriptionWithCompareResult(downloadWrapper.getAppStructItem(),
                                        historyItem, compareResult));
                    }
                } else {
                    viewDisplay.setLabel(getDescriptionWithCompareResult(downloadWrapper.getAppStructItem(),
                            historyItem, compareResult));
                }
            } else {
                if (isChangeSelf) {
                    viewDisplay.setLabel(getDescriptionWithCompareResult(
                            downloadWrapper.getAppStructItem(), historyItem, downloadeEnumState,
                            compareResult));
                } else {
                    viewDisplay.setLabel(
                            getDescriptionWithCompareResult(downloadWrapper.getAppStructItem(),
                                    historyItem, compareResult));
                }
            }
            return viewDisplay;
        }
        // Each non-default state below falls back to setBackgroudDefault when the row does not own
        // the task.
        if (downloadeEnumState instanceof State.UrlState) {
            switch ((State.UrlState) downloadeEnumState) {
                case FETCHING:
                    // While the download address is fetched, the text is hidden and an
                    // indeterminate spinner is drawn in the progress colour.
                    if (isChangeSelf) {
                        viewDisplay.showText(false);
                        viewDisplay.setProgressIndicatorColor(
                                displayConfig.getProgressColor(context));
                        //doing refresh work with UI
                        viewDisplay.setIndeterminateProgressMode(true);
                    } else {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                    }
                    break;
                case SUCCESS:
                    if (isChangeSelf) {
                        // When started tasks already reach AppDownloadHelper.getTaskLimit(), the
                        // button shows its waiting text instead of a spinner. Example: with a
                        // limit of 2 and two tasks started, a third owned task shows text.
                        if (mTaskFactory.getStartedTaskCount() >= AppDownloadHelper.getTaskLimit()) {
                            viewDisplay.showText(true);
                        } else {
                            viewDisplay.showText(false);
                            viewDisplay.setProgressIndicatorColor(
                                    displayConfig.getProgressColor(context));
                            //doing refresh work with UI
                            viewDisplay.setIndeterminateProgressMode(true);
                        }
                    } else {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                    }
                    break;
                default:
                    setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                            compareResult);
                    break;
            }
        } else if (downloadeEnumState instanceof State.DownloadState) {
            switch ((State.DownloadState) downloadeEnumState) {
                case TASK_COMPLETED:
                    // A finished download shows text, the waiting-to-install label, and is
                    // disabled while the row owns it. A row that does not own the task stays
                    // enabled with its default look.
                    if (isChangeSelf) {
                        viewDisplay.showText(true);
                        viewDisplay.setEnable(false);
                    } else {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                        viewDisplay.setEnable(true);
                    }
                    break;
                case TASK_CREATED:
                    // Same limit check as the address-fetched case above.
                    if (isChangeSelf) {
                        if (mTaskFactory.getStartedTaskCount() >= AppDownloadHelper.getTaskLimit()) {
                            viewDisplay.showText(true);
                        } else {
                            viewDisplay.showText(false);
                            viewDisplay.setProgressIndicatorColor(
                                    displayConfig.getProgressColor(context));
                            //doing refresh work with UI
                            viewDisplay.setIndeterminateProgressMode(true);
                        }
                    } else {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                    }
                    break;
                case TASK_WAITING:
                    // Same limit check as for created tasks.
                    if (isChangeSelf) {
                        if (mTaskFactory.getStartedTaskCount() >= AppDownloadHelper.getTaskLimit()) {
                            viewDisplay.showText(true);
                        } else {
                            viewDisplay.showText(false);
                            viewDisplay.setProgressIndicatorColor(
                                    displayConfig.getProgressColor(context));
                            //doing refresh work with UI
                            viewDisplay.setIndeterminateProgressMode(true);
                        }
                    } else {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                    }
                    break;
                case TASK_PAUSED:
                    // Paused tasks get a dedicated look only on the download manager page:
                    // auto-start tasks idle, others finished, and the latter are labelled
                    // pre_install below. On other pages, setBackgroudDefault gives owned paused
                    // tasks that same split.
                    if (mViewControllerPageInfo.isDownloadManagerPage()) {
                        if (isChangeSelf) {
                            if (downloadWrapper.isAutoStart()) {
                                viewDisplay.switchToIdleState();
                            } else {
                                viewDisplay.switchToFinishState();
                            }
                        } else {
                            setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                    compareResult);
                        }
                    } else {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                    }
                    break;
                // Listed before TASK_STARTED and TASK_RESUME, which still match by name because
                // switch order does not affect matching. Any other download state gets the default
                // look.
                default:
                    setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                            compareResult);
                    break;
                case TASK_STARTED:
                    if (isChangeSelf) {
                        // A button with zero width has charge animation switched off before
                        // progress is set.
                        if (circularProgressButton.getButton().getWidth() == 0) {
                            circularProgressButton.setChargeAnim(false);
                        }
                        viewDisplay.showText(false);
                        viewDisplay.setProgressIndicatorColor(
                                displayConfig.getProgressColor(context));
                        //doing refresh work with UI
                        viewDisplay.setIndeterminateProgressMode(false);
                        viewDisplay
                                .setProgressIndicatorColor(displayConfig.getProgressColor(context));
                        // Determinate progress is taken from the task.
                        viewDisplay.setProgressForState(downloadWrapper.getProgress());
                    } else {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                    }
                    break;
                case TASK_RESUME:
                    // Drawn the same way as TASK_STARTED.
                    if (isChangeSelf) {
                        if (circularProgressButton.getButton().getWidth() == 0) {
                            circularProgressButton.setChargeAnim(false);
                        }
                        viewDisplay.showText(false);
                        viewDisplay.setProgressIndicatorColor(
                                displayConfig.getProgressColor(context));
                        //doing refresh work with UI
                        viewDisplay.setIndeterminateProgressMode(false);
                        viewDisplay
                                .setProgressIndicatorColor(displayConfig.getProgressColor(context));
                        viewDisplay.setProgressForState(downloadWrapper.getProgress());
                    } else {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                    }
                    break;
            }
        } else if (downloadeEnumState instanceof State.PatchState) {
            switch ((State.PatchState) downloadeEnumState) {
                case PATCHING:
                    // Patching and patched tasks show text and are disabled while the row owns
                    // them; their label reads installing.
                    if (isChangeSelf) {
                        viewDisplay.showText(true);
                        viewDisplay.setEnable(false);
                    } else {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                        viewDisplay.setEnable(true);
                    }
                    break;
                case PATCHED_SUCCESS:
                    if (isChangeSelf) {
                        viewDisplay.showText(true);
                        viewDisplay.setEnable(false);
                    } else {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                        viewDisplay.setEnable(true);
                    }
                    break;
                default:
                    setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                            compareResult);
                    break;
            }
        } else if (downloadeEnumState instanceof State.PaymentState) {
            switch ((State.PaymentState) downloadeEnumState) {
                // Payment in progress shows a spinner and disables the button for every row,
                // whether or not it owns the task.
                case PAYING:
                    viewDisplay.showText(false);
                    viewDisplay.setProgressIndicatorColor(displayConfig.getProgressColor(context));
                    //doing refresh work with UI
                    viewDisplay.setIndeterminateProgressMode(true);
                    viewDisplay.setEnable(false);
                    break;
                case SUCCESS:
                    // A finished payment on an app that compares as OPEN gets the finished look;
                    // other comparisons keep the initial display.
                    if (compareResult == CompareResult.OPEN) {
                        viewDisplay.switchToFinishState();
                        viewDisplay.setLabel(context.getString(R.string.open));
                    }
                    break;
                default:
                    setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                            compareResult);
                    break;
            }
        } else if (downloadeEnumState instanceof State.InstallState) {
            switch ((State.InstallState) downloadeEnumState) {
                case INSTALL_START:
                    // An install in progress shows text and disables an owned row; a row that does
                    // not own the task stays enabled.
                    if (isChangeSelf) {
                        viewDisplay.showText(true);
                        viewDisplay.setEnable(false);
                    } else {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                        viewDisplay.setEnable(true);
                    }
                    break;
                case INSTALL_SUCCESS:
                    // After install the look follows the comparison. OPEN and BUILD_IN look
                    // finished. UPGRADE looks finished only on history and download manager pages,
                    // DOWNGRADE looks idle only on the history version page, and anything else
                    // looks idle.
                    if (compareResult == CompareResult.OPEN) {
                        viewDisplay.switchToFinishState();
                    } else if (compareResult == CompareResult.BUILD_IN) {
                        viewDisplay.switchToFinishState();
                    } else if (compareResult == CompareResult.UPGRADE) {
                        if (mViewControllerPageInfo.isHistoryPage() || mViewControllerPageInfo
                                .isDownloadManagerPage()) {
                            viewDisplay.switchToFinishState();
                        } else {
                            viewDisplay.switchToIdleState();
                        }
                    } else if (compareResult == CompareResult.DOWNGRADE) {
                        if (mViewControllerPageInfo.isHistoryVersionPage()) {
                            viewDisplay.switchToIdleState();
                        } else {
                            viewDisplay.switchToFinishState();
                        }
                    } else {
                        viewDisplay.switchToIdleState();
                    }
                    break;
                case DELETE_START:
                    // On the history version page both delete states leave the display without any
                    // state switch.
                    if (!mViewControllerPageInfo.isHistoryVersionPage()) {
                        if (isChangeSelf) {
                            viewDisplay.showText(true);
                            viewDisplay.setEnable(false);
                        } else {
                            setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                    compareResult);
                            viewDisplay.setEnable(true);
                        }
                    }
                    break;
                case DELETE_SUCCESS:
                    if (!mViewControllerPageInfo.isHistoryVersionPage()) {
                        setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                                compareResult);
                    }
                    break;
                default:
                    setBackgroudDefault(downloadWrapper, historyItem, isChangeSelf, viewDisplay,
                            compareResult);
                    break;
            }
        }
        // The label is set after the switch for every non-default state. An owned paused task that
        // will not auto-start reads pre_install. Any other owned task uses the state-aware label,
        // and a row that does not own the task uses the comparison label.
        if (isChangeSelf) {
            if (downloadeEnumState == State.DownloadState.TASK_PAUSED && !downloadWrapper
                    .isAutoStart()) {
                viewDisplay.setLabel(context.getString(R.string.pre_install));
            } else {
                viewDisplay.setLabel(getDescriptionWithCompareResult(downloadWrapper.getAppStructItem(),
                        historyItem, downloadeEnumState, compareResult));
            }
        } else {
            viewDisplay.setLabel(getDescriptionWithCompareResult(downloadWrapper.getAppStructItem(),
                    historyItem, compareResult));
        }
        return viewDisplay;
    }

    /**
     * Chooses only between the idle and finished looks, from ownership, comparison and task state.
     */
    private void setBackgroudDefault(DownloadWrapper downloadWrapper,
            HistoryVersions.VersionItem historyItem, boolean change, ViewDisplay viewDisplay,
            CompareResult compareResult) {
        // Owning row: BUILD_IN is idle, and OPEN is idle after an error but finished otherwise.
        // For other results, a paused task that will not auto-start is finished and everything
        // else is idle.
        if (change) {
            if (compareResult == CompareResult.BUILD_IN) {
                viewDisplay.switchToIdleState();
            } else if (compareResult == CompareResult.OPEN) {
                if (State.isErrorState(downloadWrapper.getCurrentState())) {
                    viewDisplay.switchToIdleState();
                } else {
                    viewDisplay.switchToFinishState();
                }
            } else {
                if (downloadWrapper.isAutoStart()) {
                    viewDisplay.switchToIdleState();
                } else {
                    //paused tasks are shown as pre-install
                    if (downloadWrapper.getCurrentState()
                            == State.DownloadState.TASK_PAUSED) {
                        viewDisplay.switchToFinishState();
                    } else {
                        viewDisplay.switchToIdleState();
                    }
                }
            }
        } else {
            // Row that does not own the task: BUILD_IN looks finished only without a history item,
            // OPEN looks finished, and everything else looks idle.
            if (compareResult == CompareResult.BUILD_IN) {
                if (historyItem == null) {
                    viewDisplay.switchToFinishState();
                } else {
                    viewDisplay.switchToIdleState();
                }
            } else if (compareResult == CompareResult.OPEN) {
                viewDisplay.switchToFinishState();
            } else {
                viewDisplay.switchToIdleState();
            }
        }
    }

    /**
     * True for a priced game absent from the paid cache. Such items skip the cellular warning in
     * performClick and go straight to the perform step.
     */
    private boolean isFeeButNotPay(double price, int id) {
        return price > 0 && !PaidGamesCache.isAlreadyPaid(id);
    }

    /**
     * Dispatches on action.whichType(). Case 1 reads the first item, 2 the first update item, 3
     * the first item with its history version, 4 all items and 5 all update items. Cases 1 to 3
     * first offer a reinstall dialog for a failed task and stop if it is shown. When a cellular
     * warning appears, the chosen button index is passed on to the perform step as its style.
     */
    public void performClick(PerformAction action) {
        // A single skip-UI item marks the whole action as skip-UI, and startTask turns that into
        // the task's UI-skip property.
        if ((action.getItems() != null) && (action.getItems().length == 1)) {
            if (action.getItems()[0].isSkipUi) {
                action.getPerformOption().isSkipUi = true;
            }
        }
        switch (action.whichType()) {
            case 1:
                if (action.getItems().length > 0) {
                    // A failed task whose error code calls for reinstall ends the click with the
                    // reinstall dialog.
                    if (mTaskFactory.isTaskInError(action.getItems()[0].package_name)) {
                        DownloadWrapper errorWrapper = mTaskFactory
                                .getErrorTask(action.getItems()[0].package_name);
                        if (isShowReinstallDialog(errorWrapper)) {
                            return;
                        }
                    }
                    long totalSize = action.getItems()[0].size;
                    boolean isInBufferQueue = DownloadTaskFactory.getInstance(context)
                            .isTaskInProcess(action.getItems()[0].package_name);
                    // Warning path: not a third-party start, no task already in process, wifi
                    // inactive, size at least WARNING_SIZE or no network, and not an unpaid priced
                    // game. Example: a free app on mobile data with no queued task takes this
                    // path.
                    if ((flag & THIRD_PARTY_DOWNLOAD) != 0x1
                            && !isInBufferQueue
                            && !NetworkUtil.isWifiActive(context)
                            && (totalSize >= WARNING_SIZE || !NetworkUtil
                            .isNetworkAvailable(context))
                            && !isFeeButNotPay(action.getItems()[0].price,
                            action.getItems()[0].id)) {//conditions non-wifi trigger dialog
                        // An OPEN, BUILD_IN or DOWNGRADE result launches the app and logs an open
                        // event instead of warning.
                        CompareResult compareResult = XCenterContext.init(context)
                                .compareAppVersion(action.getItems()[0].package_name,
                                        action.getItems()[0].version_code);
                        if (compareResult == CompareResult.OPEN || compareResult == CompareResult.BUILD_IN
                                || compareResult == CompareResult.DOWNGRADE) {
                            startApp(action.getItems()[0].package_name, mActivity == null ? context : mActivity, mFromApp);
                            StatisticsManager.instance().onEventOnlyForUXIP(
                                    "open",
                                    mWdmPageName,
                                    StatisticsUtil.buildAdCpdMap(StatisticsUtil
                                            .buildAppInstalMap(
                                                    action.getItems()[0]), action.getItems()[0],
                                            "install",
                                            7));
                            break;
                        }
                        // A package already downloaded at this version needs no network: its task
                        // is marked completed and sent to install.
                        if (AppDownloadHelper
                                .isDownloaded(action.getItems()[0].package_name,
                                        action.getItems()[0].version_code)) {
                            DownloadWrapper installingWrapper = getInstallingWrapper(
                                    action.getItems()[0].package_name);
                            // getInstallingWrapper returns the package's installing task. If there is
                            // one, only an info dialog is shown.
                            if (installingWrapper == null) {
                                DownloadWrapper taskWrapper = getDownloadWrapper(action,
                                        action.getItems()[0], compareResult);
                                taskWrapper.getAppStructItem().source_page = action
                                        .getItems()[0].source_page;
                                // The cancel, workflow and install steps run only if the completed
                                // state is accepted.
                                if (taskWrapper.setState(State.DownloadState.TASK_COMPLETED)) {
                                    // Any earlier task for the package is cancelled first, then
                                    // the new wrapper enters the workflow before the install is
                                    // requested.
                                    cancelPreTask(taskWrapper.getPackageName());
                                    mTaskFactory
                                            .startWorkFlow(mActivity, taskWrapper);
                                    clickToInstallTask(taskWrapper);
                                }
                            } else {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.cancel();
                                }
                                mDialog = getTaskInProcessDialog(installingWrapper);
                                mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                        mActivity.getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                mDialog.show();
                            }
                        } else {
                            // Not yet downloaded: after the network and package checks, the
                            // cellular warning decides. The button index becomes the style for
                            // performType1or4, and wizard screens also receive the choice through
                            // the bus.
                            if (isOperationPremise(action.getItems()[0].package_name)) {
                                if (mV7Dialog != null && mV7Dialog.isShowing()) {
                                    mV7Dialog.cancel();
                                }
                                // Without an activity no warning is shown and nothing is started
                                // on this path.
                                if (mActivity != null) {
                                    mV7Dialog = DialogUtil
                                            .showCellularWarnDialog(mActivity, totalSize,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {
                                                            if (action.getPerformOption().isWizardActivity) {
                                                                Bus.get().post(new DialogItemChioceEvent(which));
                                                            }
                                                            performType1or4(action, which, null);
                                                        }
                                                    }, null);
                                    mV7Dialog.show();
                                }
                            }
                        }
                    } else {
                        // Direct path: wizard screens receive -1 as the choice.
                        if (action.getPerformOption().isWizardActivity) {
                            Bus.get().post(new DialogItemChioceEvent(-1));
                        }
                        // Third-party starts pass style 0 when forced and 1 otherwise, then clear
                        // both flag bits. Other starts pass -1, which sets neither auto-start nor
                        // auto-resume.
                        if ((flag & THIRD_PARTY_DOWNLOAD) == THIRD_PARTY_DOWNLOAD) {
                            performType1or4(action,
                                    (flag & FORCE_DOWNLOAD) == FORCE_DOWNLOAD ? 0 : 1, null);
                            flag = 0;
                        } else {
                            performType1or4(action, -1, null);
                        }
                    }
                }
                break;
            case 2:
                if (action.getUpdateItems().length > 0) {
                    if (mTaskFactory.isTaskInError(action.getUpdateItems()[0].package_name)) {
                        DownloadWrapper errorWrapper = mTaskFactory
                                .getErrorTask(action.getUpdateItems()[0].package_name);
                        if (isShowReinstallDialog(errorWrapper)) {
                            return;
                        }
                    }
                    // do diff item size statistics
                    long totalSize;
                    // A delta update downloads only the patch, so the patch size feeds the
                    // warning.
                    if (action.getUpdateItems()[0].existDeltaUpdate()) {
                        totalSize = action.getUpdateItems()[0].version_patch_size;
                    } else {
                        totalSize = action.getUpdateItems()[0].size;
                    }
                    // Same warning conditions as case 1, except that there is no third-party
                    // bypass.
                    if (!DownloadTaskFactory.getInstance(context)
                            .isTaskInProcess(action.getUpdateItems()[0].package_name)
                            && (!NetworkUtil.isWifiActive(context)
                            && (totalSize >= WARNING_SIZE
                            || !NetworkUtil.isNetworkAvailable(context)))
                            && !isFeeButNotPay(action.getUpdateItems()[0].price,
                            action.getUpdateItems()[0].id)) {
                        // As in case 1, an installed, built-in or downgrade result launches the
                        // app instead.
                        CompareResult compareResult = XCenterContext.init(context)
                                .compareAppVersion(action.getUpdateItems()[0].package_name,
                                        action.getUpdateItems()[0].version_code);
                        if (compareResult == CompareResult.OPEN || compareResult == CompareResult.BUILD_IN
                                || compareResult == CompareResult.DOWNGRADE) {
                            startApp(action.getUpdateItems()[0].package_name, mActivity == null ? context : mActivity, mFromApp);
                            break;
                        }
                        if (AppDownloadHelper
                                .isDownloaded(action.getUpdateItems()[0].package_name,
                                        action.getUpdateItems()[0].version_code)) {
                            DownloadWrapper installingWrapper = getInstallingWrapper(
                                    action.getUpdateItems()[0].package_name);
                            if (installingWrapper == null) {
                                // Update tasks are created with origin 8, and with a second value
                                // of 3 for plugin starts and 1 otherwise.
                                TaskProperty taskProperty = new TaskProperty(
                                        8,
                                        action.getPerformOption().isFromPlugin ? 3 : 1);
                                DownloadWrapper downloadWrapper = mTaskFactory
                                        .createUpdateTaskWrapper(action.getUpdateItems()[0],
                                                taskProperty);
                                if (downloadWrapper.setState(State.DownloadState.TASK_COMPLETED)) {
                                    cancelPreTask(downloadWrapper.getPackageName());
                                    mTaskFactory.startWorkFlow(mActivity, downloadWrapper);
                                    clickToInstallTask(downloadWrapper);
                                }
                            } else {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.cancel();
                                }
                                mDialog = getTaskInProcessDialog(installingWrapper);
                                mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                        mActivity.getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                mDialog.show();
                            }
                        } else {
                            if (isOperationPremise(action.getUpdateItems()[0].package_name)) {
                                if (mV7Dialog != null && mV7Dialog.isShowing()) {
                                    mV7Dialog.cancel();
                                }
                                // The chosen button index becomes the style for performType2or5.
                                mV7Dialog = DialogUtil
                                        .showCellularWarnDialog(mActivity, totalSize,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        performType2or5(action, which, null);
                                                    }
                                                }, null);
                                mV7Dialog.show();
                            }
                        }
                    } else {
                        performType2or5(action, -1, null);
                    }
                }
                break;
            case 3: {
                if (action.getItems().length > 0) {
                    if (mTaskFactory.isTaskInError(action.getItems()[0].package_name)) {
                        DownloadWrapper errorWrapper = mTaskFactory
                                .getErrorTask(action.getItems()[0].package_name);
                        if (isShowReinstallDialog(errorWrapper)) {
                            return;
                        }
                    }
                    // do diff item size statistics
                    long totalSize = action.getHistoryItem().size;
                    // The warning uses the size of the chosen history version.
                    boolean isInBufferQueue = DownloadTaskFactory.getInstance(context)
                            .isTaskInProcess(action.getItems()[0].package_name);
                    // True when the task already in process for this package is the same history
                    // version. The click then toggles that task through performType3 without any
                    // warning.
                    boolean isChangeSameTask = false;
                    if (isInBufferQueue) {
                        DownloadWrapper inProcessWrapper = DownloadTaskFactory.getInstance(context)
                                .getWrapperByPackageName(action.getItems()[0].package_name);
                        isChangeSameTask =
                                inProcessWrapper != null && inProcessWrapper.isHistoryTask() && action
                                        .getHistoryItem().version_code == inProcessWrapper
                                        .getHistoryVersionCode();
                    }
                    if (!isChangeSameTask) {
                        if (!NetworkUtil.isWifiActive(context)
                                && (totalSize >= WARNING_SIZE
                                || !NetworkUtil.isNetworkAvailable(context))) {
                            AppStructItem appInfo = action.getItems()[0];
                            HistoryVersions.VersionItem versionItem = action.getHistoryItem();
                            CompareResult compareResult = XCenterContext.init(context)
                                    .compareAppVersion(appInfo.package_name,
                                            versionItem.version_code);
                            // An OPEN result launches the app. A BUILD_IN result launches only off
                            // the history version and download manager pages; on those pages it
                            // continues to the install steps.
                            if (compareResult == CompareResult.OPEN || (
                                    compareResult == CompareResult.BUILD_IN
                                            && !mViewControllerPageInfo
                                            .isHistoryVersionPage() && !mViewControllerPageInfo
                                            .isDownloadManagerPage())) {
                                startApp(appInfo.package_name,
                                        mActivity == null ? context : mActivity, mFromApp);
                                return;
                            }
                            if (AppDownloadHelper
                                    .isDownloaded(action.getItems()[0].package_name,
                                            versionItem.version_code)) {
                                DownloadWrapper downloadWrapper;
                                // Origin is 20 for DOWNGRADE, 8 for UPGRADE, 4 for a priced item
                                // and 2 otherwise.
                                int originTaskType = 0;
                                if (compareResult == CompareResult.DOWNGRADE) {
                                    originTaskType = 20;
                                } else {
                                    if (compareResult == CompareResult.UPGRADE) {
                                        originTaskType = 8;
                                    } else {
                                        if (appInfo.price > 0.0d) {
                                            originTaskType = 4;
                                        } else {
                                            originTaskType = 2;
                                        }
                                    }
                                }
                                TaskProperty taskProperty = new TaskProperty(originTaskType,
                                        action.getPerformOption().isFromPlugin ? 3 : 1);
                                downloadWrapper = mTaskFactory
                                        .createHistoryWrapper(appInfo, versionItem, taskProperty);
                                DownloadWrapper liveWrapper = mTaskFactory
                                        .getWrapperByPackageName(downloadWrapper.getPackageName());
                                // Whether the task can be operated on is judged from the live task
                                // for the package when one exists, and from the new wrapper
                                // otherwise.
                                State.StateEnum stateEnum = liveWrapper == null ? downloadWrapper
                                        .getCurrentState() : liveWrapper.getCurrentState();
                                // Downgrades and same-version installs ask for confirmation,
                                // except for a failed task on the download manager page, which is
                                // marked completed and started directly.
                                if (compareResult == CompareResult.DOWNGRADE
                                        || compareResult == CompareResult.BUILD_IN) {
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.cancel();
                                    }
                                    if (State.isCanOperation(stateEnum)) {
                                        if (mViewControllerPageInfo.isDownloadManagerPage()
                                                &&
                                                DownloadTaskFactory.getInstance(context)
                                                        .isTaskInError(
                                                                action.getItems()[0].package_name)) {
                                            cancelPreTask(downloadWrapper.getPackageName());
                                            if (downloadWrapper.setState(
                                                    State.DownloadState.TASK_COMPLETED)) {
                                                mTaskFactory.startWorkFlow(mActivity,
                                                        downloadWrapper);
                                            }
                                        } else {
                                            mDialog = getDowngradeDialog(downloadWrapper,
                                                    compareResult);
                                            mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                                    context.getString(R.string.Continue),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                int which) {
                                                            if (State.isCanOperation(stateEnum)) {
                                                                cancelPreTask(
                                                                        downloadWrapper
                                                                                .getPackageName());
                                                                if (downloadWrapper.setState(
                                                                        State.DownloadState
                                                                                .TASK_COMPLETED)) {
                                                                    mTaskFactory
                                                                            .startWorkFlow(
                                                                                    mActivity,
                                                                                    downloadWrapper);
                                                                    StatisticsManager.instance()
                                                                            .onEventOnlyForUXIP(
                                                                                    "install_lower_version",
                                                                                    mWdmPageName,
                                                                                    StatisticsUtil.buildAppInstalMap(
                                                                                            downloadWrapper
                                                                                                    .getAppStructItem()));
                                                                }
                                                            }
                                                        }
                                                    });
                                            mDialog.show();
                                        }
                                    } else {
                                        mDialog = getTaskInProcessDialog(downloadWrapper);
                                        mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                                mActivity.getString(R.string.confirm),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        mDialog.show();
                                    }
                                } else {
                                    // Other comparisons start the workflow directly, without
                                    // marking the task completed. A task that cannot be operated
                                    // on gets the in-process dialog instead.
                                    if (State.isCanOperation(stateEnum)) {
                                        cancelPreTask(downloadWrapper.getPackageName());
                                        mTaskFactory
                                                .startWorkFlow(mActivity, downloadWrapper);
                                    } else {
                                        mDialog = getTaskInProcessDialog(downloadWrapper);
                                        mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                                mActivity.getString(R.string.confirm),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        mDialog.show();
                                    }
                                }
                            } else {
                                if (isOperationPremise(action.getItems()[0].package_name)) {
                                    if (mV7Dialog != null && mV7Dialog.isShowing()) {
                                        mV7Dialog.cancel();
                                    }
                                    mV7Dialog = DialogUtil.showCellularWarnDialog(mActivity,
                                            totalSize,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    performType3(action, false);
                                                }
                                            }, null);
                                    mV7Dialog.show();
                                }
                            }
                        } else {
                            performType3(action, false);
                        }
                    } else {
                        // The same version is already queued, so the click goes straight to
                        // toggling it.
                        performType3(action, true);
                    }
                }
                break;
            }
            case 4: {
                // Items already in process are set aside and left out of the size sum. Example:
                // sizes 10, 20 and 30 with the 20 one queued sum to 40, and only the other two are
                // counted for the warning.
                long totalSize = 0;
                List<AppStructItem> downloadingItems = new ArrayList<>();
                for (final AppStructItem appInfo : action.getItems()) {
                    if (DownloadTaskFactory.getInstance(context)
                            .isTaskInProcess(appInfo.package_name)) {
                        downloadingItems.add(appInfo);
                        continue;
                    }
                    totalSize += appInfo.size;
                }
                if (!NetworkUtil.isWifiActive(context)
                        && (totalSize >= WARNING_SIZE || !NetworkUtil.isNetworkAvailable(context))) {
                    // Batches check only network availability, not package names.
                    if (isOperationPremise()) {
                        if (mV7Dialog != null && mV7Dialog.isShowing()) {
                            mV7Dialog.cancel();
                        }
                        mV7Dialog = DialogUtil.showCellularWarnDialog(mActivity, totalSize,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        if (action.getPerformOption().isWizardActivity) {
                                            Bus.get().post(new DialogItemChioceEvent(which));
                                        }
                                        performType1or4(action, which, downloadingItems);
                                    }
                                }, null);
                        mV7Dialog.show();
                    }
                } else {
                    if (action.getPerformOption().isWizardActivity) {
                        Bus.get().post(new DialogItemChioceEvent(-1));
                    }
                    performType1or4(action, -1, downloadingItems);
                }
                break;
            }
            case 5: {
                long totalSize = 0;
                // Packages already in process are set aside. Packages already downloaded at their
                // version add nothing, and the others add the patch size for delta updates or the
                // full size otherwise. Example: one full update of 50 and one patch of 8, neither
                // downloaded, sum to 58.
                List<ServerUpdateAppInfo> downloadingUpdateItems = new ArrayList<>();
                for (final ServerUpdateAppInfo appInfo : action.getUpdateItems()) {
                    if (DownloadTaskFactory.getInstance(context)
                            .isTaskInProcess(appInfo.package_name)) {
                        downloadingUpdateItems.add(appInfo);
                        continue;
                    }
                    if (!AppDownloadHelper
                            .isDownloaded(appInfo.package_name, appInfo.version_code)) {
                        totalSize += appInfo.existDeltaUpdate() ? appInfo.version_patch_size
                                : appInfo.size;
                    }
                }
                if (!NetworkUtil.isWifiActive(context)
                        && (totalSize >= WARNING_SIZE || !NetworkUtil
                        .isNetworkAvailable(context))) {
                    if (isOperationPremise()) {
                        if (mV7Dialog != null && mV7Dialog.isShowing()) {
                            mV7Dialog.cancel();
                        }
                        mV7Dialog = DialogUtil.showCellularWarnDialog(mActivity, totalSize,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        performType2or5(action, which, downloadingUpdateItems);
                                    }
                                }, null);
                        mV7Dialog.show();
                    }
                } else {
                    performType2or5(action, -1, downloadingUpdateItems);
                }
                break;
            }
        }
    }

    /**
     * Starts or toggles a history-version task after any warning step. It applies the same launch
     * rule as performClick case 3, then builds a history wrapper whose origin follows the
     * comparison. A queued task of the same version is toggled; otherwise downgrades and built-in
     * matches ask first, and other results start through clickToStartTask when the live state
     * allows.
     */
    private void performType3(PerformAction action, boolean isChangeSameTask) {
        AppStructItem appInfo = action.getItems()[0];
        HistoryVersions.VersionItem versionItem = action.getHistoryItem();
        CompareResult compareResult = XCenterContext.init(context)
                .compareAppVersion(appInfo.package_name, versionItem.version_code);
        if (compareResult == CompareResult.OPEN || (
                compareResult == CompareResult.BUILD_IN && !mViewControllerPageInfo
                        .isHistoryVersionPage() && !mViewControllerPageInfo
                        .isDownloadManagerPage())) {
            startApp(appInfo.package_name, mActivity == null ? context : mActivity, mFromApp);
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "open",
                    mWdmPageName,
                    StatisticsUtil.buildAdCpdMap(StatisticsUtil
                                    .buildAppInstalMap(appInfo), appInfo,
                            "install",
                            7));
            return;
        }
        // The network and package checks gate everything after the launch test.
        if (isOperationPremise(action.getItems()[0].package_name)) {
            DownloadWrapper downloadWrapper;
            int originTaskType = 0;
            if (compareResult == CompareResult.DOWNGRADE) {
                originTaskType = 20;
            } else {
                if (compareResult == CompareResult.UPGRADE) {
                    originTaskType = 8;
                } else {
                    if (appInfo.price > 0.0d) {
                        originTaskType = 4;
                    } else {
                        originTaskType = 2;
                    }
                }
            }
            TaskProperty taskProperty = new TaskProperty(originTaskType,
                    action.getPerformOption().isFromPlugin ? 3 : 1);
            downloadWrapper = mTaskFactory
                    .createHistoryWrapper(appInfo, versionItem, taskProperty);
            // For the same queued version, clickToStartTask pauses or resumes the task according
            // to its current state.
            if (isChangeSameTask) {
                clickToStartTask(downloadWrapper, action);
            } else {
                DownloadWrapper liveWrapper = mTaskFactory
                        .getWrapperByPackageName(downloadWrapper.getPackageName());
                State.StateEnum stateEnum = liveWrapper == null ?
                        downloadWrapper.getCurrentState() : liveWrapper.getCurrentState();
                if (compareResult == CompareResult.DOWNGRADE
                        || compareResult == CompareResult.BUILD_IN) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                    if (State.isCanOperation(stateEnum)) {
                        // On the download manager page a failed task skips the confirmation
                        // dialog.
                        if (mViewControllerPageInfo.isDownloadManagerPage()
                                && DownloadTaskFactory.getInstance(context)
                                .isTaskInError(action.getItems()[0].package_name)) {
                            cancelPreTask(downloadWrapper.getPackageName());
                            mTaskFactory.startWorkFlow(mActivity, downloadWrapper);
                        } else {
                            mDialog = getDowngradeDialog(downloadWrapper, compareResult);
                            mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    context.getString(R.string.Continue),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            if (State.isCanOperation(stateEnum)) {
                                                cancelPreTask(downloadWrapper.getPackageName());
                                                mTaskFactory.startWorkFlow(mActivity,
                                                        downloadWrapper);
                                                StatisticsManager.instance().onEventOnlyForUXIP(
                                                        "install_lower_version",
                                                        mWdmPageName,
                                                        StatisticsUtil
                                                                .buildAppInstalMap(downloadWrapper));

                                            }
                                        }
                                    });
                            mDialog.show();
                        }
                    } else {
                        mDialog = getTaskInProcessDialog(downloadWrapper);
                        mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                context.getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        mDialog.show();
                    }
                } else {
                    if (State.isCanOperation(stateEnum)) {
                        clickToStartTask(downloadWrapper, action);
                    } else {
                        mDialog = getTaskInProcessDialog(downloadWrapper);
                        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        mDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Handles item downloads after any warning. style is the warning dialog's button index or a
     * fixed value: 1 auto-starts only on wifi, 0 turns on auto-resume, and -1 or any other value
     * changes neither. A null installingItems means every item; otherwise the list from
     * action.getItems(installingItems) is used.
     */
    private void performType1or4(PerformAction action, int style,
            List<AppStructItem> installingItems) {
        DownloadWrapper downloadWrapper;
        AppStructItem[] appStructItems;
        if (installingItems == null) {
            appStructItems = action.getItems();
        } else {
            List<AppStructItem> list = action.getItems(installingItems);
            appStructItems = list.toArray(new AppStructItem[list.size()]);
        }
        // Recorded here for startApp and for the statistics sent in startTask, and read later by
        // other paths too.
        mFromApp = action.getPerformSource();
        for (AppStructItem item : appStructItems) {
            CompareResult compareResult = XCenterContext.init(context)
                    .compareAppVersion(item.package_name, item.version_code);
            // An item whose comparison is OPEN, BUILD_IN or DOWNGRADE is launched and counted as
            // an open event, then the loop moves on.
            if (compareResult == CompareResult.OPEN || compareResult == CompareResult.BUILD_IN
                    || compareResult == CompareResult.DOWNGRADE) {
                startApp(item.package_name, mActivity == null ? context : mActivity, mFromApp);
                StatisticsManager.instance().onEventOnlyForUXIP(
                        "open",
                        mWdmPageName,
                        StatisticsUtil.buildAdCpdMap(StatisticsUtil
                                        .buildAppInstalMap(item,
                                                mFromApp), item,
                                "install",
                                7));
                continue;
            }
            // A failed network or package check skips only this item and lets the loop continue.
            if (isOperationPremise(item.package_name)) {
                DownloadWrapper installingWrapper = getInstallingWrapper(item.package_name);
                if (installingWrapper != null) {
                    // A finishing activity ends the whole batch instead of showing a dialog on it.
                    if (mActivity != null && mActivity.isFinishing()) {
                        return;
                    }
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                    mDialog = getTaskInProcessDialog(installingWrapper);
                    mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            context.getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    mDialog.show();
                } else {
                    downloadWrapper = getDownloadWrapper(action, item, compareResult);
                    // Keeps the item's source page on the wrapper's item for later statistics.
                    downloadWrapper.getAppStructItem().source_page = item.source_page;
                    if (style == 1) {
                        downloadWrapper.setAutoStart(NetworkUtil.isWifiActive(context));
                    } else if (style == 0) {
                        downloadWrapper.getTaskProperty().setAutoResume(true);
                    }
                    clickToStartTask(downloadWrapper, action);
                }
            }
        }
    }

    /**
     * Trial actions get origin 6 through createTrailTaskWrapper. Other actions get 8 for UPGRADE,
     * 18 for voice, 4 for a priced item and 2 otherwise. The second TaskProperty value is 3 for
     * plugin starts and 1 otherwise. Example: a free item that is neither a trial nor a voice
     * action and is not yet installed gets origin 2 and value 1.
     */
    private DownloadWrapper getDownloadWrapper(PerformAction action, AppStructItem item,
            CompareResult compareResult) {
        DownloadWrapper downloadWrapper;
        if (action.getPerformOption().isTry) {
            TaskProperty taskProperty = new TaskProperty(6,
                    !action.getPerformOption().isFromPlugin ? 1 : 3);
            downloadWrapper = mTaskFactory.createTrailTaskWrapper(item, taskProperty);
        } else {
            int originType;
            if (compareResult == CompareResult.UPGRADE) {
                originType = 8;
            } else if (action.getPerformOption().isVoice) {
                originType = 18;
            } else {
                if (item.price > 0.0d) {
                    originType = 4;
                } else {
                    originType = 2;
                }
            }
            TaskProperty taskProperty = new TaskProperty(originType,
                    !action.getPerformOption().isFromPlugin ? 1 : 3);
            downloadWrapper = mTaskFactory.createTaskWrapper(item, taskProperty);
        }
        return downloadWrapper;
    }

    /**
     * Update counterpart of performType1or4. Every task gets origin 8, and only style 1 is acted
     * on, turning auto-start on when wifi is active.
     */
    private void performType2or5(PerformAction action, int style,
            List<ServerUpdateAppInfo> updateList) {
        ServerUpdateAppInfo[] updateItems;
        if (updateList == null) {
            updateItems = action.getUpdateItems();
        } else {
            List<ServerUpdateAppInfo> list = action.getUpdateItems(updateList);
            updateItems = list.toArray(new ServerUpdateAppInfo[list
                    .size()]);
        }
        // Launch rule and open statistics match performType1or4, here built from the update's
        // AppStructItem.
        for (ServerUpdateAppInfo item : updateItems) {
            CompareResult compareResult = XCenterContext.init(context)
                    .compareAppVersion(item.package_name, item.version_code);
            if (compareResult == CompareResult.OPEN || compareResult == CompareResult.BUILD_IN
                    || compareResult == CompareResult.DOWNGRADE) {
                startApp(item.package_name, mActivity == null ? context : mActivity,
                        mFromApp);
                StatisticsManager.instance().onEventOnlyForUXIP(
                        "open",
                        mWdmPageName,
                        StatisticsUtil.buildAdCpdMap(StatisticsUtil
                                        .buildAppInstalMap(item.getAppStructItem()),
                                item.getAppStructItem(),
                                "install",
                                7));
                continue;
            }
            if (isOperationPremise(item.package_name)) {
                DownloadWrapper installingWrapper = getInstallingWrapper(item.package_name);
                if (installingWrapper != null) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                    mDialog = getTaskInProcessDialog(installingWrapper);
                    mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            context.getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    mDialog.show();
                } else {
                    TaskProperty taskProperty = new TaskProperty(8,
                            action.getPerformOption().isFromPlugin ? 3 : 1);
                    DownloadWrapper downloadWrapper = mTaskFactory.createUpdateTaskWrapper(item,
                            taskProperty);
                    if (style == 1) {
                        downloadWrapper.setAutoStart(NetworkUtil.isWifiActive(context));
                    }
                    clickToStartTask(downloadWrapper, action);
                }
            }
        }
    }

    /**
     * Returns true after showing a replace dialog when the error code is a reinstall type and the
     * package is not a system app; the dialog's confirm button calls reInstall. A null wrapper or
     * any other error returns false, so the click carries on.
     */
    private boolean isShowReinstallDialog(DownloadWrapper downloadWrapper) {
        if (downloadWrapper != null) {
            int errorCode = downloadWrapper.getErrorCode();
            if (Installer.isReinstallType(errorCode)
                    && !PackageManagerHelper.isSysApp(context, downloadWrapper.getPackageName())) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                mDialog = getTaskReplaceDialog(downloadWrapper);
                mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        context.getString(R.string.confirm),
                        (dialog, which) -> mTaskFactory.reInstall(downloadWrapper));
                mDialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * A controller made on a context has no activity to start the installer from: the task waits
     * in the install queue for the activity that watches it.
     */
    private void clickToInstallTask(DownloadWrapper downloadWrapper) {
        // Without an activity the task is queued rather than handed to the installer.
        if (mActivity == null) {
            DownloadTaskFactory.getInstance(context).postToInstallQueue(downloadWrapper);
            return;
        }
        DownloadTaskFactory.getInstance(context).clickToInstall(mActivity, downloadWrapper);
    }

    /**
     * The resume flag is worked out before the identity check, from the wrapper's state at click
     * time. For example, an existing running task (the click pauses it) gives true, so a pause
     * skips the identity check, while a paused task (the click resumes it) and a new task give false.
     */
    private void clickToStartTask(final DownloadWrapper downloadWrapper,
            final PerformAction performAction) {
        State.StateEnum stateEnum = swtichOperation(downloadWrapper);
        boolean isResumeTask = !downloadWrapper.isNewTask()
                && stateEnum == State.DownloadState.TASK_PAUSED;
        mDownloadIdentify
                .checkIdentityStrategy(downloadWrapper, new DownloadIdentify.DownloadIdentifyListener() {
                    @Override
                    public void onIdentifySuccess(DownloadWrapper wrapper) {
                        startTask(downloadWrapper, performAction);
                    }

                    @Override
                    public void onIdentifyFail() {
                        // A failed identity check cancels the task: its download info is erased
                        // and the cancel goes through the workflow with no activity.
                        if (downloadWrapper.setState(State.UrlState.CANCEL)) {
                            downloadWrapper.eraseDownloadInfo();
                            DownloadTaskFactory.getInstance(mActivity)
                                    .startWorkFlow(null, downloadWrapper);
                        }
                    }
                }, false, isResumeTask);
    }

    private void startTask(DownloadWrapper downloadWrapper, final PerformAction action) {
        boolean needReport = false;
        // Pre-install items carry a marker on the task property.
        if (downloadWrapper.getItem().isPreInstall) {
            downloadWrapper.getTaskProperty().setPreInstallState(1);
        }
        // Turns the action's skip-UI option into the task property that changeViewDisplay copies
        // onto the button.
        if (action.getPerformOption().isSkipUi) {
            downloadWrapper.getTaskProperty().setUISkip(true);
        }
        AppStructItem appStructItem = downloadWrapper.getItem();
        // A pre-install item with no version name is refreshed from the server before the task
        // starts, and blockingSubscribe makes the calling thread wait for the reply. The new item
        // keeps the pre-install mark and the old item's page source and block fields. On an error
        // or an empty result the old item stays and the error is only logged.
        if (appStructItem != null && appStructItem.isPreInstall && TextUtils
                .isEmpty(appStructItem.version_name)) {
            Api.gameService().getAppInfo(String.valueOf(appStructItem.id))
                    .blockingSubscribe(new Consumer<ResultModel<AppStructDetailsItem>>() {
                        @Override
                        public void accept(ResultModel<AppStructDetailsItem> value)
                                throws Exception {
                            if (value != null && value.getValue() != null) {
                                AppStructItem appInfo = value.getValue();
                                appInfo.isPreInstall = true;
                                UxipPageSourceInfo tempUxip = downloadWrapper.getAppStructItem().uxipPageSourceInfo;
                                int blockId = downloadWrapper.getAppStructItem().block_id;
                                String blockName = downloadWrapper.getAppStructItem().block_name;
                                String blockType = downloadWrapper.getAppStructItem().block_type;
                                downloadWrapper.setItem(appInfo);
                                downloadWrapper.getAppStructItem().uxipPageSourceInfo = tempUxip;
                                downloadWrapper.getAppStructItem().block_id = blockId;
                                downloadWrapper.getAppStructItem().block_name = blockName;
                                downloadWrapper.getAppStructItem().block_type = blockType;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Timber.d(throwable);
                        }
                    });
        }
        // New tasks pick the statistics action and the install request code from the origin.
        // Example: origin 8 with the package already downloaded at its version reports
        // savetrafficupdate and sends code 4; origin 20 reports install_lower_version and sends no
        // install request.
        if (downloadWrapper.isNewTask()) {
            needReport = true;
            TaskProperty taskProperty = downloadWrapper.getTaskProperty();
            String operate = "";
            int cpdOperate = 4;
            switch (taskProperty.getOrigin()) {
                case 2:
                case 4:
                case 6:
                    operate = "install";
                    cpdOperate = 0;
                    break;
                case 8:
                    operate = "checkUpdate";
                    if (AppDownloadHelper
                            .isDownloaded(downloadWrapper.getPackageName(),
                                    downloadWrapper.getVersionCode())) {
                        operate = "savetrafficupdate";
                    }
                    break;
                case 18:
                    operate = "install";
                    cpdOperate = 0;
                    break;
                case 20:
                    operate = "install_lower_version";
                    cpdOperate = -1;
                    break;
                default:
                    cpdOperate = -1;
                    break;
            }
            // -1 means no install request is sent.
            if (cpdOperate != -1) {
                CpdAppAdManager.getInstance(context)
                        .sendInstallRequest(downloadWrapper.getAppStructItem(), cpdOperate);
            }
            if (downloadWrapper.getAppStructItem() != null) {
                StatisticsManager.instance().onEventOnlyForUXIP(operate, mWdmPageName,
                        StatisticsUtil.buildAppInstalMap(downloadWrapper, mFromApp));
            }

            // Reporting stays on only when the start is not from a wizard, not in coupon-not-login
            // mode, and either the origin is 2, 18 or 6 or the game is in the paid cache. && binds
            // tighter than ||, so the origin and paid tests form one clause. Example: origin 4
            // unpaid turns reporting off, while origin 4 paid keeps it on.
            int origin = taskProperty.getOrigin();
            if (action.getPerformOption().isWizardActivity || isCouponNotLogin
                    || origin != 2 && origin != 18 && origin != 6 && !isPaid(downloadWrapper)) {
                needReport = false;
            }
        } else {
            // For an existing task, the click performs the next operation chosen by
            // swtichOperation.
            State.StateEnum stateEnum = swtichOperation(downloadWrapper);
            if (stateEnum != null) {
                // A running task, whose next operation is a pause, is paused with no activity, and
                // the method returns before cancelPreTask.
                if (stateEnum == State.DownloadState.TASK_PAUSED) {
                    if (downloadWrapper.setState(stateEnum)) {
                        mTaskFactory.startWorkFlow(null, downloadWrapper, mFromApp);
                    }
                    return;
                }
                // Auto-start tasks move to the next state and enter the workflow with the
                // activity.
                if (downloadWrapper.isAutoStart()) {
                    if (downloadWrapper.setState(stateEnum)) {
                        mTaskFactory.startWorkFlow(mActivity, downloadWrapper, mFromApp);
                    }
                } else {
                    // Tasks that do not auto-start need confirmation: a forced third-party start
                    // goes ahead at once, otherwise the buffer dialog's confirm button starts the
                    // awaiting work.
                    if ((flag & THIRD_PARTY_DOWNLOAD) == THIRD_PARTY_DOWNLOAD
                            && (flag & FORCE_DOWNLOAD) == FORCE_DOWNLOAD) {
                        mTaskFactory.startAwaitingWork(downloadWrapper.getPackageName());
                    } else {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        mDialog = getTaskInBufferDialog(downloadWrapper);
                        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override public void onClick(DialogInterface dialog, int which) {
                                                mTaskFactory.startAwaitingWork(downloadWrapper.getPackageName());
                                            }
                                        });
                        mDialog.show();
                    }
                }
                // Cancel statistics are sent for a cancelling operation; swtichOperation yields
                // UrlState.CANCEL from FETCHING.
                if ((stateEnum == State.UrlState.CANCEL || stateEnum == State.DownloadState.TASK_REMOVED)
                        && downloadWrapper.getAppStructItem() != null) {
                    StatisticsManager.instance()
                            .onEventOnlyForUXIP("cancel", mWdmPageName,
                                    StatisticsUtil.buildAppInstalMap(downloadWrapper));
                }
                return;
            }
        }
        // Reached by new tasks and by existing tasks whose state has no operation. Any earlier
        // task for the package is cancelled, then this one starts with needReport.
        cancelPreTask(downloadWrapper.getPackageName());
        mTaskFactory.startWorkFlow(mActivity, downloadWrapper, mFromApp, needReport);
    }
    /**
     * True only if the paid cache is non-empty and contains the app's id.
     */
    private boolean isPaid(DownloadWrapper downloadWrapper) {
        List<Integer> paidGames = PaidGamesCache.getPaidGameIds();
        return paidGames != null && !paidGames.isEmpty() && paidGames
                .contains(downloadWrapper.getAppStructItem().id);
    }

    /**
     * Swtich currentState to operation
     */
    private State.StateEnum swtichOperation(DownloadWrapper downloadWrapper) {
        // Maps the current state to what a click does: FETCHING to UrlState.CANCEL, waiting,
        // created or started to TASK_PAUSED, paused to TASK_RESUME, and PAYING to
        // PaymentState.CANCEL. Any other state gives null, which startTask treats as a fresh
        // start.
        State.StateEnum stateEnum = downloadWrapper.getCurrentState();
        if (stateEnum instanceof State.UrlState) {
            if (stateEnum == State.UrlState.FETCHING) {
                return State.UrlState.CANCEL;
            }
        } else if (stateEnum instanceof State.DownloadState) {
            if (stateEnum == State.DownloadState.TASK_WAITING
                    || stateEnum == State.DownloadState.TASK_CREATED
                    || stateEnum == State.DownloadState.TASK_STARTED) {
                return State.DownloadState.TASK_PAUSED;
            } else if (stateEnum == State.DownloadState.TASK_PAUSED) {
                return State.DownloadState.TASK_RESUME;
            }
        } else if (stateEnum instanceof State.PaymentState) {
            if (stateEnum == State.PaymentState.PAYING) {
                return State.PaymentState.CANCEL;
            }
        }
        return null;
    }

    /**
     * Swtich currentState to cancel operation
     */
    public static State.StateEnum swtichCancelOperation(DownloadWrapper downloadWrapper) {
        // Like swtichOperation, except that every waiting, created, started or paused download
        // maps to TASK_REMOVED. Null means there is nothing to cancel.
        State.StateEnum stateEnum = downloadWrapper.getCurrentState();
        if (stateEnum instanceof State.UrlState) {
            if (stateEnum == State.UrlState.FETCHING) {
                return State.UrlState.CANCEL;
            }
        } else if (stateEnum instanceof State.DownloadState) {
            if (stateEnum == State.DownloadState.TASK_WAITING
                    || stateEnum == State.DownloadState.TASK_CREATED
                    || stateEnum == State.DownloadState.TASK_STARTED
                    || stateEnum == State.DownloadState.TASK_PAUSED) {
                return State.DownloadState.TASK_REMOVED;
            }
        } else if (stateEnum instanceof State.PaymentState) {
            if (stateEnum == State.PaymentState.PAYING) {
                return State.PaymentState.CANCEL;
            }
        }
        return null;
    }

    /**
     * Variant that also rejects an empty package name.
     */
    private boolean isOperationPremise(String packageName) {
        return isOperationPremise(true, packageName);
    }

    /**
     * Variant that checks only the network.
     */
    private boolean isOperationPremise() {
        return isOperationPremise(false, null);
    }

    /**
     * The network is checked first: with none, a BaseCommonActivity shows its offline notice and
     * false is returned. When checkPackage is set, an empty name shows the server error dialog and
     * also returns false.
     */
    private boolean isOperationPremise(boolean checkPackage, String packageName) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (mActivity != null && mActivity instanceof BaseCommonActivity) {
                ((BaseCommonActivity) mActivity).showOfflineNotice();
            }
            return false;
        }
        if (checkPackage && TextUtils.isEmpty(packageName)) {
            AlertUtil.showDialog(mActivity, mActivity.getString(R.string.server_error));
            return false;
        }
        return true;
    }

    /**
     * Returns the first task in getInstallingAppList(1, 0, 3) with this package, or null if none
     * matches.
     */
    private DownloadWrapper getInstallingWrapper(String packageName) {
        List<DownloadWrapper> downloadingWrappers = DownloadTaskFactory
                .getInstance(context).getInstallingAppList(1, 0, 3);
        for (DownloadWrapper wrapper : downloadingWrappers) {
            if (wrapper.getPackageName().equals(packageName)) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Shows the open-failure dialog only when the context is a FragmentActivity; with other
     * contexts a failure shows nothing.
     */
    public static void startApp(String packageName, Context context, String fromApp) {
        if (-1 == launchAppIfPossible(context, packageName, fromApp)) {
            if (context != null && context instanceof FragmentActivity) {
                AlertUtil.showDialog(context, context.getString(R.string.open_app_failed));
            }
        }
    }

    /**
     * Feedback for the package is sent before the launch is tried, whether or not the launch then
     * succeeds. Returns 1 when the launch starts and -1 otherwise.
     */
    public static int launchAppIfPossible(Context context, String packageName, String fromApp) {
        feedbackOpenGame(context, packageName);
        return launchApp(context, packageName, fromApp);
    }

    /**
     * 发送反馈游戏已经打开的信息
     */
    private static void feedbackOpenGame(Context context, String packageName) {
        FeedbackUtils.feedbackOpenGame(context, packageName);
    }

    /**
     * No launcher intent, or an exception from startActivity, gives -1. A pending launch task for
     * the package is finished before the app starts.
     */
    private static int launchApp(Context context, String packageName, String fromApp) {
        Intent intent = PackageManagerHelper.findLauncherIntentByPackageName(context, packageName);
        if (intent != null) {
            LaunchTask launchTask = TaskManager.getInstance(context).getLaunchTask(packageName);
            if (launchTask != null) {
                TaskManager.getInstance(context).finishTask(launchTask);
            }
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
            // context, which startApp may pass.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("from_app", "com.meizu.flyme.gamecenter");
            try {
                context.startActivity(intent);
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Keeps the given array itself, so later changes the caller makes to it show through here.
     */
    public void setStatisticPageInfo(int[] pageInfo) {
        mPageInfo = pageInfo;
    }

    public int[] getStatisticPageInfo() {
        return mPageInfo;
    }

    public void setStatisticRecomType(int recomType) {
        mRecomType = recomType;
    }

    public int getStatisticRecomType() {
        return mRecomType;
    }

    public void setStatisticRecomVer(String recomVer) {
        this.mRecomVer = recomVer;
    }

    public String getStatisticRecomVer() {
        return this.mRecomVer;
    }

    public void setStatisticWdmPageName(String name) {
        mWdmPageName = name;
    }

    public String getStatisticWdmPageName() {
        return mWdmPageName;
    }

    /**
     * Replace-install prompt titled with the app name; isShowReinstallDialog adds the confirm
     * button. Like the other builders below, it binds the dialog to the activity lifecycle through
     * AlertUtil and needs mActivity.
     */
    private AlertDialog getTaskReplaceDialog(DownloadWrapper downloadWrapper) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.DialogTheme);
        builder.setTitle(String.format(context.getString(R.string.reinstall_tips_message_f6),
                downloadWrapper.getAppName()));
        builder.setNegativeButton(context.getString(com.meizu.open.pay.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        AlertUtil.bindLifeCycler(mActivity, dialog);
        return dialog;
    }

    /**
     * Titled with the mobile network download tip; the caller adds the button that starts the
     * awaiting work.
     */
    private AlertDialog getTaskInBufferDialog(DownloadWrapper downloadWrapper) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.mobile_network_download_tips_message));
        builder.setNegativeButton(mActivity.getString(com.meizu.open.pay.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        AlertUtil.bindLifeCycler(mActivity, dialog);
        return dialog;
    }

    /**
     * For BUILD_IN the title names the task's version; otherwise it names the installed version
     * string from PackageManagerHelper.
     */
    private AlertDialog getDowngradeDialog(DownloadWrapper downloadWrapper,
            CompareResult compareResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(String.format(mActivity.getString(R.string.downgrade_install_tips_message),
                compareResult == CompareResult.BUILD_IN ?
                        downloadWrapper.getVersionName() :
                        PackageManagerHelper
                                .getAppVersionString(mActivity, downloadWrapper.getPackageName())));
        builder.setNegativeButton(mActivity.getString(com.meizu.open.pay.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        AlertUtil.bindLifeCycler(mActivity, dialog);
        return dialog;
    }

    /**
     * Looks the live wrapper up again by package instead of using the argument. The title shows
     * the live task's history version name for a history task, and its version name otherwise.
     */
    private AlertDialog getTaskInProcessDialog(DownloadWrapper downloadWrapper) {
        DownloadWrapper liveWrapper = DownloadTaskFactory.getInstance(mActivity.getApplication())
                .getWrapperByPackageName(downloadWrapper.getPackageName());
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(String.format(mActivity.getString(R.string.installing_tips_message),
                liveWrapper.isHistoryTask() ? liveWrapper.getHistoryVersionName() : liveWrapper.getVersionName()));
        builder.setPositiveButton(mActivity.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        AlertUtil.bindLifeCycler(mActivity, dialog);
        return dialog;
    }

    /**
     * Cancels or removes whatever task the package has in a cancellable state, so that a new task
     * can start in its place. A task in any other state is left alone.
     */
    public void cancelPreTask(String packageName) {
        DownloadWrapper preWrapper = mTaskFactory.getWrapperByPackageName(packageName);
        if (preWrapper != null) {
            State.StateEnum stateEnum = swtichCancelOperation(preWrapper);
            if (stateEnum != null) {
                preWrapper.setState(stateEnum);
                mTaskFactory.startWorkFlow(null, preWrapper);
            }
        }
    }

    public RankViewResource getRankViewResource() {
        return mRankViewResource;
    }

    public void setRankViewResource(RankViewResource rankViewResource) {
        this.mRankViewResource = rankViewResource;
    }

    public String getSourcePage() {
        return mSourcePage;
    }

    public void setSourcePage(String sourcePage) {
        this.mSourcePage = sourcePage;
    }

    public void setCouponNotLogin(boolean couponNotLogin) {
        isCouponNotLogin = couponNotLogin;
    }

    /**
     * Marker interface with no methods. changeViewDisplay accepts its subtypes and recognises
     * AppStructItem, ServerUpdateAppInfo and DownloadWrapper among them.
     */
    public interface Changeable {

    }

}
