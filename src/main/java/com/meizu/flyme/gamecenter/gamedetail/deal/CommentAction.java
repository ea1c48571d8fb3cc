/*
 * Mutable holder pairing a comment and position with a like or tread state.
 */
package com.meizu.flyme.gamecenter.gamedetail.deal;

import com.meizu.flyme.gamecenter.net.bean.Comment;

public class CommentAction {

    public enum State {
        LIKE, TREAD
    }

    public State state;
    public int position;
    public Comment comment;
    public boolean refreshItem;
}
