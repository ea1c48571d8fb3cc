/*
 * Connects a web page's JavaScript calls to native payment work. createNativeInterface builds the
 * PayNativeInterface, and initNativeInterface then gives it phone, auth, pay, UI and signing
 * handlers. Those handlers either answer at once or do the work on a thread or an AsyncTask.
 * Replies reach the page by executing the supplied JsCmd against the current WebView, and every
 * such reply first checks that the WebView still exists, so results that arrive after it is gone
 * are dropped. Pay and action results go to the per-package controller and then end the hybrid
 * activity stack.
 */
package com.meizu.open.pay.hybrid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meizu.open.pay.hybrid.JsCmd;
import com.meizu.open.pay.hybrid.method.BaseNativeInterface;
import com.meizu.open.pay.hybrid.method.PayNativeInterface;
import com.meizu.open.pay.sdk.ActionControllerBuilder;
import com.meizu.open.pay.sdk.PayControllerBuilder;
import com.meizu.open.pay.sdk.ThirdPartyPayController;
import com.meizu.open.pay.sdk.data.ChargeInfo;
import com.meizu.open.pay.sdk.helper.PhoneHelper;
import com.meizu.open.pay.sdk.oauth.BasicAccountAuthManager;
import com.meizu.open.pay.sdk.oauth.BasicOAuthManager;
import com.meizu.open.pay.sdk.oauth.PayUserManager;
import com.meizu.open.pay.sdk.util.AESUtil;
import com.meizu.open.pay.sdk.util.AppDownloader;
import com.meizu.open.pay.sdk.util.AutoPaySignHelper;
import com.meizu.open.pay.sdk.util.DisplayUtils;
import com.meizu.open.pay.sdk.util.PackageHelper;
import com.meizu.open.pay.sdk.util.SignUtil;
import com.meizu.pay_base_channel.ChannelPayInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayFragment extends HybridBaseFragment {

    private static final String TAG = "PayFragment";
    /**
     * Assigned in createNativeInterface and returned to the base class as its interface, so
     * initNativeInterface depends on that call having run first or this field is still null.
     */
    private PayNativeInterface mPayNativeInterface;

    @Override
    protected void initNativeInterface() {
        // The base setup runs before any pay-specific handler is attached.
        super.initNativeInterface();

        mPayNativeInterface.setPhoneHandler(new PayNativeInterface.PhoneHandler() {
            @Override
            public void isPackageInstalled(String pkgName, JsCmd callbackCmd) {
                PayFragment.this.isPackageInstalled(pkgName, callbackCmd);
            }

            @Override
            public void downloadApp(String apkPkgName) {
                // Fire-and-forget: no JsCmd is involved, so the page gets no reply from this call.
                AppDownloader.downloadFromMStore(hybridActivity, apkPkgName);
            }

            @Override
            public void getPhoneInfo(String type, JsCmd callbackCmd) {
                PayFragment.this.getPhoneInfo(type, callbackCmd);
            }

            @Override
            public void getAppVersionCode(String appPkgName, final JsCmd cmd) {
                // The version code is read on the calling thread, and only the reply is posted
                // through handler, so the JsCmd executes there rather than on the bridge's thread.
                final int versionCode = PackageHelper.getAppVersionCode(hybridActivity, appPkgName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getWebView()==null){
                            return;
                        }
                        cmd.setIntArg(versionCode).execute(getWebView());
                    }
                });
            }

            @Override
            public void getAppVersionName(String appPkgName, final JsCmd cmd) {
                final String versionName = PackageHelper.getAppVersionName(hybridActivity, appPkgName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getWebView()==null){
                            return;
                        }
                        cmd.setStringArg(versionName).execute(getWebView());
                    }
                });
            }

            @Override
            public String getMyPackageName() {
                return PayFragment.this.getPkgName();
            }

            @Override
            public String getAppPublicSign(String apkPkgName) {
                return PayFragment.this.getAppPublicSign(apkPkgName);
            }
        });

        mPayNativeInterface.setAuthHandler(new PayNativeInterface.AuthHandler() {
            @Override
            public void loginByRememberMe(final String account, final JsCmd callback) {

                // Login runs on a new plain thread; PayLoginListener posts its outcome back
                // through handler before it touches the WebView.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new BasicAccountAuthManager(hybridActivity).loginByRememberMe(
                                account, new PayLoginListener(callback));
                    }
                }).start();
            }

            @Override
            public void refreshToken(final String token, final JsCmd callback) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new BasicAccountAuthManager(hybridActivity).
                                refreshToken(token, new PayLoginListener(callback));
                    }
                }).start();
            }

            @Override
            public void getPayToken(final boolean flushCache, final JsCmd cmd) {
                // flushCache is passed as params[0] and given unchanged to getPayToken; the token
                // is fetched in doInBackground and sent to the page in onPostExecute.
                new AsyncTask<Boolean, Object, String>() {
                    @Override
                    protected String doInBackground(Boolean... params) {
                        return getPayTokenInBackground(params);
                    }

                    @Override
                    protected void onPostExecute(String token) {
                        onPayTokenReady(token);
                    }

                    protected String getPayTokenInBackground(Boolean... params) {
                        return PayUserManager.getPayUser().getPayToken(params[0]);
                    }

                    protected void onPayTokenReady(String token) {
                        if(getWebView()==null){
                            return;
                        }
                        cmd.setStringArg(token).execute(getWebView());
                    }
                }.execute(flushCache);
            }
        });

        PayNativeInterface.PayHandler payHandler = new PayNativeInterface.PayHandler() {
            @Override
            public void encryptValue(JSONArray value, JsCmd cmd) {
                if(getWebView()==null){
                    return;
                }
                // A fresh array is built so that the reply has one entry per input entry, in the
                // same order.
                JSONArray array = new JSONArray();
                for (int i = 0; i < value.length(); i++) {
                    // If an element cannot be read as a string, it stays empty; encryptValue
                    // returns empty input unchanged, so ["a", x] with unreadable x gives
                    // [encrypted "a", ""].
                    String orgString = "";
                    try {
                        orgString = value.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "parse jsonArray error!!! array:" + value.toString());
                    }
                    String encryptString = PayFragment.this.encryptValue(orgString);
                    array.put(encryptString);
                }
                // resetArgs clears any earlier arguments, and the whole array goes back as its
                // JSON text in a single argument.
                cmd.resetArgs().setArg(array.toString()).execute(getWebView());
            }

            @Override
            public void thirdPartyPay(String payUrl, JSONObject postParams, JsCmd cmd) {
                PayFragment.this.thirdPartyPay(payUrl, postParams, cmd);
            }

            @Override
            public void onPayResult(String statusCode, JSONObject responseData, String orderId) {
                PayFragment.this.onPayResult(statusCode, responseData, orderId);
            }

            @Override
            public void onActionResult(String statusCode, String token) {
                PayFragment.this.onActionResult(statusCode, token);
            }

            @Override
            public void scanCard(JsCmd cmd) {
                // Only a toast is shown; cmd is never executed, so the page receives no callback.
                Toast.makeText(activity, "不支持该功能", Toast.LENGTH_LONG).show();
            }

            @Override
            public void getUpayUpgradeConfig(JsCmd cmd) {
            }

            @Override
            public void setUpayUpgradeConfig(boolean downloaded) {
            }
        };
        mPayNativeInterface.setPayHandler(payHandler);

        mPayNativeInterface.setPayUiHandler(new PayNativeInterface.PayUiHandler() {
            @Override
            public void updateWebViewHeight(String height) {
                // The height string is taken as dp and turned into pixels; for example "200"
                // becomes dipToPixel(200f).
                if(hybridActivity==null){
                    return;
                }
                // Only a PayAlertActivity is resized, and any other host activity ignores the
                // request.
                if(hybridActivity instanceof PayAlertActivity){
                    ((PayAlertActivity)hybridActivity).updateHeight(
                            DisplayUtils.dipToPixel(hybridActivity,Float.valueOf(height)));
                }

            }
        });
        mPayNativeInterface.setPaySecureHandler(new PayNativeInterface.PaySecureHandler() {
            @Override
            public void checkParamsSign(JSONObject jsonParams,
                                        String serverPublicKey, JsCmd callback) {
                PayFragment.this.checkParamsSign(jsonParams, serverPublicKey, callback);
            }

            @Override
            public void signParams(JSONObject jsonParams, String signKey, JsCmd callback) {
                PayFragment.this.signParams(jsonParams, signKey, callback);
            }
        });
    }

    @Override
    protected BaseNativeInterface createNativeInterface() {
        mPayNativeInterface = new PayNativeInterface();
        return mPayNativeInterface;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 实现标准当前设备是否安装了某个支持支付的应用
     *
     * @param apkPkgName
     * @param callbackCmd
     */
    public void isPackageInstalled(String apkPkgName, JsCmd callbackCmd) {
        if(getWebView()==null){
            return;
        }
        boolean installed = PackageHelper.hasPackageInstalled(activity, apkPkgName);
        // The reply carries exactly one boolean, because resetArgs drops any arguments left from
        // earlier use.
        callbackCmd.resetArgs().setBooleanArg(installed).execute(getWebView());
    }

    /**
     * 获取指定类型的手机信息并回调给 H5
     *
     * @param type
     * @param callbackCmd
     */
    public void getPhoneInfo(String type, JsCmd callbackCmd) {
        if(getWebView()==null){
            return;
        }
        // The type string goes to PhoneHelper unchanged, and whatever it returns is sent back as
        // the single string argument.
        String info = PhoneHelper.getPhoneInfo(activity, type);
        callbackCmd.resetArgs().setStringArg(info).execute(getWebView());
    }

    /**
     * Returns "" when no hybrid activity is attached, so getMyPackageName never returns null from
     * here.
     */
    private String getPkgName() {
        if (hybridActivity != null) {
            return hybridActivity.getPackageName();
        }
        return "";
    }

    /**
     * Gives "" without an activity; otherwise the public key comes from SignUtil for the named
     * package.
     */
    private String getAppPublicSign(String apkPkgName) {
        if (hybridActivity == null) {
            return "";
        }
        return SignUtil.getAppSignPublicKey(hybridActivity, apkPkgName);
    }

    /**
     * Encrypts one value with AES under a fixed key string; null or empty input is returned
     * untouched.
     */
    private String encryptValue(String value) {

        try {
            if (!TextUtils.isEmpty(value)) {
                return AESUtil.encrypt("AES_KEY_16_BYTES", value);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reached both for empty input and when encryption throws, so on failure the caller gets
        // the original text back.
        return value;
    }

    public void thirdPartyPay(String wapPayUrl, JSONObject postParams, final JsCmd cmd) {
        // The check is on hybridActivity, but the payment itself is started with activity.
        if(hybridActivity==null){
            return;
        }

        // Uses the controller registered for this fragment's packageName; the page learns the
        // outcome only through the PayResult callback.
        PayControllerBuilder.getInstance(packageName).
                thirdPartPay(activity, wapPayUrl, postParams, new ThirdPartyPayController.PayResult() {
                    @Override
                    public void onResult(int errorCode, ChannelPayInfo data, String errorMsg) {
                        // Falls back to an empty JSON object if the channel data cannot be turned
                        // into ChargeInfo JSON.
                        String info = "{}";
                        try {
                            ChargeInfo chargeInfo = new ChargeInfo(data);
                            info = chargeInfo.toJsonString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "Cant parse ChargeInfo to json str!!!");
                        }
                        if(getWebView()==null){
                            return;
                        }
                        // Three arguments in order: the int error code, the charge JSON as a raw
                        // argument, and the error message as a string.
                        cmd.resetArgs().setIntArg(errorCode).setArg(info)
                                .setStringArg(errorMsg).execute(getWebView());
                    }
                });
    }

    /**
     * 支付结果
     *
     * @param orderId
     * @param chargeData
     * @param errorMsg
     */
    public void onPayResult(String orderId, JSONObject chargeData, String errorMsg) {

        if(hybridActivity==null){
            return;
        }
        // The first parameter is parsed as an int; the pay handler passes its statusCode here, so
        // "0" becomes 0. A value that is not a number makes Integer.valueOf throw
        // NumberFormatException before the activities are finished.
        PayControllerBuilder.getInstance(packageName).returnResult(Integer.valueOf(orderId), chargeData, errorMsg);
        // Finishing happens only after the result has been handed to the controller.
        hybridActivity.finishEndAll();
    }

    /**
     * 操作结果
     *
     * @param couponId
     * @param token
     */
    public void onActionResult(String couponId, String token) {

        if(hybridActivity==null){
            return;
        }
        // Same flow as onPayResult: the first argument is parsed as an int result for the action
        // controller, and then the hybrid activities are closed.
        ActionControllerBuilder.getInstance(packageName).returnResult(Integer.valueOf(couponId), token);
        hybridActivity.finishEndAll();
    }

    /**
     * 校验参数合法性
     *
     * @param params
     * @param serverPublicKey
     */
    public void checkParamsSign(final JSONObject params, final String serverPublicKey, final JsCmd callback) {
        // The check runs in the background, and the boolean goes to the page in onPostExecute; the
        // outer params object is the task's single argument.
        new AsyncTask<JSONObject, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(JSONObject... params) {
                return verifyParams(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onVerified(result);
            }

            protected Boolean verifyParams(JSONObject... params) {
                if (params != null && params.length > 0 && params[0] != null) {
                    // Every key is copied into a string map, including "sign" itself; a value that
                    // getString cannot read is left out of the map.
                    Iterator paramsIt = params[0].keys();
                    Map<String, String> baseData = new HashMap<>();
                    while (paramsIt.hasNext()) {
                        String key = (String) paramsIt.next();
                        try {
                            baseData.put(key, params[0].getString(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The sign base is built before the check for "sign", so a missing sign still
                    // costs one makeSignBase call before false is returned.
                    String toBeSignedStr = AutoPaySignHelper.makeSignBase(baseData);
                    if (!params[0].has("sign")) {
                        return false;
                    }
                    // If reading "sign" fails, the empty string is passed to verify.
                    String sign = "";
                    try {
                        sign = params[0].getString("sign");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A detached activity gives false even when the signature could be verified.
                    if (hybridActivity == null) {
                        return false;
                    }
                    return AutoPaySignHelper.verify(toBeSignedStr, sign, serverPublicKey);
                }
                // Null or empty params, or a null first element, count as not verified.
                return false;
            }

            protected void onVerified(Boolean result) {
                if(getWebView()==null){
                    return;
                }
                // A null callback means the result is computed but discarded.
                if (callback != null) {
                    callback.setBooleanArg(result).execute(getWebView());
                }
            }
        }.execute(params);
    }

    /**
     * 通过签名密钥对指定参数做签名
     *
     * @param params
     * @param signKey
     */
    public void signParams(JSONObject params, final String signKey, final JsCmd callback) {
        // Signing runs in doInBackground, and the resulting string is sent to the page in
        // onPostExecute.
        new AsyncTask<JSONObject, Object, String>() {
            @Override
            protected String doInBackground(JSONObject... params) {
                return signInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {
                onSigned(result);
            }

            protected String signInBackground(JSONObject... params) {
                if (params != null && params.length > 0 && params[0] != null) {

                    Iterator paramsIt = params[0].keys();
                    Map<String, String> baseData = new HashMap<>();
                    while (paramsIt.hasNext()) {
                        String key = (String) paramsIt.next();
                        try {
                            baseData.put(key, params[0].getString(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The string to sign is built the same way as in checkParamsSign, from every
                    // key the JSONObject holds.
                    String toBeSignedStr = AutoPaySignHelper.makeSignBase(baseData);
                    // An empty string is the failure value, both here and for missing params
                    // below.
                    if (hybridActivity == null) {
                        return "";
                    }
                    return AutoPaySignHelper.sign(toBeSignedStr, signKey);
                }
                return "";

            }

            protected void onSigned(String result) {
                if(getWebView()==null){
                    return;
                }
                if (callback != null) {
                    // The page receives the signature string, or "" on any failure path.
                    callback.setStringArg(result).execute(getWebView());
                }

            }
        }.execute(params);
    }

    /**
     * Bridges login results from BasicAccountAuthManager back to one JsCmd, posting each reply
     * through handler so the WebView is reached from there.
     */
    private class PayLoginListener implements BasicOAuthManager.LoginListener {

        private JsCmd mCallback;

        private PayLoginListener(JsCmd cmd) {
            this.mCallback = cmd;
        }

        @Override
        public void onResult(final String uid, final String token, final String userName) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getWebView() == null) {
                        return;
                    }
                    // Success sends five arguments: STATUS_OK, a 0 error code, uid, token and
                    // userName.
                    mCallback.setIntArg(BasicAccountAuthManager.STATUS_OK).
                            setIntArg(0).
                            setStringArg(uid).setStringArg(token).
                            setStringArg(userName).execute(getWebView());
                }
            });

        }

        @Override
        public void onError(final int status, final int errorCode, final String message) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getWebView() == null) {
                        return;
                    }
                    // Errors send three arguments: status, errorCode and message, with no user
                    // fields.
                    mCallback.setIntArg(status).setIntArg(errorCode).
                            setStringArg(message).execute(getWebView());
                }
            });

        }
    }
}
