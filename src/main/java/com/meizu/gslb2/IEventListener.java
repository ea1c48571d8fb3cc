package com.meizu.gslb2;

import java.util.List;

public interface IEventListener {
    void onGslbResponse(String domain, List<String> ips, boolean fromCache);

    void onAppConvertResult(String host, String ip);

    void onAppIpResponseCode(String url, String ip, int code);

    void onAppIpResponseException(String url, String ip, Exception e);
}
