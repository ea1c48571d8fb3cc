// Stand-in for the platform fork of the bottom-navigation-bar library's BadgeItem (public here): a mark on a tab that can be hidden.
package com.ashokvarma.bottomnavigation;

public abstract class BadgeItem {

    private boolean mHidden = false;
    private Runnable mOnChange;

    void setOnChange(Runnable onChange) {
        mOnChange = onChange;
    }

    public BadgeItem hide() {
        mHidden = true;
        if (mOnChange != null) {
            mOnChange.run();
        }
        return this;
    }

    public BadgeItem show() {
        mHidden = false;
        if (mOnChange != null) {
            mOnChange.run();
        }
        return this;
    }

    public boolean isHidden() {
        return mHidden;
    }
}
