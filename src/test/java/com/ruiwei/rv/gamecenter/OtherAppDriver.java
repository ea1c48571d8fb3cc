package com.ruiwei.rv.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;

import com.meizu.cloud.appcommon.IBinderPool;
import com.meizu.cloud.appcommon.download.IDownload;
import com.meizu.cloud.appcommon.download.IDownloadCallback;

import org.robolectric.Robolectric;

/**
 * For the start command (@aidl:120;121): another app binds the binder pool by its action, asks
 * for the download binder (queryBinder(1)) and starts the games by id, printing what it hears.
 */
public final class OtherAppDriver {

    private OtherAppDriver() {
    }

    /** Binds the pool by its action, as the other app would, and asks it for the download binder. */
    @SuppressWarnings("unchecked")
    public static IDownload bindDownload() throws Exception {
        Application app = StartHost.app();
        Intent bind = new Intent("com.meizu.cloud.appcommon.BinderPool").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(bind, 0);
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
        // the system hands this bind, and only this one, the service's binder
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, service), Robolectric.setupService(service).onBind(bind));
        final IBinder[] bound = new IBinder[1];
        app.bindService(bind, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        return IDownload.Stub.asInterface(IBinderPool.Stub.asInterface(bound[0]).queryBinder(1));
    }

    static void download(String ids) throws Exception {
        IDownload download = bindDownload();
        for (final String id : ids.split(";")) {
            System.out.println("start: aidl " + id + " status before " + download.checkGameStatus(id).getStatus());
            download.registerDownloadCallback(id, true, new IDownloadCallback.Stub() {
                @Override
                public void onProgress(int progress, String progressMsg, String speed, long remainMillis) {
                    System.out.println("start: aidl " + id + " progress " + progress + " " + progressMsg);
                }

                @Override
                public void onStatusChanged(int status) {
                    System.out.println("start: aidl " + id + " status " + status);
                }

                @Override
                public void onError(String errorMsg) {
                    System.out.println("start: aidl " + id + " error " + errorMsg);
                }
            });
        }
    }
}
