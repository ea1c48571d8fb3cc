package com.meizu.flyme.gamecenter.net.bean;

import java.util.List;

/**
 * One page of a list: data, whether more follow, and where the next page starts.
 */
public class DataWrapper<T> {
    private List<T> data;
    private boolean more;
    private int start;
    private int total;
    private int recom_type;
    private String recom_ver;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getRecom_type() {
        return recom_type;
    }

    public void setRecom_type(int recom_type) {
        this.recom_type = recom_type;
    }

    public String getRecom_ver() {
        return recom_ver;
    }

    public void setRecom_ver(String recom_ver) {
        this.recom_ver = recom_ver;
    }
}
