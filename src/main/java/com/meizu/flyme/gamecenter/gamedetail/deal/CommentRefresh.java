/*
 * Mutable holder of a like or tread state, id, page string, login flag.
 */
package com.meizu.flyme.gamecenter.gamedetail.deal;

public class CommentRefresh {

    public enum State {
        LIKE , TREAD
    }
    public State state;
    public long id;
    public String currentPage;
    public boolean isLogin;
}
