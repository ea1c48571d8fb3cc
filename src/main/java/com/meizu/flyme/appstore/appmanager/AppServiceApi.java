package com.meizu.flyme.appstore.appmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meizu.flyme.appstore.appmanager.install.AppTask;
import com.meizu.flyme.appstore.appmanager.install.DownloadResult;
import com.meizu.flyme.appstore.appmanager.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.velderio.schizo.annotation.Action;
import io.velderio.schizo.service.SchizoService;

import java.util.List;

/**
 * The app's client of AppService: attach binds the service once, and each call waits for the
 * binding and then runs the service's api of that name.
 */
public class AppServiceApi {

    private static final String TAG = "AppServiceApi";
    private static final BehaviorSubject<SchizoService.SchizoBinder> sBinder = BehaviorSubject.create();
    private static Context sContext;
    private static boolean sBound;

    private static final ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.INSTANCE.i(TAG, "onServiceConnected:" + name);
            if (service instanceof SchizoService.SchizoBinder) {
                sBinder.onNext((SchizoService.SchizoBinder) service);
            } else {
                // no service behind the binding: the next call binds again
                unbind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.INSTANCE.i(TAG, "onServiceDisconnected:" + name);
            // Bound with BIND_AUTO_CREATE, so the system binds again once the service restarts.
        }
    };

    public static synchronized void attach(Context context) {
        if (sContext != null || context == null) {
            return;
        }
        sContext = context.getApplicationContext();
        bind();
    }

    private static synchronized void bind() {
        if (sBound || sContext == null) {
            return;
        }
        Intent intent = new Intent(AppService.class.getAnnotation(Action.class).value());
        intent.setClass(sContext, AppService.class);
        sBound = sContext.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
    }

    private static synchronized void unbind() {
        if (sBound) {
            sContext.unbindService(sConnection);
            sBound = false;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<T> call(final String api, final Object... args) {
        if (!sBinder.hasValue()) {
            bind();
        }
        // the binding may arrive on the main thread; the service's apis run off it
        return sBinder.take(1).observeOn(Schedulers.io()).flatMap(new Function<SchizoService.SchizoBinder, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(SchizoService.SchizoBinder binder) {
                Object result = binder.call(api, args);
                if (result instanceof Observable) {
                    return (Observable<T>) result;
                }
                return Observable.just((T) result);
            }
        });
    }

    public static Observable<DownloadResult> start(AppTask task) {
        return call("start", task);
    }

    public static Observable<DownloadResult> pause(AppTask task) {
        return AppServiceApi.<DownloadResult>call("pause", task).subscribeOn(Schedulers.io());
    }

    public static Observable<DownloadResult> pauseAll() {
        return AppServiceApi.<DownloadResult>call("pauseAll").subscribeOn(Schedulers.io());
    }

    public static Observable<DownloadResult> cancel(AppTask task) {
        return AppServiceApi.<DownloadResult>call("cancel", task).subscribeOn(Schedulers.io());
    }

    public static Single<List<DownloadResult>> getAllTasks() {
        return AppServiceApi.<List<DownloadResult>>call("getAllTasks").firstOrError();
    }

    public static Observable<String> listenLog() {
        return call("listenLog");
    }
}
