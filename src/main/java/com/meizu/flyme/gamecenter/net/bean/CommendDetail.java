package com.meizu.flyme.gamecenter.net.bean;

import java.util.List;

public class CommendDetail {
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
