/*
 * Exposes native methods to the hybrid page's script and forwards each one to one of five
 * pluggable handler interfaces (phone, auth, pay, UI, secure), which the host installs through the
 * setters. Most bridge methods wrap their work in a Runnable posted to the inherited mainHandler,
 * so the handler runs later on that handler's thread rather than on the caller's. Methods that
 * take a callback name wrap it in a JsCmd, so the handler can carry the result back to that script
 * function. getMyPkgName and getAppPublicSign instead return their value at once. A missing
 * handler turns a call into a silent no-op, or an empty string for those two returning methods.
 */
package com.meizu.open.pay.hybrid.method;

import androidx.annotation.Keep;

import com.meizu.open.pay.hybrid.JsCmd;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * manage all logic related methods for  pay hybrid
 * <br/><br/>
 * if hybrid call native method, must use annotation {@link  Keep} on the methods, make these
 * methods unchanged and protected in proguard files
 */
public class PayNativeInterface extends BaseNativeInterface {
    private static final String TAG = "PayNativeInterface";

    /**
     * Each handler field starts null and is filled only through its setter, and every bridge
     * method that uses one checks it for null before calling it.
     */
    private PhoneHandler mPhoneHandler;
    private AuthHandler mAuthHandler;
    private PayHandler mPayHandler;
    private PayUiHandler mPayUiHandler;
    private PaySecureHandler mPaySecureHandler;

    public PayNativeInterface() {
    }
    /**
     * After the base reset, only the pay and phone handlers are cleared; the auth, UI and secure
     * handlers keep their references across a reset.
     */
    @Override
    public void reset() {
        super.reset();
        mPayHandler = null;
        mPhoneHandler = null;
    }
    public void setPhoneHandler(PhoneHandler phoneHandler) {
        this.mPhoneHandler = phoneHandler;
    }

    @Keep
    @NativeMethod
    public void isPackageInstalled(@Parameter("pkg") final String pkg, @CallBack final String callBack) {
        // The null check sits inside the Runnable, so it sees the handler as it is when the post
        // runs, not as it was when the script called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPhoneHandler != null) {
                    // The script's callback name becomes the method of a new JsCmd, which is
                    // handed to the phone handler so the answer can be routed back to that script
                    // function.
                    mPhoneHandler.isPackageInstalled(pkg, JsCmd.from("").setMethod(callBack));
                }
            }
        });
    }

    @Keep
    @NativeMethod
    public void downloadApp(@Parameter("packageName") final String packageName) {
        // There is no callback parameter, so the script gets no reply from this bridge method.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPhoneHandler != null) {
                    mPhoneHandler.downloadApp(packageName);
                }
            }
        });
    }

    @Keep
    @NativeMethod
    public void getPhoneInfo(@Parameter("key") final String key, @CallBack final String callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPhoneHandler != null) {
                    mPhoneHandler.getPhoneInfo(key, JsCmd.from("").setMethod(callBack));
                }
            }
        });
    }

    /**
     * get my package name
     *
     */
    @Keep
    @NativeMethod
    public String getMyPkgName() {
        // This runs on the calling thread instead of being posted, because the value has to be
        // returned directly to the script; with no phone handler the script receives an empty
        // string.
        if (mPhoneHandler != null) {
            return mPhoneHandler.getMyPackageName();
        }
        return "";
    }

    @Keep
    @NativeMethod
    public String getAppPublicSign(@Parameter("pkg") String pkg) {
        // Like getMyPkgName, this calls the handler synchronously on the bridge caller's thread,
        // and it returns an empty string when no phone handler is set.
        if (mPhoneHandler != null) {
            return mPhoneHandler.getAppPublicSign(pkg);
        }
        return "";
    }

    /**
     * 获得app的versionCode
     *
     */
    @Keep
    @NativeMethod
    public void getAppVersionCode(@Parameter("package_name") String packageName, @CallBack String callBack) {
        // The script must send the key package_name here and in getAppVersionName, not the key pkg
        // used by isPackageInstalled and getAppPublicSign.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPhoneHandler != null) {
                    mPhoneHandler.getAppVersionCode(packageName, JsCmd.from("").setMethod(callBack));
                }
            }
        });
    }

    /**
     *  get app versionName
     *
     */
    @Keep
    @NativeMethod
    public void getAppVersionName(@Parameter("package_name") String packageName, @CallBack String callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPhoneHandler != null) {
                    mPhoneHandler.getAppVersionName(packageName, JsCmd.from("").setMethod(callBack));
                }
            }
        });
    }

    /**
     * set {@link AuthHandler} obj
     *
     * @param authHandler
     */
    public void setAuthHandler(AuthHandler authHandler) {
        this.mAuthHandler = authHandler;
    }

    @Keep
    @NativeMethod
    public void loginByRememberMe(@Parameter("remember_me") final String rememberMe, @CallBack final String callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // No auth handler at the time the post runs means the script's callback is never
                // invoked.
                if (mAuthHandler != null) {
                    mAuthHandler.loginByRememberMe(rememberMe, JsCmd.from("").setMethod(callBack));
                }
            }
        });
    }

    @Keep
    @NativeMethod
    public void refreshToken(@Parameter("refresh_token") final String refreshToken, @CallBack final String callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAuthHandler != null) {
                    mAuthHandler.refreshToken(refreshToken, JsCmd.from("").setMethod(callBack));
                }
            }
        });
    }

    /**
     * The body is empty, so this call returns without reaching any handler or invoking the
     * callback.
     */
    @Keep
    @NativeMethod
    public void getToken(@CallBack String callBack, @Parameter("isForceUpdate")boolean isForceUpdate) {

    }

    @Keep
    @NativeMethod
    public void getPayToken(@Parameter("isForceUpdate")boolean isForceUpdate, @CallBack String callBack) {
        // Unlike the posted methods, this reaches the auth handler synchronously on whichever
        // thread invoked the bridge, so the handler has to cope with that thread.
        if (mAuthHandler != null) {
            mAuthHandler.getPayToken(isForceUpdate, JsCmd.from("").setMethod(callBack));
        }
    }

    /**
     * set {@link PayHandler} obj
     *
     * @param payHandler
     */
    public void setPayHandler(PayHandler payHandler) {
        this.mPayHandler = payHandler;
    }

    @Keep
    @NativeMethod
    public void encryptValue(@Parameter("value") final JSONArray value, @CallBack final String callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The JSONArray from the script is passed on as received; the encrypted result
                // goes back through the JsCmd.
                if (mPayHandler != null) {
                    mPayHandler.encryptValue(value, JsCmd.from("").setMethod(callBack));
                }
            }
        });
    }

    @Keep
    @NativeMethod
    public void thirdPartyPay(@Parameter("payType") final String payType, @Parameter("order_info") final JSONObject orderInfo, @CallBack final String callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPayHandler != null) {
                    mPayHandler.thirdPartyPay(payType, orderInfo, JsCmd.from("").setMethod(callBack));
                }
            }
        });
    }

    @Keep
    @NativeMethod
    public void setUpayUpgradeConfig(@Parameter("allowUpgrade") final boolean allowUpgrade) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPayHandler != null) {
                    mPayHandler.setUpayUpgradeConfig(allowUpgrade);
                }
            }
        });
    }

    @Keep
    @NativeMethod
    public void getUpayUpgradeConfig(@CallBack final String callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPayHandler != null) {
                    mPayHandler.getUpayUpgradeConfig(JsCmd.from("").setMethod(callBack));
                }
            }
        });
    }

    @Keep
    @NativeMethod
    public void onPayResult(@Parameter("result") final String result, @Parameter("order_info") final JSONObject orderInfo, @Parameter("message") final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPayHandler != null) {
                    mPayHandler.onPayResult(result, orderInfo, message);
                }

            }
        });
    }

    @Keep
    @NativeMethod
    public void onActioinResult(@Parameter("code") final String code, @Parameter("message") final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPayHandler != null) {
                    mPayHandler.onActionResult(code, message);
                }
            }
        });
    }

    @Keep
    @NativeMethod
    public void scanCard(@CallBack final String callBack) {

        // Like getPayToken, this is not posted, so scanCard runs on the bridge caller's thread.
        if (mPayHandler != null) {
            mPayHandler.scanCard(JsCmd.from("").setMethod(callBack));
        }
    }

    /**
     * set {@link PayUiHandler} obj
     *
     * @param payUiHandler
     */
    public void setPayUiHandler(PayUiHandler payUiHandler) {
        this.mPayUiHandler = payUiHandler;
    }

    @Keep
    @NativeMethod
    public void updateWebViewHeight(@Parameter("add_height_in_dp") final String heightInDp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPayUiHandler != null) {
                    mPayUiHandler.updateWebViewHeight(heightInDp);
                }
            }
        });
    }

    public void setPaySecureHandler(PaySecureHandler paySecureHandler) {
        this.mPaySecureHandler = paySecureHandler;
    }

    @Keep
    @NativeMethod
    public void checkParamsSign(@Parameter("params") final JSONObject params, @Parameter("key") final String
            key, @CallBack final String callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The script's key parameter is passed as the handler's targetSign argument.
                if (mPaySecureHandler != null) {
                    mPaySecureHandler.checkParamsSign(params, key, JsCmd.from("").setMethod(callBack));
                }
            }
        });
    }

    @Keep
    @NativeMethod
    public void signParams(@Parameter("params") final JSONObject params, @Parameter("key") final String
            key, @CallBack final String callBack) {
        mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPaySecureHandler != null) {
                                mPaySecureHandler.signParams(params, key, JsCmd.from("").setMethod(callBack));
                            }
                        }
        });
    }

    /**
     * handle phone related methods like isPackageInstalled, downloadApp, or getPhoneInfo
     */
    public interface PhoneHandler {
        public void isPackageInstalled(String pkg, JsCmd jsCmd);
        public void downloadApp(String pkg);
        public void getPhoneInfo(String key, JsCmd jsCmd);
        public String getMyPackageName();
        public String getAppPublicSign(String pkg);
        public void getAppVersionCode(String packageName, JsCmd jsCmd);
        public void getAppVersionName(String packageName, JsCmd jsCmd);
    }

    /**
     *  handle auth related methods like loginByRememberMe, refreshToken, or getPayToken
     */
    public interface AuthHandler {
        public void loginByRememberMe(String rememberMe, JsCmd jsCmd);
        public void refreshToken(String oldToken, JsCmd jsCmd);
        public void getPayToken(boolean isForceUpdate, JsCmd jsCmd);
    }

    /**
     * handle pay related methods
     */
    public interface PayHandler {
        public void encryptValue(JSONArray value, JsCmd jsCmd);
        public void thirdPartyPay(String payType, JSONObject orderInfo, JsCmd jsCmd);
        public void setUpayUpgradeConfig(boolean allowUpgrade);
        public void getUpayUpgradeConfig(JsCmd jsCmd);
        public void scanCard(JsCmd jsCmd);
        public void onPayResult(String result, JSONObject orderInfo, String message);
        public void onActionResult(String code, String message);
    }

    /**
     * if need ui work
     */
    public interface PayUiHandler {
        public void updateWebViewHeight(String heightInDp);
    }
    /**
     * Both methods receive the script's params and key unchanged and answer through the JsCmd;
     * checkParamsSign names the key targetSign.
     */
    public interface PaySecureHandler {
        public void checkParamsSign(JSONObject params, String targetSign, JsCmd jsCmd);
        public void signParams(JSONObject params, String key, JsCmd jsCmd);
    }
}
