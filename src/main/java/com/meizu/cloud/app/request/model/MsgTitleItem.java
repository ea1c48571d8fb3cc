/*
 * Header entry for a message list: it passes "header" to the inherited setType and carries a title
 * plus an unread count.
 */
package com.meizu.cloud.app.request.model;

import android.os.Parcelable;

public class MsgTitleItem extends MsgItem implements Parcelable {
    public String title;
    private int unreadCnt;
    public MsgTitleItem(String title) {
        super();
        this.title = title;
        setType("header");
    }
    /**
     * Returns this, so the count can be set in the same expression as construction, as in new
     * MsgTitleItem(t).setUnreadCnt(3).
     */
    public MsgTitleItem setUnreadCnt(int cnt){
        unreadCnt = cnt;
        return this;
    }
    public int getUnreadCnt() {
        return unreadCnt;
    }
}
