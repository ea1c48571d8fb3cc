/*
 * Hosts the recharge help web page in a WebView. getRequestUrl picks the "url" argument when it
 * starts with "http", and otherwise falls back to the bundled help index. loadData shows an empty
 * view when offline or when no address results. The JavaScript bridge handles image uploads,
 * signed with device serial, IMEI and timestamp, and reads or sets screen orientation. File
 * picking stores the page's callback in mUploadMessage; onActivityResult answers and clears it.
 * The WebViewClient keeps a per-page hasError flag that decides at page finish whether content is
 * shown or hidden.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.meizu.cloud.app.request.RequestManager;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.ReflectUtils;
import com.meizu.cloud.app.utils.WebViewUtils;
import com.meizu.cloud.app.utils.param.BasicDeviceParamProvider;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.util.SslErrorHandlerDialogUtils;

import flyme.support.v7.app.AlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import timber.log.Timber;

public class GameRechargeHelpFragment extends InnerNavigationFragment implements BaseCommonActivity.OptionBackClickListener {

    /**
     * Request code 4097, sent with the picker intent and matched again in onActivityResult to
     * recognise the image pick result.
     */
    public static final int FILECHOOSER_RESULTCODE = 4096 + 1;

    public static final String GAME_CENTER_RES_HOST = "http://assets.example";

    /**
     * The WebView's pending file-chooser callback. It is set when the page opens a chooser and set
     * back to null after it has been answered once.
     */
    private ValueCallback mUploadMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page name is assigned before super.onCreate runs, so it is already in place during
        // the base class's creation.
        mPageName = "Page_my_help";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(final View view) {
        super.initView(view);
        fitsSystemWindow(view);

        // Pinch zoom stays enabled, while the next line hides the on-screen zoom buttons.
        getWebView().getSettings().setBuiltInZoomControls(true);
        //隐藏原生缩放控件
        getWebView().getSettings().setDisplayZoomControls(false);
        //设置标准字体
        WebViewUtils.Companion.setWebViewTextZoom(getActivity().getApplicationContext(), getWebView().getSettings());
        ((BaseCommonActivity) getActivity()).setWebViewBackPressedListener(this);
        ((BaseCommonActivity) getActivity()).setOptionBackClickListener(this);
        // A long press on a link copies its target to the clipboard. Any other hit type returns
        // false, so the WebView's default handling still applies.
        getWebView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                WebView.HitTestResult result = getWebView().getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    String extra = result.getExtra();
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip has a null label. Only the link text from getExtra is copied.
                    cmb.setPrimaryClip(ClipData.newPlainText(null, extra));
                    Toast.makeText(getActivity(), v.getContext().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;

            }
        });
    }

    /**
     * Keeps the view's top and bottom margins fitted to the system window insets.
     *
     * @param view
     */
    protected void fitsSystemWindow(final View view) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) activity;
            // Assumes the view's layout params are MarginLayoutParams; the cast fails otherwise.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The bottom margin is captured once, before any insets arrive. It is passed on every
            // change, so each update starts from the layout's own margin.
            final int bottomMargin = layoutParams.bottomMargin;
            baseActivity.windowInsetsUtil().watchSystemWindows(baseActivity, new Observer<WindowInsetsCompat>() {
                @Override
                public void onChanged(WindowInsetsCompat windowInsetsCompat) {
                    WindowInsetsHelper.fitsWindowInsetsTopMargin(view, windowInsetsCompat);
                    WindowInsetsHelper.fitsWindowInsetsBottomMargin(view, windowInsetsCompat, bottomMargin);
                }
            });
        }
    }


    @Override
    public String getRequestUrl() {
        String url = "";
        // Without arguments the address stays empty, and loadData then shows the empty view. Any
        // value not starting with "http", including an empty one, falls back to the help index
        // page. Both "http" and "https" addresses pass through unchanged.
        if (null != getArguments()) {
            url = getArguments().getString("url", "");
            if (!url.startsWith("http")) {
                url = GAME_CENTER_RES_HOST + "/resources/cs/html/index.html";
            }
        }
        return url;
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every menu item before the base class prepares the menu.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * These bridge and share overrides do nothing on this page, so such requests from the page
     * have no effect here.
     */
    @JavascriptInterface
    @Override
    public void gotoAppInfoPage(String gameId) {
    }

    @Override
    public void gotoAppInfoPage(String requiredName, int type) {
    }

    @Override
    public void onSharePicture(String imgUrl) {
    }

    @Override
    public void onSavePicture(String imgUrl) {
    }

    @Override
    @JavascriptInterface
    public void imageUpload(final String callbackId, String[] keys, String[] values, String url) {

        // keys and values are parallel arrays and must have equal length. Otherwise the call
        // returns without any callback to the page.
        if (keys == null || values == null || keys.length != values.length)
            return;
        HashMap<String, String> paramMap = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = values[i];
            // Pairs with an empty key or value are dropped. For example, keys ["a",""] with values
            // ["1","2"] give {a=1}. If none remain, nothing is sent and the page gets no reply.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                paramMap.put(key, value);
            }
        }
        if (paramMap.size() > 0) {
            String sn = BasicDeviceParamProvider.getInstance(mActivity).getSn();
            String imei = BasicDeviceParamProvider.getInstance(mActivity).getImei();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("sn", sn);
            hashMap.put("imei", imei);
            hashMap.put("ts", String.valueOf(System.currentTimeMillis()));
            // The signature covers only sn, imei and ts, not the page's own parameters. If it
            // comes back empty, the upload is abandoned silently.
            String sign = RequestManager.generateSign2(hashMap, "YOUR_SIGN_KEY");
            if (!TextUtils.isEmpty(sign)) {
                hashMap.put("sign", sign);
            } else {
                return;
            }
            // Device fields are added last, so they overwrite any page parameter with the same
            // name.
            paramMap.putAll(hashMap);
            // The upload runs on the io scheduler and delivers on the main thread. The disposable
            // is registered through addDisposable.
            addDisposable(Api.gameService().upLoadImage(url, paramMap).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String responseBody) throws Exception {
                    // Success hands the raw response body to the page's callback, identified by
                    // callbackId. Failure instead passes the throwable's toString text.
                    loadJavaScript(mEventJsInterface.getJavascriptOnImageUploadResponse(callbackId, responseBody));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    loadJavaScript(mEventJsInterface.getJavascriptOnImageUploadError(callbackId, throwable.toString()));
                }
            }));
        }
    }

    @JavascriptInterface
    @Override
    public int getRequestedOrientation() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getRequestedOrientation();
        }
        // When the fragment is detached, portrait is reported instead of the activity's value.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @JavascriptInterface
    @Override
    public void setRequestedOrientation(int orientation) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    @Override
    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Stores the callback for onActivityResult. Returning true tells the WebView that
                // the callback will be answered later.
                mUploadMessage = filePathCallback;

                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(
                        Intent.createChooser(i, getString(R.string.game_forum_upload_title)),
                        FILECHOOSER_RESULTCODE);
                return true;
            }

            // Older single-Uri chooser signature. The wrapper forwards the first picked Uri, or
            // null when the result is null or empty.
            public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                mUploadMessage = new ValueCallback<Uri[]>() {
                    @Override public void onReceiveValue(Uri[] value) {
                        uploadMsg.onReceiveValue(value == null || value.length == 0 ? null : value[0]);
                    }
                };
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(
                        Intent.createChooser(i, getString(R.string.game_forum_upload_title)),
                        FILECHOOSER_RESULTCODE);
            }

            // Both shorter overloads discard their accept type and delegate with empty strings.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "", "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, "", "");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert message is shown as the dialog title, and the button does nothing
                // beyond closing the dialog.
                AlertDialog dialog = new AlertDialog.Builder(mActivity)
                        .setTitle(message)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                AlertUtil.bindLifeCycler(mActivity, dialog);
                // The alert is confirmed at once, so the page's script continues without waiting
                // for the user. Returning true keeps the WebView from showing its own dialog.
                result.confirm();
                ReflectUtils.setButtonTextColor(dialog);
                return true;
            }
        };
    }

    @Override
    public WebViewClient createWebviewClient() {
        return new WebViewClient() {

            // Tracks whether the current page load reported an error. It is reset in
            // onPageStarted, set in onReceivedError, and read in onPageFinished.
            private boolean hasError = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final String scheme = Uri.parse(url).getScheme();
                // Whether to override the load is decided by handleUrl, from the parsed scheme and
                // the full address.
                return handleUrl(scheme, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The proceed-or-cancel decision for the SSL error is left to the dialog, which
                // receives the handler.
                SslErrorHandlerDialogUtils.showDialog(getActivity() , handler);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                hasError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (hasError) {
                    // A load that reported an error keeps its content hidden, leaving the empty
                    // view from onReceivedError visible.
                    hideContent();
                } else {
                    showContent();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
                showEmptyView(getEmptyTextString(), true);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only this fragment's picker result with a pending callback is handled here. All other
        // results go to the base class.
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            // A cancelled pick or a null intent answers null, so the page's chooser request still
            // completes.
            if (intent == null || resultCode != Activity.RESULT_OK) {
                mUploadMessage.onReceiveValue(null);
            } else {
                if (!TextUtils.isEmpty(intent.getDataString()))
                    mUploadMessage.onReceiveValue(new Uri[]{Uri.parse(intent.getDataString())});
                else
                    mUploadMessage.onReceiveValue(null);
            }
            // Cleared after answering, so a stray later result cannot call the same callback
            // twice.
            mUploadMessage = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void loadData() {
        // Connectivity is checked before the address. Offline, the empty view receives true; an
        // empty address gives false.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            showEmptyView(getEmptyTextString(), true);
            return;
        }
        String url = getRequestUrl();
        if (!TextUtils.isEmpty(url)) {
            loadHtmlPage(url);
        } else {
            showEmptyView(getEmptyTextString(), false);
        }
    }

    @Override
    public boolean onOptionBackClick(MenuItem item) {
        // The home button first steps back through the web history. Only when there is none does
        // it fall through to normal option handling.
        if (item.getItemId() == android.R.id.home) {
            if (null != getWebView() && getWebView().canGoBack()) {
                getWebView().goBack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The soft keyboard is hidden on pause, but only once the WebView exists.
        if (null != mWebView) {
            hideImm();
        }
    }

    public void hideImm() {
        try {
            // Focus is cleared before the keyboard is hidden from the WebView's window. Any
            // exception here is logged instead of thrown.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mWebView.clearFocus();
            imm.hideSoftInputFromWindow(mWebView.getApplicationWindowToken(), 0);
        } catch (Exception e) {
            Timber.w(e);
        }
    }
}
