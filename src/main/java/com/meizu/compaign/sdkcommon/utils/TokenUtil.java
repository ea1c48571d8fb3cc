package com.meizu.compaign.sdkcommon.utils;

import android.text.TextUtils;
import android.util.Pair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenUtil {

    private static final String UTF8 = "UTF-8";

    /**
     * 计算签名
     *
     * @param parameterList 签名参数列表，每一项都是Pair类型的参数，封装了name和value。
     * @param signKey 签名密钥
     * @return 计算出来的签名值，错误返回null。
     */
    public static String createToken(List<Pair<String, String>> parameterList, String signKey) {
        return createToken(parameterList2Map(parameterList), signKey);
    }

    /**
     * 计算签名
     *
     * @param parameterMap 签名参数map计算字符串。
     * @param signKey 签名密钥
     * @return 计算出来的签名值，错误返回null。
     */
    public static String createToken(Map<String, String> parameterMap, String signKey) {
        String signValue = null;
        if (null == parameterMap || parameterMap.size() == 0 || TextUtils.isEmpty(signKey)) {
            signValue = null;
        } else {
            // 读取所有参数名，并对参数名字按照字典顺序排序
            List<String> list = new ArrayList<String>(parameterMap.keySet());
            Collections.sort(list);

            StringBuffer parameterStringBuffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                String parameterName = list.get(i);
                String parameterValue = parameterMap.get(parameterName);

                try {
                    parameterStringBuffer.append(URLEncoder.encode(parameterName, UTF8));
                    parameterStringBuffer.append(URLEncoder.encode(parameterValue, UTF8));
                } catch (Exception e) {
                    return null;
                }
            }
            parameterStringBuffer.append(signKey);

            signValue = MD5Util.MD5Encode(parameterStringBuffer.toString()).toUpperCase();
        }
        return signValue;
    }

    public static Map<String, String> parameterList2Map(List<Pair<String, String>> paraList) {
        if (null == paraList || paraList.size() == 0) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();

        for (Pair<String, String> item : paraList) {
            map.put(item.first, item.second);
        }

        return map;
    }
}
