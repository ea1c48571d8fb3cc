package com.meizu.cloud.app.downlad;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.request.model.DownloadInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.exception.InterfaceNotExistException;
import com.meizu.flyme.gamecenter.net.Api;
import com.ruiwei.rv.gamecenter.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * Asks the server where a task's APK is. The answer moves the wrapper to UrlState.SUCCESS with its
 * download info, or to UrlState.FAILURE with the server's code and message, and the workflow goes
 * on from there.
 */
public class UrlFetcher {

    private Context mContext;
    private Map<String, Disposable> mFetching = new ConcurrentHashMap<String, Disposable>();

    public UrlFetcher(Context context) {
        mContext = context.getApplicationContext();
    }

    public void fetchUrl(FragmentActivity activity, final DownloadWrapper wrapper, String fromApp) throws InterfaceNotExistException {
        Observable<ResultModel<DownloadInfo>> request = createRequest(wrapper);
        if (request == null) {
            throw new InterfaceNotExistException();
        }
        cancelFetchingTask(wrapper);
        if (!wrapper.setState(State.UrlState.FETCHING)) {
            return;
        }
        DownloadTaskFactory.getInstance(mContext).startWorkFlow(activity, wrapper);
        final String pkgName = wrapper.getPackageName();
        Disposable disposable = request.subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResultModel<DownloadInfo>>() {
                    @Override
                    public void accept(ResultModel<DownloadInfo> result) {
                        mFetching.remove(pkgName);
                        if (wrapper.getCurrentState() != State.UrlState.FETCHING) {
                            return;
                        }
                        if (result != null && result.getCode() == 200 && result.getValue() != null
                                && !TextUtils.isEmpty(result.getValue().download_url)) {
                            wrapper.setDownloadInfo(result.getValue());
                            wrapper.eraseErrorInfo();
                            if (wrapper.setState(State.UrlState.SUCCESS)) {
                                DownloadTaskFactory.getInstance(mContext).startWorkFlow(null, wrapper);
                            }
                        } else {
                            onFailure(wrapper, result == null ? -1 : result.getCode(),
                                    result == null ? null : result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mFetching.remove(pkgName);
                        Timber.w(throwable);
                        if (wrapper.getCurrentState() == State.UrlState.FETCHING) {
                            wrapper.setErrorType(ReportType.ReportTypeEnum.HTTP);
                            onFailure(wrapper, -1, throwable.getMessage());
                        }
                    }
                });
        mFetching.put(pkgName, disposable);
    }

    private void onFailure(DownloadWrapper wrapper, int code, String message) {
        wrapper.setErrorCode(code);
        wrapper.setErrorMessage(message);
        wrapper.setErrorDescription(TextUtils.isEmpty(message)
                ? mContext.getString(R.string.unexpected_exception) : message);
        if (wrapper.setState(State.UrlState.FAILURE)) {
            DownloadTaskFactory.getInstance(mContext).startWorkFlow(null, wrapper);
        }
    }

    public void cancelFetchingTask(DownloadWrapper wrapper) {
        Disposable disposable = mFetching.remove(wrapper.getPackageName());
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * A history version (by its version code), a trial and a plain install each have their own
     * endpoint. The page the button sits on goes with the request as its category and page id. The
     * sign is left out: it needs a key the app does not hold.
     */
    private Observable<ResultModel<DownloadInfo>> createRequest(DownloadWrapper wrapper) {
        String appId = String.valueOf(wrapper.getAppId());
        int[] pageInfo = wrapper.getDownloadPageInfo();
        String categoryId = pageInfo != null && pageInfo.length > 0 ? String.valueOf(pageInfo[0]) : null;
        String pageId = pageInfo != null && pageInfo.length > 1 ? String.valueOf(pageInfo[1]) : null;
        String expand = pageInfo != null && pageInfo.length > 2 ? String.valueOf(pageInfo[2]) : null;
        if (wrapper.isHistoryTask()) {
            return Api.gameService().request2HistoryVersionInfo(String.valueOf(wrapper.getHistoryVersionCode()),
                    appId, null, categoryId, pageId, expand);
        }
        if (wrapper.getTaskProperty().getOrigin() == 6) {
            return Api.gameService().request2TrialInfo(appId, null, categoryId, pageId, expand);
        }
        return Api.gameService().request2DownloadUrl(mContext, appId, null, categoryId, pageId, expand);
    }
}
