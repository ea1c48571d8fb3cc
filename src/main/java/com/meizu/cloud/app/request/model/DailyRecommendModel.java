package com.meizu.cloud.app.request.model;

public class DailyRecommendModel<T> {
    public String data;
    public String name;
    public boolean isChange;
    public boolean isMore;

    public String getData() {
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
