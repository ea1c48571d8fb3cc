package com.meizu.cloud.app.request.structitem;

import java.util.List;

public class SpecialConfig {
    public String banner;
    public List<String> colors;
    public String description;
    public long id;
    public int styleType;
    public String title;
}
