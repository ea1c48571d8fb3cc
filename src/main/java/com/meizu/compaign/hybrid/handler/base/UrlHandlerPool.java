/*
 * Holds the registered handlers keyed by their handler key and routes each incoming URL to the one
 * whose key equals the URL host, after checking the WebView's current page URL against the
 * whitelist. Registration gives each handler the activity, WebView and base URL captured from
 * Hybrid in the constructor. The put, remove and clear overrides call onStart and onDestroy around
 * each handler's time in the map.
 */
package com.meizu.compaign.hybrid.handler.base;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.meizu.compaign.hybrid.DebugHybrid;
import com.meizu.compaign.hybrid.Hybrid;
import com.meizu.compaign.hybrid.event.EventBase;
import com.meizu.compaign.hybrid.manager.WhiteListManager;

import java.util.HashMap;

public class UrlHandlerPool extends HashMap<String, BaseUrlHandler> {
    private static final String BASE_TAG = UrlHandlerPool.class.getSimpleName();

    private Activity mActivity;

    private WebView mWebView;

    private String mBaseUrl;

    public UrlHandlerPool(Hybrid hybrid) {
        mActivity = hybrid.getActivity();
        mWebView = hybrid.getWebView();
        mBaseUrl = hybrid.getBaseUrl();
    }

    /**
     * Returns false when no handler matches or the page URL is not whitelisted; true only says the
     * URL was passed on, not that a handler method ran.
     */
    public boolean handleUrl(Uri url) {
        BaseUrlHandler handler = getHandler(url.getHost());
        if (handler != null) {
            //handleUrl前校验当前页面地址是否在白名单中
            String signedUrl = mWebView.getUrl();
            if (!WhiteListManager.getInstance(mActivity).isLegal(signedUrl)) {
                DebugHybrid.e(BASE_TAG, "illegal url: " + mWebView.getUrl());
                return false;
            }
            handler.handleUrl(url);
            return true;
        } else {
            DebugHybrid.e(BASE_TAG, "does not find handler host " + url.getHost());
            return false;
        }
    }

    public BaseUrlHandler getHandler(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            return get(domain);
        } else {
            return null;
        }
    }

    public void registerUrlHandler(BaseUrlHandler handler) {
        if (handler != null) {
            handler.setActivity(mActivity);
            // A base URL the handler already set is kept; only an empty one takes the pool's.
            if (TextUtils.isEmpty(handler.getBaseUrl())) {
                handler.setBaseUrl(mBaseUrl);
            }
            handler.setWebView(mWebView);
            put(handler.getHandlerKey(), handler);
        }
    }

    /**
     * EventBase goes into the same map, so an event is reached by host like any handler and gets
     * the same wiring.
     */
    public void registerEvent(EventBase event) {
        if (event != null) {
            event.setActivity(mActivity);
            if (TextUtils.isEmpty(event.getBaseUrl())) {
                event.setBaseUrl(mBaseUrl);
            }
            event.setWebView(mWebView);
            put(event.getHandlerKey(), event);
        }
    }

    @Override
    public BaseUrlHandler put(String key, BaseUrlHandler value) {
        // onStart runs before insertion, including when put is called directly rather than through
        // registration.
        if (value != null) {
            value.onStart();
        }
        return super.put(key, value);
    }

    @Override
    public BaseUrlHandler remove(Object key) {
        BaseUrlHandler value = super.remove(key);
        if (value != null) {
            value.onDestroy();
        }
        return value;
    }

    @Override
    public void clear() {
        for (BaseUrlHandler handler : values()) {
            if (handler != null) {
                handler.onDestroy();
            }
        }
        super.clear();
    }
}
