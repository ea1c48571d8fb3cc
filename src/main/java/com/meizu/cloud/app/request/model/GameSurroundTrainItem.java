package com.meizu.cloud.app.request.model;

/**
 * Same shape as GameEntryInfo plus count. count is 0 until set.
 */
public class GameSurroundTrainItem {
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
    //入口显示未读数
    public int count;
}
