package com.meizu.gslb2;

import java.util.List;

class GslbEventListenerProxy implements IEventListener {
    private IEventListener mListener;

    GslbEventListenerProxy(IEventListener listener) {
        mListener = listener;
    }

    @Override
    public void onGslbResponse(String domain, List<String> ips, boolean fromCache) {
        if (mListener != null) mListener.onGslbResponse(domain, ips, fromCache);
    }

    @Override
    public void onAppConvertResult(String host, String ip) {
        if (mListener != null) mListener.onAppConvertResult(host, ip);
    }

    @Override
    public void onAppIpResponseCode(String url, String ip, int code) {
        if (mListener != null) mListener.onAppIpResponseCode(url, ip, code);
    }

    @Override
    public void onAppIpResponseException(String url, String ip, Exception e) {
        if (mListener != null) mListener.onAppIpResponseException(url, ip, e);
    }
}
