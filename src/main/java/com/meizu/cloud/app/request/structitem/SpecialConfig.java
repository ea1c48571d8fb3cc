package com.meizu.cloud.app.request.structitem;

public class SpecialConfig {
    public String banner;
    public String colors;
    public String description;
    public int id;
    public String styleType;
    public String title;
}
