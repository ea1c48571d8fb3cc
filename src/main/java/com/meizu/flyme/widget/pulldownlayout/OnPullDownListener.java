/*
 * Callback contract for a pull-down layout: a pull-permission check, offset updates and notice
 * that closing has begun.
 */
package com.meizu.flyme.widget.pulldownlayout;

import android.view.View;

public interface OnPullDownListener {
    boolean checkCanPullDown(PullDownLayout pullDownLayout, View header, View target);

    void onPullDown(int offset);

    void onCloseBegin(PullDownLayout pullDownLayout);
}
