/*
 * Hosts one hybrid web page in a fragment and connects the page's JavaScript to native screens,
 * dialogs, toasts, loading indicators, network checks, the keyboard and SMS code input. Creation
 * reads the page URL, data and display options from the arguments, and the first view creation
 * builds a HybridView whose WebView exposes the native bridge as "androidJs" and loads the page.
 * After each successful page load, the page's initParams JavaScript receives the page data. Pages
 * that the script opens return their results through onActivityResult to a stored callback. Back
 * and Home presses are handed to JavaScript methods that the page registers at runtime.
 */
package com.meizu.open.pay.hybrid.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.meizu.open.pay.base.AutoInputVcode;
import com.meizu.open.pay.base.BaseFragment;
import com.meizu.open.pay.base.VCodeConfig;
import com.meizu.open.pay.hybrid.JsCmd;
import com.meizu.open.pay.hybrid.PayHybridManager;
import com.meizu.open.pay.hybrid.method.BaseNativeInterface;
import com.meizu.open.pay.sdk.charge.ChargeLoger;
import com.meizu.open.pay.sdk.util.InputMethodHelper;
import com.meizu.open.pay.sdk.util.NetworkUtil;
import com.meizu.open.pay.sdk.util.UrlUtil;
import com.meizu.open.pay.sdk.util.WidgetHelper;
import com.meizu.pay_hybrid.R;

import flyme.support.v7.app.ActionBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the host activity as a back-press listener in onCreate and unregisters in
 * onDestroy, so the activity can offer Back and Home presses to the page before handling them
 * itself.
 */
public class HybridBaseFragment extends BaseFragment implements HybridContainerActivity.BackPressedListener{
    private static final String TAG = HybridBaseFragment.class.getSimpleName();
    /**
     * Request code for pages opened in a new activity; only this code is handled in
     * onActivityResult.
     */
    private final static int START_ACTIVITY_REQUEST = 10;
    /**
     * Request code for pages opened inside the same activity, passed through the activity's
     * startPageForResult and startAimPageForResult.
     */
    private final static int START_FRAGMENT_REQUEST = 20;
    /**
     * What value of the handler message that AutoInputVcode sends when it reads an SMS
     * verification code; onMessage matches on it.
     */
    private final static int MSG_GET_SMS_VCODE_AUTO_SUCCESS = 1;

    protected HybridBaseActivity hybridActivity;
    protected BaseNativeInterface nativeInterface;

    protected String packageName;
    /**
     * Guards the one-time setting of mInitJs arguments, so the page data is bound on the first
     * successful load only.
     */
    private boolean mIsInited;
    /**
     * JavaScript call run after every successful page finish; its argument is the page data set on
     * the first load.
     */
    private JsCmd mInitJs = JsCmd.from("android").setMethod("initParams");
    /**
     * JavaScript call run on every onCreateView, including when a kept HybridView is returned
     * again without reloading.
     */
    private JsCmd mPageShowCallback = JsCmd.from("android").setMethod("onPageShow");
    //返回键回调
    protected JsCmd backPressedCmd;
    //home 键回调
    protected JsCmd homePressedCmd;

    protected HybridView hybridView;
    private String mPageUrl;
    private String mPageData;
    /**
     * Set true right after loadUrl and false by onReceivedError, so onPageFinished skips the
     * spinner stop and init call for a page that failed.
     */
    private boolean mLoadSuccess;
    /**
     * Layer type applied to the WebView; defaults to LAYER_TYPE_HARDWARE when the argument is
     * absent.
     */
    private int mPageLayerType;
    /**
     * -1 means no bar color was given, and updateActionBar then leaves the action bar background
     * alone.
     */
    private int mBarColor;
    private String mTitle;
    /**
     * Callback set by startPage or startAimPage and invoked with the child page's result; a newer
     * call replaces an earlier one.
     */
    private JsCmd mPageCallback;

    //缓存ActionBar的背景色
    private Drawable mActionBarDrawable;

    /**
     * Created anew on each addVCodeListener call; onDestroy stops its SMS observation.
     */
    private AutoInputVcode mAutoInputVcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialog builder must be initialized here because the DialogHandler and NetworkHandler
        // methods return early when messageDialogBuilder is null.
        super.onCreate(savedInstanceState);
        initDialogBuilder();
        // The host must be a HybridBaseActivity; the cast fails for any other activity.
        hybridActivity=(HybridBaseActivity) getActivity();
        hybridActivity.addBackPressedListener(this);
        // Resetting this lets a recreated fragment bind the page data to initParams again on its
        // first load.
        mIsInited=false;
        initParams();
    }

    private void initParams(){
        Bundle arg=getArguments();
        // Reset before reading arguments so that a missing bar_color leaves the action bar color
        // unchanged.
        mBarColor = -1;
        if(arg!=null){
            packageName = arg.getString("package_name");
            mPageLayerType = arg.getInt("webViewLayerType", View.LAYER_TYPE_HARDWARE);
            String page = arg.getString("url");
            // An empty URL finishes the host activity, but the remaining arguments are still read.
            if(TextUtils.isEmpty(page)){
                ChargeLoger.e("init page url can't be null");
                hybridActivity.finish();
            }
            else{

                mPageUrl=page;
                // A relative page is joined to the manager's base URL by plain concatenation, for
                // example "pay/index.html" becomes the base URL followed by "pay/index.html", so
                // the base URL must carry its own trailing separator.
                if(!UrlUtil.isUrl(page))
                    mPageUrl=PayHybridManager.getInstance(hybridActivity).getBaseUrl()+page;

            }
            mPageData = arg.getString("data");
            // Defaults to an empty string, which makes the JSONObject constructor below throw and
            // leaves both bar color and title unset.
            String display = arg.getString("display", "");
            try{
                JSONObject displayJson = new JSONObject(display);
                if(displayJson.has("bar_color")){
                    mBarColor = displayJson.getInt("bar_color");
                }
                if(displayJson.has("title")){
                    mTitle = displayJson.getString("title");
                }
            } catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bridge handlers must exist before initWebView registers the bridge object with the
        // WebView.
        if(nativeInterface == null){
            initNativeInterface();
        }

        // A HybridView kept from an earlier view creation is reused, so returning to this fragment
        // shows the existing page without loading it again.
        if(hybridView==null){
            hybridView = new HybridView(activity);
            hybridView.setNoNetworkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // From the no-network screen, a tap retries the load once the network is back;
                    // otherwise it opens system Settings in a new task.
                    if(NetworkUtil.isNetworkAvailable(activity)){
                        loadWebPage();
                    }else{
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                }
            });

            hybridView.setNetworkErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the error page from the WebView before retrying so old content does
                    // not show during the new load.
                    if (getWebView() != null) {
                        getWebView().clearView();
                        loadWebPage();
                    }
                }
            });

            initWebView();
            loadWebPage();
        }

        // Runs on every view creation; on the first one it is issued right after loadUrl has been
        // called, before the page has finished loading.
        mPageShowCallback.execute(getWebView());
        return hybridView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume because other pages in the same activity may have changed the
        // shared action bar and title.
        updateActionBar();
    }

    private void updateActionBar() {
        ActionBar actionBar = hybridActivity.getSupportActionBar();
        if (actionBar != null) {
            if(mBarColor != -1){
                // The ColorDrawable is built once and reused on later resumes.
                if (mActionBarDrawable == null) {
                    mActionBarDrawable = new ColorDrawable(mBarColor);
                }
                actionBar.setBackgroundDrawable(mActionBarDrawable);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // Removes the bar shadow so the colored bar blends with the page; elevation is
                    // only available from Lollipop on.
                    actionBar.setElevation(0);
                }
            }
        }

        if(!TextUtils.isEmpty(mTitle)){
            hybridActivity.setTitle(mTitle);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order matters: SMS observation and the bridge stop first, then the listener is
        // removed while hybridActivity is still set, then the WebView is destroyed.
        if(mAutoInputVcode != null){
            mAutoInputVcode.endObserverSms();
        }
        if (nativeInterface!=null)
            nativeInterface.reset();
        if (hybridActivity !=null){
            hybridActivity.removeBackPressedListener(this);
        }
        // Handler methods check hybridActivity for null, so later bridge calls after destroy
        // become no-ops.
        hybridActivity = null;
        destroyHybridView();
        super.onDestroy();
    }

    private void destroyHybridView(){
        // The bridge name is removed before the view is destroyed so the page can no longer reach
        // the native object.
        if(getWebView() != null){
            getWebView().removeJavascriptInterface("androidJs");
            hybridView.destroy();
            hybridView = null;
        }
    }

    @Override
    protected void onMessage(Message msg) {

        switch(msg.what){

            case MSG_GET_SMS_VCODE_AUTO_SUCCESS:
                // The code text arrives from AutoInputVcode through the handler and is passed to
                // the bridge, which inserts it into the page.
                String vcode = msg.obj.toString();
                if(!TextUtils.isEmpty(vcode) && getWebView() != null){
                    nativeInterface.handleVCodeInput(getWebView(), vcode);
                }
                break;
        }

    }

    protected void initNativeInterface(){
        // Idempotent: onCreateView calls it only when no interface exists, and subclasses may call
        // it earlier.
        if(nativeInterface != null)
            return;
        Log.v(TAG, "initNativeInterface");

        // Overridable factory hook, so subclasses can supply an interface with extra native
        // methods before all handlers are attached.
        nativeInterface = createNativeInterface();
        nativeInterface.setIntentHandler(new BaseNativeInterface.IntentHandler() {
            @Override
            public void startActivityWithAction(String data) {
                try {
                    // Opens any URI the page passes as an ACTION_VIEW intent; a failure such as no
                    // matching activity is only printed.
                    hybridActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        nativeInterface.setPageHandler(new BaseNativeInterface.PageHandler() {
            @Override
            public void startAimPage(String url, int mode, String data, JSONObject display, JsCmd callback) {
                HybridBaseFragment.this.startAimPage(url, mode, data, display, callback);
            }
            @Override
            public void finishPage(String result,String data) {
                HybridBaseFragment.this.finishPage(result,data);
            }
            @Override
            public void finishModule(boolean isNotify,String data) {
                if (hybridActivity != null) {
                    hybridActivity.finishModule(isNotify,data);
                }
            }

            @Override
            public void handleBackPressed(String value) {
                // A non-empty name registers a JavaScript method for later Back presses; an empty
                // one instead moves the WebView back one history step right away and keeps any
                // method registered earlier.
                if(!TextUtils.isEmpty(value)) {
                    backPressedCmd = JsCmd.from("").setMethod(value);
                }else {
                    if (getWebView()!= null&&getWebView().canGoBack()) {
                        getWebView().goBack();
                    }
                }
            }
            @Override
            public void handleHomePressed(String value) {
                if(!TextUtils.isEmpty(value)) {
                    homePressedCmd = JsCmd.from("").setMethod(value);
                }
            }

            @Override
            public void showPayInfo() {
                ChargeLoger.trace("showPayInfo");
                HybridBaseFragment.this.showPayInfo();
            }
        });

        nativeInterface.setSystemBarHandler(new BaseNativeInterface.SystemBarHandler() {

            @Override
            public void setTitle(String title) {
                if(hybridActivity != null){
                    hybridActivity.setTitle(title);
                }
            }

            @Override
            public void handleMarginCallback(JsCmd callback) {

            }
        });

        nativeInterface.setToastHandler(new BaseNativeInterface.ToastHandler() {
            // All three toast variants show the same long toast; none shows a modal alert.
            @Override
            public void toast(String msg) {
                Toast.makeText(hybridActivity, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void toastError(String msg) {
                Toast.makeText(hybridActivity, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void alert(String msg) {
                Toast.makeText(hybridActivity, msg, Toast.LENGTH_LONG).show();
            }
        });

        nativeInterface.setDialogHandler(new BaseNativeInterface.DialogHandler() {
            @Override
            public void showMessage(String msg) {
                if(messageDialogBuilder == null)
                    return;
                // The builder is shared by all dialogs, so it is reset each time to drop the
                // title, buttons and listeners of the previous dialog.
                messageDialogBuilder.reset();
                alertDialog = messageDialogBuilder.setMessage(msg).show();
            }

            @Override
            public void showDialog(String title, String msg, String okTxt, String cancelTxt, final JsCmd okCmd, final JsCmd cancelCmd, final JsCmd dismissCmd) {
                if(messageDialogBuilder == null)
                    return;

                messageDialogBuilder.reset();
                messageDialogBuilder.setTitle(title).setMessage(msg).setOkButton(okTxt, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Each JavaScript callback is posted to the handler so it runs after the
                        // dialog click returns, and checks the WebView again because the fragment
                        // may have been destroyed by then.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getWebView() != null) {
                                    okCmd.execute(getWebView());
                                }
                            }
                        });

                    }
                });

                // A cancel button appears only when cancel text is given; its callback is
                // optional.
                if(!TextUtils.isEmpty(cancelTxt)){
                    messageDialogBuilder.setCancelButton(cancelTxt, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(cancelCmd != null){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getWebView() != null) {
                                            cancelCmd.execute(getWebView());
                                        }
                                    }
                                });

                            }

                        }
                    });
                }

                // The dismiss callback is attached only when given.
                if(dismissCmd != null){
                    messageDialogBuilder.setDismissListener(new DialogInterface.OnDismissListener(){
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getWebView() != null) {
                                        dismissCmd.execute(getWebView());
                                    }
                                }
                            });

                        }
                    });
                }

                alertDialog = messageDialogBuilder.show();

            }
        });

        nativeInterface.setLoadingHandler(new BaseNativeInterface.LoadingHandler() {
            @Override
            public void startLoading(String msg) {
                if(hybridActivity == null)
                    return;
                hybridActivity.setWaitProgressDialogMsg(msg);
                // A plain loading dialog cannot be cancelled by the user, unlike
                // startLoadingWithCallback below.
                hybridActivity.setWaitProgressDialogCancelable(false);
                hybridActivity.showWaitProgressDialog();
            }

            @Override
            public void startLoadingWithCallback(String msg, final JsCmd cancelCmd) {
                if(hybridActivity == null)
                    return;
                hybridActivity.setWaitProgressDialogMsg(msg);
                hybridActivity.setWaitProgressDialogCancelable(true);
                // Cancelling the dialog notifies the page through cancelCmd.
                hybridActivity.setWaitProgressDialogCallback(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (getWebView() != null) {
                            cancelCmd.execute(getWebView());
                        }
                    }
                });
                hybridActivity.showWaitProgressDialog();
            }

            @Override
            public void stopLoading() {
                if(hybridActivity == null)
                    return;
                // The cancel callback is cleared before dismissing so a later plain loading dialog
                // does not reuse this page's cancel command.
                hybridActivity.setWaitProgressDialogCallback(null);
                hybridActivity.dismissWaitProgressDialog();
            }

            @Override
            public void setLoadingMessage(String loadingMsg) {
                if(hybridActivity == null)
                    return;
                // Only changes the text of a dialog already showing; it never opens one.
                if(hybridActivity.isWaitProgressDialogShowing()){
                    hybridActivity.setWaitProgressDialogMsg(loadingMsg);
                }
            }
        });

        nativeInterface.setVCodeHandler(new BaseNativeInterface.VCodeHandler() {
            @Override
            public void addVCodeListener(VCodeConfig vCodeConfig) {
                // The handler and message id route the read code back to onMessage.
                mAutoInputVcode = new AutoInputVcode(activity, handler, MSG_GET_SMS_VCODE_AUTO_SUCCESS);
                mAutoInputVcode.startObserverSms(vCodeConfig);

            }

            @Override
            public void removeVCodeListener() {
                mAutoInputVcode.endObserverSms();
            }
        });

        nativeInterface.setNetworkHandler(new BaseNativeInterface.NetworkHandler() {
            @Override
            public void isNetworkAvailable(JsCmd callback) {
                if(getWebView() != null){
                    boolean isAvail = NetworkUtil.isNetworkAvailable(activity);
                    // The page receives the result as the string "true" or "false", not as a
                    // boolean.
                    callback.resetArgs().setStringArg(String.valueOf(isAvail)).execute(getWebView());

                }

            }

            @Override
            public void showNoNetworkDialog() {
                if(messageDialogBuilder == null)
                    return;
                messageDialogBuilder.reset();
                messageDialogBuilder.setMessage(hybridActivity.getString(R.string.no_network_to_setting))
                        .setOkButton(hybridActivity.getString(R.string.setting_network), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                hybridActivity.startActivity(intent);
                            }
                        }).setCancelButton(new DialogInterface.OnClickListener() {
                    // The cancel button only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog = messageDialogBuilder.show();
            }

            @Override
            public void settingNetwork() {
                if(hybridActivity == null)
                    return;
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                hybridActivity.startActivity(intent);
            }
        });

        nativeInterface.setImHandler(new BaseNativeInterface.ImHandler() {
            @Override
            public void showInputMethod() {
                if(hybridActivity != null && getWebView() != null){
                    InputMethodHelper.showInputMethod(hybridActivity, getWebView());
                }
            }

            @Override
            public void closeInputMethod() {
                if(hybridActivity != null && getWebView() != null){
                    InputMethodHelper.closeInputMethodForce(hybridActivity, getWebView());
                }
            }
        });

    }

    protected BaseNativeInterface createNativeInterface(){
        return new BaseNativeInterface();
    }

    private void initWebView(){
        if(getWebView() == null)
            return;

        // Exposes the bridge to page scripts under the global name "androidJs", the same name
        // removed in destroyHybridView.
        getWebView().addJavascriptInterface(nativeInterface.getJsToAndroidBridge(), "androidJs");
        getWebView().setLayerType(mPageLayerType, null);
        getWebView().setVerticalScrollBarEnabled(true);
        getWebView().setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // The spinner is shown only for values UrlUtil recognizes as URLs, matching
                // loadWebPage.
                if(UrlUtil.isUrl(url) && hybridView!=null)
                    hybridView.startLoading();
            }

            public void onPageFinished(WebView webView, String url)
            {
                super.onPageFinished(webView, url);

                // After onReceivedError the error view stays in place and the init call is
                // skipped.
                if (!mLoadSuccess)
                    return;

                if(UrlUtil.isUrl(url) && hybridView!=null)
                    hybridView.stopLoading();

                // Page data is bound as the argument once; later finishes, such as in-page
                // navigation, resend the same data.
                if (!mIsInited){
                    mInitJs.resetArgs().setArg(mPageData);
                    mIsInited=true;
                }
                if (getWebView()!=null)
                    mInitJs.execute(getWebView());
            }

            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Marks the load failed so the following onPageFinished does nothing, then picks
                // between the no-network and general error views by current connectivity.
                mLoadSuccess=false;
                if (getWebView()!=null) {
                    getWebView().stopLoading();
                    if (!NetworkUtil.isNetworkAvailable(hybridActivity)){
                        hybridView.showNoNetwork();
                    }
                    else {
                        hybridView.showNetworkError();
                    }
                }
            }

        });
        getWebView().setLongClickable(true);
        getWebView().setHapticFeedbackEnabled(false);
        getWebView().setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Returning true consumes the long click and suppresses the WebView's default text
                // menu; a false return for editable fields lets it through.
                int type = getWebView().getHitTestResult().getType();
                // only editable text keeps the long-click menu
                return type != WebView.HitTestResult.EDIT_TEXT_TYPE;
            }
        });

    }

    /**
     * Returns null before onCreateView and after destroy, which is why every caller checks it.
     */
    protected WebView getWebView(){
        if(hybridView == null){
            return null;
        }
        return hybridView.getWebView();
    }

    private void loadWebPage(){
        if(getWebView() == null)
            return;
        // For a URL, a missing network shows the no-network view and skips the load; other values
        // load at once with no network check or spinner.
        if(UrlUtil.isUrl(mPageUrl)){
            if (!NetworkUtil.isNetworkAvailable(hybridActivity)){
                hybridView.showNoNetwork();
                return;
            }
            hybridView.startLoading();
        }
        getWebView().loadUrl(mPageUrl);
        // Set after loadUrl returns; a later onReceivedError clears it for this load.
        mLoadSuccess=true;
    }

    protected void invokePageCallback(String result){
        if(mPageCallback != null && getWebView() != null){
            try {
                // An empty or null result reaches JavaScript as the empty string "", while other
                // results are passed as a raw argument, so a JSON text arrives as a value.
                if(TextUtils.isEmpty(result)){
                    mPageCallback.resetArgs().setStringArg("").execute(getWebView());
                }else{
                    mPageCallback.resetArgs().setArg(result).execute(getWebView());
                }
            }catch (IllegalArgumentException e){
                Log.e(TAG, "page callback invoke error!!!  causes:" + e.getMessage());
            }

        }
    }

    public void startPage(String page, int requestCode, String data, JsCmd callback){
        mPageCallback = callback;
        //buildIntentData
        JSONObject jsonObject = new JSONObject();
        try {
            // Wraps the data as {"data": ...}, so {"a":1} becomes {"data":{"a":1}}; data that is
            // not a JSON object leaves the wrapper as {}.
            jsonObject.put("data", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG,"startPage data cant parse to json Object!!!"+data);
        }
        // Request code 0 opens the page inside the same activity; any other value opens a new
        // hybrid activity, whose result comes back through onActivityResult.
        if(requestCode == 0){
            hybridActivity.startPageForResult(START_FRAGMENT_REQUEST,this,page,jsonObject.toString());
        }
        else{
            Intent intent =HybridBaseActivity.generateHybridIntent(hybridActivity,page,jsonObject.toString(),null,packageName);
            startActivityForResult(intent, START_ACTIVITY_REQUEST);
        }

    }

    public void startAimPage(String page, int requestCode, String data, JSONObject display, JsCmd callback){
        // Ignored after destroy, so a late bridge call cannot start a page.
        if(hybridActivity == null)
            return;
        mPageCallback = callback;
        //buildIntentData
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG,"startPage data cant parse to json Object!!!"+data);
        }
        if(requestCode == 0){

            // getArgs builds the same bundle keys that initParams reads for the new fragment.
            hybridActivity.startAimPageForResult(START_FRAGMENT_REQUEST,this,page,HybridBaseFragment.getArgs(page, jsonObject.toString(), display,packageName));
        }
        else{
            Intent intent =HybridBaseActivity.generateHybridIntent(hybridActivity,page,jsonObject.toString(),display,packageName);
            startActivityForResult(intent, START_ACTIVITY_REQUEST);
        }
    }

    public void finishPage(String result,String data){
        if(hybridActivity == null)
            return;
        hybridActivity.finishPage(this,result,data);
    }

    public void showPayInfo(){
        if(hybridActivity == null)
            return;
        // Only hosts that implement IShowableActivity react; other hosts ignore the call.
        if(hybridActivity instanceof IShowableActivity){
            ((IShowableActivity)hybridActivity).show();
        }
    }

    public static Bundle getArgs(String url, String data, JSONObject display, String packageName){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("data", data);
        // display is left out when null, so the receiving fragment falls back to the empty default
        // and keeps its bar and title unchanged.
        if(display != null){
            bundle.putString("display", display.toString());
        }
        bundle.putString("package_name", packageName);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only new-activity results are handled here; an OK result passes the child's "data" extra
        // to the page callback.
        if(requestCode == START_ACTIVITY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                invokePageCallback(data.getStringExtra("data"));
            } else if (resultCode == HybridBaseActivity.ACTIVITY_RESULT_CODE_END) {
                ChargeLoger.e("handle finish end all!");
                hybridActivity.finishEndAll();
            } else {
                // Cancelled or other result codes still invoke the callback, with an empty string,
                // so the page is always told the child closed.
                invokePageCallback("");
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        //关闭软键盘
        if (getWebView() != null) {
            // The keyboard is closed on every Back press, even when the page does not consume it.
            WidgetHelper.closeInputMethod(hybridActivity, getWebView());
        }
        // Returning true tells the activity the page handled Back; false lets the activity apply
        // its default handling.
        if (getWebView() != null && backPressedCmd != null) {
            backPressedCmd.execute(getWebView());
            return true;
        }
        return false;
    }

    //监听系统Home键
    @Override
    public boolean handleHomePressed(){
        // Consumed only when the page has registered a Home method through handleHomePressed.
        if (getWebView() != null && homePressedCmd != null) {
            homePressedCmd.execute(getWebView());
            return true;
        }
        return false;
    }
}
