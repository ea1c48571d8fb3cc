/*
 * Holder of a long id and int count, set by its constructor.
 */
package com.meizu.flyme.gamecenter.gamedetail.deal;

public class ReplyRefresh {

    public long id;
    public int count;

    public ReplyRefresh(long id, int count) {
        this.id = id;
        this.count = count;
    }
}
