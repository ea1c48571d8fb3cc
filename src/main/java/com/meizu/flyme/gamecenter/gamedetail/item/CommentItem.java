/*
 * Wraps one Comment for the detail-page list. Its key comes from the comment's type and its id
 * from the comment's creation time, so two items with the same layout count as equal when their
 * creation times match or either is 0.
 */
package com.meizu.flyme.gamecenter.gamedetail.item;

import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.bean.Comment;

/**
 * 用来装载游戏详情页的游戏评论内容的元素
 * 保存相关数据
 */

public final class CommentItem extends AdapterItem<CommentItem> {

    private Comment comment;

    private CommentItem(Comment comment) {
        this.comment = comment;
    }

    public static CommentItem from(Comment comment) {
        return new CommentItem(comment);

    }

    public Comment getComment() {
        return comment;
    }

    @Override
    public long getItemKey() {
        return comment.getType();
    }

    @Override
    public long getItemId() {
        return comment.getCreate_time();
    }

    @Override
    public int getItemViewId() {
        return R.layout.comment_item;
    }
}
