/*
 * Abstract application base that publishes itself through static accessors and sets up
 * process-wide services at startup. onCreate stores the instance, initialises foreground tracking,
 * logging and network status on the main thread, and then runs the heavier initialisers on the
 * computation scheduler. The Single only runs that block and never signals its emitter. A global
 * RxJava error handler is then installed so that undelivered errors are logged.
 */
package com.meizu.cloud.base.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserManager;
import android.util.AndroidRuntimeException;

import com.flyme.perf.OomCrashHandler;
import com.meizu.cloud.app.core.UpdateCheckerDbHelper;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.common.renderer.effect.GLRenderer;
import com.meizu.flyme.appstore.appmanager.util.NetworkStatusManager;
import com.meizu.flyme.foreground.Foreground;
import com.meizu.util.AppPlayTimeReporter;
import com.meizu.util.ToastUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;

import timber.log.Timber;

public abstract class BaseApplication extends Application {

    private static BaseApplication mContext;

    /**
     * Bound to the main looper, so a toast can be requested from any thread. Messages whose obj is
     * not a String are ignored.
     */
    private Handler mToastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof String)
                ToastUtil.showToast(getContext(), (String) msg.obj);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any initialiser runs, because the background block reads this field.
        mContext = this;
        Foreground.init(this);

        initTimber();
        NetworkStatusManager.initInstance(mContext);

        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> e) {
                DownloadTaskFactory.getInstance(mContext);
                OomCrashHandler.installExceptionHandler(mContext);
                DeviceUtil.initScreen(mContext);
                GLRenderer.initialize(mContext);
                initUserManager();

                AppPlayTimeReporter.Companion.init();

                UpdateCheckerDbHelper.getInstance(mContext);
            }
        }).subscribeOn(Schedulers.computation())
                .subscribe();

        setupRxJavaErrorHandler();
    }

    private void setupRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.w(throwable);
            }
        });
    }

    private void initTimber() {
        Timber.plant(new Timber.DebugTree());
    }

    private void initUserManager() {
        try {
            // Calls the static UserManager.get(Context) reflectively, passing the application.
            Method method = UserManager.class.getMethod("get", Context.class);
            method.setAccessible(true);
            method.invoke(null, this);
        } catch (Throwable e) {
            // Failures are swallowed in release builds. Debug builds throw a new
            // AndroidRuntimeException that does not carry the original error.
            if (Constants.DEBUG) {
                throw new AndroidRuntimeException();
            }
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    public static BaseApplication getApplication() { return mContext; }

}
