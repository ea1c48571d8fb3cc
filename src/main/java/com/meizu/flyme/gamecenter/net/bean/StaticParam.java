/*
 * Groups shared constants as interface fields, which are implicitly public, static and final.
 */
package com.meizu.flyme.gamecenter.net.bean;

public interface StaticParam {
    int REQUEST_COUNT = 50;
    int FILECHOOSER_RESULTCODE = 4097;
    String WECHAT_SHAREURL = "wechat_shareurl";
    long[] KEY_CODES = {2142137411500896221L, -6806118518315004405L, -4880637255783253524L, 3518313652420932814L, -1056543911091379739L};
}
