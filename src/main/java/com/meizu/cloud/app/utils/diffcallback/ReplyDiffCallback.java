/*
 * Tells DiffUtil how two lists of comment replies differ, reading both lists by position through
 * the stored references; DiffUtil asks for the two sizes first, then compares entries at indices
 * within them.
 */
package com.meizu.cloud.app.utils.diffcallback;

import android.text.TextUtils;

import com.meizu.flyme.gamecenter.net.bean.CommentDetailReply;

import flyme.support.v7.util.DiffUtil;

import java.util.List;

public class ReplyDiffCallback extends DiffUtil.Callback {

    private final List<CommentDetailReply> oldList;
    private final List<CommentDetailReply> newList;

    public ReplyDiffCallback(List<CommentDetailReply> oldComments, List<CommentDetailReply> newComments) {
        this.oldList = oldComments;
        this.newList = newComments;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        CommentDetailReply oldReply = oldList.get(oldItemPosition);
        CommentDetailReply newReply = newList.get(newItemPosition);
        // A null entry on either side never matches; otherwise reply text, user name and
        // create_time must all agree, so "ok"/u1/100 against "ok"/u1/101 counts as a different
        // item.
        return oldReply != null && newReply != null
                && TextUtils.equals(oldReply.comment, newReply.comment)
                && TextUtils.equals(oldReply.user_name, newReply.user_name)
                && oldReply.create_time == newReply.create_time;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CommentDetailReply oldReply = oldList.get(oldItemPosition);
        CommentDetailReply newReply = newList.get(newItemPosition);
        // Uses the same test as areItemsTheSame, so a pair judged to be the same item is always
        // judged unchanged as well.
        return oldReply != null && newReply != null
                && TextUtils.equals(oldReply.comment, newReply.comment)
                && TextUtils.equals(oldReply.user_name, newReply.user_name)
                && oldReply.create_time == newReply.create_time;
    }
}
