/*
 * Turns user touches into a signal that the UI has gone quiet. Each touch pushes a marker into a
 * shared BehaviorSubject. uiIdleObservable groups the markers into 500 ms windows and emits once,
 * for the first window with no touches, and then completes.
 */
package com.meizu.cloud.base.app;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BaseActivityUiLinker {

    /**
     * Only the emission counts; the marker's value is never read.
     */
    private static final Object TO_BE_EMITTED = new Object[0];
    private static final BehaviorSubject<Object> uiIdleSubject = BehaviorSubject.create();

    public static void onUserInteraction() {
        uiIdleSubject.onNext(TO_BE_EMITTED);
    }

    public static Observable<Integer> uiIdleObservable() {
        // A BehaviorSubject replays its latest marker on subscribe, so after any earlier touch the
        // first window counts at least 1. For example, when subscribed at 0 ms after a touch, the
        // window from 0 to 500 ms holds 1, and an untouched window from 500 to 1000 ms emits 0.
        return uiIdleSubject.buffer(500, TimeUnit.MILLISECONDS)
                .map(new Function<List<Object>, Integer>() {
                    @Override
                    public Integer apply(List<Object> objects) throws Exception {
                        return objects.size();
                    }
                })
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer count) {
                        return count < 1;
                    }
                })
                .take(1);
    }

}
