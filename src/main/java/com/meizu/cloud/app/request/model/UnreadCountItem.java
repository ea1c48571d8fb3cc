package com.meizu.cloud.app.request.model;

public class UnreadCountItem {
    public int count;
    public int id;

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }
}
