package com.meizu.cloud.app.request.model;

public class UnreadCountItem {
    public String count;
    public int id;

    public String getCount() {
        return count;
    }

    public int getId() {
        return id;
    }
}
