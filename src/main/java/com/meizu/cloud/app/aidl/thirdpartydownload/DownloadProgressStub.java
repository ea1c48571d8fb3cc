/*
 * Remote download interface for game clients. Clients ask for a game's status, register callbacks
 * keyed by game id, and receive progress, status and error notifications. Registration caches a
 * PerformAction per game id from an existing download wrapper, or fetches game details over the
 * network and then starts the download through the ViewController. Download events from
 * DownloadTaskFactory arrive via downloadCallback and are routed to the callback whose cookie
 * equals the game id, with states turned into numbers by getDownloadStatusCode. onDestroy cancels
 * requests, kills the callback list and unregisters from the factory.
 */
package com.meizu.cloud.app.aidl.thirdpartydownload;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.meizu.cloud.app.aidl.binderpool.IStub;
import com.meizu.cloud.app.aidl.parcel.DownloadStatus;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.appcommon.download.IDownload;
import com.meizu.cloud.appcommon.download.IDownloadCallback;
import com.meizu.flyme.gamecenter.net.Api;
import com.ruiwei.rv.gamecenter.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class DownloadProgressStub extends IDownload.Stub implements IStub {
    private CompositeDisposable compositeDisposable;
    private RemoteCallbackList<IDownloadCallback> callbackList;
    /**
     * Maps a game id string to the PerformAction used to start or resume its download.
     */
    private ConcurrentHashMap<String, PerformAction> games;
    private Context context;
    private ViewController viewController;

    public DownloadProgressStub(Context context, ViewController viewController) {
        this.compositeDisposable = new CompositeDisposable();
        this.callbackList = new RemoteCallbackList<>();
        this.games = new ConcurrentHashMap<>();
        // With a null argument the collections still exist, so onDestroy can run, but no download
        // events are subscribed.
        if (null == context || null == viewController) {
            return;
        }
        this.viewController = viewController;
        this.context = context;
        DownloadTaskFactory.getInstance(context).addEventCallback(downloadCallback);
    }

    @Override
    public DownloadStatus checkGameStatus(String gameId) throws RemoteException {
        DownloadWrapper wrapper = DownloadTaskFactory.getInstance(context).getWrapperByGameId(gameId);
        DownloadStatus downloadStatus = new DownloadStatus();
        if (null == wrapper) {
            downloadStatus.setStatus(0);
        } else {
            downloadStatus.setStatus(getDownloadStatusCode(wrapper));
            downloadStatus.setTotalSize(wrapper.getFileSize());
            downloadStatus.setDownloadedSize(wrapper.getDownloadedSize());
        }
        return downloadStatus;
    }

    @Override
    public void registerDownloadCallback(final String gameId, boolean isForce, IDownloadCallback
            callback) throws RemoteException {
        callbackList.register(callback, gameId); //以游戏id作为cookie注册回调，根据它去通知对应的client
        final DownloadWrapper wrapper = DownloadTaskFactory.getInstance(context).getWrapperByGameId(gameId);
        if (null != wrapper) {
            // An existing wrapper refreshes the cached action on every registration.
            PerformAction wrapperState = new PerformAction(wrapper.getAppStructItem());
            games.put(gameId, wrapperState);
        }
        //没有缓存的游戏信息时，从网络上请求
        if (!games.containsKey(gameId)) {
            synchronized (this) {
                if (!games.containsKey(gameId)) {
                    fetchGameInfo(gameId, isForce);
                }
            }
        } else if (wrapper != null) {
            int statusCode = getDownloadStatusCode(wrapper);
            // Only paused (4) or errored (5) downloads are restarted. For example, paused with
            // isForce false on mobile data does nothing, paused on Wi-Fi resumes, and error
            // resumes whatever the network. A cached game without a wrapper triggers nothing.
            if (statusCode == 4 || statusCode == 5) {
                if (statusCode == 4 && !isForce) {
                    if (NetworkUtil.isWifiActive(context) && null != viewController) {
                        viewController.setDownloadFlag(true, isForce);
                        viewController.performClick(games.get(gameId));
                    }
                } else {
                    if (null != viewController) {
                        viewController.setDownloadFlag(true, isForce);
                        viewController.performClick(games.get(gameId));
                    }

                }
            }
        }
    }

    @Override
    public void unRegisterDownloadCallback(IDownloadCallback callback) throws RemoteException {
        callbackList.unregister(callback);
    }

    private void fetchGameInfo(final String gameId, final boolean isForce) {
        // The result is handled on the main thread. Success requires code 200 and a non-null
        // value; it caches the action and starts the download with the caller's force flag. Any
        // failure goes to the client's onError.
        Disposable disposable = Api.gameService().request2AppDetailsOld
                (gameId).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Consumer<ResultModel<AppStructDetailsItem>>() {
                    @Override
                    public void accept(ResultModel<AppStructDetailsItem> result) throws Exception {
                        if (null == result || result.getCode() != 200 || null == result.getValue()) {
                            reportError(gameId, context.getString
                                    (R.string.failed_to_get_game_info));
                            return;
                        }
                        PerformAction action = new PerformAction(result.getValue());
                        games.put(gameId, action);
                        viewController.setDownloadFlag(true, isForce);
                        viewController.performClick(action);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        reportError(gameId, context.getString(R.string.failed_to_get_game_info));
                    }
                });
        // Kept so that onDestroy can cancel requests that are still pending.
        compositeDisposable.add(disposable);
    }

    private void reportError(String gameId, String errorMsg) {
        // Only the single callback found for this id receives the error.
        IDownloadCallback iDownloadCallback = getCallbackThroughGameId(gameId);
        if (null != iDownloadCallback) {
            try {
                iDownloadCallback.onError(errorMsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private IDownloadCallback getCallbackThroughGameId(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }
        IDownloadCallback iDownloadCallback = null;
        //beginBroadcast() return the number of listeners.
        for (int i = callbackList.beginBroadcast(); i > 0; i--) {
            //findout which callback item is register from the game and reply download status.
            if (gameId.equals(callbackList.getBroadcastCookie(i - 1))) {
                iDownloadCallback = callbackList.getBroadcastItem(i - 1);
                break;
            }
        }
        // Every beginBroadcast must be paired with finishBroadcast, including when the loop exits
        // early through break.
        callbackList.finishBroadcast();
        return iDownloadCallback;
    }

    /**
     * Field initialisers run before the constructor body, so this is non-null when the constructor
     * registers it with the factory.
     */
    private final State.DownloadCallback downloadCallback = new State.DownloadCallback() {
        @Override
        public void onDownloadStateChanged(final DownloadWrapper wrapper) {
            onDownloadStatusChanged(wrapper);
        }

        @Override
        public void onDownloadProgress(final DownloadWrapper wrapper) {
            if (null == wrapper) {
                return;
            }
            // The numeric app id is turned into a string to match the cookie; for example, app id
            // 123 matches the cookie "123".
            IDownloadCallback iDownloadCallback = getCallbackThroughGameId(wrapper.getAppId() + "");
            if (null == iDownloadCallback) {
                return;
            }
            // Builds "downloaded/total" using the sizeUnit array, and the speed text appends the
            // first entry of the speed array to the formatted bytes per second.
            String progressMsg = String.format("%s/%s", FormatUtil.fileSizeFormat(wrapper.getDownloadedSize(),
                    context.getResources().getStringArray(R.array.sizeUnit)), FormatUtil.fileSizeFormat(wrapper
                    .getFileSize(), context.getResources().getStringArray(R.array.sizeUnit)));
            String downloadingSpeed = FormatUtil.fileSizeFormat(wrapper.getSpeedBps(), context.getResources()
                    .getStringArray(R.array.sizeUnit)) + context.getResources().getStringArray(R.array.speed)[0];
            try {
                iDownloadCallback.onProgress(wrapper.getProgress(), progressMsg, downloadingSpeed, wrapper
                        .getRemainMillisec());
            } catch (RemoteException e) {
                Timber.w("onDownloadProgress: %s", e);
            }
        }
    };

    private void onDownloadStatusChanged(DownloadWrapper wrapper) {
        if (null == wrapper) {
            return;
        }
        IDownloadCallback iDownloadCallback = getCallbackThroughGameId(wrapper.getAppId() + "");
        if (null == iDownloadCallback) {
            return;
        }

        State.StateEnum currentState = wrapper.getCurrentState();
        if (currentState instanceof State.DownloadState) {
            int statusCode = getDownloadStatusCode(wrapper);
            // The generic error message is replaced by one formatted with the error description
            // only when the package name, the error description and the app name are all
            // non-empty.
            if (statusCode == 5) {
                String errorMsg = context.getString(R.string.download_error);
                if (!TextUtils.isEmpty(wrapper.getPackageName()) && !TextUtils.isEmpty(wrapper
                        .getErrorDescription(context)) && !TextUtils.isEmpty(wrapper.getAppName())) {
                    errorMsg = (wrapper.getErrorDescription(context) == null) ?
                            context.getString(R.string.download_error) :
                            context.getString(R.string.download_error_formatted2, wrapper
                                    .getErrorDescription
                                            (context));
                }
                try {
                    iDownloadCallback.onError(errorMsg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // A removed download (7) drops the cached action, so a later registration has to
                // rebuild or refetch it.
                if (statusCode == 7) {
                    games.remove(wrapper.getAppId() + "");
                }
                try {
                    // Every state except error, including 7, is sent to the client as its numeric
                    // code.
                    iDownloadCallback.onStatusChanged(statusCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Numbers sent to clients: created 1, waiting 2, started 3, paused 4, error 5, completed 6,
     * removed 7, resume 8; any other state, or a non-download state, gives 0.
     */
    private int getDownloadStatusCode(DownloadWrapper wrapper) {
        State.StateEnum currentState = wrapper.getCurrentState();
        if (currentState instanceof State.DownloadState) {
            switch ((State.DownloadState) currentState) {
                case TASK_CREATED:
                    return 1;
                case TASK_WAITING:
                    return 2;
                case TASK_STARTED:
                    return 3;
                case TASK_ERROR:
                    return 5;
                case TASK_PAUSED:
                    return 4;
                case TASK_REMOVED:
                    return 7;
                case TASK_COMPLETED:
                    return 6;
                case TASK_RESUME:
                    return 8;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        if (null != compositeDisposable) {
            compositeDisposable.dispose();
        }
        if (null != callbackList) {
            callbackList.kill();
        }
        if (null != context) {
            DownloadTaskFactory.getInstance(context).removeEventCallback(downloadCallback);
        }
    }

}
