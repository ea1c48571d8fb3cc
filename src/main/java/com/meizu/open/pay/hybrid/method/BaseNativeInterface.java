/*
 * Exposes methods that page script calls through a JsToAndroidBridge wrapped around this object,
 * and forwards each one to a pluggable handler interface that the host sets. Nearly every method
 * re-posts its work to the main looper, and the work is skipped when the matching handler is
 * missing. Callback names from script are turned into JsCmd objects before they are handed on. Two
 * of those callbacks are held in fields: the margin callback and the verification-code callback,
 * and handleVCodeInput later fires the second. reset clears the handlers along with mainHandler,
 * so bridge calls that post must not arrive after it.
 */
package com.meizu.open.pay.hybrid.method;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.meizu.open.pay.base.VCodeConfig;
import com.meizu.open.pay.hybrid.JsCmd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each handler is read when the posted Runnable runs, not when script makes the call, so a setter
 * that lands between the two still takes effect.
 */
public class BaseNativeInterface implements INativeInterface {
    private static final String TAG = "BaseNativeInterface";

    private ToastHandler mToastHandler;

    private LoadingHandler mLoadingHandler;

    private PageHandler mPageHandler;

    private SystemBarHandler mSystemBarHandler;

    private VCodeHandler mVCodeHandler;

    /**
     * getMargin overwrites this on every call, so only the most recent callback is kept.
     */
    private JsCmd mMarginCallback;

    /**
     * Written by addVCodeListener and read by handleVCodeInput; it stays null until a listener has
     * been added with a config that parses.
     */
    private JsCmd mVCodeCallback;

    private EventHandler mEventHandler = null;

    private DialogHandler mDialogHandler;

    private NetworkHandler mNetworkHandler;

    private IntentHandler mIntentHandler;

    private ImHandler mImHandler;

    /**
     * Bound to the main looper at construction, so every posted Runnable runs on the UI thread
     * whatever thread the bridge calls in on. reset sets it to null, and any posting method called
     * after that throws NullPointerException.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseNativeInterface() {
    }

    /**
     * Nulls mainHandler, the handlers and the stored callbacks. Call it only once no more bridge
     * calls can arrive, because every posting method dereferences mainHandler.
     */
    public void reset() {
        mainHandler = null;
        mToastHandler = null;
        mLoadingHandler = null;
        mPageHandler = null;
        mSystemBarHandler = null;
        mVCodeHandler = null;
        mMarginCallback = null;
        mVCodeCallback = null;
        mEventHandler = null;
        mDialogHandler = null;
        mNetworkHandler = null;
        mImHandler = null;
    }

    /**
     * Even logging goes through the main looper, so its messages keep their order relative to
     * other posted bridge calls; the text is written at warning level.
     */
    @NativeMethod
    @Keep
    public void log(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, message);
            }
        });
    }

    /**
     * The error-level counterpart of log; script passes the text under the parameter name error.
     */
    @NativeMethod
    @Keep
    public void logError(@Parameter(value = "error") final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, message);
            }
        });
    }

    public void setToastHandler(ToastHandler mToastHandler) {
        this.mToastHandler = mToastHandler;
    }

    /**
     * Parameter annotations give the argument names that script uses; how the text is shown is
     * left to the ToastHandler.
     */
    @NativeMethod
    @Keep
    public void toast(@Parameter(value = "toastString") final String toastString) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToastHandler != null)
                    mToastHandler.toast(toastString);
            }
        });
    }

    @NativeMethod
    @Keep
    public void toastError(@Parameter(value = "toastString") final String toastString) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToastHandler != null)
                    mToastHandler.toastError(toastString);
            }
        });
    }

    public void setLoadingHandler(LoadingHandler mLoadingHandler) {
        this.mLoadingHandler = mLoadingHandler;
    }

    @NativeMethod
    @Keep
    public void startLoading(@Parameter(value = "mes") final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingHandler != null)
                    mLoadingHandler.startLoading(message);
            }
        });
    }

    /**
     * The callback name becomes the method of a fresh JsCmd, which the LoadingHandler may execute
     * later, for example when loading ends.
     */
    @NativeMethod
    @Keep
    public void startLoadingWithCallback(@Parameter(value = "mes") final String message, @CallBack final String callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingHandler != null)
                    mLoadingHandler.startLoadingWithCallback(message, JsCmd.from("").setMethod(callback));
            }
        });
    }

    /**
     * Does nothing when no LoadingHandler is set, so an unmatched stop from script is harmless.
     */
    @NativeMethod
    @Keep
    public void stopLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingHandler != null)
                    mLoadingHandler.stopLoading();
            }
        });
    }

    @NativeMethod
    @Keep
    public void setLoadingMessage(@Parameter(value = "message") final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingHandler != null)
                    mLoadingHandler.setLoadingMessage(message);
            }
        });
    }

    public void setEventHandler(EventHandler mEventHandler) {
        this.mEventHandler = mEventHandler;
    }

    /**
     * The three strings are passed through unchanged; eventData stays a string rather than being
     * parsed as JSON.
     */
    @NativeMethod
    @Keep
    public void usageEvent(@Parameter(value = "pageName") final String pageName, @Parameter(value = "eventName") final String eventName, @Parameter(value = "eventData") final String eventData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEventHandler != null)
                    mEventHandler.usageEvent(pageName, eventName, eventData);
            }
        });
    }

    public void setSystemBarHandler(SystemBarHandler mSystemBarHandler) {
        this.mSystemBarHandler = mSystemBarHandler;
    }

    @NativeMethod
    @Keep
    public void setTitle(@Parameter(value = "title") final String title) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSystemBarHandler != null)
                    mSystemBarHandler.setTitle(title);
            }
        });
    }

    /**
     * The JsCmd is built and stored before the handler check, so the latest callback is recorded
     * even while no SystemBarHandler is set.
     */
    @NativeMethod
    @Keep
    public void getMargin(@CallBack final String callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mMarginCallback = JsCmd.from("").setMethod(callback);
                if (mSystemBarHandler != null && mMarginCallback != null) {
                    mSystemBarHandler.handleMarginCallback(mMarginCallback);
                }
            }
        });
    }

    public void setIntentHandler(IntentHandler mIntentHandler) {
        this.mIntentHandler = mIntentHandler;
    }

    /**
     * This method has no null check, so setIntentHandler must have been called before script
     * invokes it.
     */
    @NativeMethod
    @Keep
    public void startActivityWithAction(@Parameter(value = "action") final String action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mIntentHandler.startActivityWithAction(action);
            }
        });
    }

    public void setPageHandler(PageHandler mPageHandler) {
        this.mPageHandler = mPageHandler;
    }

    /**
     * start_type arrives as text and is parsed with Integer.valueOf to become the request code:
     * "2" becomes 2, while "abc" throws NumberFormatException inside the posted Runnable. A null
     * data becomes an empty string, and otherwise its JSON text is sent, for example {"id":1}. No
     * display or callback is passed.
     */
    @NativeMethod
    @Keep
    public void startPage(@Parameter(value = "url") final String url, @Parameter(value = "start_type") final String startType, @Parameter(value = "data") final JSONObject data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPageHandler != null) {
                    String args = data != null ? data.toString() : "";
                    mPageHandler.startAimPage(url, Integer.valueOf(startType), args, null, null);
                }
            }
        });
    }

    /**
     * Same as startPage, but the display object is forwarded unchanged and may be null.
     */
    @NativeMethod
    @Keep
    public void startAimPage(@Parameter(value = "url") final String url, @Parameter(value = "start_type") final String startType, @Parameter(value = "data") final JSONObject data, @Parameter(value = "display") final JSONObject display) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPageHandler != null) {
                    String args = data != null ? data.toString() : "";
                    mPageHandler.startAimPage(url, Integer.valueOf(startType), args, display, null);
                }
            }
        });
    }

    /**
     * Same parsing as startPage; the callback name is wrapped into a JsCmd so the PageHandler can
     * answer script once the started page returns.
     */
    @NativeMethod
    @Keep
    public void startPageWithCallback(@Parameter(value = "url") final String url, @Parameter(value = "start_type") final String startType, @Parameter(value = "data") final JSONObject data, @CallBack final String callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPageHandler != null) {
                    String args = data != null ? data.toString() : "";
                    mPageHandler.startAimPage(url, Integer.valueOf(startType), args, null, JsCmd.from("").setMethod(callback));
                }
            }
        });
    }

    /**
     * Combines startAimPage and startPageWithCallback: it forwards both display and a JsCmd built
     * from the callback name.
     */
    @NativeMethod
    @Keep
    public void startAimPageWithCallback(@Parameter(value = "url") final String url, @Parameter(value = "start_type") final String startType, @Parameter(value = "data") final JSONObject data, @Parameter(value = "display") final JSONObject display, @CallBack final String callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPageHandler != null) {
                    String args = data != null ? data.toString() : "";
                    mPageHandler.startAimPage(url, Integer.valueOf(startType), args, display, JsCmd.from("").setMethod(callback));
                }
            }
        });
    }

    /**
     * Passes null as the data, while finishPageWithData passes an empty string for null data, so
     * the PageHandler can tell the two calls apart.
     */
    @NativeMethod
    @Keep
    public void finishPage(@Parameter(value = "url") final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPageHandler != null)
                    mPageHandler.finishPage(url, null);
            }
        });
    }

    /**
     * data is serialised to JSON text before forwarding; null becomes "".
     */
    @NativeMethod
    @Keep
    public void finishPageWithData(@Parameter(value = "url") final String url, @Parameter(value = "data") final JSONObject data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPageHandler != null) {
                    String args = data != null ? data.toString() : "";
                    mPageHandler.finishPage(url, args);
                }
            }
        });
    }

    /**
     * result and the serialised data go to the PageHandler, which ends the whole module rather
     * than one page.
     */
    @NativeMethod
    @Keep
    public void finishModule(@Parameter(value = "result") final boolean result, @Parameter(value = "data") final JSONObject data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPageHandler != null) {
                    String args = data != null ? data.toString() : "";
                    mPageHandler.finishModule(result, args);
                }
            }
        });
    }

    /**
     * Unlike the other callback methods, this one passes the raw callback name, not a JsCmd, so
     * the PageHandler builds its own call.
     */
    @NativeMethod
    @Keep
    public void addBackPressedListener(@CallBack final String callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPageHandler != null) {
                    mPageHandler.handleBackPressed(callback);
                }
            }
        });
    }

    /**
     * Like addBackPressedListener, this hands the bare callback name to the PageHandler.
     */
    @NativeMethod
    @Keep
    public void addHomePressedListener(@CallBack final String callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPageHandler != null) {
                    mPageHandler.handleHomePressed(callback);
                }
            }
        });
    }

    /**
     * A no-op when no PageHandler is set.
     */
    @NativeMethod
    @Keep
    public void showPayInfo() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPageHandler != null) {
                    mPageHandler.showPayInfo();
                }
            }
        });
    }

    public void setVCodeHandler(VCodeHandler mVCodeHandler) {
        this.mVCodeHandler = mVCodeHandler;
    }

    /**
     * Nothing happens unless both the handler and the config are non-null. The config is parsed
     * first, so a JSONException from VCodeConfig is logged and leaves both the stored callback and
     * the listener unchanged. Only after parsing succeeds is the callback stored and the listener
     * registered.
     */
    @NativeMethod
    @Keep
    public void addVCodeListener(@Parameter(value = "vCodeConfig") final JSONObject vCodeConfig, @CallBack final String callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mVCodeHandler && null != vCodeConfig) {
                    try {
                        final VCodeConfig config = new VCodeConfig(vCodeConfig);
                        mVCodeCallback = JsCmd.from("").setMethod(callback);
                        mVCodeHandler.addVCodeListener(config);
                    } catch (JSONException e) {
                        Log.e(TAG, "addVCodeListener failed" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Clears only the handler-side listener; mVCodeCallback keeps its last value.
     */
    @NativeMethod
    @Keep
    public void removeVCodeListener() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mVCodeHandler) {
                    mVCodeHandler.removeVCodeListener();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, not through mainHandler, and needs addVCodeListener to have
     * stored a callback first, otherwise mVCodeCallback is null. For vCode "123456" it builds
     * {"vCode":"123456"}, calls resetArgs, sets that text as the single argument and executes the
     * callback on the given WebView.
     */
    public void handleVCodeInput(WebView webView, String vCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vCode", vCode);
            mVCodeCallback.resetArgs().setArg(jsonObject.toString()).execute(webView);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "vCode change to Json error!!!");
        }
    }

    public void setDialogHandler(DialogHandler mDialogHandler) {
        this.mDialogHandler = mDialogHandler;
    }

    @NativeMethod
    @Keep
    public void showMessage(@Parameter(value = "msg") final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDialogHandler != null) {
                    mDialogHandler.showMessage(message);
                }
            }
        });
    }

    /**
     * Each callback name that is null or empty becomes a null JsCmd, so the DialogHandler can tell
     * a button with no script action from one that has an action. The JsCmds are built before the
     * handler check.
     */
    @NativeMethod
    @Keep
    public void showDialog(@Parameter(value = "title") final String title, @Parameter(value = "message") final String message, @Parameter(value = "okText") final String okText,
                           @Parameter(value = "cancelText") final String cancelText,
                           @Parameter(value = "okCallBack") final String okCallBack,
                           @Parameter(value = "cancelCallback") final String cancelCallback,
                           @Parameter(value = "dismissCallback") final String dismissCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JsCmd cancel = TextUtils.isEmpty(cancelCallback) ? null : JsCmd.from("").setMethod(cancelCallback);
                JsCmd ok = TextUtils.isEmpty(okCallBack) ? null : JsCmd.from("").setMethod(okCallBack);
                JsCmd dismiss = TextUtils.isEmpty(dismissCallback) ? null : JsCmd.from("").setMethod(dismissCallback);
                if (mDialogHandler != null) {
                    mDialogHandler.showDialog(title, message, okText, cancelText, ok, cancel, dismiss);
                }
            }
        });
    }

    /**
     * This dialog request goes to the NetworkHandler, not the DialogHandler.
     */
    @NativeMethod
    @Keep
    public void showNoNetworkDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNetworkHandler != null) {
                    mNetworkHandler.showNoNetworkDialog();
                }
            }
        });
    }

    /**
     * Routed to ToastHandler.alert, so alerts share the toast handler.
     */
    @NativeMethod()
    @Keep
    public void alert(@Parameter(value = "mes") final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToastHandler != null) {
                    mToastHandler.alert(message);
                }
            }
        });
    }

    public void setNetworkHandler(NetworkHandler mNetworkHandler) {
        this.mNetworkHandler = mNetworkHandler;
    }

    /**
     * A no-op when no NetworkHandler is set.
     */
    @NativeMethod
    @Keep
    public void settingNetwork() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNetworkHandler != null) {
                    mNetworkHandler.settingNetwork();
                }
            }
        });
    }

    /**
     * The result reaches script only through the JsCmd, which the NetworkHandler executes; without
     * a handler the callback never fires.
     */
    @NativeMethod
    @Keep
    public void isNetworkAvailable(@CallBack final String callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNetworkHandler != null) {
                    mNetworkHandler.isNetworkAvailable(JsCmd.from("").setMethod(callback));
                }
            }
        });
    }

    public void setImHandler(ImHandler mImHandler) {
        this.mImHandler = mImHandler;
    }

    /**
     * Called directly on the invoking thread rather than posted, so the ImHandler must cope with
     * calls from whatever thread the bridge uses.
     */
    @NativeMethod
    @Keep
    public void showInputMethod() {
        if (mImHandler != null) {
            mImHandler.showInputMethod();
        }
    }

    /**
     * Like showInputMethod, this is not posted to the main looper.
     */
    @NativeMethod
    @Keep
    public void closeInputMethod() {
        if (mImHandler != null) {
            mImHandler.closeInputMethod();
        }
    }

    /**
     * Returns a new bridge on every call, each one wrapping this same instance and its shared
     * handler state.
     */
    @Override
    public JsToAndroidBridge getJsToAndroidBridge() {
        return new JsToAndroidBridge(this);
    }

    /**
     * 系统状态条回调
     */
    public interface SystemBarHandler {
        /**
         * 处理 margin 回调
         */
        void handleMarginCallback(JsCmd callback);

        /**
         * 设置界面Title
         */
        void setTitle(String title);

    }

    /**
     * 使用事件统计
     */
    public interface EventHandler {
        /**
         * data is the eventData text exactly as script sent it.
         */
        void usageEvent(String pageName, String eventName, String data);
    }

    /**
     * dialog 相关
     */
    public interface DialogHandler {
        /**
         * Each JsCmd may be null when script gave no name for that callback.
         */
        void showDialog(String title, String msg, String ok, String cancel, JsCmd okCallBack, JsCmd cancelCallback, JsCmd dismissCallback);

        void showMessage(String msg);
    }

    /**
     * Toast提示
     */
    public interface ToastHandler {
        void toast(String text);

        void toastError(String text);

        void alert(String text);
    }

    /**
     * 加载提示
     */
    public interface LoadingHandler {
        void startLoading(String message);

        void startLoadingWithCallback(String message, JsCmd callback);

        void stopLoading();

        void setLoadingMessage(String message);
    }

    /**
     * 页面跳转
     */
    public interface PageHandler {
        /**
         * requestCode is the parsed start_type. data is JSON text or an empty string, and display
         * and callback may be null.
         */
        void startAimPage(String url, int requestCode, String data, JSONObject display, JsCmd callback);

        /**
         * data is null when finishPage was called, and text, possibly empty, when
         * finishPageWithData was called.
         */
        void finishPage(String url, String data);

        void finishModule(boolean result, String data);

        /**
         * Receives the callback name as a plain string, as it came from script.
         */
        void handleBackPressed(String callback);

        void handleHomePressed(String callback);

        void showPayInfo();
    }

    /**
     * VCode监听
     */
    public interface VCodeHandler {
        /**
         * Receives a config that has already been parsed; the matching script callback is held by
         * BaseNativeInterface, not passed here.
         */
        void addVCodeListener(VCodeConfig vCodeConfig);

        void removeVCodeListener();
    }

    /**
     * Handles network checks and prompts; isNetworkAvailable is expected to execute the given
     * JsCmd to report the answer.
     */
    public interface NetworkHandler {
        void isNetworkAvailable(JsCmd onNetworkAvailable);

        void showNoNetworkDialog();

        void settingNetwork();
    }

    /**
     * Only startActivityWithAction calls it, and without a null check.
     */
    public interface IntentHandler {
        void startActivityWithAction(String action);
    }

    /**
     * Its methods are called on the bridge's calling thread, not the main looper.
     */
    public interface ImHandler {
        void showInputMethod();

        void closeInputMethod();
    }
}
