/*
 * Service whose bind creates a fresh BinderPoolImpl, built with the application context and a new
 * ViewController, and returns it; destroying the service tears that pool down.
 */
package com.meizu.cloud.app.aidl.binderpool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;

public class BinderPoolService extends Service {
    private BinderPoolImpl binderPool;

    @Override
    public IBinder onBind(Intent intent) {
        ViewControllerPageInfo pageInfo = new ViewControllerPageInfo();
        ViewController viewController = new ViewController(getApplicationContext(), pageInfo);
        // Each bind replaces the field, so onDestroy reaches only the most recently created pool.
        binderPool = new BinderPoolImpl(getApplicationContext(), viewController);
        return binderPool;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the service was never bound.
        if (null != binderPool) {
            binderPool.onDestroy();
        }
    }
}
