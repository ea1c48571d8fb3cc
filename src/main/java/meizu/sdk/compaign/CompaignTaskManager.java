/*
 * Reports task completion to a service in the com.meizu.compaign package over binder. Each public
 * call raises a bind count and binds if needed. A new thread then waits up to five seconds for
 * onServiceConnected, calls the remote ITaskResponse and unbinds. The bind count, bound flag and
 * proxy are shared by all threads under SERVICE_LOCK, and the connection is released only when the
 * last caller unbinds. A DeadObjectException clears the proxy and starts the call again, binding
 * once more before the old unbind.
 */
package meizu.sdk.compaign;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.compaign.ITaskResponse;

public class CompaignTaskManager {

    private static final String PACKAGE_COMPAIGN = "com.meizu.compaign";

    /**
     * Milliseconds passed to wait, so a thread blocks at most five seconds for the connection.
     */
    private static final int WAIT_INTERVAL = 5000;

    private static final String ACTION_TASK_RESULT = "com.meizu.compaign.RESULT";

    private Context mContext;

    private static final String TAG = "CompaignTaskManager";

    private boolean serviceBinded = false;
    /**
     * Number of calls between bind and unbind; the service is unbound only when this returns to
     * zero.
     */
    private int mBindCount = 0;
    private Object SERVICE_LOCK = new Object();
    /**
     * Remote proxy; null until onServiceConnected, and null again after a disconnect or the last
     * unbind.
     */
    private ITaskResponse mTaskResponse;


    public CompaignTaskManager(Context context){
        mContext = context;
    }


    /**
     * 任务完成通知
     *
     * @param taskId 任务id
     * @param value 任务值
     * @param bundle extra data
     */
    public void finishTask(final long taskId, final long value, final Bundle bundle){
        // Starts with retryTimes 2, and a retry happens while retryTimes is at least 0, so calls
        // run with 2, 1, 0 and -1: up to three retries, four attempts in all.
        finishTask(taskId, value, bundle, 2);
    }

    private void finishTask(final long taskId, final long value, final Bundle bundle, final int retryTimes) {
        // Negative ids or values are dropped before any bind, so the bind count stays unchanged.
        if (taskId < 0
                || value < 0) {
            return;
        }

        bindCompaignService();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Returns on connection, on another thread's unbind, or on timeout; in the last
                // two cases the proxy may still be null.
                waitForBindResult();
                if (mTaskResponse != null) {
                    try {
                        boolean ret = mTaskResponse.finishTask(
                                mContext.getPackageName(),
                                taskId,
                                value, bundle);
                        Log.v(TAG, "finish task result :" + ret);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        if (e instanceof DeadObjectException) {
                            // Clearing the dead proxy makes the retry wait for the connection to
                            // be established again.
                            mTaskResponse = null;
                            if (retryTimes >= 0) {
                                // The retry binds again before this thread unbinds below, so the
                                // count goes 1 to 2 to 1 and the connection is not dropped between
                                // attempts.
                                finishTask(taskId, value, bundle, retryTimes - 1);
                            }

                        }
                    }
                    // Every path of the thread unbinds once, matching the bind made before it
                    // started.
                    unbindCompaignService();
                } else {
                    Log.e(TAG, "finishTask error");
                    unbindCompaignService();
                }
            }
        }).start();

    }

    /*****************************
     * 隐式调用接口
     **********************************/
    public void finishTaskImplicit(final String action, final String category) {
        finishTaskImplicit(action, category, 2);
    }

    private void finishTaskImplicit(final String action, final String category, final int retryTimes) {
        // A null or empty action or category returns early without binding.
        if (TextUtils.isEmpty(category)
            || TextUtils.isEmpty(action)) {
            return;
        }

        bindCompaignService();
        new Thread(new Runnable() {

            @Override
            public void run() {
                waitForBindResult();
                if (mTaskResponse != null) {
                    try {
                        boolean ret = mTaskResponse.finishTaskImplicit(
                                mContext.getPackageName(),
                                action,
                                category);
                        Log.v(TAG, "finish Implict task result :" + ret);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        if (e instanceof DeadObjectException) {
                            mTaskResponse = null;
                            if (retryTimes >= 0) {
                                finishTaskImplicit(action, category, retryTimes - 1);
                            }

                        }
                    }
                    unbindCompaignService();
                } else {
                    Log.e(TAG, "finishTask error");
                    unbindCompaignService();
                }
            }
        }).start();

    }


    /**************************************
     * 绑定服务
     ******************************************/

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            Log.v(TAG, "onServiceDisconnected");
            synchronized (SERVICE_LOCK) {
                // Clearing the proxy makes later calls wait for a new connection instead of using
                // a dead one.
                mTaskResponse = null;
            }
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(TAG, "onServiceConnected");
            // Stored before notifyAll, so woken threads find it non-null.
            mTaskResponse = ITaskResponse.Stub.asInterface(service);
            synchronized (SERVICE_LOCK) {
                SERVICE_LOCK.notifyAll();
            }
        }

    };

    private void bindCompaignService() {
        Log.v(TAG, "bindCompaignService");
        // Binds only when not already bound, so an existing connection is reused.
        synchronized (SERVICE_LOCK) {
            mBindCount++;
            if (!serviceBinded) {
                Intent service = generateServiceIntent();
                // Holds the result of bindService, so a failed bind is attempted again by the next
                // call.
                serviceBinded = mContext.getApplicationContext().bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private void waitForBindResult() {
        Log.v(TAG, "waitForBindResult start");
        synchronized (SERVICE_LOCK) {
            // A single timed wait, not a loop: any notifyAll on the lock ends it, and the caller
            // checks the proxy afterward.
            if (mTaskResponse == null) {
                try {
                    // wait releases SERVICE_LOCK, letting onServiceConnected take it to notify.
                    SERVICE_LOCK.wait(WAIT_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.v(TAG, "waitForBindResult end");
    }

    private void unbindCompaignService() {
        Log.v(TAG, "unbindSyncService");
        synchronized (SERVICE_LOCK) {
            try {
                // The guard keeps the count from going below zero on an extra unbind.
                if (mBindCount > 0) {
                    mBindCount--;
                }
                if (mBindCount == 0 && mServiceConnection != null) {
                    if (serviceBinded) {
                        mContext.getApplicationContext().unbindService(mServiceConnection);
                        serviceBinded = false;
                    }
                    // Clearing the proxy and waking waiters stops other threads from blocking
                    // until timeout; they then see null and log an error.
                    mTaskResponse = null;
                    SERVICE_LOCK.notifyAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Intent generateServiceIntent() {
        Intent intent = new Intent(ACTION_TASK_RESULT);
        // Setting the package makes the intent explicit, which bindService requires on Android 5.0
        // and later.
        intent.setPackage(PACKAGE_COMPAIGN);
        return intent;
    }

}
