/*
 * Holds four integer edge values as a mutable record, exposed through plain getters and setters
 * and printed by toString.
 */
package com.meizu.cloud.app.utils;

public class DecorationItem {
    int top;
    int left;
    int right;
    int bottom;

    /**
     * Arguments come in top, left, right, bottom order, not the left, top, right, bottom order of
     * Android's Rect, so callers must pass them in this order.
     */
    public DecorationItem(int top, int left, int right, int bottom) {
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "DecorationItem{" +
                "top=" + top +
                ", left=" + left +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
