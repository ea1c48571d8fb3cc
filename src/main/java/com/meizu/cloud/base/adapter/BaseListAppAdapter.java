/*
 * Extends the list adapter with a ViewController and scroll handling. As the list's scroll
 * listener, it passes scroll events on to two optional callbacks and reports when the last row is
 * visible. It also holds the set of countdown listeners and the timer that AdapterCountDownTimer
 * ticks through and cancels.
 */
package com.meizu.cloud.base.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.AbsListView;

import com.meizu.cloud.app.core.ViewController;

import java.util.HashSet;
import java.util.List;

public abstract class BaseListAppAdapter<T> extends BaseListAdapter<T> implements AbsListView.OnScrollListener {
    protected ViewController viewController;
    private AdapterCallBack mCallBack;
    private ScrollCallBack mScrollCallBack;
    /**
     * Each listener stays while its second() returns true; the timer drops it on the first false
     * and stops once none remain.
     */
    protected HashSet<CountDownTimerListener> countDownTimerListeners;
    protected CountDownTimer countDownTimer;

    public BaseListAppAdapter(Context context, List<T> data, ViewController viewController) {
        this.context = context;
        this.data = data;
        this.viewController = viewController;
    }

    public void setCallBack(AdapterCallBack callBack) {
        this.mCallBack = callBack;
    }
    public void setmScrollCallBack(ScrollCallBack callBack) {
        this.mScrollCallBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(mCallBack != null){
            mCallBack.onScrollStateChanged(view, scrollState);
        }
        if(mScrollCallBack != null) {
            mScrollCallBack.onBottomOrNot(view, scrollState);
        }
        // The bottom check is made on every scroll-state change. For example, with 20 rows, having
        // position 19 visible fires onScrollToBottom on each state change, including the return to
        // idle, so the callback may run more than once.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            //滑动到到底部
            if(mCallBack != null) {
                mCallBack.onScrollToBottom();
            }
        }
    
    }
    /**
    * 统一删除list中某个位置数据源
    * @param position position
    * */
    public void remove(int position) {
        // Indices outside 0..size-1 and a null list are ignored. No redraw is made, so the caller
        // must notify afterwards.
        if(this.data != null && position >= 0 && position <= this.data.size() - 1) {
            this.data.remove(position);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mCallBack != null) {
            mCallBack.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }


    }

    public interface AdapterCallBack {
        void onScrollToBottom();
        void onScrollStateChanged(AbsListView view, int scrollState);
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface ScrollCallBack {
        void onBottomOrNot(AbsListView view, int scrollState);
    }

    public interface CountDownTimerListener {
        boolean second();
    }


}
