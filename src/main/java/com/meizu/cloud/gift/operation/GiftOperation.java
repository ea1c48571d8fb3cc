/*
 * Runs the claim flow for one gift shown in an activity or fragment. It refreshes the gift from
 * the server, then picks a popup state from an action code and from whether the game's package is
 * installed, and it requests a gift code once the member level and login checks pass. The gift,
 * access token, MGC info and loading dialog are fields shared by the asynchronous callbacks, which
 * read and overwrite them, so each network result acts on whichever gift is current when it
 * arrives. A typical path is updateGiftDetails, then fetchGift, then performClick or a display
 * method, with onRequestGiftCode leading through checkMGCCondition and login to fetchGiftCode.
 * Every Rx chain is bound to fragment detach when setFragment was called and to activity destroy
 * otherwise, and most UI steps first return early when isViewVisible is false.
 */
package com.meizu.cloud.gift.operation;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.event.GiftStatusChangedEvent;
import com.meizu.cloud.app.fragment.BaseHtmlFragment;
import com.meizu.cloud.app.request.RequestManager;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.gift.MyGiftManager;
import com.meizu.cloud.statistics.StatisticsInfo;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.common.app.LoadingDialog;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.RequestReady;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.net.bean.GiftCode;
import com.meizu.flyme.gamecenter.net.bean.MGCInfo;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Each instance serves one gift popup. The constructor casts the activity to FragmentActivity and
 * the lifecycle helpers cast it to BaseActivity, so the activity passed in must be both, or a
 * ClassCastException follows.
 */
public class GiftOperation {
    private static final String TAG = "GiftOperation";
    /**
     * Action codes for updateGiftDetails. fetchGift turns NORMAL into state 2, LOT into state 5
     * and AUTO_GRANT_NOT_COMPLETE into state 6 before calling performClick, while DRAW_OUT and USE
     * go straight to a display method; any other value refreshes the gift but shows nothing.
     */
    public static final int ACTION_NORMAL = 0;
    public static final int ACTION_DRAW_OUT = 2;
    public static final int ACTION_USE = 3;
    public static final int ACTION_LOT = 4;
    public static final int ACTION_AUTO_GRANT_NOT_COMPLETE = 5;
    private Activity activity;
    private GiftPop giftPop;
    private ViewController viewController;
    private Gift gift;
    private int appId;
    private String appName;
    private String tabName;
    private int verPos;
    private Fragment fragment;
    private LoadingDialog dialog;
    /**
     * Boxed flag that performClick and fetchGiftCode unbox, so it must never be set to null; true
     * selects the list-button path, false the popup path.
     */
    private Boolean isBtnClick = false;
    private GiftReceiveResult giftReceiveResult;
    private MGCInfo mgcInfo;
    private MzAuth mzAuth;
    /**
     * Cached account token; empty means not fetched yet. It is filled by the token lookup or by a
     * successful login, and fetchGiftCode reuses it for every later request from this instance.
     */
    private String accessToken;

    private UxipPageSourceInfo sourceInfo;
    /**
     * Local refresh count carried from the previous gift into the freshly fetched one, so a server
     * count that is not larger cannot lower it.
     */
    private long washTimes = 0;

    public void setLoginCallback(LoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    private LoginCallback mLoginCallback;

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public String getFromApp() {
        return fromApp;
    }

    private String fromApp;

    public void setSourceInfo(UxipPageSourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public UxipPageSourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public interface GiftReceiveResult {
        void result(String msg);
    }

    public interface MgcInfoCallback {
        void callback(MGCInfo mgcInfo);
    }

    public interface LoginCallback {
        void callback(int requetCode);
    }

    private MgcInfoCallback mgcInfoCallback;

    /**
     * cb may be null, since fetchMGCInfo checks it before use. GiftPop is built from this
     * instance, so the popup can call back into it from the start.
     */
    public GiftOperation(Activity activity, Gift gift, ViewController viewController, String tabName, int appId, String appName, int verPos, MgcInfoCallback cb) {
        this.activity = activity;
        this.gift = gift;
        this.viewController = viewController;
        this.mgcInfoCallback = cb;
        // Created here once and reused by every display method; onDestroy releases it.
        giftPop = GiftPop.from(activity, this);
        this.tabName = tabName;
        this.appId = appId;
        this.appName = appName;
        this.verPos = verPos;
        mzAuth = new MzAuth((FragmentActivity) activity);
    }

    public int getVerPos() {
        return verPos;
    }

    public String getAppName() {
        return appName;
    }

    public String getTabName() {
        return tabName;
    }

    public int getAppId() {
        return appId;
    }

    public ViewController getViewController() {
        return viewController;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setBtnClick(Boolean btnClick) {
        isBtnClick = btnClick;
    }

    public boolean getBtnClick() {
        return isBtnClick;
    }

    public void setGiftReceiveResult(GiftReceiveResult giftReceiveResult) {
        this.giftReceiveResult = giftReceiveResult;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public void setMgcInfo(MGCInfo mgcInfo) {
        this.mgcInfo = mgcInfo;
    }

    /**
     * 礼包详细挂在下面，在刷新礼包按钮显示时，必须先更新详细数据
     */
    public void updateGiftDetails(int action,String tabName) {
        if (!isViewVisible()) {
            return;
        }
        // Without a cached token, the token is loaded first and fetchGift runs in its success
        // callback, while a failure only dismisses the loading dialog. When getAccountToken
        // returns null, which happens only with no activity, nothing is fetched.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if (TextUtils.isEmpty(accessToken)) {
                Observable<String> tokenObservable = getAccountToken(false);
                if (tokenObservable != null) {
                    tokenObservable.subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String token) {
                            accessToken = token;
                            fetchGift(action, accessToken, tabName);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            dismissLoadingDialog();
                        }
                    });

                }
            } else {
                fetchGift(action, accessToken, tabName);
            }

        } else {
            // The offline branch closes the dialog directly and shows the no-network alert instead
            // of trying a request.
            if (dialog != null) {
                dialog.dismiss();
            }
            AlertUtil.showDialog(activity, activity.getString(R.string.nonetwork));
        }
    }


    /**
     * The blocking token lookup runs on the computation scheduler and the value comes back on the
     * main thread. The chain is cold, so the lookup starts only on subscribe, and it is dropped
     * when the activity is destroyed.
     */
    private Observable<String> getAccountToken(boolean forceUpdate) {
        if (activity != null) {
            Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    emitter.onNext(MzAccountAuthHelper.getTokenSynchronize(activity, forceUpdate));
                    emitter.onComplete();
                }
            });

            return observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).compose(((BaseActivity) activity).bindUntilEvent(ActivityEvent.DESTROY));
        }
        return null;
    }

    /**
     * Loads the latest gift by id and replaces the field with it, then routes on the action. The
     * lifecycle binding follows setFragment, so a late reply after detach or destroy is not
     * delivered.
     */
    private void fetchGift(final int action, String token, final String tabName) {
        Api.gameService()
                .request2GiftData(gift.getId() + "", "2", token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment == null ? this.<Wrapper<Gift>>getActivityRxLifeCycler() : this
                        .<Wrapper<Gift>>getFragmentRxLifeCycler())
                .subscribe(new Consumer<Wrapper<Gift>>() {
                    @Override
                    public void accept(Wrapper<Gift> result) {
                        // With no gift in the reply, the dialog stays open and shows the error
                        // text, and the popup is not touched.
                        if (result.getValue() == null) {
                            if (dialog != null) {
                                dialog.setMessage(activity.getResources().getString(R.string.gift_request_error));
                            }
                        } else {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // Source page, position and wash times are read from the old gift
                            // before the reply replaces it, and then copied back, so these local
                            // values survive the refresh.
                            String sourcePage = gift.getSource_page();
                            int pos = gift == null ? 0 : gift.getPos();
                            washTimes = gift == null ? 0 : gift.getWash_times();
                            gift = result.getValue();
                            // 服务端刷新次数不大于本地时保留本地次数
                            if(gift.isWash_switch() && gift.getWash_times() <= washTimes){
                                gift.setWash_times(washTimes);
                            }
                            gift.setPos(pos);
                            gift.setSource_page(sourcePage);
                            if (action == ACTION_NORMAL) {
                                gift.setState(2);
                                performClick(true, pos,tabName);
                            } else if (action == ACTION_DRAW_OUT) {
                                onNoGift();
                            } else if (action == ACTION_USE) {
                                // An empty package name counts as installed here, so the use popup
                                // shows without any install step.
                                if(TextUtils.isEmpty(gift.getPackage_name()) || PackageManagerHelper.queryPackageInfoByPackageName(activity,gift.getPackage_name()) != null) {
                                    onUseGift();
                                }else{
                                    onInstallAndUse();
                                }
                            } else if (action == ACTION_LOT) {
                                gift.setState(5);
                                performClick(true, pos,tabName);
                            }else if(action == ACTION_AUTO_GRANT_NOT_COMPLETE){
                                gift.setState(6);
                                performClick(true,pos,tabName);
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On a failed request the dialog stays open and shows the error text only
                        // if it is still showing; the gift is left as it was.
                        if (isViewVisible() && dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.setMessage(activity.getResources().getString(R.string.gift_request_error));
                            }
                        }
                    }
                });
    }

    /**
     * The type parameter R hides the resource class R only inside these two helpers. The fragment
     * variant casts to BaseFragment, so setFragment must be given one.
     */
    private <R> LifecycleTransformer<R> getActivityRxLifeCycler() {
        return ((BaseActivity) activity).bindUntilEvent(ActivityEvent.DESTROY);
    }

    private <R> LifecycleTransformer<R> getFragmentRxLifeCycler() {
        return ((BaseFragment) fragment).bindUntilEvent(FragmentEvent.DETACH);
    }

    /**
     * Picks the next step from the gift state, whether its package is installed, and isBtnClick.
     * When installed, state 2 with no codes left shows the no-gift popup, a button click requests
     * the code at once, and otherwise the grab popup shows. When not installed and
     * allowAutoInstall is true, a button click in state 2 or 5 shows the install tip and otherwise
     * the popup shows. States not listed, such as 1 or 4, do nothing.
     */
    public void performClick(Boolean allowAutoInstall, int pos,String tabName) {
        // An empty but non-null package name passes this check and goes on to the package lookup.
        if (gift == null || gift.getPackage_name() == null) {
            return;
        }

        // 包名存在
        if (PackageManagerHelper.queryPackageInfoByPackageName(activity, gift.getPackage_name()) != null) {
            // In state 6 an installed game shows the popup only for non-button calls, whereas the
            // not-installed branch shows it in both cases.
            if (gift.getState() == 6){
                if (isBtnClick == false) {
                    onAutoGrantNotComplete(gift);
                }
            } else if (gift.getState() == 2) {
                // Example: remnant_code 0 leads to onNoGift, which sets state 4 and shows the
                // popup.
                if (gift.getRemnant_code() == 0) {
                    onNoGift();
                } else {
                    if (isBtnClick != false) {
                        // Button calls always pass the gift-list location as the statistics type,
                        // and the state value 2 or 5 as the action.
                        onRequestGiftCode(2, tabName, pos, StatisticsInfo.GIFT_OBTAIN_LOCATION.GIFT_LIST);
                    } else {
                        onGrabGift(gift);
                    }
                }
            } else if (gift.getState() == 5) {
                if (isBtnClick != false) {
                    onRequestGiftCode(5, tabName, pos, StatisticsInfo.GIFT_OBTAIN_LOCATION.GIFT_LIST);
                } else {
                    onLotGift();
                }
            } else if (gift.getState() == 3) {
                if (isBtnClick != false) {
                    onUseGift();

                } else {
                    onUseGift();
                }
            }
        } else {// 包名不存在
            // fetchGift always passes true here, so only outside callers can reach the direct
            // download branch.
            if (allowAutoInstall) {
                if (gift.getState() == 6){
                    onAutoGrantNotComplete(gift);
                }
                else if (gift.getState() == 2) {
                    if (isBtnClick != false) {
                        showInstallTipDialog(null,activity.getString(R.string.gift_open_game_error2_tip) );
                    } else {
                        onInstallApp();
                    }
                } else if (gift.getState() == 5) {
                    if (isBtnClick != false) {
                        showInstallTipDialog(null, activity.getString(R.string.gift_open_game_error3_tip) );
                    } else {
                        onLotGift();
                    }
                } else if (gift.getState() == 3) {
                    onInstallAndUse();
                }
            } else {
                // Starts the download without any popup or tip.
                downloadApp();
            }
        }
    }

    /**
     * Loads member info after loginForMgc and re-enters onRequestGiftCode. Because mgcInfo is now
     * set, the second checkMGCCondition pass goes to the level checks and does not log in again.
     */
    private void fetchMGCInfo(final int action, final String tabName, final int pos,final String statType) {
        Api.dynamicService().getMGCInfo(activity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment == null ? this.<Wrapper<MGCInfo>>getActivityRxLifeCycler() : this
                        .<Wrapper<MGCInfo>>getFragmentRxLifeCycler())
                .subscribe(new Consumer<Wrapper<MGCInfo>>() {
                    @Override
                    public void accept(Wrapper<MGCInfo> mgcInfoWrapper) {
                        // A null wrapper or value stops here with the request error shown, and
                        // nothing is retried. The callback hears about the new info before the
                        // code request repeats.
                        if (mgcInfoWrapper == null || mgcInfoWrapper.getValue() == null) {
                            dismissLoadingDialog();
                            AlertUtil.showDialog(activity, activity.getString(R.string.gift_request_error_2));
                            return;
                        }
                        mgcInfo = mgcInfoWrapper.getValue();
                        if (mgcInfoCallback != null) {
                            mgcInfoCallback.callback(mgcInfo);
                        }
                        onRequestGiftCode(action,tabName, pos,statType);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissLoadingDialog();
                        AlertUtil.showDialog(activity, activity.getString(R.string.gift_request_error_2));
                    }
                });
    }

    /**
     * The token stored on success lets the onRequestGiftCode that fetchMGCInfo triggers skip its
     * own login step. A login error only closes the dialog.
     */
    private void loginForMgc(int action, String tabName, int pos,String statType) {
        AuthListener authListener = new AuthListener() {
            @Override
            public void onSuccess(String token, boolean isPassLogin) {
                accessToken = token;
                fetchMGCInfo(action, tabName, pos,statType);
            }

            @Override
            public void onError(int i) {
                dismissLoadingDialog();
            }
        };

        mzAuth.checkAuth(authListener);
    }

    /**
     * @return true if the request is handled here (login or level dialog), false to go on
     */
    private boolean checkMGCCondition(final int action, final String tabName, final int pos,final String statType) {
        // The gift type is parsed as the required member level; a null or non-numeric type is
        // logged and leaves 0, which skips every level check and returns false.
        int giftLv = 0;
        try {
            giftLv = Integer.parseInt(gift.getType());
        } catch (Exception ex) {
            Timber.w("gift type: %s", gift.getType());
        }
        // Example: type "3" with level 2 shows the not-enough dialog naming 3, level 0 shows the
        // join dialog, and level 3 or more falls through to return false.
        if (giftLv > 0) { //need mgc level
            if (mgcInfo == null) { // not login for mgc
                loginForMgc(action, tabName, pos,statType);
                return true;
            } else {
                if (mgcInfo.getLv() == 0) // not join mgc
                {
                    giftPop.dismiss();
                    String msg = "";
                    // action here is the state value passed in by performClick, 5 for a lottery
                    // and 2 for a grab, not the ACTION_ constants, where LOT is 4.
                    if (action == 5) {
                        msg = this.activity.getString(R.string.detail_welfrate_faile1_lot);
                    } else {
                        msg = this.activity.getString(R.string.detail_welfrate_faile1_grab);
                    }
                    DialogUtil.showMessageDialog(activity, "",
                            msg,
                            this.activity.getString(R.string.detail_welfrate_faile1_about_memeber),
                            this.activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The confirm button opens the member introduction page in
                                    // BaseHtmlFragment with the loading view hidden; the other
                                    // button only closes the dialog.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", "http://mgc.example/#/member/introduction");
                                    bundle.putString("title_name", activity.getString(R.string.detail_welfrate_faile1_about_memeber));
                                    bundle.putBoolean("hide.loading", true);
                                    BaseHtmlFragment baseHtmlFragment = new BaseHtmlFragment();
                                    baseHtmlFragment.setArguments(bundle);
                                    BaseFragment.startFragment((FragmentActivity) activity, baseHtmlFragment);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                    return true;
                } else if (mgcInfo.getLv() < giftLv) { // mgc level not enough
                    giftPop.dismiss();
                    String msg = "";
                    if (action == 5) {
                        // Fills the required level into the message text.
                        msg = String.format(this.activity.getString(R.string.detail_welfrate_faile2_lot), giftLv);
                    } else {
                        msg = String.format(this.activity.getString(R.string.detail_welfrate_faile2_grab), giftLv);
                    }
                    DialogUtil.showMessageDialog(activity, "",
                            msg,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }, null);
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Public entry for a code request. It stops when the view is gone, when the level check takes
     * over, or after a login that ends in error.
     */
    public void onRequestGiftCode(final int action, final String tabName, final int pos,final String statType) {
        if (!isViewVisible()) {
            return;
        }

        // The level check has started a login or shown a dialog, so the loading dialog is closed
        // here and that path carries the request on.
        if (checkMGCCondition(action, tabName, pos,statType)) {
            dismissLoadingDialog();
            return;
        }

        // With no cached token, a login is run first, and fetchGiftCode starts only from its
        // success callback.
        if(TextUtils.isEmpty(accessToken)){
            int from = gift.getId() % 1000;
            AuthListener authListener = new AuthListener() {
                @Override
                public void onSuccess(String token, boolean isPassLogin) {
                    accessToken = token;
                    // Closed before fetchGiftCode, which shows it again for the code request.
                    dismissLoadingDialog();
                    fetchGiftCode(action, tabName, statType);
                }

                @Override
                public void onError(int i) {
                    dismissLoadingDialog();
                }
            };

            mzAuth.checkAuth(authListener);
        }else{
            fetchGiftCode(action,tabName,statType);
        }
    }

    /**
     * Requests a code with a signed parameter set and updates the gift, the saved gift list and
     * the bus. giftReceiveResult is called without a null check on every reply and error path, so
     * it must be set before any request.
     */
    private void fetchGiftCode(final int action,final String tabName,final String statType){
        if (!isViewVisible()) {
            return;
        }
        showLoadingDialog();
        // Device serial, IMEI, uid, gift id and timestamp are signed together. The same timestamp
        // string goes into both the signature and the request, so the two must be one value.
        Map<String, String> params = new HashMap<>();
        params.put("gift_id", gift.getId() + "");
        params.put("sn", DeviceUtil.getPhoneSn(BaseApplication.getContext()));
        params.put("imei", DeviceUtil.getPhoneIMEI(BaseApplication.getContext()));
        params.put("uid", RequestReady.from().getUid());
        String timeStamp = System.currentTimeMillis() + "";
        params.put("timestamp", timeStamp);
        // 2 for action 5 (lottery) and 1 otherwise; the same value also picks the lottery or grab
        // failure text.
        final int remainIndex = action == 5 ? 2 : 1;
        Api.gameService().request2GiftCode(gift.getId() + "", accessToken, timeStamp, RequestManager.getGiftSign(params), remainIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment == null ? this.<Wrapper<GiftCode>>getActivityRxLifeCycler() : this
                        .<Wrapper<GiftCode>>getFragmentRxLifeCycler())
                .subscribe(new Consumer<Wrapper<GiftCode>>() {
                    @Override
                    public void accept(Wrapper<GiftCode> giftCodeWrapper) {
                        if (giftCodeWrapper != null && giftCodeWrapper.getValue() != null) {
                            // On code 200 the branch follows the current gift state: state 5 takes
                            // the lottery path and any other state takes the grab path.
                            if (giftCodeWrapper.getCode() == 200) {
                                gift.setTabName(tabName);
                                StatisticsManager.instance().onEventOnlyForUXIP("gift_obtain", viewController.getStatisticWdmPageName(), StatisticsUtil.buildDetailGiftObtainMap(gift, statType,StatisticsInfo.GIFT_CLICK_ACTION_TYPE.SUCCESS));
                                if (gift.getState() == 5) {
                                    GiftCode giftCode = giftCodeWrapper.getValue();
                                    gift.setCode(giftCode.getCode());
                                    // Example: a code wash count of 0 from the server becomes 1,
                                    // and a total count of 2 becomes 3.
                                    gift.setCode_wash_times(giftCode.getWash_times() + 1);
                                    //更新礼包总刷新次数
                                    gift.setWash_times(gift.getWash_times() + 1);
                                    gift.setState(5);
                                    giftReceiveResult.result(null);
                                    // The updated gift is saved to the user's gift list and posted
                                    // on the bus before the lottery popup shows.
                                    GiftItem giftItem = MyGiftManager.getInstance(activity).convertGift2GiftItem(gift);
                                    MyGiftManager.getInstance(activity).addGift(giftItem);
                                    Bus.get().post(new GiftStatusChangedEvent(giftItem));
                                    onLotGift();
                                } else {
                                    GiftCode giftCode = giftCodeWrapper.getValue();
                                    gift.setCode(giftCode.getCode());
                                    // The grab path moves the gift to state 1 and lowers the
                                    // remaining codes by one, for example from 10 to 9, before
                                    // saving and posting it.
                                    gift.setState(1);
                                    gift.setRemnant_code(gift.getRemnant_code() - 1);
                                    giftReceiveResult.result(null);
                                    GiftItem giftItem = MyGiftManager.getInstance(activity).convertGift2GiftItem(gift);
                                    MyGiftManager.getInstance(activity).addGift(giftItem);
                                    Bus.get().post(new GiftStatusChangedEvent(giftItem));
                                    // A button grab only sets state 3 and shows no popup, while a
                                    // popup grab shows the use popup.
                                    if (isBtnClick) {
                                        onGiftBtnGrab();
                                    } else {
                                        onUseGift();
                                    }
                                }
                            } else {
                                // Any reply code other than 200 that still carries a value ends in
                                // the use popup. Code 123107 also marks the gift as taken and
                                // reloads the user's list first.
                                if (giftCodeWrapper.getCode() == 123107) {
                                    gift.setTake_satus(1);
                                    MyGiftManager.getInstance(activity).loadMyList();
                                }
                                giftReceiveResult.result(null);
                                onUseGift();
                            }
                        } else {
                            // Without a value, the dialog and popup close and one alert shows: the
                            // server message if there is one, then the failure text for code
                            // 110000, otherwise the generic request error.
                            dismissLoadingDialog();
                            giftPop.dismiss();
                            if (giftCodeWrapper != null && !TextUtils.isEmpty(giftCodeWrapper.getMessage())) {
                                AlertUtil.showDialog(activity,giftCodeWrapper.getMessage());
                            } else if (giftCodeWrapper != null && giftCodeWrapper.getCode() == 110000) {
                                String errorMsg = null;
                                if (remainIndex == 2) {
                                    errorMsg = activity.getString(R.string.gift_lot_failed);
                                } else {
                                    errorMsg = activity.getString(R.string.gift_drew_failed);
                                }
                                AlertUtil.showDialog(activity, errorMsg);

                            } else {
                                AlertUtil.showDialog(activity,activity.getString(R.string.gift_request_error_2));
                            }
                            giftReceiveResult.result(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A request error is the only path that hands a non-null message to
                    // giftReceiveResult.
                    @Override
                    public void accept(Throwable throwable) {
                        dismissLoadingDialog();
                        giftPop.dismiss();
                        String errorMsg = null;
                        if (remainIndex == 2) {
                            errorMsg = activity.getString(R.string.gift_lot_failed);
                        } else {
                            errorMsg = activity.getString(R.string.gift_drew_failed);
                        }
                        AlertUtil.showDialog(activity, errorMsg);
                        giftReceiveResult.result(errorMsg);
                    }
                });
    }

    /**
     * 无礼包时候的显示
     */
    private void onNoGift() {
        // Like the other display methods, this one checks visibility, closes the loading dialog,
        // sets a state and shows the popup. onNoGift, onUseGift, onLotGift and onInstallAndUse
        // also call flipSet first.
        if (!isViewVisible()) {
            return;
        }
        dismissLoadingDialog();
        if (gift != null && giftPop != null) {
            gift.setState(4);
            giftPop.flipSet();
            giftPop.showPop();
        }
    }

    /**
     * 抢礼包的View显示
     */
    private void onGrabGift(final Gift gift) {
        // The parameter hides the field; performClick passes the field itself, so both name the
        // same gift here.
        if (!isViewVisible()) {
            return;
        }
        dismissLoadingDialog();
        if (gift != null && giftPop != null) {
            gift.setState(2);
            giftPop.showPop();
        }
    }

    /**
     * Sets state 3, the same state onInstallAndUse sets.
     */
    private void onUseGift() {
        if (!isViewVisible()) {
            return;
        }
        dismissLoadingDialog();

        if (gift != null && giftPop != null) {
            gift.setState(3);
            giftPop.flipSet();
            giftPop.showPop();
        }
    }

    private void onLotGift() {
        if (!isViewVisible()) {
            return;
        }
        dismissLoadingDialog();

        if (gift != null && giftPop != null) {
            gift.setState(5);
            giftPop.flipSet();
            giftPop.showPop();
        }
    }

    /**
     * Sets state 6 and shows the popup without calling flipSet.
     */
    private void onAutoGrantNotComplete(final Gift gift){
        if(!isViewVisible()){
            return;
        }
        dismissLoadingDialog();

        if (gift != null && giftPop != null) {
            gift.setState(6);
            giftPop.showPop();
        }
    }

    /**
     * 复制礼包码并打开游戏，未安装时提示安装
     */
    public void copyAndOpenGame() {
        // A null gift or an empty package name does nothing. When the game is installed, the code
        // goes to the clipboard as plain text before the launch; otherwise the install tip shows
        // with a title and no message.
        if (gift != null && !TextUtils.isEmpty(gift.getPackage_name())) {
            if (!TextUtils.isEmpty(gift.getPackage_name()) && PackageManagerHelper.queryPackageInfoByPackageName(activity, gift.getPackage_name()) != null) {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, gift.getCode()));
                ViewController.launchAppIfPossible(activity, this.gift.getPackage_name(), null);
            } else {
                showInstallTipDialog(activity.getString(R.string.gift_open_game_error), null);
            }
        }
    }

    /**
     * The install button runs installAndGainGift and the other button runs onInstallAppFailed;
     * every dismissal also closes the loading dialog.
     */
    public void showInstallTipDialog(String title, String message) {
        if (!isViewVisible()) {
            return;
        }
        DialogUtil.showMessageDialog(activity, title, message,
                activity.getString(R.string.gift_install_game_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        installAndGainGift();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onInstallAppFailed();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * When a fragment is set, only isAdded decides and the activity is not checked.
     */
    private boolean isViewVisible() {
        if (fragment == null) {
            return activity != null && !activity.isFinishing() && !activity.isDestroyed();
        } else {
            return fragment.isAdded();
        }
    }

    /**
     * 未安装时下载安装游戏
     */
    public void installAndGainGift() {
        if (gift == null || TextUtils.isEmpty(gift.getPackage_name())) {
            return;
        }

        // Takes the first started download whose package matches the gift; without one, the state
        // comes from ViewController's default for the package.
        List<DownloadWrapper> downloadTasks = DownloadTaskFactory.getInstance(activity).getStartedTaskInfo();
        DownloadWrapper downloadTaskInfo = null;
        for (DownloadWrapper downloadTask : downloadTasks) {
            if (downloadTask.getPackageName().equals(gift.getPackage_name())) {
                downloadTaskInfo = downloadTask;
                break;
            }
        }
        State.StateEnum state;
        if (downloadTaskInfo == null) {
            state = ViewController.getDefaultState(activity, gift.getPackage_name());
        } else {
            state = downloadTaskInfo.getCurrentState();
        }
        // A null, default, failed, started, errored or removed state, or any install state except
        // INSTALL_START, starts a fresh download. A paused download resumes, and any other
        // download state is left alone.
        if (state == null || state instanceof State.DefaultState || state == State.UrlState.FAILURE ||
                state == State.DownloadState.TASK_STARTED || state == State.DownloadState.TASK_ERROR
                || state == State.DownloadState.TASK_REMOVED || (state instanceof State.InstallState && state != State.InstallState.INSTALL_START)) {
            downloadApp();
        } else if (state instanceof State.DownloadState) {
            if (state == State.DownloadState.TASK_PAUSED) {
                DownloadTaskFactory.getInstance(activity).resume(gift.getPackage_name());
            }
        }
    }

    /**
     * Offline, this returns silently with no alert. Otherwise it loads the app details by app id,
     * fills in the statistics page fields and source info, and hands a PerformAction to the view
     * controller, which carries out the install.
     */
    private void downloadApp() {
        if (!NetworkUtil.isNetworkAvailable(activity)) return;
        Api.gameService().request2AppDetails(String.valueOf(gift.getApp_id()), 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment == null ? this.<Wrapper<AppDetails>>getActivityRxLifeCycler() : this
                        .<Wrapper<AppDetails>>getFragmentRxLifeCycler())
                .subscribe(new Consumer<Wrapper<AppDetails>>() {
                    @Override
                    public void accept(Wrapper<AppDetails> appDetailsWrapper) {
                        // A null reply ends here without an alert and without closing the loading
                        // dialog.
                        if (appDetailsWrapper == null) {
                            return;
                        }
                        AppStructDetailsItem appStructDetailsItem = AppDetails
                                .appDetailsTypeChange(appDetailsWrapper.getValue());
                        if (activity != null) {
                            if (appStructDetailsItem != null) {
                                // The page info and install page come from the view controller,
                                // the source page from the gift, and the source info from
                                // setSourceInfo.
                                appStructDetailsItem.page_info = viewController.getStatisticPageInfo();
                                appStructDetailsItem.install_page = viewController.getStatisticWdmPageName();
                                appStructDetailsItem.source_page = gift.getSource_page();
                                appStructDetailsItem.uxipPageSourceInfo = sourceInfo;
                                PerformAction action = new PerformAction(appStructDetailsItem);
                                action.setPerformSource(fromApp);
                                viewController.performClick(action);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The alert shows only while the activity exists and is not destroyed, but
                        // onInstallAppFailed still runs to close the dialog.
                        if (activity != null && !activity.isDestroyed()) {
                            AlertUtil.showDialog(activity, activity.getString(R.string.gift_get_app_error));
                        }
                        onInstallAppFailed();
                    }
                });

    }

    private void onInstallAppFailed() {
        if (!isViewVisible()) {
            return;
        }
        dismissLoadingDialog();
    }

    private void onInstallAndUse() {
        if (!isViewVisible()) {
            return;
        }
        dismissLoadingDialog();
        if (gift != null) {
            gift.setState(3);
            giftPop.flipSet();
            giftPop.showPop();
        }
    }

    /**
     * Unlike the other display methods, this one leaves the gift state unchanged.
     */
    private void onInstallApp() {
        if (!isViewVisible()) {
            return;
        }
        dismissLoadingDialog();
        if (gift != null && giftPop != null) {
            giftPop.flipSet();
            giftPop.showPop();
        }
    }

    /**
     * Used after a button grab: sets state 3 and closes the dialog, but shows no popup.
     */
    private void onGiftBtnGrab() {
        if (!isViewVisible()) {
            return;
        }
        dismissLoadingDialog();
        gift.setState(3);
    }


    /**
     * Does nothing once the view is gone, so a late callback never touches a closed window.
     */
    public void dismissLoadingDialog() {
        if (isViewVisible() && dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused. It shows only while the view is visible and not
     * already showing, so repeated calls do not stack dialogs.
     */
    public void showLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.loading_text));
        }
        if (dialog != null && isViewVisible() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Closes the loading dialog and puts the popup into its error display.
     */
    private void onLoadGiftDetailError() {
        dismissLoadingDialog();
        if (giftPop != null) {
            giftPop.request2Error();
        }
    }

    /**
     * Releases the popup's subscriptions and closes it. Request chains started here end separately
     * through their lifecycle binding.
     */
    public void onDestroy() {
        if (giftPop != null) {
            giftPop.releaseComposeSubscription();
            giftPop.dismiss();
        }
    }
}
