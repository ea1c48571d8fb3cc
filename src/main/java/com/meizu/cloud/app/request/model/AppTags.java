package com.meizu.cloud.app.request.model;

public class AppTags {
    public String bgColor;
    public int id;
    public String title;
    public String url;
}
