/*
 * Gates paged "load more" requests so that only one runs at a time, and only while the caller
 * still reports more data; it can also drop calls that come within one second of the last accepted
 * call. Each fetch subscribes its source on the IO scheduler and delivers results on the main
 * thread. The shared lifecycle transformer ends the stream when the activity is destroyed, or when
 * the fragment is detached if setFragment was called. Callers report the end of data through
 * setHasMore. A refused fetch calls action3, while a call dropped by the one-second gate returns
 * with no callback at all.
 */
package com.meizu.util;

import android.content.Context;

import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 应用内部常用到的，加载更多功能
 */
public class LoadingHandler<T> {

    /**
     * Only setHasMore changes this; while it is false, every fetch goes straight to action3.
     */
    private boolean hasMore = true;
    /**
     * Set when a request starts and cleared when the stream delivers, fails or completes without
     * an item, so overlapping calls are refused until then.
     */
    private boolean isLoadingMore = false;
    private boolean needIntervalTime = false;
    /**
     * Raw-typed lifecycle binding applied to every fetch; it starts as the activity binding and
     * setFragment may replace it.
     */
    private ObservableTransformer transformer;
    /**
     * Minimum gap in milliseconds between accepted fetches when needIntervalTime is on.
     */
    private static final long REQUEST_TIME = 1000;
    /**
     * Starts at 0, so the first throttled call always passes: the current time minus 0 is far
     * above 1000.
     */
    private long startTime;

    /**
     * The context must be a BaseActivity instance, or the cast throws ClassCastException.
     */
    private LoadingHandler(Context context) {
        transformer = ((BaseActivity) context).bindUntilEvent(ActivityEvent.DESTROY);
    }

    public static LoadingHandler from(Context context) {
        return new LoadingHandler(context);
    }

    /**
     * Replaces the activity-destroy binding with a fragment-detach binding; null keeps the
     * activity binding. It only affects fetches made afterwards, because compose is applied at
     * subscription.
     */
    public void setFragment(BaseFragment baseFragment) {
        if (baseFragment != null) {
            transformer = baseFragment.bindUntilEvent(FragmentEvent.DETACH);
        }
    }

    public void setNeedIntervalTime(boolean needIntervalTime) {
        this.needIntervalTime = needIntervalTime;
    }

    /**
     * zip emits only once both sources have emitted. secondCallback runs inside the zip function,
     * on the main thread (both sources are observed there), before callback.
     */
    public <R> void fetchData(final LoadCallback<T> callback, Observable<T> observable, final LoadCallback<R> secondCallback, Observable<R> secondObservable) {
        //防止重复请求
        if (needIntervalTime) {
            // With startTime 10000, a call at 10500 gives 500 < 1000 and returns with no callback;
            // a call at 11200 is accepted and sets startTime to 11200, even if the
            // hasMore/isLoadingMore gate then refuses it.
            if ((System.currentTimeMillis() - startTime) < REQUEST_TIME)
                return;
            else
                startTime = System.currentTimeMillis();
        }
        if (hasMore && !isLoadingMore) {
            // This is cleared by the success or error consumers, or when the stream ends with no
            // result, e.g. when the lifecycle binding ends it first.
            isLoadingMore = true;
            // A one-element array, because anonymous classes can only capture effectively final
            // locals; it tells the completion action whether the success consumer already cleared
            // the flag.
            final boolean[] delivered = {false};
            // zip pairs the first item of one source with the first item of the other. Both
            // sources are moved to the main thread, so the combining function and secondCallback
            // run there.
            Observable.zip(observable.observeOn(AndroidSchedulers.mainThread()), secondObservable.observeOn(AndroidSchedulers.mainThread()), new BiFunction<T, R, T>() {
                @Override
                public T apply(T t, R r) throws Exception {
                    // secondCallback may be null; callback has no such check and must not be null.
                    if (secondCallback != null)
                        secondCallback.action1(r);
                    return t;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(transformer)
                    .subscribe(new Consumer<T>() {
                        @Override
                        public void accept(T data) {
                            delivered[0] = true;
                            isLoadingMore = false;
                            callback.action1(data);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            isLoadingMore = false;
                            callback.action2(e);
                        }
                    }, new Action() {
                        @Override
                        public void run() {
                            // Completion with no item, for example an empty source, leaves only
                            // this path to clear the flag.
                            if (!delivered[0])
                                isLoadingMore = false;
                        }
                    });
        } else {
            // Reached when hasMore is false or a request is still pending.
            callback.action3();
        }
    }

    /**
     * Single-source form with the same gating and flag handling, without the zip step.
     */
    public void fetchData(final LoadCallback<T> callback, Observable<T> observable) {
        //防止重复请求
        if (needIntervalTime) {
            if ((System.currentTimeMillis() - startTime) < REQUEST_TIME)
                return;
            else
                startTime = System.currentTimeMillis();
        }
        if (hasMore && !isLoadingMore) {
            isLoadingMore = true;
            final boolean[] delivered = {false};
            // Work is subscribed on IO and results are observed on the main thread, so the
            // callbacks and flag updates run on the main thread.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(transformer)
                    .subscribe(new Consumer<T>() {
                        @Override
                        public void accept(T data) {
                            delivered[0] = true;
                            isLoadingMore = false;
                            callback.action1(data);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            isLoadingMore = false;
                            callback.action2(e);
                        }
                    }, new Action() {
                        @Override
                        public void run() {
                            if (!delivered[0])
                                isLoadingMore = false;
                        }
                    });
        } else {
            callback.action3();
        }
    }

    /**
     * Nothing in this class sets this, so the caller must set it to false once the last page has
     * arrived.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * action1 receives each delivered item, action2 receives the stream error, and action3 reports
     * a refused fetch.
     */
    public interface LoadCallback<T> {
        void action1(T data);

        void action2(Throwable e);

        void action3();
    }
}
