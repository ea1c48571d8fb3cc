/*
 * Plain mutable holder with one public int field and no behavior.
 */
package com.meizu.flyme.gamecenter.gamedetail.deal;

/**
 * 评论排序方式
 */
public class CommentOrderBy {

    public int orderBy;
}
