/*
 * Hosts a forum web page in a WebView and connects it to the surrounding activity and to the
 * system file picker. The WebViewClient switches between progress, content and empty views around
 * each page load. The WebChromeClient turns upload requests from the page into a chooser activity,
 * and onActivityResult answers the stored callback. Back presses reach onWebViewBackPressed once
 * initView registers this fragment with the activity, and onDestroy unregisters it and clears
 * cookies.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meizu.cloud.app.fragment.BaseHtmlFragment;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.WebViewUtils;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.bean.StaticParam;
import com.meizu.flyme.gamecenter.util.SslErrorHandlerDialogUtils;

public class GameForumFragment extends BaseHtmlFragment implements BaseCommonActivity.WebViewBackPressedListener {

    private ValueCallback mUploadMessage;
    private String mCurrentUrl;

    @Override public void onCreate(Bundle savedInstanceState) {
        mPageName = "Page_forum";
        super.onCreate(savedInstanceState);
    }

    /**
     * Built-in zoom with display controls turned off gives pinch zoom without the on-screen zoom
     * buttons. Registering with the activity routes its back presses to onWebViewBackPressed, and
     * onDestroy removes the listener again.
     */
    @Override protected void initView(View view) {
        super.initView(view);
        getWebView().getSettings().setBuiltInZoomControls(true);
        getWebView().getSettings().setDisplayZoomControls(false);
        WebViewUtils.Companion.setWebViewTextZoom(getActivity().getApplicationContext(),
            getWebView().getSettings());
        ((BaseCommonActivity) getActivity()).setWebViewBackPressedListener(this);
    }

    /**
     * The title comes from the "title_name" argument. With no arguments, or an empty value, the
     * forum string resource is used instead.
     */
    @SuppressWarnings("ConstantConditions") @Override protected void setupActionBar() {
        super.setupActionBar();
        if (getArguments() == null) {
            getActionBar().setTitle(getString(R.string.game_related_forum));
        } else {
            String title = getArguments().getString("title_name");
            getActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.game_related_forum) : title);
        }
    }

    @Override public WebViewClient createWebviewClient() {
        return new WebViewClient() {
            // Set by onReceivedError and reset at each onPageStarted, so onPageFinished can tell
            // whether the load that just ended failed.
            private boolean hasError = false;

            // The scheme and the full URL go to handleUrl. As WebViewClient defines it, returning
            // true stops the WebView from loading the URL itself.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return handleUrl(uri.getScheme(), url);
            }

            // The handler goes to a dialog helper, which is then responsible for either proceeding
            // with or cancelling the load.
            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                SslErrorHandlerDialogUtils.showDialog(getActivity(), handler);
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                hasError = false;
                showProgress();
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If onReceivedError fired during this load, the content is hidden rather than
                // shown.
                if (hasError) {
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

    @Override public WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
            }

            // The callback waits in mUploadMessage until onActivityResult delivers the pick.
            // Returning true tells the WebView that this fragment will call the callback itself.
            // The page's accepted types are not read, because the intent asks for any MIME type.
            @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessage = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.game_forum_upload_title)),
                    StaticParam.FILECHOOSER_RESULTCODE);
                return true;
            }

            // This is the single-Uri form of the chooser. The Uri callback is wrapped in an array
            // callback so that onActivityResult answers every form in the same way. An array
            // holding one picked file yields that Uri, and null or an empty array yields null.
            public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = new ValueCallback<Uri[]>() {
                    @Override public void onReceiveValue(Uri[] value) {
                        uploadMsg.onReceiveValue(value == null || value.length == 0 ? null : value[0]);
                    }
                };
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.game_forum_upload_title)),
                    StaticParam.FILECHOOSER_RESULTCODE);
            }

            // Both shorter overloads pass an empty accept type and an empty capture value to the
            // three-argument form, which does not read either one.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "", "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, "", "");
            }
        };
    }

    /**
     * Only chooser results with a pending callback are handled here, and anything else goes to the
     * base class. A cancelled pick, a missing intent or an empty data string answers null, and a
     * picked file answers a one-element array. The callback is then cleared so a later result is
     * not sent to it again.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == StaticParam.FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            Uri result = null;
            if (intent == null || resultCode != Activity.RESULT_OK) {
                mUploadMessage.onReceiveValue(null);
            } else {
                String dataString = intent.getDataString();
                if (!TextUtils.isEmpty(dataString)) {
                    result = Uri.parse(dataString);
                    mUploadMessage.onReceiveValue(new Uri[] { result });
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
            }
            mUploadMessage = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override public void onDestroy() {
        if (getActivity() instanceof BaseCommonActivity) {
            ((BaseCommonActivity) getActivity()).removeWebViewBackPressedListener();
        }
        // CookieManager.removeAllCookies exists only from Lollipop on, so older devices skip it.
        // Passing null means no completion callback is needed.
        if (DeviceUtil.isLollipopOrBigger()) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        super.onDestroy();
    }

    /**
     * Returning false lets the activity handle the back press itself. Example: on page B opened
     * from page A, the first press stores B and goes back. If the WebView still reports B on the
     * next press, the stored URL matches and false is returned instead of going back again.
     */
    @Override public boolean onWebViewBackPressed() {
        if (null == getWebView() || !getWebView().canGoBack()) {
            return false;
        }
        String url = getWebView().getUrl();
        if (null != mCurrentUrl && mCurrentUrl.equals(url)){
            return false;
        }
        mCurrentUrl = url;   //每次都记录当前URL,如果和上次的相同,则不再后退
        getWebView().goBack();
        return true;
    }
}
