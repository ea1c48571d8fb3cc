package com.meizu.cloud.app.request.model;

public class RankPageInfo {
    public String RankPageType;
    public String name;
    public String page_type;
    public String type;
    public String url;

    public static class RankPageType {
    }
}
