/*
 * Installs one APK through PackageInstaller and reports progress as InstallEvent values on a
 * replaying subject. install() runs at most once on an io thread: it arms a ten-minute watchdog,
 * emits a start event, checks free space, streams the file into a new installer session, registers
 * two receivers and commits. The outcome arrives through the commit status broadcast, the system
 * package-added broadcast or the watchdog, and each path emits through callbackEvent and
 * unregisters the receivers. Two atomic flags track which receivers are registered, so
 * unregistering twice does nothing.
 */
package com.meizu.cloud.app.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.meizu.cloud.app.utils.FileUtils;
import com.meizu.util.StorageUtils;
import com.ruiwei.rv.gamecenter.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class InstallSession {
    private final String TAG = "InstallSession";
    private final String ACTION_INSTALL_CALLBACK = "com.meizu.mstore.InstallSession.ACTION_INSTALL_CALLBACK";
    /**
     * 64 KiB minus one, i.e. 65535 bytes per read; the last read in the copy loop may return
     * fewer.
     */
    private final int BUFFER_SIZE = 64 * 1024 - 1;//一次性写入数据的大小

    private Context mContext;

    private String mPkgName;
    private int mVersionCode;
    private String mApkFilePath;
    /**
     * Set by the first install() call; every later call returns immediately.
     */
    private boolean mStarted = false;
    /**
     * These flags let registerReceiver skip a receiver that is already registered and let
     * unregisterReceivers touch only receivers that are registered.
     */
    private AtomicBoolean hasRegisterInstallResult = new AtomicBoolean(false);
    private AtomicBoolean hasRegisterSystemBroacast = new AtomicBoolean(false);

    /**
     * A ReplaySubject keeps every emitted event, so a subscriber that arrives after install() has
     * started still receives the start event and any later ones.
     */
    private ReplaySubject<InstallEvent> mSubject;

    public InstallSession(Context context, String pkgName, int versionCode, String apkFilePath) {
        this.mContext = context;
        this.mPkgName = pkgName;
        this.mVersionCode = versionCode;
        this.mApkFilePath = apkFilePath;

        // Creating the subject here means callbackEvent's null check passes even before anyone
        // subscribes.
        getInstallObservable();
    }

    public final Observable<InstallEvent> getInstallObservable() {
        if (mSubject == null) {
            mSubject = ReplaySubject.create();
        }
        // Each call wraps the same subject, so all returned observables share one event history.
        return mSubject.subscribeOn(Schedulers.io());
    }

    /**
     * 创建一个十分钟的超时，检测十分钟了还没有结束的安装过程
     */
    private Disposable createTimeoutObservable() {
        //TimeOutThread
        return mSubject.subscribeOn(Schedulers.newThread()).filter(new Predicate<InstallEvent>() {
            @Override
            public boolean test(InstallEvent installEvent) throws Exception {
                return installEvent.isTerminalStatus();
            }
        }).timeout(10, TimeUnit.MINUTES)
        .doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                Timber.d("Timeout's Observable Terminate");
            }
        })
        .subscribe(new Consumer<InstallEvent>() {
            @Override
            public void accept(InstallEvent installEvent) throws Exception {
                //do nothing
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only a timeout triggers processTimeout; any other error is just printed.
                if (throwable instanceof TimeoutException) {
                    Timber.w("install timeout:" + mPkgName + " "
                            + mVersionCode);
                    processTimeout();
                }else{
                    throwable.printStackTrace();
                }
            }
        });
    }

    private void processTimeout() {
        // Receivers are removed first so neither broadcast can report after the watchdog has
        // decided the outcome.
        unregisterReceivers();
        //1.push package installed
        //try reporting success
        PackageInfo info = getPackageInfo(mPkgName);
        if (info != null) {
            // The package may have been installed without any broadcast reaching this session. For
            // example, with mVersionCode 120, an installed versionCode of 120 reports success,
            // while 110 or no installed package reports a timeout failure.
            if (info.versionCode == mVersionCode) {
                callbackEvent(InstallEvent.CODE_SUCCESS, "STATUS_SUCCESS");
                return;
            }
        }

        //2.report timeout
        callbackEvent(InstallEvent.INSTALL_FAILED_TIMEOUT, mContext.getString(R.string.timeout));
    }

    /**
     * Returns null when the package is not installed, because getPackageInfo throws
     * NameNotFoundException in that case.
     */
    @Nullable
    private PackageInfo getPackageInfo(String pkgName) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * 安装。
     * 只会开始一次，安装出错时通过事件回调通知。
     */
    public void install() {
        if(mStarted){
            return ;
        }
        mStarted = true;
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The watchdog is armed before the start event, so its ten minutes cover the whole
                // run.
                createTimeoutObservable();
                callbackEvent(InstallEvent.CODE_START, "INSTALL_START");
                Timber.i("start install game. [packageName : " + getPkgName()
                        + ";vc : " + getVersionCode() + "]");
                try {
                    installFromApkFileStream();
                } catch (Exception e) {
                    // An exception may come after registerReceiver has run, so the receivers are
                    // removed before the failure is reported.
                    unregisterReceivers();
                    callbackEvent(InstallEvent.CODE_FAIL, InstallEvent.getFailedReasonString(mContext, e));
                    Timber.e("install game fail. [packageName : " + getPkgName()
                            + ";vc : " + getVersionCode() + "]");
                    Timber.e(e);
                }
            }
        });
    }

    @WorkerThread
    private void installFromApkFileStream() {
        // If space is short, nothing is created and no receiver is registered.
        if (!checkStorageFreeSpace()) {//存储空间不足
            callbackEvent(InstallEvent.INSTALL_FAILED_CHECK_STORAGE_FAIL, InstallEvent.getFailReasonDescription(mContext, InstallEvent.INSTALL_FAILED_INSUFFICIENT_STORAGE));
            Timber.e("There is not enough storage space[packageName : " + getPkgName()
                    + ";vc : " + getVersionCode() + "]");
            return;
        }
        PackageManager pm = mContext.getPackageManager();
        final PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        PackageInstaller pkgInstaller = pm.getPackageInstaller();
        FileInputStream in = null;
        OutputStream out = null;
        PackageInstaller.Session session = null;
        // Stays -1 unless createSession succeeds.
        int sessionId = -1;
        long apkFileSize = 0l;
        File apkFile = null;
        try {
            int bytesread = -1;
            byte[] buffer = new byte[BUFFER_SIZE];
            apkFile = new File(mApkFilePath);
            sessionId = pkgInstaller.createSession(params);
            session = pkgInstaller.openSession(sessionId);
            apkFileSize = apkFile.length();
            //开始写入apk文件内部流
            try {
                in = new FileInputStream(apkFile);
                // Passing the file length lets the installer know the full size in advance; the
                // stream name is the TAG string.
                out = session.openWrite(TAG, 0, apkFileSize);
                while ((bytesread = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesread);
                }
                // Flushes the written bytes to storage before the stream is closed and the session
                // is committed.
                session.fsync(out);
            } catch (Exception e) {
                Timber.e(e);
                callbackEvent(InstallEvent.INSTALL_FAILED_FILE_STREAM_ERROR, mContext.getString(R.string.io_exception));
                // A failed copy abandons the session and returns before any receiver is
                // registered; the outer finally still closes the session.
                session.abandon();
                return;
            } finally {
                FileUtils.close(in);
                FileUtils.close(out);
            }
            // Receivers are registered before commit so a fast result broadcast cannot arrive
            // while nobody is listening.
            registerReceiver();
            commitSession(session, sessionId);
        } catch (IOException e) {
            Timber.e(e);
            callbackEvent(InstallEvent.INSTALL_FAILED_CREATE_SESSION_ERROR, mContext.getString(R.string.io_exception));
        } finally {
            // The session is null if createSession or openSession threw.
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * 检查安装包需要的存储空间
     */
    private boolean checkStorageFreeSpace() {
        // The comparison is strict: a 100 MB APK with exactly 100 MB free fails the check.
        return StorageUtils.getExternalStorageFreeSpace() > new File(mApkFilePath).length();
    }

    private void commitSession(PackageInstaller.Session session, int sessionId) {
        Intent intent = new Intent(getCallbackAction());
        // The action carries the package name and the request code is the session id, so each
        // session gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes an existing match.
        IntentSender statusReceiver = PendingIntent.getBroadcast(mContext, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
        session.commit(statusReceiver);
    }

    private void registerReceiver() {
        if (!hasRegisterInstallResult.get()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getCallbackAction());
            mContext.registerReceiver(mInstallResultReceiver, intentFilter);
            hasRegisterInstallResult.set(true);
        }

        if (!hasRegisterSystemBroacast.get()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            mContext.registerReceiver(mSystemBroadcastReceiver, intentFilter);
            hasRegisterSystemBroacast.set(true);
        }
    }

    private void unregisterReceivers() {
        if (hasRegisterInstallResult.get()) {
            try {
                // Thrown if the context does not hold this receiver; the flag is cleared either
                // way.
                mContext.unregisterReceiver(mInstallResultReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            hasRegisterInstallResult.set(false);
        }

        if (hasRegisterSystemBroacast.get()) {
            try {
                mContext.unregisterReceiver(mSystemBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            hasRegisterSystemBroacast.set(false);
        }
    }

    /**
     * 先用 InstallEvent 转换错误码，如果得到 -1001，再尝试把结果直接解析成数字
     *
     * @param result <p>
     *               android.content.pm.PackageManager#INSTALL_FAILED_*
     *               </p>
     *               <p>
     *               android.content.pm.PackageManager#INSTALL_PARSE_FAILED_*
     *               </p>
     */
    private int translateErrorCode(String result) {
        // If the text maps to INSTALL_FAILED_INVOKE_FAILED, numeric text such as "-7" becomes -7;
        // text that does not parse keeps the mapped code.
        int code = InstallEvent.getFailReasonCode(result);
        if (code == InstallEvent.INSTALL_FAILED_INVOKE_FAILED) {
            try {
                return Integer.parseInt(result);
            } catch (Exception e) {

            }
        }
        return code;
    }

    private String getCallbackAction() {
        // For example, package a.b gives the action ending in ":a.b", so broadcasts for different
        // packages stay apart.
        return String.format("%s:%s", ACTION_INSTALL_CALLBACK, mPkgName);
    }

    /**
     * After onComplete the subject ignores further onNext calls, so when both receivers fire, only
     * the first terminal event is delivered.
     */
    private void callbackEvent(final int status, @Nullable final String message) {
        final InstallEvent data = new InstallEvent(mPkgName);
        if (mSubject != null) {
            data.setCode(status).setMessage(message);
            mSubject.onNext(data);
            if (data.isTerminalStatus()) {
                mSubject.onComplete();
            }
        }
    }

    private final BroadcastReceiver mInstallResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), getCallbackAction())) {
                // A missing status is treated as STATUS_FAILURE.
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                String data = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                // The message is cut at its first colon: "INSTALL_FAILED_X: detail" becomes
                // "INSTALL_FAILED_X", and a null message becomes "".
                String result = data == null ? "" : data.split(":")[0];
                int errorCode = 0;
                if (status != PackageInstaller.STATUS_SUCCESS) {
                    errorCode = InstallSession.this.translateErrorCode(result);
                }
                // On success errorCode stays 0 and the trimmed status text is the message;
                // otherwise the message is the description for the translated code.
                callbackEvent(errorCode, status != PackageInstaller.STATUS_SUCCESS ?
                        InstallEvent.getFailReasonDescription(mContext, errorCode) : result);
                unregisterReceivers();
            }
        }
    };

    private final BroadcastReceiver mSystemBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
                String dataString = intent.getDataString();
                if (!TextUtils.isEmpty(dataString)) {
                    // 去掉 "package:" 前缀
                    String pkgName = dataString.substring(8);
                    // Any install of this package name counts, whatever its version code.
                    if (InstallSession.this.getPkgName().equals(pkgName)) {
                        callbackEvent(InstallEvent.CODE_SUCCESS, "from_system");
                        InstallSession.this.unregisterReceivers();
                    }
                }
            }
        }
    };

    public String getPkgName() {
        return mPkgName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getApkFilePath() {
        return mApkFilePath;
    }

    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public String toString() {
        // Produces for example "pkg=a.b,vc=3,path=/x.apk,started=true".
        return String.format("pkg=%s,vc=%d,path=%s,started=%b",
                getPkgName(), getVersionCode(), getApkFilePath(), isStarted());
    }
}
