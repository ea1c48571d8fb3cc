/*
 * Holds the star-count array, average score and star value for the comment summary header.
 * Instances are made only through from. The item id is always 0, so under AdapterItem.equals this
 * item matches any item that has the same view id.
 */
package com.meizu.flyme.gamecenter.gamedetail.item;

import com.meizu.flyme.gamecenter.R;

/**
 * 用来装载游戏详情页的初步游戏评论内容的元素
 * 保存相关数据
 */

public final class CommentHeaderItem extends AdapterItem<CommentHeaderItem> {

    private int[] starParent;
    private double avgScore;
    private int star;

    private CommentHeaderItem(int[] starParent, double avgScore,int star) {
        this.starParent = starParent;
        this.avgScore = avgScore;
        this.star=star;
    }

    public static CommentHeaderItem from(int[] starParent, double avgScore,int star) {
        return new CommentHeaderItem(starParent, avgScore,star);

    }

    public int[] getStarParent() {
        return starParent;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public int getStar() {
        return star;
    }

    @Override
    public long getItemKey() {
        return 0;
    }

    @Override
    public long getItemId() {
        // A fixed 0 means only one such header can be told apart per view type, whatever its
        // scores.
        return 0;
    }

    @Override
    public int getItemViewId() {
        return R.layout.comment_stars_layout;
    }
}
