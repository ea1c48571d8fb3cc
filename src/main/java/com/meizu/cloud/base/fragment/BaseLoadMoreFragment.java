/*
 * Drives paged loading for a fragment. loadData() refuses to start while a load is in flight or
 * when no more data is expected, then asks the subclass to fetch through onRequestData(). Results
 * come back through response() or errorResponse(), which pass them to the subclass hooks and clear
 * mbLoading in onLoadFinished(). When mFirstJson holds a cached first page, resumeLoad() parses it
 * on a background thread instead of requesting. Once the first response is accepted, page starts
 * stop triggering loads.
 */
package com.meizu.cloud.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseLoadMoreFragment<T> extends BaseLoadViewFragment {
    /**
     * Set once onResponse accepts a result; while true, resumeLoad does nothing.
     */
    protected boolean mbInitLoad;
    protected boolean mbLoading;
    /**
     * Cleared by subclasses through setHasMore(false), which makes both loadData variants return
     * false.
     */
    protected boolean mbMore;
    /**
     * Cached first-page JSON; when non-empty, the first load parses it instead of calling
     * onRequestData.
     */
    protected String mFirstJson;

    public BaseLoadMoreFragment() {
        mbInitLoad = false;
        mbLoading = false;
        mbMore = true;
        mFirstJson = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mbInitLoad = false;
        mbLoading = false;
        mbMore = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // Each real page start retries the first load until one succeeds.
        resumeLoad();
    }

    protected void resumeLoad() {
        if (!mbInitLoad)
            if (TextUtils.isEmpty(mFirstJson))
                loadData();
            else
                loadData(mFirstJson);
    }

    /**
     * Sets mbLoading before requesting, so a second call made before the response arrives returns
     * false instead of sending a duplicate request.
     */
    protected boolean loadData() {
        if (mbLoading)
            return false;

        if (!mbMore)
            return false;

        mbLoading = true;
        onRequestData();

        return true;
    }

    protected abstract void onRequestData();

    protected Observable<String> getObservable(){
        return null;
    }

    protected void response(T result) {
        // Drops results that arrive after the fragment is detached, before any hook runs.
        if (!isAdded())
            return;

        if (onResponse(result))
            mbInitLoad = true;

        onLoadFinished();
    }

    protected abstract boolean onResponse(T result);

    public void errorResponse(Throwable e) {
        if (!isAdded())
            return;

        onErrorResponse(e);

        onLoadFinished();
    }

    protected abstract void onErrorResponse(Throwable e);

    protected void onLoadFinished() {
        mbLoading = false;
    }

    /**
     * Lets subclasses end a load and set mbInitLoad directly; passing false lets the next page
     * start load again.
     */
    protected void onLoadFinished(boolean bInit) {
        mbLoading = false;
        mbInitLoad = bInit;
    }

    /**
     * Uses the same guards as loadData(); an empty json is reported through onErrorResponse(null)
     * instead of being parsed, and the method returns false.
     */
    protected boolean loadData(String json) {
        if (mbLoading)
            return false;

        if (!mbMore)
            return false;
        if (!TextUtils.isEmpty(json)) {
            mbLoading = true;
            parseFirstData(json);
            return true;
        } else {
            onErrorResponse(null);
            return false;
        }
    }

    /**
     * Returns null by default; RxJava 2 rejects a null onNext item, so the error consumer runs and
     * calls onErrorResponse(null).
     */
    protected T onParseFirstData(String json) {
        return null;
    }

    // Parses the cached first page off the main thread, then delivers it on the main thread
    private void parseFirstData(final String json) {
        addDisposable(Observable.create(new ObservableOnSubscribe<T>() {
                    @Override
                    public void subscribe(ObservableEmitter<T> emitter) {
                        emitter.onNext(onParseFirstData(json));
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T result) {
                        if (onResponse(result))
                            mbInitLoad = true;
                        onLoadFinished();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Clears mbLoading before notifying, so the error hook can start another
                        // load.
                        onLoadFinished();
                        onErrorResponse(null);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        if (!mbInitLoad)
                            mbLoading = false;
                    }
                }));
    }

    protected void setHasMore(boolean bMore) {
        mbMore = bMore;
    }

    protected void setLoading(boolean bLoading) {
        mbLoading = bLoading;
    }
}
