/*
 * Callback set for pager scroll and selection events, plus pause, resume, teardown and generic
 * scroll notifications.
 */
package com.meizu.cloud.base.viewholder.callback;

public interface RollingCallback {

    void onMainPageScrolled(int position, float offset, int offsetTop);
    void onPageSelected(int position);
    void pause();
    void resume();
    void destory();
    void onScroll();

}
