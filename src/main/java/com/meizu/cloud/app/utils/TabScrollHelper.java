/*
 * Computes how tall a filler view must be so that the items plus fixed chrome (action and status
 * bars, app info bottom area, tab bar) reach the screen height. Item heights are given in dp and
 * converted with the display density.
 */
package com.meizu.cloud.app.utils;

import android.content.Context;

import com.ruiwei.rv.gamecenter.R;

public final class TabScrollHelper {
    private static final int DEFAULT_ITEM_HEIGHT = 20;
    public static final int COMMENT_SPEC = 74; // 评论item默认高度
    public static final int GIFT_SPEC = 94; // 礼包item默认高度
    public static final int NEWS_SPEC = 105; // 新闻item默认高度
    public static final int EMPTY_SPEC = 260;

    private Context mContext;
    private int mDefaultHeight; // items高度为0时使用的默认高度
    private int mResidueHeight; // 非items区域高度

    private TabScrollHelper(Context context) {
        mContext = context;
        initValue();
    }

    public static TabScrollHelper with(Context context) {
        return new TabScrollHelper(context);
    }

    private void initValue() {
        // Fallback content height of 20dp in pixels, e.g. 60px at density 3, used when the items
        // add up to nothing.
        mDefaultHeight = (int) (DEFAULT_ITEM_HEIGHT * mContext.getResources().getDisplayMetrics().density);
        mResidueHeight = DeviceUtil.getActionBarStatusBarHeight(mContext) + mContext.getResources()
                .getDimensionPixelSize(R.dimen.app_info_bottom_height) + mContext.getResources().getDimensionPixelSize(R.dimen.tab_height);
    }

    public int calculateHolderHeight(int itemCount, int itemHeight) {
        if (mContext == null)
            return 0;
        // Example: 2 items of 74dp at density 3 give 444px; with a 2000px screen and 400px residue
        // the holder is 2000 - 444 - 400 = 1156px.
        int value = (int) (itemCount * itemHeight * mContext.getResources().getDisplayMetrics().density);
        if (value == 0) {
            value = mDefaultHeight;
        }
        int defaultHeight = value + mResidueHeight;
        // Returns 0 when content and chrome already fill or exceed the screen.
        if (defaultHeight < mContext.getResources().getDisplayMetrics().heightPixels) {
            return mContext.getResources().getDisplayMetrics().heightPixels - value - mResidueHeight;
        }
        return 0;
    }



    /**
     * Applies the same test as calculateHolderHeight, so it is true exactly when that method
     * returns a positive height.
     */
    public boolean isNeedAddBottomHolder(int itemCount, int itemHeight) {
        if (mContext == null)
            return false;
        int value = (int) (itemCount * itemHeight * mContext.getResources().getDisplayMetrics().density);
        if (value == 0) {
            value = mDefaultHeight;
        }
        int defaultHeight = value + mResidueHeight;
        return defaultHeight < mContext.getResources().getDisplayMetrics().heightPixels;
    }
}
