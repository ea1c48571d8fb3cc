/*
 * Runs the purchase flow for a paid game and gives the caller either download details or an error
 * code. pay stores the request, queues the loading dialog and moves the work to a background
 * thread. There, a blocking account token lookup is followed by a server check of whether the
 * account already owns the app. An owned app goes straight to a request for its download details.
 * Otherwise an order is created, the pay SDK screen is opened on the main thread, and a confirmed
 * payment is followed by polling the order status; results reach the PaymentListener through
 * onPaySuccess or onPayFailure, which also reset the per-request state. The loading dialog is
 * shown and cancelled only inside handleMessage, so background callbacks send MSG_SHOW/MSG_CANCEL
 * messages instead of touching it.
 */
package com.meizu.cloud.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.meizu.account.pay.FlymePayListener;
import com.meizu.account.pay.IPayController;
import com.meizu.account.pay.OutTradeOrderInfo;
import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.request.model.DownloadInfo;
import com.meizu.cloud.app.request.model.OrderResultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.SlideNoticeUtils;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.PaidGamesCache;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.common.app.LoadingDialog;
import com.meizu.exception.ErrorCodeException;
import com.meizu.exception.IntentException;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.lifecycler.LifeCycler;
import com.meizu.flyme.lifecycler.func.Func1;
import com.meizu.open.pay.sdk.MzOpenPayPlatform;
import com.meizu.util.GlobalHandler;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MzSystemPayHelper implements Handler.Callback{
    private static final String TAG = "MzSystemPayHelper";
    /**
     * Error codes passed to PaymentListener.onPayError; the listener can also receive a server
     * result code, or -1 for a request error. PAYMENT_CANCEL is the one code for which
     * onPayFailure shows no slide notice.
     */
    public static final int PAYMENT_ERROR = 100;
    public static final int PAYMENT_INTERNAL_ERROR = 200;
    public static final int PAYMENT_CANCEL = 300;
    /**
     * Message what values handled by handleMessage; any thread may send them because the handler
     * runs on the main looper.
     */
    private static final int MSG_SHOW_PROGRESS_DIALOG = 10;
    private static final int MSG_CANCEL_PROGRESS_DIALOG = 11;

    private FragmentActivity mActivity;
    /**
     * Controller returned by the pay SDK while its pay screen is open; released before a new pay
     * call, and released and nulled when a pay result arrives or the activity is destroyed.
     */
    private IPayController mPayController;
    private PaymentListener mPayListener;
    /**
     * Token and account name (or phone) found by doPaymentFlow and read by the later requests of
     * the same flow; reset clears only mAccount.
     */
    private String mToken,mAccount;
    /**
     * Counts order-status retries after a payment; checkPayResultForDownload gives up once it
     * reaches 5, and reset sets it back to 0.
     */
    private int mRetryCount = 0;
    private LoadingDialog mProgressDialog;
    private Handler mHandler;
    /**
     * Holds the current request's parameters between pay and the asynchronous callbacks; reset
     * zeroes it after each reported result.
     */
    private PaymentHelper mPaymentHelper;
    //统计上报用的字段
    private DownloadWrapper mDownloadWrapper;
    /**
     * Origin passed to pay and sent with the pay-result statistics event; reset leaves it set.
     */
    private String mFromApp;

    public MzSystemPayHelper(DownloadWrapper downloadWrapper,FragmentActivity activity, PaymentListener listener) {
        mDownloadWrapper = downloadWrapper;
        mActivity = activity;
        mPayListener = listener;
        mProgressDialog = DialogUtil.getLoadingDialog(mActivity);
        // Bound to the main looper with this as callback, so dialog messages and posted runnables
        // run on the UI thread whichever thread sends them.
        mHandler = new Handler(Looper.getMainLooper(),this);
        mPaymentHelper = new PaymentHelper();
    }

    /**
     * Starts one purchase and returns at once; the result arrives later through the
     * PaymentListener. The parameters are stored before the busy check, and while the loading
     * dialog is visible the call starts no new flow.
     */
    public synchronized void pay(boolean paid, int appId,double prices, String packageName,int versionCode,String fromApp){
        mPaymentHelper.paid = paid;
        mPaymentHelper.appId = appId;
        mPaymentHelper.prices = prices;
        mPaymentHelper.packageName = packageName;
        mPaymentHelper.versionCode = versionCode;

        mFromApp=fromApp;

        if (mProgressDialog!= null && mProgressDialog.isShowing())
            return;
        // Queued rather than shown directly, so the dialog appears when the main looper handles
        // the message.
        mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_DIALOG);
        // Drops a controller left from an earlier attempt before a new order can open the pay
        // screen.
        if (mPayController!=null)
            mPayController.releasePay();
        Observable<String> just = Observable.just("");
        if (mActivity != null && mActivity instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity)mActivity;
            just.compose(baseActivity.<String>bindUntilEvent(ActivityEvent.DESTROY));
            // On activity destruction the controller is released and nulled, so an open pay
            // session does not outlive the screen.
            LifeCycler.with(baseActivity).addOnActivityDestroyedListener(new Func1<Activity>() {
                @Override
                public void run(Activity activity) {
                    if (mPayController!=null){
                        mPayController.releasePay();
                        mPayController = null;
                    }
                }
            });
        }
        // subscribeOn(computation) then observeOn(io) runs doPaymentFlow on an io thread, which
        // keeps the blocking token lookup off the caller's thread; the error consumer ignores any
        // throwable.
        just.subscribeOn(Schedulers.computation()).observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                doPaymentFlow();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * Gets the token synchronously, takes the account name or else the phone, then asks the server
     * whether that account already paid; AuthCallback routes the answer to ordering, downloading
     * or an error. An empty token, or an account with neither name nor phone, ends the flow
     * without a listener call.
     */
    private void doPaymentFlow(){
        try {
            //尝试用同步的方式获取token
            mToken = MzAccountAuthHelper.getTokenSyncOrThrow(mActivity,false);
            if (!TextUtils.isEmpty(mToken)){
                mAccount = MzAccountUtil.getMzAccountName(mActivity);
                if (TextUtils.isEmpty(mAccount))
                    mAccount = MzAccountUtil.getMzAccountPhone(mActivity);
                if (TextUtils.isEmpty(mAccount))
                    return ;
                fetchCheckUser(mToken, new AuthCallback() {
                    @Override
                    public void noPay() {
                        //没有支付就去创建订单
                        Api.gameService().createOrder(mPaymentHelper.appId+"",mAccount,getAccounType(mAccount)+"",mToken)
                                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(
                                new Consumer<ResultModel<OrderResultModel.NoPay<OrderResultModel.Receipt>>>() {
                                    @Override
                                    public void accept(ResultModel<OrderResultModel.NoPay<OrderResultModel.Receipt>> noPayResultModel) throws Exception {
                                        // Only code 200 with a value counts as a created order.
                                        // The dialog is cancelled here because the next step is
                                        // either the pay screen or a status poll that queues it
                                        // again.
                                        if (noPayResultModel!=null && noPayResultModel.getCode() == 200
                                                && noPayResultModel.getValue()!=null) {
                                            final OrderResultModel.NoPay<OrderResultModel.Receipt> value = noPayResultModel.getValue();
                                            mHandler.sendEmptyMessage(MSG_CANCEL_PROGRESS_DIALOG);
                                            // When the reply's paid flag is set the pay screen is
                                            // skipped and the order receipt's out_trade_no is
                                            // polled directly.
                                            if (value.paid){
                                                if (value.receipt != null)
                                                    checkPayResultForDownload(value.receipt.out_trade_no);
                                            }else{
                                                if (value.receipt != null){
                                                    // The pay SDK opens UI, so it is started through the
                                                    // main-looper handler rather than on the io thread
                                                    // delivering this reply; it gets the receipt's
                                                    // order_info and the token.
                                                    mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mPayController = MzOpenPayPlatform.flymePay(
                                                                    mActivity,value.receipt.order_info,mToken,
                                                                    new FlymePayListener() {
                                                                        @Override
                                                                        public void onPayResult(int resultCode, String payData, String errorMessage) {
                                                                            // 上报付费游戏下载前的点击
                                                                            StatisticsManager.instance().onEventOnlyForUXIP(
                                                                                    "fee_game_click",
                                                                                    mDownloadWrapper.getAppStructItem().install_page,
                                                                                    StatisticsUtil.buildFeeGameClickMap(mDownloadWrapper, resultCode, mFromApp)
                                                                            );
                                                                            //在每一次支付结果回调时需要把之前获取的IPayController对象释放掉
                                                                            if (mPayController!=null){
                                                                                mPayController.releasePay();
                                                                                mPayController = null;
                                                                            }
                                                                            // Code 0 with non-empty payData polls the order for
                                                                            // download details, 2 is reported as PAYMENT_CANCEL,
                                                                            // and any other code becomes PAYMENT_ERROR with the
                                                                            // SDK's message.
                                                                            switch (resultCode) {
                                                                                case 0:
                                                                                    if (!TextUtils.isEmpty(payData)){
                                                                                        checkPayResultForDownload(value.receipt.out_trade_no);
                                                                                    }
                                                                                    break;
                                                                                case 2:
                                                                                    onPayFailure(PAYMENT_CANCEL, "");
                                                                                    break;
                                                                                default:
                                                                                    onPayFailure(PAYMENT_ERROR,errorMessage);
                                                                                    break;
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    });
                                                }else{
                                                    // A non-paid reply without a receipt cannot open the
                                                    // pay screen; with PAYMENT_CANCEL the create-order
                                                    // message reaches the listener but no slide notice
                                                    // is shown.
                                                    onPayFailure(PAYMENT_CANCEL,mActivity.getString(R.string.create_order_failure));
                                                }
                                            }
                                        }else{
                                            // A non-200 reply or a missing value takes the same
                                            // cancel path, as does a request error below.
                                            onPayFailure(PAYMENT_CANCEL,mActivity.getString(R.string.create_order_failure));
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        onPayFailure(PAYMENT_CANCEL,mActivity.getString(R.string.create_order_failure));
                                    }
                                });
                    }

                    @Override
                    public void hadPaid() {
                        // The server reports the app as owned, so ordering is skipped and the
                        // download details are requested directly.
                        getDownloadInfo(mAccount,mToken);
                    }

                    @Override
                    public void authError() {
                        // A failed request or malformed status reply ends as PAYMENT_ERROR with
                        // the pay-unavailable message.
                        onPayFailure(PAYMENT_ERROR,mActivity.getString(R.string.system_pay_can_not_use));
                    }
                });
            }
        } catch (IntentException intentException) {
            // When the token lookup throws IntentException, a cancel is reported, and then on the
            // main thread the dialog is cancelled and the intent carried by the exception is
            // started.
            onPayFailure(PAYMENT_CANCEL, "");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_CANCEL_PROGRESS_DIALOG);
                    mActivity.startActivity(intentException.intent);
                }
            });
        } catch (ErrorCodeException exception) {
            // An account error code is reported as a cancel, then shown as the notice chosen by
            // showAccountErrorNotice.
            onPayFailure(PAYMENT_CANCEL, "");
            showAccountErrorNotice(exception.errorCode);
        }
    }

    /**
     * Asks the server whether mAccount has paid for the current appId; loadSuccess turns the reply
     * into one AuthCallback call, and a request error calls authError.
     */
    private void fetchCheckUser(String token,final AuthCallback callback) {
        Api.gameService().request2CheckUser(mPaymentHelper.appId+"",mAccount,getAccounType(mAccount)+"",token)
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Consumer<ResultModel<JSONObject>>() {
            @Override
            public void accept(ResultModel<JSONObject> jsonObjectResultModel) throws Exception {
                loadSuccess(callback,jsonObjectResultModel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.authError();
            }
        });

    }

    /**
     * Static pass-through to the pay SDK that uses no dialog, listener or state of this class; no
     * reference to the returned controller is kept here.
     */
    public static synchronized IPayController pay4Chushou(Activity activity, String orderInfo, String token, FlymePayListener listener){
        return MzOpenPayPlatform.flymePay(activity,orderInfo,token,listener);
    }

    /**
     * Posts to the main thread: code 1 shows the account-info error text, 4 shows nothing, and any
     * other code shows the out-of-date text.
     */
    protected void showAccountErrorNotice(final int errorCode) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (errorCode == 1){
                    SlideNoticeUtils.show(mActivity,mActivity.getString( R.string.access_account_info_error),0,0);
                }else if (errorCode == 4){
                }else{
                    SlideNoticeUtils.show(mActivity, mActivity.getString(R.string.access_account_info_out_date), 0, 0);
                }
            }
        });
    }

    /**
     * Copies the receipt's fields into an OutTradeOrderInfo; returns null when the reply or its
     * receipt is null.
     */
    private synchronized OutTradeOrderInfo genereatOrder(OrderResultModel.NoPay<OrderResultModel.Receipt> noPay){
        if (noPay!=null && noPay.receipt!=null){
            final OrderResultModel.Receipt receipt = noPay.receipt;
            OutTradeOrderInfo outTradeOrderInfo = new OutTradeOrderInfo();
            outTradeOrderInfo.setNotifyUrl(receipt.notify_url).setOutTrade(receipt.out_trade_no)
                    .setPartner(receipt.partner).setSign(receipt.sign).setSignType(receipt.sign_type)
                    .setSubject(receipt.subject).setTotalFee(receipt.total_fee)
                    .setPayAccounts(receipt.pay_accounts);
            return outTradeOrderInfo;
        }
        return null;
    }

    /**
     * Passes the current request's package name on for the license step.
     */
    private synchronized void getDownloadInfo(String accountName, String accountToken){
        requestDownloadInfo(accountName, accountToken,mPaymentHelper.packageName);
    }

    /**
     * Null or empty account and token are sent as empty strings; the parameter shadows the
     * mAccount field, so replacing it leaves the field unchanged. A 200 reply with a download URL
     * ends in onPaySuccess, an empty URL gives PAYMENT_INTERNAL_ERROR, other codes pass the
     * server's code and message, and a request error passes -1.
     */
    private synchronized void requestDownloadInfo(String mAccount, String accountToken, final String packageName){
        if (TextUtils.isEmpty(mAccount))
            mAccount = "";
        if (TextUtils.isEmpty(accountToken))
            accountToken = "";
        Api.gameService().request2AddOrder(mPaymentHelper.appId + "",mAccount,getAccounType(mAccount)+"",accountToken)
                .subscribe(new Consumer<ResultModel<OrderResultModel.HadPay>>() {
                    @Override
                    public void accept(ResultModel<OrderResultModel.HadPay> addOrderResultModel) throws Exception {
                        if (addOrderResultModel==null){
                            onPayFailure(PAYMENT_ERROR,mActivity.getString(R.string.system_pay_can_not_use));
                            mHandler.sendEmptyMessage(MSG_CANCEL_PROGRESS_DIALOG);
                            return;
                        }else if (addOrderResultModel.getCode() == 200 && addOrderResultModel.getValue()!=null){
                            // The license step runs only for a non-empty license, and before
                            // success is reported.
                            if (!TextUtils.isEmpty(addOrderResultModel.getValue().license)) {
                                saveLicense(addOrderResultModel, packageName);
                            }

                            if (TextUtils.isEmpty(addOrderResultModel.getValue().download_url)) {
                                onPayFailure(PAYMENT_INTERNAL_ERROR, mActivity.getString(R.string.get_download_url_failed));
                            } else {
                                onPaySuccess(createDownloadInfo(addOrderResultModel));
                            }
                        }else{
                            onPayFailure(addOrderResultModel.getCode(),addOrderResultModel.getMessage());
                        }
                        // Cancels the dialog after both the success and the server-error branches;
                        // the null branch did the same before returning.
                        mHandler.sendEmptyMessage(MSG_CANCEL_PROGRESS_DIALOG);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onPayFailure(-1,throwable.getMessage());
                        mHandler.sendEmptyMessage(MSG_CANCEL_PROGRESS_DIALOG);
                    }
                });
    }

    /**
     * Builds the listener's DownloadInfo from the reply value, trimming spaces from the main URL;
     * callers must already have checked that getValue() is non-null.
     */
    private DownloadInfo createDownloadInfo(ResultModel<OrderResultModel.HadPay> addOrderResultModel){
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.download_url = FormatUtil.trimSpaces(addOrderResultModel.getValue().download_url);
        downloadInfo.digest = addOrderResultModel.getValue().digest;
        downloadInfo.verify_mode = addOrderResultModel.getValue().verify_mode;
        downloadInfo.package_name = addOrderResultModel.getValue().package_name;
        downloadInfo.size = addOrderResultModel.getValue().size;
        downloadInfo.version_code = addOrderResultModel.getValue().version_code;
        downloadInfo.download_urls = addOrderResultModel.getValue().download_urls;
        return downloadInfo;
    }

    /**
     * Polls the order status until the server returns 200 with a value; any other reply schedules
     * a retry after 1000 ms, and a request error stops at once with -1. Trace from mRetryCount 0:
     * the failing replies seen at counts 0 to 4 each schedule a new call, six requests in all, and
     * the sixth failure, seen at count 5, reports the server's code and message.
     */
    private synchronized void checkPayResultForDownload(final String orderId){
        // During retries the dialog is queued again only while mRetryCount is below 5 and it is
        // not already visible.
        if (mRetryCount<5 && !mProgressDialog.isShowing()) {
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_DIALOG);
        }
        Api.gameService().checkOrder(orderId,mPaymentHelper.packageName,String.valueOf(mPaymentHelper.versionCode),mToken).subscribe(
                new Consumer<ResultModel<OrderResultModel.HadPay>>() {
                    @Override
                    public void accept(final ResultModel<OrderResultModel.HadPay> checkPayResult) throws Exception {
                        if (checkPayResult==null){
                            onPayFailure(PAYMENT_ERROR, mActivity.getString(R.string.system_pay_can_not_use));
                            mHandler.sendEmptyMessage(MSG_CANCEL_PROGRESS_DIALOG);
                        }else if (checkPayResult.getCode() == 200 && checkPayResult.getValue()!=null){
                            // The license step runs on every confirmed order here, then success is
                            // reported with the reply's download fields.
                            saveLicense(checkPayResult,mPaymentHelper.packageName);
                            onPaySuccess(createDownloadInfo(checkPayResult));
                            mHandler.sendEmptyMessage(MSG_CANCEL_PROGRESS_DIALOG);
                        }else{
                            GlobalHandler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRetryCount < 5){
                                        checkPayResultForDownload(orderId);
                                    }else{
                                        mHandler.sendEmptyMessage(MSG_CANCEL_PROGRESS_DIALOG);
                                        onPayFailure(checkPayResult.getCode(), checkPayResult.getMessage());
                                    }
                                    // Incremented after the retry decision, so the value checked
                                    // is the number of retries already scheduled.
                                    mRetryCount++;
                                }
                            },1000);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onPayFailure(-1,throwable.getMessage());
                        mHandler.sendEmptyMessage(MSG_CANCEL_PROGRESS_DIALOG);
                    }
                });
    }

    /**
     * A 200 reply whose value has a status key calls hadPaid when it is true and noPay when false;
     * a null reply, another code, a missing value or a missing key calls authError.
     */
    private void loadSuccess(AuthCallback callback, ResultModel<JSONObject> jsonObjectResultModel) {
        if (jsonObjectResultModel != null && jsonObjectResultModel.getCode() == 200 && jsonObjectResultModel.getValue() != null){
            JSONObject data = jsonObjectResultModel.getValue();
            if (data.containsKey("status")){
                boolean hadPaid = data.getBoolean("status");
                if (hadPaid)
                    callback.hadPaid();
                else
                    callback.noPay();
            }else
                callback.authError();
        }else
            callback.authError();
    }

    /**
     * Same status handling as fetchCheckUser, but asks by appId alone; it returns immediately and
     * the callback fires when the reply arrives.
     */
    private synchronized void checkDownloadAuthSync(final AuthCallback callback) {
        Api.gameService().request2OrderStatus(mPaymentHelper.appId+"").observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io()).subscribe(new Consumer<ResultModel<JSONObject>>() {
            @Override
            public void accept(ResultModel<JSONObject> jsonObjectResultModel) throws Exception {
                loadSuccess(callback,jsonObjectResultModel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.authError();
            }
        });
    }

    private synchronized void saveLicense(ResultModel<OrderResultModel.HadPay> ldcMzResultModel, String packageName) {
    }

    /**
     * The result is appended to an empty string and sent as the account-type parameter of each
     * order request.
     */
    public static int getAccounType(String accountName) {
        if (!TextUtils.isEmpty(accountName)) {
            return -1;
        }
        if (FormatUtil.isNumeric(accountName)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Clears the request parameters, account and retry count so the next pay call starts fresh;
     * mToken and mFromApp stay until overwritten.
     */
    private void reset(){
        mPaymentHelper.reset();
        mAccount = null;
        mRetryCount = 0;
    }

    /**
     * Adds appId to PaidGamesCache, the list isFeeApp checks, before notifying. Unlike
     * onPayFailure, it calls the listener on the thread that delivered the reply instead of
     * posting to the main thread.
     */
    private void onPaySuccess(DownloadInfo downloadInfo){
        PaidGamesCache.addPaidGameId(mPaymentHelper.appId);

        mPayListener.onPaySuccess(downloadInfo);
        reset();
    }

    /**
     * All work is posted to the main thread: the dialog cancel is queued as another message, a
     * slide notice shows errorMessage unless the code is PAYMENT_CANCEL, then the listener is told
     * and the state reset.
     */
    private void onPayFailure(final int errorCode, final String errorMessage){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_CANCEL_PROGRESS_DIALOG);
                if (errorCode != PAYMENT_CANCEL){
                    SlideNoticeUtils.show(mActivity,errorMessage,1,0);
                }
                mPayListener.onPayError(errorCode,errorMessage);
                reset();
            }
        });
    }

    // 处理进度对话框的显示与取消
    @Override
    public boolean handleMessage(Message msg) {
        // Both cases skip a finishing activity and act only when the dialog's visibility differs,
        // so repeated messages do nothing extra; other what values return false so the Handler can
        // still process them.
        switch (msg.what){
            case MSG_SHOW_PROGRESS_DIALOG:
                if (mActivity!= null && !mActivity.isFinishing() && !mProgressDialog.isShowing())
                    mProgressDialog.show();
                return true;
            case MSG_CANCEL_PROGRESS_DIALOG:
                if (mActivity!= null && !mActivity.isFinishing() && mProgressDialog.isShowing())
                    mProgressDialog.cancel();
                return true;
        }
        return false;
    }

    /**
     * Per-request values written by pay; appId, packageName and versionCode feed the server calls,
     * and reset zeroes all of them after a result.
     */
    private class PaymentHelper{
        public boolean paid;
        public int appId;
        public double prices;
        public String packageName;
        public int versionCode;

        public void reset() {
            paid = false;
            appId = 0;
            prices = 0.0;
            packageName = null;
            versionCode = 0;
        }
    }

    /**
     * The three outcomes of a paid-status check; loadSuccess calls exactly one of them per reply.
     */
    public interface AuthCallback{
        void noPay();
        void hadPaid();
        void authError();
    }

    /**
     * Null gives false, as does an id already in PaidGamesCache. Otherwise game_price, when
     * present, is compared with >= 0.0 and the fallback price field with > 0.0; for example
     * game_price 0.0 gives true, while no game_price and price 0.0 gives false.
     */
    public static boolean isFeeApp(AppStructItem appStructItem) {
        if (appStructItem == null) {
            return false;
        }
        List<Integer> paidGameIds = PaidGamesCache.getPaidGameIds();
        if (paidGameIds != null && !paidGameIds.isEmpty()) {
            if (paidGameIds.contains(appStructItem.id)) {
                return false;
            }
        }
        if (appStructItem.game_price != null) {
            return appStructItem.game_price.getPrice() >= 0.0;
        } else {
            return appStructItem.price > 0.0;
        }
    }
}
