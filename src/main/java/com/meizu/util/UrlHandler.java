/*
 * Decides how a WebView URL is treated, based on its scheme. File URLs load in the same view; tel,
 * mailto and QQ schemes become activity intents; http and https are left unhandled. Any other
 * scheme is tried as an activity intent resolved by IntentUtils. True means this method consumed
 * the URL, even when nothing could actually be launched.
 */
package com.meizu.util;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.share.handler.QQHandler;
import com.meizu.compaign.sdkcommon.utils.IntentUtils;

public class UrlHandler {
    private WebView mWebView;
    private FragmentActivity mActivity;

    public UrlHandler(FragmentActivity activity, WebView webview ) {
        mWebView = webview;
        mActivity = activity;
    }

    /**
     * protocolScheme is matched case-insensitively and is supplied separately from the full url.
     * Without both an activity and a web view, nothing is done and false is returned.
     */
    public boolean handleUrl(String protocolScheme,String url  ) {

        if(mActivity==null || mWebView == null){
            return false;
        }

        if ("file".equalsIgnoreCase(protocolScheme)) {
            mWebView.loadUrl(url);
            return true;
        } else if ("tel".equalsIgnoreCase(protocolScheme)) {
            // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(url));

            mActivity.startActivity(intent);
            return true;
        } else if ("mailto".equalsIgnoreCase(protocolScheme)) {
            // use a MailTo object to parse the input url
            MailTo mt = MailTo.parse(url);
            // create an intent with action set to send a mail message
            Intent intent = new Intent(Intent.ACTION_SEND);
            // populate the subject, recipient, body and cc fields based on the parsed input url
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mt.getTo()});
            intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
            intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            // CC is attached as a one-element array only when the mailto URL has one; otherwise a
            // null extra is put.
            intent.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[] {mt.getCc()});
            // set the content type to "message/rfc822" to make sure the correct apps are selected
            // otherwise, there may not be any apps that are launched
            intent.setType("message/rfc822");
            // A missing mail app is ignored, and the link still returns true.
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        } else if ("http".equalsIgnoreCase(protocolScheme)) {
            // http and https return false and are left for the caller.
            return false;
        } else if ("https".equalsIgnoreCase(protocolScheme)){
            return false;
        } else if ("mqqapi".equalsIgnoreCase(protocolScheme)) {
            // Without QQ installed, the link is consumed with true and nothing opens.
            if (!QQHandler.checkQQInstalled(mActivity)) {
                return true;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }else if ("mqqopensdkapi".equalsIgnoreCase(protocolScheme)&&url.startsWith("mqqopensdkapi://bizAgent/qm/qr")) {
            if(!QQHandler.checkQQInstalled(mActivity)){
                return true;
            }
            if(TextUtils.isEmpty(url)){
                return true;
            }
            // The URL is rewritten by QQHandler.encodeQQGroupUri before it is launched.
            String newUrl =QQHandler.encodeQQGroupUri(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(newUrl));
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }

        // Returns true only when an intent was found and started. It returns false when no intent
        // is available or when startActivity throws.
        Intent intent = IntentUtils.getAvailableActivityIntent(mActivity, url);
        if(intent != null) {
            try {
                mActivity.startActivity(intent);
                return true;
            } catch(Exception e) {
                return false;
            }
        }
        return false;
    }
}
