/*
 * Hands link navigation to the hybrid object by URL scheme and keeps an overlay view over the
 * WebView that shows loading progress and, on failure, a retry or no-network screen.
 * onReceivedError records failing URLs in a set, onPageFinished checks that set to decide success,
 * and onPageStarted clears the entry for a fresh load. The supportFlag bits choose which overlay
 * features run, and zero turns the overlay off. SSL errors are passed with their handler to a
 * dialog helper.
 */
package com.meizu.compaign.hybrid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.compaign.sdkcommon.utils.NetworkUtil;
import com.meizu.compaign.sdkcommon.utils.SslErrorHandlerDialogUtils;

import java.util.HashSet;

public class HybridWebViewClient extends WebViewClient {
    private static final String TAG = "HybridWebViewClient";
    /**
     * Bit flags that can be combined with OR; ALL sets the low 16 bits, so every feature test
     * below passes.
     */
    public static final int SUPPORT_FLAG_NONE = 0;
    public static final int SUPPORT_FLAG_LOADING = 0x01;
    public static final int SUPPORT_FLAG_NETWORK = 0x02;
    public static final int SUPPORT_FLAG_ALL = 0xFFFF;
    private int supportFlag = SUPPORT_FLAG_ALL;

    protected AbsHybrid hybrid;

    protected View extraLayout = null;
    protected View progressView = null;
    protected ImageView imageView = null;
    protected TextView textView = null;

    /**
     * URLs that reported an error since their last onPageStarted; a set, so repeated errors for
     * one URL collapse into one entry.
     */
    private HashSet<String> failedUrlList = new HashSet<String>();

    public HybridWebViewClient(AbsHybrid hybrid, int supportFlag) {
        this.hybrid = hybrid;
        this.supportFlag = supportFlag;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugHybrid.log(hybrid.getWebView(), "[<<] " + Uri.decode(url));

        String urlScheme = Uri.parse(url).getScheme();
        // True means the hybrid handled the URL and WebView does not load it; false lets WebView
        // load it normally.
        return hybrid.handleUrl(urlScheme, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A stale failure is dropped so that reloading a URL that failed before can count as
        // success.
        failedUrlList.remove(url);

        // Any non-zero flag installs the overlay, so 0x02 alone still shows it, only without
        // spinner or text.
        if (supportFlag > 0) {
            view.removeAllViews();

            // The overlay is inflated once and then reused with its cached child views on every
            // later load.
            if (extraLayout == null) {
                extraLayout = LayoutInflater.from(view.getContext()).inflate(R.layout.web_extra_layout, null);
                progressView = extraLayout.findViewById(R.id.web_progress);
                imageView = (ImageView) extraLayout.findViewById(R.id.web_image);
                textView = (TextView) extraLayout.findViewById(R.id.web_text);
            }

            if (view.indexOfChild(extraLayout) < 0) {
                // Placed at 0,0 with full width and height so the overlay covers the page while it
                // loads.
                AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
                view.addView(extraLayout, param);
            }
            imageView.setVisibility(View.GONE);
            textView.setText(R.string.web_extra_loading);
            // swallow clicks on the overlay while loading
            extraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // For example 0x02 & 0x01 is 0, so text and progress are hidden while the overlay
            // still takes clicks.
            if ((supportFlag & SUPPORT_FLAG_LOADING) > 0) {
                textView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        Log.d(TAG, "onPageFinished-" + url);
        // Success means no error was recorded for exactly this URL string; failures recorded under
        // other request URLs do not affect it.
        boolean success = !failedUrlList.contains(url);
        if (success) {
            // The subclass hook runs before any overlay handling and only for loads without a
            // recorded error.
            onSuccess(view, url);
        }
        if (supportFlag > 0) {
            // The error screen appears only when the load failed and the NETWORK bit is set; in
            // every other case the overlay is removed.
            if (!success && ((supportFlag & SUPPORT_FLAG_NETWORK) != 0)) {
                // The overlay is still null if no page start built it, and then nothing is shown.
                if (extraLayout != null) {
                    progressView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    // Connectivity chooses between a refresh icon with a reload prompt and a
                    // no-network icon with its message.
                    boolean hasNetwork = NetworkUtil.checkNetworkAvailable(view.getContext());
                    imageView.setImageResource(hasNetwork ? R.drawable.mz_ic_empty_view_refresh : R.drawable.mz_ic_empty_view_no_network);
                    textView.setText(hasNetwork ? R.string.web_extra_need_reload : R.string.web_extra_no_network);
                    extraLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Connectivity is checked again on click: with a network the page
                            // reloads, otherwise the system settings screen opens.
                            boolean hasNetwork = NetworkUtil.checkNetworkAvailable(view.getContext());
                            if (hasNetwork) {
                                view.reload();
                            } else {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                hybrid.getActivity().startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                view.removeAllViews();
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "onReceivedError-" + errorCode + "-" + description + "-" + failingUrl);
        failedUrlList.add(failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request URL is recorded, so failed sub-resources are stored under their own URLs
            // and fail the page only when they match its URL.
            String failingUrl = request.getUrl().toString();
            Log.e(TAG, "onReceivedError-" + error.getErrorCode() + "-" + error.getDescription() + "-" + failingUrl);
            failedUrlList.add(failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The activity and the handler go to the dialog helper, which is left to proceed or cancel
        // the load.
        SslErrorHandlerDialogUtils.showDialog(hybrid.getActivity(), handler);
    }

    /**
     * Empty hook for subclasses, called from onPageFinished when the load recorded no error.
     */
    public void onSuccess(WebView view, String url) {

    }
}
