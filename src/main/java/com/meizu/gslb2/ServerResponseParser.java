/*
 * Turns the wrapper object built by ServerRequest.getIpsByDomain into a DomainIpInfo with a
 * lifetime, load time and de-duplicated address list.
 */
package com.meizu.gslb2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServerResponseParser {
    /**
     * Appends the ip field of each element, skipping elements without one and addresses already
     * listed; a null array adds nothing.
     */
    private static void parserIps(JSONArray jsonArray, List<String> ipList) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        int len = jsonArray.length();
        for (int i = 0; i < len; ++i) {
            JSONObject item = jsonArray.getJSONObject(i);
            if (item.has("ip")) {
                String ip = item.getString("ip");
                if (!ipList.contains(ip)) {
                    ipList.add(ip);
                }
            }
        }
    }
    //returns null when the input is null or the record has expired
    public static DomainIpInfo parser(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        String domain = jsonObject.getString("name");
        String key = jsonObject.getString("key");
        long loadTime = jsonObject.getLong("load_time");
        JSONObject body = jsonObject.getJSONObject("body");
        int code = body.getInt("code");

        // These two codes yield an address-less record with a fixed lifetime of 5 * 60 * 60 * 1000
        // = 18,000,000 ms, returned without the expiry check.
        if (code == 110006 || code == 110002) {
            return new DomainIpInfo(domain, key, 5 * 60 * 60 * 1000, loadTime);
        }

        JSONObject value = body.getJSONObject("value");
        long expireSec = value.optLong("expire", 300);
        // expire is multiplied by 60,000, so it is read as minutes: the default 300 becomes
        // 18,000,000 ms, and a record loaded at time t is dropped from t + 18,000,000 onward.
        long expireMs = expireSec * 60 * 1000;
        //check is expire
        if (System.currentTimeMillis() >= loadTime + expireMs) {
            return null;
        }
        DomainIpInfo domainIpInfo = new DomainIpInfo(domain, key, expireMs, loadTime);

        List<String> ipStringList = new ArrayList<>();
        // targets are read before baks, so primary addresses lead the list and a backup repeating
        // one of them is not added again.
        parserIps(value.optJSONArray("targets"), ipStringList);
        parserIps(value.optJSONArray("baks"), ipStringList);

        List<IpInfo> ipInfoList = new ArrayList<>();
        for (String ip : ipStringList) {
            ipInfoList.add(new IpInfo(domainIpInfo, ip));
        }
        domainIpInfo.addIpInfo(ipInfoList);

        return domainIpInfo;
    }
}
