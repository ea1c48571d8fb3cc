/*
 * Hands remote clients a binder chosen by an integer code: code 1 returns one lazily created
 * DownloadProgressStub and any other code returns null. Each binder handed out is recorded so that
 * onDestroy can later call onDestroy on every recorded binder.
 */
package com.meizu.cloud.app.aidl.binderpool;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.meizu.cloud.app.aidl.thirdpartydownload.DownloadProgressStub;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.appcommon.IBinderPool;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class BinderPoolImpl extends IBinderPool.Stub {
    private final static int DOWNLOAD_GAME = 1;
    private DownloadProgressStub downloadProgressStub;
    /**
     * Every query that returns a stub adds it again, so the same stub can appear several times and
     * receive onDestroy once per entry.
     */
    private CopyOnWriteArrayList<IStub> binders = new CopyOnWriteArrayList<>();
    private Context context;
    private ViewController viewController;

    BinderPoolImpl(Context context, ViewController viewController) {
        this.context = context;
        this.viewController = viewController;
    }

    @Override
    public IBinder queryBinder(int code) throws RemoteException, ClassCastException {
        DownloadProgressStub iStub = null;
        switch (code) {
            case DOWNLOAD_GAME:
                // Check, lock, check again: concurrent queries arriving on binder threads end up
                // sharing a single stub instance.
                if (null == downloadProgressStub) {
                    synchronized (this) {
                        if (null == downloadProgressStub) {
                            downloadProgressStub = new DownloadProgressStub(context, viewController);
                        }
                    }
                }
                iStub = downloadProgressStub;
                break;
            default:
                break;
        }
        try {
            if (null != iStub) {
                // DownloadProgressStub implements IStub, so this cast succeeds; the catch only
                // rewraps the failure with a clearer message.
                binders.add((IStub) iStub);
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("binder should implement IStub!");
        }
        return iStub;
    }

    public void onDestroy() {
        // The list's iterator walks a snapshot, so removing entries while looping neither disturbs
        // the iteration nor throws.
        Iterator<IStub> iStubIterator = binders.iterator();
        while (iStubIterator.hasNext()) {
            IStub iStub = iStubIterator.next();
            binders.remove(iStub);
            iStub.onDestroy();
        }
    }
}
