/*
 * Drives one gift's button and claim flow. Static and instance helpers turn a GiftItem's state
 * (received, valid_second, price, remnant_code) into button text, enablement and colors. An
 * instance is tied to one activity and one gift. A click first refreshes the gift from the server
 * (updateGiftDetails) and merges the result into mGiftItem. performClick(true) then checks whether
 * the game is installed and routes to install dialogs, a download, or an auth check that leads to
 * receiveGift. Results go out through GiftControl, GiftBtnControl, GiftReceiveResult and
 * LoadingDialogControl, which are set after construction. Every request runs on the io scheduler,
 * is observed on the main thread, and is bound to the fragment's DETACH or, without a fragment,
 * the activity's DESTROY event.
 */
package com.meizu.cloud.gift;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.palette.graphics.Target;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.event.GiftStatusChangedEvent;
import com.meizu.cloud.app.request.RequestManager;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.RoundCornerProgressButton;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.gift.structitem.GiftInfoItem;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.RequestReady;
import com.meizu.flyme.gamecenter.net.bean.GiftCode;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.thirdparty.glide.GlideApp;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * mergeGiftItem and loadGiftDetails replace mGiftItem with the server's copy, so the object a
 * caller passed in is not the one later callbacks receive; read the gift from the callback
 * argument.
 */
public class GiftOperation {
    private static final String TAG = "GiftOperation";
    /**
     * Action codes for updateGiftDetails: after the refresh, ACTION_NORMAL runs
     * performClick(true), ACTION_DRAW_OUT reports onGiftDown and ACTION_USE reports
     * onInstallAndUse.
     */
    public static final int ACTION_NORMAL = 0;
    public static final int ACTION_DRAW_OUT = 2;
    public static final int ACTION_USE = 3;//使用
    private FragmentActivity mActivity;
    private GiftItem mGiftItem;

    /**
     * Built only by the four-argument constructor, so the auth step in performClick needs an
     * instance made that way.
     */
    private MzAuth mzAuth;
    /**
     * Chooses between claiming the code here through receiveGift and handing off to
     * GiftControl.onGiftGrab after auth; it also decides whether a missing game shows the install
     * tip dialog or goes to a callback.
     */
    private boolean isBtnClick;
    private GiftControl mGiftControl;
    private Fragment mFragment;
    private ObservableTransformer authTransformer;
    private ObservableTransformer jsonTransformer;
    /**
     * Rebuilt on every downloadApp call from the current fragment or activity.
     */
    private ObservableTransformer detailsTransformer;
    /**
     * Passed as the perform source of the PerformAction that downloadApp hands to the view
     * controller.
     */
    private String mFromApp;
    private LoadingDialogControl mDialogControl;
    private GiftBtnControl mGiftBtnControl;
    /**
     * Optional; after a successful claim its text becomes the "use" string, and it is passed to
     * onGiftBtnGrab.
     */
    private TextView mText;
    /**
     * Gets null when a claim succeeds and a message when it fails.
     */
    private GiftReceiveResult mGiftReceiveResult;
    /**
     * Supplies the statistics page info and page name, and runs the download action in
     * downloadApp.
     */
    private ViewController mViewController;

    /**
     * Same as the four-argument constructor with no text view, so a successful claim updates no
     * text directly.
     */
    public GiftOperation(FragmentActivity fragmentActivity, GiftItem giftItem,
                         ViewController viewController){
        this(fragmentActivity, giftItem, null,viewController);

    }

    public String getFromApp() {
        return mFromApp;
    }

    public void setFromApp(String fromApp) {
        this.mFromApp = fromApp;
    }

    /**
     * Leaves every field at its default, so only the static helpers work until the fields are set;
     * the activity-based flows need one of the other constructors.
     */
    public GiftOperation(){

    }

    /**
     * The auth success callback can also turn this on when isPassLogin is true.
     */
    public void setBtnClick(boolean btnClick) {
        isBtnClick = btnClick;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    public void setDialogControl(LoadingDialogControl mDialogControl) {
        this.mDialogControl = mDialogControl;
    }

    public void setGiftBtnControl(GiftBtnControl mGiftBtnControl) {
        this.mGiftBtnControl = mGiftBtnControl;
    }

    public void setGiftControl(GiftControl mGiftControl) {
        this.mGiftControl = mGiftControl;
    }

    /**
     * The fragment, callbacks and source name are set later through the setters, and they must be
     * in place before performClick, because several paths call mGiftControl without a null check.
     */
    public GiftOperation(FragmentActivity fragmentActivity, GiftItem giftItem, TextView textView,
                         ViewController viewController){
        this.mActivity = fragmentActivity;
        this.mGiftItem = giftItem;
        this.mText = textView;
        mzAuth = new MzAuth(mActivity);
        this.mViewController = viewController;
    }

    /**
     * Starts disabled so that only the branches that show an action enable it. The checks run in
     * order: received, then valid_second <= 0, then price, then remnant_code. For example,
     * valid_second 100, price 6 and remnant_code 0 shows the drew-out text, disabled; the same
     * gift with remnant_code 3 shows "￥ 6", enabled.
     */
    public static void setBtnText(TextView textView, GiftItem giftItem){
        textView.setEnabled(false);
        if(giftItem.isReceive()){
            textView.setText(R.string.gift_use);
            textView.setEnabled(true);
        }else{
            // Zero seconds left already counts as overdue.
            if(giftItem.valid_second <= 0){
                textView.setText(R.string.gift_overdue);
            }else{
                if(giftItem.price > 0){
                    if(giftItem.remnant_code > 0){
                        textView.setText("￥ "+giftItem.price);
                        textView.setEnabled(true);
                    }else{
                        textView.setText(R.string.gift_drew_out);
                    }
                }else{
                    if(giftItem.remnant_code > 0) {
                        textView.setText(R.string.gift_draw);
                        textView.setEnabled(true);
                    }else{
                        textView.setText(R.string.gift_drew_out);
                    }
                }
            }
        }
    }


    /**
     * Makes the same decisions as the static variant but styles the button as well. It returns
     * without touching the view when the info, its gift or its app is null. The received case and
     * the free in-stock case tint the button from the app's back_image. The drew-out cases get the
     * btn_unable color. The paid in-stock and overdue cases keep the view's existing styling.
     */
    public void setBtnText(Context context, TextView textView, GiftInfoItem giftInfoItem){
        if(giftInfoItem == null)
            return;
        GiftItem giftItem = giftInfoItem.gift;
        AppStructItem appStructItem = giftInfoItem.appStructItem;
        if(giftItem == null || appStructItem == null)
            return;
        textView.setEnabled(false);
        if(giftItem.isReceive()){
            textView.setText(R.string.gift_use);
            textView.setEnabled(true);
            // Loading is asynchronous: the text and enabled state apply at once, and the color
            // arrives only when Glide delivers the bitmap with its palette.
            GlideApp.with(context)
                    .as(PaletteBitmap.class)
                    .load(appStructItem.back_image)
                    .into(new ViewTarget<TextView, PaletteBitmap>(textView) {
                        @Override
                        public void onResourceReady(@NonNull PaletteBitmap resource, Transition<? super PaletteBitmap> transition) {
                            // The vibrant swatch of the image's palette becomes both the
                            // background and the text color source for this view.
                            int color = PaletteUtil.getColorForTarget(Target.VIBRANT, resource.palette);
                            ButtomUtils.setBackgroundAndTextColorDrawable(this.getView(),color, true);
                        }
                    });
        }else{
            if(giftItem.valid_second <= 0){
                textView.setText(R.string.gift_overdue);
            }else{
                if(giftItem.price > 0){
                    if(giftItem.remnant_code > 0){
                        textView.setText("￥ "+giftItem.price);
                        textView.setEnabled(true);
                    }else{
                        textView.setText(R.string.gift_drew_out);
                        ButtomUtils.setBackgroundAndTextColor2(textView, R.color.btn_unable, true);
                    }
                }else{
                    if(giftItem.remnant_code > 0) {
                        textView.setText(R.string.gift_draw);
                        textView.setTextColor(Color.WHITE);
                        textView.setEnabled(true);
                        GlideApp.with(context)
                                .as(PaletteBitmap.class)
                                .load(appStructItem.back_image)
                                .into(new ViewTarget<TextView, PaletteBitmap>(textView) {
                                    @Override
                                    public void onResourceReady(@NonNull PaletteBitmap resource, Transition<? super PaletteBitmap> transition) {
                                        int color = PaletteUtil.getColorForTarget(Target.VIBRANT, resource.palette);
                                        ButtomUtils.setBackgroundAndTextColorDrawable(this.getView(),color, true);
                                    }
                                });
                    }else{
                        textView.setText(R.string.gift_drew_out);
                        ButtomUtils.setBackgroundAndTextColor2(textView, R.color.btn_unable, true);
                    }
                }
            }
        }
    }

    /**
     * Same decision tree as the other variants, but with fixed resource colors and no image
     * loading. The received case passes false and the free in-stock case passes true with the same
     * rcpb_normal_bg_color; the drew-out cases use btn_unable.
     */
    public void setBtnText(Context context, TextView textView, GiftItem giftItem){
        textView.setEnabled(false);
        if(giftItem.isReceive()){
            textView.setText(R.string.gift_use);
            textView.setEnabled(true);
            ButtomUtils.setBackgroundAndTextColor(textView,  R.color.rcpb_normal_bg_color,false);
        }else{
            if(giftItem.valid_second <= 0){
                textView.setText(R.string.gift_overdue);
            }else{
                if(giftItem.price > 0){
                    if(giftItem.remnant_code > 0){
                        textView.setText("￥ "+giftItem.price);
                        textView.setEnabled(true);
                    }else{
                        textView.setText(R.string.gift_drew_out);
                        ButtomUtils.setBackgroundAndTextColor2(textView, R.color.btn_unable, true);
                    }
                }else{
                    if(giftItem.remnant_code > 0) {
                        textView.setText(R.string.gift_draw);
                        textView.setTextColor(Color.WHITE);
                        textView.setEnabled(true);
                        ButtomUtils.setBackgroundAndTextColor(textView, R.color.rcpb_normal_bg_color, true);
                    }else{
                        textView.setText(R.string.gift_drew_out);
                        ButtomUtils.setBackgroundAndTextColor2(textView, R.color.btn_unable, true);
                    }
                }
            }
        }
    }

    /**
     * Details-page variant with its own strings. Unlike the list variants, both drew-out states
     * stay enabled, and only the overdue state leaves the button disabled.
     */
    public static void setDetailsBtnText(RoundCornerProgressButton button, GiftItem giftItem){
        button.setEnabled(false);
        if(giftItem.isReceive()){
            button.setCurrentText(button.getContext().getString(R.string.gift_drew_details));
            button.setEnabled(true);
        }else{
            if(giftItem.valid_second <= 0){
                button.setCurrentText(button.getContext().getString(R.string.gift_overdue_details));
            }else{
                if(giftItem.price > 0){
                    if(giftItem.remnant_code > 0){
                        button.setCurrentText("￥ " + giftItem.price);
                        button.setEnabled(true);
                    }else{
                        button.setCurrentText(button.getContext().getString(R.string.gift_drew_out_details));
                        button.setEnabled(true);
                    }
                }else{
                    if(giftItem.remnant_code > 0) {
                        // A null package info means the game is not installed, so the free
                        // in-stock label switches to the draw-and-download text.
                        if (PackageManagerHelper.queryPackageInfoByPackageName(button.getContext(), giftItem.package_name) != null) {
                            button.setCurrentText(button.getContext().getString(R.string.gift_draw_details));
                        } else {
                            button.setCurrentText(button.getContext().getString(R.string.gift_draw_details_download));
                        }
                        button.setEnabled(true);
                    }else{
                        button.setCurrentText(button.getContext().getString(R.string.gift_drew_out_details));
                        button.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Same as the four-argument variant with canOpen false, so received or expired gifts get the
     * cancel color.
     */
    public static void setBtnBackground(Context context, TextView textView, GiftItem giftItem){
        setBtnBackground(context, textView, giftItem, false);
    }

    //canOpen : 是否可以打开
    public static void setBtnBackground(Context context, TextView textView, GiftItem giftItem , boolean canOpen){
        // The expiry test here is strictly negative, so valid_second 0 falls through to the price
        // checks. With price 0 and remnant_code 5 it gets the open selector.
        if(giftItem.isReceive() || giftItem.valid_second <0){
            if(canOpen){
                textView.setBackgroundResource(R.drawable.btn_operation_open_selector);
            }else{
                textView.setBackgroundColor(context.getResources().getColor(R.color.btn_operation_info_cancel));
            }
        }else{
            if(giftItem.price > 0){
                if(giftItem.remnant_code > 0){
                    textView.setBackgroundResource(R.drawable.btn_operation_download_selector);
                }else{
                    textView.setBackgroundColor(context.getResources().getColor(R.color.btn_operation_info_cancel));
                }
            }else{
                if(giftItem.remnant_code > 0) {
                    textView.setBackgroundResource(R.drawable.btn_operation_open_selector);
                }else{
                    textView.setBackgroundColor(context.getResources().getColor(R.color.btn_operation_info_cancel));
                }
            }
        }
    }


    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void addReceiveResult(GiftReceiveResult giftReceiveResult){
        this.mGiftReceiveResult = giftReceiveResult;
    }




    /**
     * Always refreshes from the server first; the refreshed gift then goes through
     * performClick(true) via ACTION_NORMAL.
     */
    public void performClick(){
        updateGiftDetails(mGiftItem, 0);
    }

    /**
     * Does nothing without a GiftControl or a package name. If the game is missing: needInstall
     * false starts downloadApp. needInstall true with isBtnClick set shows the install tip dialog,
     * worded by wash_switch. Otherwise it reports onIstallApp or onInstallAndUse depending on
     * whether the gift was received. If the game is installed: received gifts go to onGiftUse, and
     * unreceived unexpired gifts with no codes left go to onGiftDown. Only a free gift with codes
     * left reaches the auth check.
     */
    public void performClick(boolean needInstall){
        if(mGiftControl == null)
            return;
        if(mGiftItem == null || TextUtils.isEmpty(mGiftItem.package_name))
            return;
        //未安装
        if(TextUtils.isEmpty(mGiftItem.package_name) || PackageManagerHelper.queryPackageInfoByPackageName(mActivity, mGiftItem.package_name) == null){
            if(needInstall){
                if(isBtnClick) {
                    if (mGiftItem.wash_switch) {
                        showInstallTipDialog(null, mActivity.getString(R.string.gift_open_game_error3_tip));
                    } else {
                        showInstallTipDialog(null, mActivity.getString(R.string.gift_open_game_error2_tip));
                    }
                }else{
                    if (!mGiftItem.isReceive()) {
                        mGiftControl.onIstallApp(mGiftItem);
                    } else {
                        mGiftControl.onInstallAndUse(mGiftItem);
                    }
                }
            }else {
                downloadApp();
            }
        }else{
            //未领取
            if(!mGiftItem.isReceive()){
                //未过期
                if(mGiftItem.valid_second > 0){
                    //还有剩余
                    if(mGiftItem.remnant_code > 0){
                        // Only price 0 is handled on this path; an unreceived paid gift with codes
                        // left triggers no call here.
                        if(mGiftItem.price == 0) {
                            mzAuth.checkAuth(new AuthListener() {
                                @Override
                                public void onSuccess(String token, boolean isPassLogin){
                                    // isPassLogin turns isBtnClick on for this instance until
                                    // setBtnClick(false) is called.
                                    if(isPassLogin){
                                        isBtnClick = true;
                                    }
                                    // Runs inside the auth callback, so isBtnClick is read after a
                                    // pass login may have set it.
                                    onTokenSuccess();
                                }

                                @Override
                                public void onError(int errorCode) {
                                    // An auth error only hides the loading dialog; no GiftControl
                                    // callback fires.
                                    if(mDialogControl != null){
                                        mDialogControl.onLoadingDialogDismiss();
                                    }
                                }
                            });
                        }
                    }else{
                        mGiftControl.onGiftDown(mGiftItem);
                    }
                }
            }else{
                mGiftControl.onGiftUse(mGiftItem);
            }
        }
    }

    /**
     * With isBtnClick set, the code is claimed here unless neither button control nor gift control
     * is present. Otherwise the decision goes to onGiftGrab, which needs mGiftControl.
     */
    private void onTokenSuccess(){
        if(isBtnClick){
            if(mGiftBtnControl == null && mGiftControl == null)
                return;
            receiveGift();
        }else{
            mGiftControl.onGiftGrab(mGiftItem);
        }
    }



    /**
     * When the package is installed, it puts the gift's code on the clipboard as plain text and
     * then tries to launch the game. Otherwise it shows the install tip with the error as title
     * and no message.
     */
    public void copyAndOpenGame(){
        if(mGiftItem == null || TextUtils.isEmpty(mGiftItem.package_name))
            return;
        if(TextUtils.isEmpty(mGiftItem.package_name) || PackageManagerHelper.queryPackageInfoByPackageName(mActivity, mGiftItem.package_name) != null) {
            //复制口令
            ClipboardManager clipboard =(ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is null; only the code text is copied.
            ClipData clip = ClipData.newPlainText(null, mGiftItem.code);
            clipboard.setPrimaryClip(clip);
            //启动游戏
            ViewController.launchAppIfPossible(mActivity, mGiftItem.package_name, null);
        }else{
            showInstallTipDialog(mActivity.getString(R.string.gift_open_game_error), null);
        }
    }

    /**
     * Takes the download state of the gift's package, from the first started task with the same
     * package name, or from the view controller's default state when no task matches. A null
     * state, a default state, a started, failed, errored or removed task, or any install state
     * other than INSTALL_START starts a fresh downloadApp. A paused task is resumed. Every other
     * download state, and INSTALL_START, leaves things as they are.
     */
    public void istallAndGainGift(){
        if(mGiftItem == null || TextUtils.isEmpty(mGiftItem.package_name))
            return;
        DownloadWrapper downloadWrapper = null;
        List<DownloadWrapper> list =  DownloadTaskFactory.getInstance(mActivity).getStartedTaskInfo();
        for (DownloadWrapper startedWrapper : list) {
            // Exact string match on the package name; the loop stops at the first match.
            if(startedWrapper.getPackageName().equals(mGiftItem.package_name)){
                downloadWrapper = startedWrapper;
                break;
            }
        }
        State.StateEnum stateEnum = null;

        if(downloadWrapper == null){
            stateEnum = ViewController.getDefaultState(mActivity, mGiftItem.package_name);
        }else{
            stateEnum = downloadWrapper.getCurrentState();
        }
        if(stateEnum == null || stateEnum instanceof State.DefaultState
                || stateEnum == State.DownloadState.TASK_STARTED
                || stateEnum == State.UrlState.FAILURE
                || stateEnum == State.DownloadState.TASK_ERROR
                || stateEnum == State.DownloadState.TASK_REMOVED
                || (stateEnum instanceof State.InstallState && stateEnum != State.InstallState.INSTALL_START)){
            //未下载
            downloadApp();
        }else if(stateEnum instanceof State.DownloadState){
            //下载任务暂停
            if(stateEnum == State.DownloadState.TASK_PAUSED){
                DownloadTaskFactory.getInstance(mActivity).resume(mGiftItem.package_name);
            }
        }
    }

     /**
      * Does nothing once the activity is gone. The positive button runs istallAndGainGift and the
      * negative one reports onIstallAppFail. Any dismissal hides the loading dialog, so that
      * dialog does not stay up after the tip closes.
      */
     public void showInstallTipDialog(String title, String msg){
        if(assertActivityFinished())
            return;
         DialogUtil.showMessageDialog(mActivity, title, msg, mActivity.getString(R.string.gift_install_game_now), new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 istallAndGainGift();
             }
         }, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 if(mGiftControl != null){
                     mGiftControl.onIstallAppFail(mGiftItem);
                 }
             }
         }).setOnDismissListener(new DialogInterface.OnDismissListener() {
             @Override
             public void onDismiss(DialogInterface dialog) {
                 if(mDialogControl != null){
                     mDialogControl.onLoadingDialogDismiss();
                 }
             }
         });

    }

    /**
     * True when there is no activity or it is finishing or destroyed; dialogs are not shown in
     * that case.
     */
    private boolean assertActivityFinished(){
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    /**
     * When offline, it shows the offline notice only if the activity is a BaseCommonActivity and
     * returns with no callback. Otherwise it fetches the app's details by app_id, copies the view
     * controller's statistics fields into them, and passes the app to the view controller as a
     * PerformAction. On failure it shows an alert while the activity is alive and reports
     * onIstallAppFail.
     */
    private void downloadApp(){
        if(!NetworkUtil.isNetworkAvailable(mActivity)){
            if(mActivity instanceof BaseCommonActivity){
                ((BaseCommonActivity)mActivity).showOfflineNotice();
            }
            return;
        }

        // A set fragment must be a BaseFragment, and otherwise the activity must be a
        // BaseActivity, or this cast throws.
        if(mFragment == null){
            detailsTransformer = ((BaseActivity)mActivity).bindUntilEvent(ActivityEvent.DESTROY);
        }else{
            detailsTransformer = ((BaseFragment)mFragment).bindUntilEvent(FragmentEvent.DETACH);
        }
        Api.gameService()
                .request2AppDetailsOld(mGiftItem.app_id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(detailsTransformer)
                .subscribe(new Consumer<ResultModel<AppStructDetailsItem>>() {
                    @Override
                    public void accept(ResultModel<AppStructDetailsItem> result) throws Exception {
                        // A null result or value is dropped with no callback.
                        if(result != null && mActivity != null && result.getValue() != null){
                            result.getValue().page_info = mViewController.getStatisticPageInfo();
                            result.getValue().install_page = mViewController.getStatisticWdmPageName();
                            // An empty page name leaves source_page as the server sent it;
                            // "Page_my_gifts" is reported as "Page_myapp" and any other name is
                            // passed through.
                            if (!TextUtils.isEmpty(mViewController.getStatisticWdmPageName())){
                                if (mViewController.getStatisticWdmPageName().equals("Page_my_gifts")){
                                    result.getValue().source_page = "Page_myapp";
                                }else {
                                    result.getValue().source_page = mViewController.getStatisticWdmPageName();
                                }
                            }
                            PerformAction performAction = new PerformAction(result.getValue());
                            performAction.setPerformSource(mFromApp);
                            mViewController.performClick(performAction);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(mActivity != null && !mActivity.isDestroyed())
                            AlertUtil.showDialog(mActivity, mActivity.getString(R.string.gift_get_app_error));
                        if(mGiftControl != null){
                            mGiftControl.onIstallAppFail(mGiftItem);
                       }
                    }
                });
    }

    /**
     * The OK listener is empty, so the button only closes the dialog.
     */
    private void showNoGiftTipDialog(){
        DialogUtil.showMessageDialog(mActivity, null, mActivity.getString(R.string.gift_no_tip), mActivity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, null);
    }


    /**
     * Shows the claimed code with the tip text and the gift's direction on a new line. The
     * positive button copies the code and opens the game; the negative one only closes the dialog.
     */
    private void showGiftTipDialog(){
        View tipsView = mActivity.getLayoutInflater().inflate(R.layout.gift_tip_dialog, null);
        ((TextView)tipsView.findViewById(R.id.tips)).setText(mActivity.getString(R.string.gift_got_tip) + "\n" + mGiftItem.direction);
        ((TextView)tipsView.findViewById(R.id.code)).setText(mActivity.getString(R.string.gift_got_code) + mGiftItem.code);
        DialogUtil.showViewDialog(mActivity, mActivity.getString(R.string.gift_got), null, tipsView,
                mActivity.getString(R.string.gift_copy_and_in), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copyAndOpenGame();
                    }
                },new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * Builds the transformer once and reuses it; later changes to mFragment do not rebind it.
     */
    private void initJsonTransformer(){
        if(jsonTransformer == null){
            if(mFragment == null){
                jsonTransformer = ((BaseActivity)mActivity).bindUntilEvent(ActivityEvent.DESTROY);
            }else{
                jsonTransformer = ((BaseFragment)mFragment).bindUntilEvent(FragmentEvent.DETACH);
            }
        }
    }


    /**
     * Shows the loading dialog, signs the request parameters and asks the server for a code for
     * mGiftItem. The sign covers gift_id, sn, imei, uid and timestamp, while the request itself
     * sends the id, the timestamp, the sign and 2.
     */
    public void receiveGift(){
        if(mDialogControl != null){
            mDialogControl.onLoadingDialogShow();
        }
        LifecycleTransformer lifecycleTransformer=null;
        if(mFragment==null){
            lifecycleTransformer = ((BaseActivity)mActivity).bindUntilEvent(ActivityEvent.DESTROY);
        }else{
            lifecycleTransformer = ((BaseFragment)mFragment).bindUntilEvent(FragmentEvent.DETACH);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // 设置请求参数和秘钥
        params.put("gift_id", mGiftItem.id + "");
        params.put("sn", DeviceUtil.getPhoneSn(BaseApplication.getContext()));
        params.put("imei", DeviceUtil.getPhoneIMEI(BaseApplication.getContext()));
        params.put("uid", RequestReady.from().getUid());

        // The timestamp is taken once and used both in the signed map and in the request, so the
        // sent value matches the signed one.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        final String sign = RequestManager.getGiftSign(params);
        Api.gameService()
                .request2GiftCodeOld(mActivity,  "" + mGiftItem.id,timestamp,sign,2)

                .subscribeOn(Schedulers.io())                                             //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())                                //回到主线程去处理请求结果
                .compose(lifecycleTransformer)
                .subscribe(new Consumer<Wrapper<GiftCode>>() {
                    @Override
                    public void accept(Wrapper<GiftCode> giftCode) throws Exception {
                        if(giftCode != null){
                            // On code 200 the returned code is stored and remnant_code is
                            // decremented locally, for example from 10 to 9, so the button
                            // reflects the claim without another fetch. The gift is then added to
                            // the local list and announced on the bus. The button control is
                            // notified in preference to the gift control.
                            if(giftCode.getCode() == 200){
                                mGiftItem.code = giftCode.getValue().getCode();
                                mGiftItem.remnant_code--;//递减
                                if(mText != null) {
                                    mText.setText(mActivity.getString(R.string.gift_use));
                                }
                                if(mGiftReceiveResult != null){
                                    mGiftReceiveResult.result(null);
                                }

                                MyGiftManager.getInstance(mActivity).addGift(mGiftItem);
                                Bus.get().post(new GiftStatusChangedEvent(mGiftItem));
                                if(mGiftBtnControl != null){
                                    mGiftBtnControl.onGiftBtnGrab(mGiftItem, mText);
                                }else if(mGiftControl != null){
                                    mGiftControl.onGiftUse(mGiftItem);
                                }
                            }else{
                                // Every non-200 response passes the server message to the result
                                // listener and reports onGiftUse. Code 123107 additionally sets
                                // take_satus to 1 and reloads the user's gift list.
                                if(giftCode.getCode() == 123107){
                                    mGiftItem.take_satus = 1;
                                    //刷新我的礼包列表
                                    MyGiftManager.getInstance(mActivity).loadMyList();
                                }
                                if(mGiftReceiveResult != null){
                                    mGiftReceiveResult.result(giftCode.getMessage());
                                }
                                if(mGiftControl != null){
                                    mGiftControl.onGiftUse(mGiftItem);
                                }
                            }
                        }else{
                            // A null wrapper is treated as a failed claim, with the generic
                            // drew-failed text shown and reported.
                            AlertUtil.showDialog(mActivity, mActivity.getString(R.string.gift_drew_failed));
                            if(mGiftReceiveResult != null){
                                mGiftReceiveResult.result(mActivity.getString(R.string.gift_drew_failed));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The exception's own message is used when present; otherwise the generic
                        // drew-failed text is used.
                        String message = null;
                        if(TextUtils.isEmpty(throwable.getMessage())){
                            message = mActivity.getString(R.string.gift_drew_failed);
                        }else{
                            message = throwable.getMessage();
                        }
                        AlertUtil.showDialog(mActivity, message);
                        if(mGiftReceiveResult != null){
                            mGiftReceiveResult.result(message);
                        }
                    }
                });

    }

    /**
     * Shows the loading dialog, then reports onReuqestGiftDataError without a request when offline
     * or when the gift is null. Otherwise it fetches the gift's details, merges them into
     * mGiftItem and dispatches by action; an action value not listed only merges. mGiftControl
     * must be set, since every failure path calls it directly.
     */
    public void updateGiftDetails(GiftItem giftItem, final int action){
        if(mDialogControl != null){
            mDialogControl.onLoadingDialogShow();
        }
        if(!NetworkUtil.isNetworkAvailable(mActivity) || giftItem == null){
            mGiftControl.onReuqestGiftDataError();
            return;
        }
        LifecycleTransformer lifecycleTransformer=null;
        if(mFragment == null){
            lifecycleTransformer = ((BaseActivity)mActivity).bindUntilEvent(ActivityEvent.DESTROY);
        }else{
            lifecycleTransformer = ((BaseFragment)mFragment).bindUntilEvent(FragmentEvent.DETACH);
        }
        Api.gameService()
                .request2GiftDetail(mActivity, giftItem.id + "", "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleTransformer)
                .subscribe(new Consumer<ResultModel<GiftItem>>() {
                    @Override
                    public void accept(ResultModel<GiftItem> result) throws Exception {
                        if(result != null){
                            // The merge happens before the dispatch so that performClick and the
                            // callbacks see the refreshed counts and state. A null value leaves
                            // mGiftItem unchanged, and the dispatch still runs.
                            mergeGiftItem(result.getValue());
                            if(action == ACTION_NORMAL){
                                performClick(true);
                            }else if(action == ACTION_DRAW_OUT){
                                mGiftControl.onGiftDown(mGiftItem);
                            }else if(action == ACTION_USE){
                                mGiftControl.onInstallAndUse(mGiftItem);
                            }
                        }else{
                            mGiftControl.onReuqestGiftDataError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mGiftControl.onReuqestGiftDataError();
                    }
                });
    }

    /**
     * The server copy becomes mGiftItem, and string fields it left empty are refilled from the
     * previous item. For example, an empty url with "a" before keeps "a". The receive_time, wash
     * fields, gift_activity_tag, complete_status and wash_time_limit are carried over only when
     * the new package_name is empty. All other fields, such as remnant_code and valid_second, come
     * from the server copy as is.
     */
    private void mergeGiftItem(GiftItem item){
        if(item == null)
            return;
        // The old item is kept so the fallbacks can read it after mGiftItem is reassigned; every
        // write goes into the new object.
        GiftItem previousItem = mGiftItem;
        mGiftItem = item;
        if(TextUtils.isEmpty(item.url)){
            mGiftItem.url = previousItem.url;
        }
        if(TextUtils.isEmpty(item.code)){
            mGiftItem.code = previousItem.code;
        }
        if(TextUtils.isEmpty(item.content)){
            mGiftItem.content = previousItem.content;
        }
        if(TextUtils.isEmpty(item.direction)){
            mGiftItem.direction = previousItem.direction;
        }
        if(TextUtils.isEmpty(item.icon)){
            mGiftItem.icon = previousItem.icon;
        }
        if(TextUtils.isEmpty(item.image_v5)){
            mGiftItem.image_v5 = previousItem.image_v5;
        }
        if(TextUtils.isEmpty(item.logo)){
            mGiftItem.logo = previousItem.logo;
        }
        if(TextUtils.isEmpty(item.name)){
            mGiftItem.name = previousItem.name;
        }
        if(TextUtils.isEmpty(item.package_name)){
            mGiftItem.package_name = previousItem.package_name;
        }
        if(TextUtils.isEmpty(item.package_name)){
            mGiftItem.receive_time = previousItem.receive_time;
        }
        if(TextUtils.isEmpty(item.package_name)){
            mGiftItem.wash = previousItem.wash;
        }
        if(TextUtils.isEmpty(item.package_name)){
            mGiftItem.wash_switch = previousItem.wash_switch;
        }
        if(TextUtils.isEmpty(item.package_name)){
            mGiftItem.wash_times = previousItem.wash_times;
        }
        if(TextUtils.isEmpty(item.package_name)){
            mGiftItem.gift_activity_tag = previousItem.gift_activity_tag;
        }
        if(TextUtils.isEmpty(item.package_name)){
            mGiftItem.gift_activity_tag = previousItem.gift_activity_tag;
        }
        if(TextUtils.isEmpty(item.package_name)){
            mGiftItem.complete_status = previousItem.complete_status;
        }
        if(TextUtils.isEmpty(item.package_name)){
            mGiftItem.wash_time_limit = previousItem.wash_time_limit;
        }
        if(TextUtils.isEmpty(item.package_name)){
            mGiftItem.receive_time = previousItem.receive_time;
        }
        if(TextUtils.isEmpty(item.type)){
            mGiftItem.type = previousItem.type;
        }
    }

    /**
     * Unlike updateGiftDetails, it replaces mGiftItem outright without merging, keeping only
     * cur_page and pos from the argument. It also requires code 200 and a value. On success it
     * reports onGiftUse when the game is installed and onInstallAndUse when it is not. Every
     * failure, offline included, reports onGiftError. The item must be non-null because its id is
     * read.
     */
    public void loadGiftDetails(final GiftItem item){
        if(mDialogControl != null){
            mDialogControl.onLoadingDialogShow();
        }
        if(!NetworkUtil.isNetworkAvailable(mActivity)){
            mGiftControl.onGiftError();
            return;
        }
        LifecycleTransformer lifecycleTransformer=null;
        if(mFragment == null){
            lifecycleTransformer  =((BaseActivity)mActivity).bindUntilEvent(ActivityEvent.DESTROY);
        }else{
            lifecycleTransformer = ((BaseFragment)mFragment).bindUntilEvent(FragmentEvent.DETACH);
        }
        Api.gameService()
                .request2GiftDetail(mActivity, item.id + "", "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleTransformer)
                .subscribe(new Consumer<ResultModel<GiftItem>>() {
                    @Override
                    public void accept(ResultModel<GiftItem> result) throws Exception {
                        if(result != null){
                            if(result.getCode() == 200
                                    && result.getValue() != null){
                                mGiftItem = result.getValue();
                                mGiftItem.cur_page = item.cur_page;
                                mGiftItem.pos = item.pos;
                                if(PackageManagerHelper.queryPackageInfoByPackageName(mActivity, mGiftItem.package_name)!= null){
                                    mGiftControl.onGiftUse(mGiftItem);
                                }else{
                                    mGiftControl.onInstallAndUse(mGiftItem);

                                }
                            }else{
                                mGiftControl.onGiftError();
                            }
                        }else{
                            mGiftControl.onGiftError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mGiftControl.onGiftError();
                    }
                });
    }

    /**
     * Callbacks through which this class reports where the gift flow ended.
     */
    public interface GiftControl {

        /**
         * Called after a successful auth check when isBtnClick is off, leaving the claim to the
         * implementer.
         */
        void onGiftGrab(GiftItem item);

        /**
         * 请求礼包数据出错
         */
        void onReuqestGiftDataError();

        /**
         * 礼包领取成功
         */
        void onGiftUse(GiftItem item);

        /**
         * 礼包已领完
         */
        void onGiftDown(GiftItem item);

        /**
         * 安装成功
         */
        void onIstallAppSuccess(GiftItem item);
        /**
         * 游戏未安装
         */
        void onIstallApp(GiftItem item);
        /**
         * 安装并领取礼包
         */
        void onInstallAndUse(GiftItem item);

        /**
         * 安装游戏失败
         */
        void onIstallAppFail(GiftItem item);

        /**
         * 获取游戏礼包详情出错
         */
        void onGiftError();
    }


    /**
     * After a successful claim it receives the gift and the optional text view, and it takes
     * precedence over GiftControl.onGiftUse.
     */
    public interface GiftBtnControl{
        void onGiftBtnGrab(GiftItem item, TextView textView);
    }
    /**
     * msg is null on success, and on failure it is the server, exception or fallback text.
     */
    public interface GiftReceiveResult{
        void result(String msg);
    }

    /**
     * Show is called at the start of receiveGift, updateGiftDetails and loadGiftDetails. Dismiss
     * is called here only on an auth error and when the install tip dialog is dismissed.
     */
    public interface LoadingDialogControl{
        void onLoadingDialogShow();
        void onLoadingDialogDismiss();

    }

}
