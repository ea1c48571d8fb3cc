/*
 * Groups a page of messages with per-category unread counts and a flag for whether more can be
 * fetched. The getters and setters hand back the very lists stored, without copying, so callers
 * share them.
 */
package com.meizu.cloud.app.request.structitem;

import com.meizu.cloud.app.request.model.MsgItem;
import com.meizu.cloud.app.request.model.UnreadCountItem;

import java.util.List;

public class MsgStructItem {

    private List<MsgItem> messages;
    private List<UnreadCountItem> unReadCountList;
    private boolean more;

    public List<MsgItem> getMessages() {
        return messages;
    }

    public void setMessages(List<MsgItem> messages) {
        this.messages = messages;
    }

    public List<UnreadCountItem> getUnReadCountList() {
        return unReadCountList;
    }

    public void setUnReadCountList(List<UnreadCountItem> unReadCountList) {
        this.unReadCountList = unReadCountList;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
