/*
 * Drives the adapter's per-second countdown refresh: each tick polls every listener in the
 * adapter's countDownTimerListeners set, drops those whose second() returns false, and cancels the
 * adapter's timer once the set is empty; when the full period runs out, the adapter's timer is
 * started again.
 */
package com.meizu.cloud.base.adapter;

import android.os.CountDownTimer;

import java.util.Iterator;

class AdapterCountDownTimer extends CountDownTimer{

    BaseListAppAdapter adapter;

    @Override
    public void onTick(long millisUntilFinished) {
        // Removal goes through the iterator because removing from the set directly while looping
        // over it would throw ConcurrentModificationException.
        Iterator<BaseListAppAdapter.CountDownTimerListener> iterator = adapter.countDownTimerListeners.iterator();
        while (iterator.hasNext()){
            if (!iterator.next().second()){//如果返回的是false就把此对象移除
                iterator.remove();
            }
        }
        if (adapter.countDownTimerListeners.size() == 0){//如果没有需要继续倒数的listviewitem，就停止countDownTimer
            adapter.countDownTimer.cancel();
        }
    }


    @Override
    public void onFinish() {
        adapter.countDownTimer.start();
    }

    protected AdapterCountDownTimer() {
        // 1,200,000 ms (20 minutes) with a tick every 1000 ms, as BaseMoreListAdapter's timer.
        super(1200 * 1000, 1000);
    }
}
