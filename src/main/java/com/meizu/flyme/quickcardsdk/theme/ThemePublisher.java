/*
 * Process-wide event bus: post pushes any object into one shared subject, and subscribers pick out
 * ThemeMode events, which can be buffered and delivered on the Android main thread.
 */
package com.meizu.flyme.quickcardsdk.theme;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Description：RxBus
 */

public class ThemePublisher {

    /**
     * Serialized so posts from different threads reach subscribers one at a time; a PublishSubject
     * gives subscribers only the events posted after they subscribe.
     */
    private final Subject<Object> mSubject = PublishSubject.create().toSerialized();

    private ThemePublisher(){}

    public static ThemePublisher getInstance() {
        return ThemePublisherHolder.INSTANCE;
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it.
     */
    private static class ThemePublisherHolder{
        private static  ThemePublisher INSTANCE = new ThemePublisher();
    }

    public void post(Object o) {
        mSubject.onNext(o);
    }

    public Observable<ThemeMode> toObservable(Class<ThemeMode> type) {
        return mSubject.ofType(type);
    }
    public Flowable<ThemeMode> toFlowable(Class<ThemeMode> type) {
        return toObservable(type).toFlowable(BackpressureStrategy.BUFFER);
    }
    /**
     * Posts of other types are filtered out; the caller keeps the returned Disposable and disposes
     * it to stop receiving events.
     */
    public Disposable toDisposable(Class<ThemeMode> type, Consumer<ThemeMode> consumer) {
        return toFlowable(type).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

}
