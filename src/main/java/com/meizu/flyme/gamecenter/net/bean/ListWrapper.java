package com.meizu.flyme.gamecenter.net.bean;

import java.util.List;

/**
 * One page of a list served under "list".
 */
public class ListWrapper<T> {
    private List<T> list;
    private boolean more;
    private int total;
    private long system_time;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getSystem_time() {
        return system_time;
    }

    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }
}
