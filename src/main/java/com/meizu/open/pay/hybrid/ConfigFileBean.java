package com.meizu.open.pay.hybrid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the pay bundle's config.json: [{"name":..., "md5":..., "lastmodify":...}]
 */
public class ConfigFileBean {
    private String name;
    private String md5;
    private long lastmodify;

    public static List<ConfigFileBean> buildToObject(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<ConfigFileBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ConfigFileBean bean = new ConfigFileBean();
            bean.name = object.optString("name");
            bean.md5 = object.optString("md5");
            bean.lastmodify = object.optLong("lastmodify");
            list.add(bean);
        }
        if (list.isEmpty()) {
            throw new JSONException("empty config");
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }

    public long getLastmodify() {
        return lastmodify;
    }
}
