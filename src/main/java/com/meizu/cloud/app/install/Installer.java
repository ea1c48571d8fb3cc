/*
 * Runs APK installs one at a time. Each call builds an InstallSession and returns an observable
 * that, on subscription, queues the session in a shared waiting list and starts it only when it is
 * the sole entry, then forwards that session's events. When the stream ends, the entry for that
 * package is removed and the new head of the list is started. The list is created lazily and
 * guarded by synchronizing on the list itself.
 */
package com.meizu.cloud.app.install;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 安装的接口类
 */
public class Installer {
    private Context mContext;
    /**
     * Null until the first installWithObservable call; installNext returns early while it is null.
     */
    private ArrayList<InstallSession> mWaitingList = null;

    public Installer(Context context) {
        // Keeping the application context means the installer never holds on to an activity that
        // is passed in.
        mContext = context.getApplicationContext();
    }

    public Observable<InstallEvent> installWithObservable(final String  pkg,
                                                           final int  vc,
                                                           final String  path) {
        if (mWaitingList == null) {
            mWaitingList = new ArrayList<>();
        }
        // The session is created at call time, but nothing is queued or installed until the
        // returned observable is subscribed.
        final InstallSession installSession = new InstallSession(mContext, pkg, vc, path);
        return Observable.just(installSession)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<InstallSession>() {
                    @Override
                    public void accept(InstallSession installSession) throws Exception {
                        synchronized (mWaitingList){
                            addSession(installSession);
                            // A size of 1 means the list was empty before this add, so the session
                            // starts at once; otherwise it waits for installNext.
                            if(mWaitingList.size()==1){
                                mWaitingList.get(0).install();
                            }
                        }
                    }
                })
                .flatMap(new Function<InstallSession, ObservableSource<InstallEvent>>() {
                    @Override
                    public ObservableSource<InstallEvent> apply(InstallSession installSession) throws Exception {
                        // Because the subject replays its history, events that install() emitted
                        // before this subscription still reach downstream.
                        return installSession.getInstallObservable();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on completion, error or disposal: removes the first session with this
                        // package name, then starts the new head.
                        removeSession(installSession.getPkgName());
                        installNext();
                    }
                });


    }


    private void installNext() {
        if (mWaitingList == null) {
            return;
        }
        synchronized (mWaitingList) {
            if (mWaitingList.size() > 0) {
                // install() returns immediately on a session that has already started, so calling
                // this when the head is already running has no effect.
                mWaitingList.get(0).install();
            }
        }
    }

    /**
     * Joins each queued session's toString, each preceded by a newline, while holding the list
     * lock.
     */
    private String getWaitingList() {
        StringBuffer sb = new StringBuffer();
        synchronized (mWaitingList) {
            for (InstallSession session : mWaitingList) {
                sb.append("\n" + session.toString());
            }
        }
        return sb.toString();
    }

    /**
     * Scans the list linearly, comparing package names.
     */
    private boolean containsSession(final String pkg) {
        synchronized (mWaitingList) {
            for (InstallSession session : mWaitingList) {
                if (session.getPkgName().equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In doOnNext the caller already holds the list lock, and Java locks are reentrant, so the
     * check and the add happen as one step there.
     */
    private void addSession(InstallSession session) {
        if (!containsSession(session.getPkgName())) {
            synchronized (mWaitingList) {
                mWaitingList.add(session);
            }
        }
    }


    /**
     * Removes only the first entry with a matching package name and returns at once, so the loop
     * never continues iterating the list it has just changed. Returns false when no entry matches.
     */
    private boolean removeSession(final String pkg) {
        synchronized (mWaitingList) {
            for (InstallSession session : mWaitingList) {
                if (session.getPkgName().equals(pkg)) {
                    return mWaitingList.remove(session);
                }
            }
        }
        return false;
    }

}
