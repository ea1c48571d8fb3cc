package com.meizu.flyme.gamecenter.net.bean;

import java.util.List;

/**
 * A comment with a page of its replies, and the game it is on. The comment's fields are read as a
 * Comment, the game's as an AppUpdateStructItem (its id is app_id).
 */
public class CommendDetail {
    public long id;
    public long user_id;
    public String user_name;
    public String user_icon;
    public String comment;
    public int star;
    public int like;
    public int tread;
    public long create_time;
    public boolean user_like;
    public boolean user_tread;
    public long app_id;
    public String name;
    public String icon;
    public String package_name;
    public int version_code;
    public String version_name;
    public long size;
    public long download_count;
    public double price;
    private List<CommentDetailReply> replys;
    private boolean more_replys;
    private boolean reply_must_install;

    public List<CommentDetailReply> getReplys() {
        return replys;
    }

    public void setReplys(List<CommentDetailReply> replys) {
        this.replys = replys;
    }

    public boolean isMore_replys() {
        return more_replys;
    }

    public void setMore_replys(boolean more_replys) {
        this.more_replys = more_replys;
    }

    public boolean isReply_must_install() {
        return reply_must_install;
    }

    public void setReply_must_install(boolean reply_must_install) {
        this.reply_must_install = reply_must_install;
    }

}
