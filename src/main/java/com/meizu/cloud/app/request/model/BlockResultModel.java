package com.meizu.cloud.app.request.model;

import java.util.List;

/**
 * One block of a page as the server sends it: its id, name, type (the block style name), the
 * title's "more" link and change-batch flag, and its items in data.
 */
public class BlockResultModel<T> {
    public int id;
    public String name;
    public String type;
    public String url;
    public boolean more;
    public boolean change;
    public List<T> data;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean getMore() {
        return more;
    }

    public List<T> getData() {
        return data;
    }
}
