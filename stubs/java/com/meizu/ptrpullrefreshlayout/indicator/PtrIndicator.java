// Stand-in for the pull-to-refresh library's position tracker (com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator).
package com.meizu.ptrpullrefreshlayout.indicator;

public class PtrIndicator {
    public static final int POS_START = 0;

    /** Drags move the header by the finger's distance divided by this. */
    private float resistance = 1.7f;
    /** The farthest pull, as a share of the frame's height; 0 or less means no limit. */
    private float maxDistance = 0f;

    private int currentPos;
    private int lastPos;
    private int pressedPos;
    private int headerHeight;
    private int frameHeight;
    private int offsetToRefresh;
    private int offsetToKeepHeaderWhileLoading;
    private boolean underTouch;
    private float lastMoveX;
    private float lastMoveY;
    private float offsetX;
    private float offsetY;

    public void onPressDown(float x, float y) {
        underTouch = true;
        pressedPos = currentPos;
        lastMoveX = x;
        lastMoveY = y;
    }

    public void onMove(float x, float y) {
        offsetX = x - lastMoveX;
        offsetY = (y - lastMoveY) / resistance;
        lastMoveX = x;
        lastMoveY = y;
    }

    public void onRelease() {
        underTouch = false;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public boolean isUnderTouch() {
        return underTouch;
    }

    public boolean hasMovedAfterPressedDown() {
        return currentPos != pressedPos;
    }

    /** Clamps a wanted position to the allowed range. */
    public int clamp(int pos) {
        if (pos < POS_START) {
            return POS_START;
        }
        if (maxDistance > 0 && frameHeight > 0) {
            int max = (int) (maxDistance * frameHeight);
            if (pos > max) {
                return max;
            }
        }
        return pos;
    }

    public void setCurrentPos(int pos) {
        lastPos = currentPos;
        currentPos = pos;
    }

    public int getCurrentPosY() {
        return currentPos;
    }

    public int getLastPosY() {
        return lastPos;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setOffsetToRefresh(int offsetToRefresh) {
        this.offsetToRefresh = offsetToRefresh;
    }

    public int getOffsetToRefresh() {
        return offsetToRefresh;
    }

    public void setOffsetToKeepHeaderWhileLoading(int offset) {
        this.offsetToKeepHeaderWhileLoading = offset;
    }

    public int getOffsetToKeepHeaderWhileLoading() {
        return offsetToKeepHeaderWhileLoading;
    }

    public boolean isOverOffsetToRefresh() {
        return currentPos >= offsetToRefresh;
    }

    public boolean isOverOffsetToKeepHeaderWhileLoading() {
        return currentPos > offsetToKeepHeaderWhileLoading;
    }

    public boolean hasLeftStartPosition() {
        return currentPos > POS_START;
    }

    public boolean isInStartPosition() {
        return currentPos == POS_START;
    }

    public boolean hasJustLeftStartPosition() {
        return lastPos == POS_START && hasLeftStartPosition();
    }

    public boolean hasJustBackToStartPosition() {
        return lastPos != POS_START && isInStartPosition();
    }
}
