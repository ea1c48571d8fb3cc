// Stand-in for the platform fork of the bottom-navigation-bar library's ShapeBadgeItem: a coloured dot on a tab.
package com.ashokvarma.bottomnavigation;

public class ShapeBadgeItem extends BadgeItem {

    public static final int SHAPE_OVAL = 0;

    private int mShape = SHAPE_OVAL;
    private int mEdgeMargin;
    private int mWidth;
    private int mHeight;
    private int mColor;

    public ShapeBadgeItem setShape(int shape) {
        mShape = shape;
        return this;
    }

    public ShapeBadgeItem setEdgeMarginInPixels(int margin) {
        mEdgeMargin = margin;
        return this;
    }

    public ShapeBadgeItem setSizeInPixels(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public ShapeBadgeItem setShapeColor(int color) {
        mColor = color;
        return this;
    }

    int getShape() {
        return mShape;
    }

    int getEdgeMargin() {
        return mEdgeMargin;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    int getColor() {
        return mColor;
    }
}
