package com.meizu.cloud.app.request.model;

/**
 * Entry configuration as received. No defaults, so status is false and updateTime 0 until set.
 */
public class GameEntryInfo {
    //入口名称
    public String name;
    //入口显示状态
    public boolean status;
    //入口类型
    public String type;
    //更新时间
    public long updateTime;
    //入口跳转url
    public String url;
}
