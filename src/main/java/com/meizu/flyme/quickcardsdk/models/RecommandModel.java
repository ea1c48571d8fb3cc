package com.meizu.flyme.quickcardsdk.models;

import java.io.Serializable;
import java.util.List;

/**
 * A page of recommended games.
 */
public class RecommandModel implements Serializable {
    private boolean more;
    private List<QuickGameBean> data;

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public List<QuickGameBean> getData() {
        return data;
    }

    public void setData(List<QuickGameBean> data) {
        this.data = data;
    }
}
