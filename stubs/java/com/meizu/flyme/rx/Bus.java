// Stand-in for the platform's Rx event bus (com.meizu.flyme.rx.Bus): delivers posted events to subscribers of their type.
package com.meizu.flyme.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class Bus {
    private static final Bus INSTANCE = new Bus();

    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static Bus get() {
        return INSTANCE;
    }

    public void post(Object event) {
        if (event != null) {
            subject.onNext(event);
        }
    }

    public <T> Observable<T> on(Class<T> type) {
        return subject.ofType(type);
    }

    public <T> Observable<T> onMainThread(Class<T> type) {
        return subject.ofType(type).observeOn(AndroidSchedulers.mainThread());
    }
}
