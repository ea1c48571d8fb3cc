package com.meizu.cloud.app.request.model;

import java.util.List;

public class DailyRecommendModel<T> {
    public List<T> data;
    public String name;
    public boolean isChange;
    public boolean isMore;

    public List<T> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public boolean isChange() {
        return isChange;
    }

    public boolean isMore() {
        return isMore;
    }
}
