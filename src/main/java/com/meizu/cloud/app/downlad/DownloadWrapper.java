/*
 * Tracks one app download task: the app item, optional update info, optional history version, the
 * resolved download info and the latest DownloadResult, along with lifecycle state, error details
 * and timing statistics. The constructors decide the task kind, and getDestFile, getFileSize and
 * getPerformAction branch on whether versionItem or serverUpdateAppInfo is set. setState accepts a
 * new state only when the StateTree checks allow it or the task is in INSTALL_FAILURE, while
 * resetState drops everything tied to the current download. Progress, size and speed getters read
 * downloadResult and return 0 or -1 while none is attached. toJsonString serializes only the
 * fields marked @Expose.
 */
package com.meizu.cloud.app.downlad;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meizu.cloud.app.block.Blockable;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.model.DownloadInfo;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.HistoryVersions;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.base.app.PaidGamesCache;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.appstore.appmanager.install.DownloadResult;

import java.util.List;

import timber.log.Timber;

public final class DownloadWrapper implements Blockable, ViewController.Changeable {

    /**
     * setState replaces a null state without checks, and changeState(null) falls back to
     * resetState, which brings the state back to this value.
     */
    private State.StateEnum mState = State.DefaultState.NOT_INSTALL;

    /**
     * Integer.MIN_VALUE marks "no error recorded"; eraseErrorInfo restores it, while resetState
     * writes -1 instead.
     */
    private int mErrorCode = Integer.MIN_VALUE;

    private String mErrorMsg = null;

    private String mErrorDes = null;

    private long mCompleteTime;

    private String mRawPackageName;

    private ReportType.ReportTypeEnum mErrorType = ReportType.ReportTypeEnum.NONE;

    private boolean mIsReported;

    private boolean mIsTry;

    private boolean mIsTaskNotStart;

    private boolean mIsNewTask = true;

    private String mDestFile;

    /**
     * Defaults to true; once setStartByUserForce has run, setAutoStart no longer changes it.
     */
    private boolean mIsAutoStart = true;
    private boolean startByUserForce = false;
    /**
     * Set by both changeState and resetState; nothing in this class clears it back to false.
     */
    private boolean mIsStateChange;

    /**
     * mDownloadStartTimes is the start of the running span in ms, or 0 while paused;
     * mLastDownloadDur sums finished spans, and refreshAveDownloadSpe folds both into
     * mTotalDownloadDur and mAveDownloadSpe.
     */
    private long mDownloadStartTimes;
    private long mLastDownloadDur;
    private long mTotalDownloadDur;
    private float mAveDownloadSpe;
    private long mDownloadedSize;

    private String mDownloadServerDns;
    private String mDownloadIpRemote;
    private long mBeautyDownloadedSize;
    private String mCurDownloadUrl;

    public DownloadResult downloadResult;

    @Expose
    @SerializedName("ServerUpdateAppInfo")
    ServerUpdateAppInfo serverUpdateAppInfo;

    @Expose
    @SerializedName("AppStructItem")
    AppStructItem appStructItem;

    @Expose
    @SerializedName("DownloadInfo")
    DownloadInfo downloadInfo;

    @Expose
    @SerializedName("VersionItem")
    HistoryVersions.VersionItem versionItem;

    @Expose
    @SerializedName("TaskProperty")
    TaskProperty taskProperty;

    /**
     * Update task: keeping updateItem makes isUpdateTask true, and the app item is taken from it;
     * updateItem must not be null. A null taskProperty becomes a fresh TaskProperty, as in every
     * constructor.
     */
    public DownloadWrapper(Context context, ServerUpdateAppInfo updateItem, TaskProperty taskProperty) {
        serverUpdateAppInfo = updateItem;
        appStructItem = updateItem.getAppStructItem();
        if (taskProperty != null)
            this.taskProperty = taskProperty;
        else
            this.taskProperty = new TaskProperty();
    }

    public DownloadWrapper(AppStructItem item, TaskProperty taskProperty) {
        appStructItem = item;
        if (taskProperty != null)
            this.taskProperty = taskProperty;
        else
            this.taskProperty = new TaskProperty();
    }

    /**
     * History task: a non-null historyItem makes isHistoryTask true, which switches the version
     * used by getDestFile, the size used by getFileSize and the action built by getPerformAction.
     */
    public DownloadWrapper(AppStructItem item, HistoryVersions.VersionItem historyItem, TaskProperty taskProperty) {
        appStructItem = item;
        versionItem = historyItem;
        if (taskProperty != null)
            this.taskProperty = taskProperty;
        else
            this.taskProperty = new TaskProperty();
    }

    public DownloadWrapper(AppStructItem item) {
        this(item, new TaskProperty());
    }

    public AppStructItem getItem() {
        return appStructItem;
    }

    public void setItem(AppStructItem item) {
        this.appStructItem = item;
    }

    public String getRawPackageName() {
        return mRawPackageName;
    }

    public void setRawPackageName(String rawPackageName) {
        mRawPackageName = rawPackageName;
    }

    /**
     * info must not be null; its URL is trimmed, stored, and mirrored into
     * appStructItem.software_file, which getSoftwareUrl and setDownloadServerInfo read.
     */
    public final void setDownloadInfo(DownloadInfo info) {
        info.download_url = FormatUtil.trimSpaces(info.download_url);
        downloadInfo = info;
        appStructItem.software_file = downloadInfo.download_url;
    }

    public final String getSoftwareUrl() {
        return appStructItem.software_file;
    }

    public final DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Accepts the change when there is no current state, when either StateTree check passes, or
     * when the task sits in INSTALL_FAILURE, so from there any state is taken. Returns whether
     * mState changed and logs the transition.
     */
    public final synchronized boolean setState(State.StateEnum state) {
        State.StateEnum oldState = mState;
        boolean changed = false;
        if (mState == null) {
            changeState(state);
            changed = true;
        } else if (StateTree.isChildNode(mState, state)
                || StateTree.isParentNode(state, mState)
                || mState == State.InstallState.INSTALL_FAILURE) {
            changeState(state);
            changed = true;
        }
        Timber.d(getPackageName() + " Change state[" + oldState + " to " + state + "]:" + changed);
        return changed;
    }

    /**
     * Skips the StateTree checks that setState applies; a null state resets the whole task through
     * resetState.
     */
    public void changeState(State.StateEnum state) {
        if (state != null) {
            mState = state;
        } else {
            resetState();
        }
        this.mIsStateChange = true;
    }

    /**
     * appStructItem must be non-null. mErrorType, mErrorDes and the timing fields are kept, so a
     * later report may still see the old error category.
     */
    public final void resetState() {
        mState = State.DefaultState.NOT_INSTALL;
        appStructItem.software_file = null;
        downloadResult = null;
        mErrorCode = -1;
        mErrorMsg = null;
        versionItem = null;
        downloadInfo = null;
        this.mIsStateChange = true;
    }

    public final boolean isStateChange() {
        return mIsStateChange;
    }

    public State.StateEnum getCurrentState() {
        return mState;
    }

    public String getPackageName() {
        return appStructItem.package_name;
    }

    public int getVersionCode() {
        return appStructItem.version_code;
    }

    public int getAppId() {
        return appStructItem.id;
    }

    public TaskProperty getTaskProperty() {
        return taskProperty;
    }

    public String getAppName() {
        return appStructItem.name;
    }

    public String getVersionName() {
        return appStructItem.version_name;
    }

    public AppStructItem getAppStructItem() {
        return appStructItem;
    }

    /**
     * An explicit mDestFile wins; otherwise the path comes from the package name and a version
     * code, using the history version's code for history tasks, e.g. a version item at 120 and an
     * app item at 130 give the path for 120.
     */
    public String getDestFile() {
        return mDestFile == null ? AppDownloadHelper.getAppDownladPath(appStructItem.package_name,
                isHistoryTask() ? versionItem.version_code : appStructItem.version_code) : mDestFile;
    }

    public void setDestFile(String file) {
        mDestFile = file;
    }

    public String getTempFile() {
        return "";
    }

    public final int getProgress() {
        return downloadResult != null ? downloadResult.getProgress() : 0;
    }

    /**
     * Order: the history version size first, then a non-zero item size, then the result's total
     * size. For example, item size 0 and a result total of 5000000 gives 5000000; with no result
     * attached it stays 0.
     */
    public long getFileSize() {
        return versionItem != null ? versionItem.size :
                appStructItem.size == 0 ? (downloadResult != null ?
                        downloadResult.getTotalSize() : appStructItem.size) : appStructItem.size;
    }

    /**
     * -1 means no download result is attached yet.
     */
    public long getTaskId() {
        return downloadResult == null ? -1 : downloadResult.getId();
    }

    public long getSpeedBps() {
        return downloadResult == null ? 0 : downloadResult.getSpeed();
    }

    public long getRemainMillisec() {
        return downloadResult == null ? 0 : downloadResult.getLeftTime();
    }

    public long getDownloadedSize() {
        return downloadResult == null ? 0 : downloadResult.getDownloadedSize();
    }

    public void refreshCompleteTime() {
        mCompleteTime = System.currentTimeMillis();
    }

    public void resetCompleteTime() {
        mCompleteTime = 0;
    }

    public long getCompleteTime() {
        return mCompleteTime;
    }

    public void setErrorCode(int code) {
        mErrorCode = code;
    }

    public void setErrorType(@NonNull ReportType.ReportTypeEnum type) {
        if (type != null) {
            mErrorType = type;
        } else {
            mErrorType = ReportType.ReportTypeEnum.NONE;
        }
    }

    public void setIsReported(boolean isReport) {
        mIsReported = isReport;
    }

    public void setErrorMessage(String message) {
        mErrorMsg = message;
    }

    public String getErrorMessage() {
        return mErrorMsg;
    }

    public void setErrorDescription(String message) {
        mErrorDes = message;
    }

    /**
     * Returns "" rather than null when no description was set.
     */
    public String getErrorDescription(Context context) {
        return TextUtils.isEmpty(mErrorDes) ? "" : mErrorDes;
    }

    public String getIcon() {
        return appStructItem.icon;
    }

    public String getPublisher() {
        return appStructItem.publisher;
    }

    public String getDetailUrl() {
        return appStructItem.url;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * The code comes from the shared enum constant through setErrorCode, not from mErrorCode.
     */
    public int getReportErrorCode() {
        return mErrorType != null ? mErrorType.getErrorCode() : ReportType.ReportTypeEnum.NONE.getErrorCode();
    }

    public String getErrorType() {
        return mErrorType != null ? mErrorType.getReportType() : ReportType.ReportTypeEnum.NONE.getReportType();
    }

    public boolean isReported() {
        return mIsReported;
    }

    public boolean isNeedReport() {
        return mErrorType != null ? mErrorType.isNeedReport() : false;
    }

    public boolean isUpdateTask() {
        return serverUpdateAppInfo != null;
    }

    /**
     * Games listed in PaidGamesCache never count as fee apps. Otherwise, with game_price present
     * any price >= 0, including 0.0, counts; without it only price > 0 does.
     */
    public boolean isFeeApp() {
        List<Integer> paidIds = PaidGamesCache.getPaidGameIds();
        if (paidIds != null && !paidIds.isEmpty() && paidIds.contains(appStructItem.id))
            return false;
        return appStructItem.game_price != null ? appStructItem.game_price.getPrice() >= 0.00 :
                appStructItem.price > 0.00;
    }

    @Override
    public Class getBlockClass() {
        return getClass();
    }

    public boolean isHistoryTask() {
        return versionItem != null;
    }

    public int getHistoryVersionCode() {
        return versionItem == null ? -1 : versionItem.version_code;
    }

    public String getHistoryVersionName() {
        return versionItem == null ? "" : versionItem.version_name;
    }

    /**
     * The download info and URL are dropped too, since they were resolved for the history version.
     */
    public void eraseHistoryItem() {
        versionItem = null;
        eraseDownloadInfo();
    }

    public void eraseDownloadInfo() {
        if (appStructItem != null) {
            appStructItem.software_file = null;
        }
        downloadInfo = null;
    }

    /**
     * Clears the delta update data first, then the resolved URL, so the next download info has to
     * be fetched again.
     */
    public void erasePatchItem() {
        if (serverUpdateAppInfo != null) {
            serverUpdateAppInfo.eraseDeltaUpdataInfo();
        }
        eraseDownloadInfo();
    }

    /**
     * Restores the initial error values; mErrorDes and mIsReported are kept.
     */
    public void eraseErrorInfo() {
        mErrorCode = Integer.MIN_VALUE;
        mErrorMsg = null;
        mErrorType = ReportType.ReportTypeEnum.NONE;
    }

    public int[] getDownloadPageInfo() {
        return appStructItem.page_info != null ? appStructItem.page_info : null;
    }

    public boolean isPaid() {
        return appStructItem.paid;
    }

    public void setPaid(boolean paid) {
        appStructItem.paid = paid;
    }

    public double getPrice() {
        return appStructItem.price;
    }

    public void resetDownloadedMark() {
        appStructItem.resetDownloadState();
    }

    public boolean isTaskNotStart() {
        return mIsTaskNotStart;
    }

    public void setTaskNotStart(boolean taskNotStart) {
        mIsTaskNotStart = taskNotStart;
    }

    public boolean isTry() {
        return mIsTry;
    }

    public void setIsTry(boolean isTry) {
        mIsTry = isTry;
    }

    public boolean isNewTask() {
        return mIsNewTask;
    }

    public void setNewTask(boolean newTask) {
        mIsNewTask = newTask;
    }

    public DownloadResult getDownloadResult() {
        return downloadResult;
    }

    public void setDownloadResult(DownloadResult downloadResult) {
        this.downloadResult = downloadResult;
    }

    /**
     * Ignored once setStartByUserForce has been called; no method here clears that flag.
     */
    public void setAutoStart(boolean isAutoStart) {
        if (startByUserForce) {
            return;
        }
        mIsAutoStart = isAutoStart;
    }

    public void setStartByUserForce() {
        startByUserForce = true;
    }

    public boolean isAutoStart() {
        return mIsAutoStart;
    }

    /*-- inner copy value --*/
    public void copyValue(DownloadWrapper source) {
        // Fields are assigned by reference, so the two wrappers share the item, result, property
        // and info objects afterwards. mErrorDes, mErrorType, mIsReported, the auto-start flags,
        // the timing fields and the server info are not copied.
        mState = source.mState;
        mErrorCode = source.mErrorCode;
        mErrorMsg = source.mErrorMsg;
        mCompleteTime = source.mCompleteTime;
        mRawPackageName = source.mRawPackageName;
        mDestFile = source.mDestFile;
        mIsTaskNotStart = source.mIsTaskNotStart;
        mIsTry = source.mIsTry;
        mIsNewTask = source.mIsNewTask;
        taskProperty = source.taskProperty;
        appStructItem = source.appStructItem;
        downloadResult = source.downloadResult;
        versionItem = source.versionItem;
        serverUpdateAppInfo = source.serverUpdateAppInfo;
        downloadInfo = source.downloadInfo;
    }

    /**
     * Only the result reference is shared, so progress, speed and size getters then read the
     * source's live result.
     */
    public void copyProgress(DownloadWrapper source) {
        downloadResult = source.downloadResult;
    }

    public PerformAction getPerformAction() {

        PerformAction action;
        // History wins over update: a wrapper holding both versionItem and serverUpdateAppInfo
        // builds its action from the history version.
        if (isHistoryTask()) {
            action = new PerformAction(appStructItem, versionItem);
        } else if (isUpdateTask()) {
            action = new PerformAction(serverUpdateAppInfo);
        } else {
            action = new PerformAction(appStructItem);
        }
        return action;
    }

    public void refreshDownloadTimeStamp(boolean isPause) {
        // Pause closes the running span, e.g. a start at 1000 and a pause at 4000 add 3000 ms;
        // non-positive spans are ignored, and the start is cleared to 0.
        if (isPause) {
            long curDur = 0;
            if (mDownloadStartTimes > 0) {
                curDur = System.currentTimeMillis() - mDownloadStartTimes;
                if (curDur > 0) {
                    mLastDownloadDur += curDur;
                }
                mDownloadStartTimes = 0;
            }
        } else {
            long curMillis = System.currentTimeMillis();
            // Resume records the current time, keeping the stored start only if it is later.
            mDownloadStartTimes = curMillis > mDownloadStartTimes ? curMillis : mDownloadStartTimes;
        }
    }

    /**
     * Closes any running span, then computes the average in KB/s as bytes * 1000 / (ms * 1024),
     * with long division done before the float conversion. Example: 2048000 bytes over 2000 ms
     * gives 2048000000 / 2048000 = 1000. Both span counters are reset so the next measurement
     * starts fresh.
     */
    public void refreshAveDownloadSpe() {
        long endDownloadTime = System.currentTimeMillis();
        long curDur = mDownloadStartTimes > 0 ? endDownloadTime - mDownloadStartTimes : 0;
        mTotalDownloadDur = curDur > 0 ? mLastDownloadDur + curDur : mLastDownloadDur;
        mDownloadedSize = getDownloadedSize();
        mAveDownloadSpe = mTotalDownloadDur > 0 ? (mDownloadedSize * 1000 / (mTotalDownloadDur * 1024)) : 0.00f;
        mLastDownloadDur = 0;
        mDownloadStartTimes = 0;
    }

    public float getAveDownloadSpe() {
        return mAveDownloadSpe;
    }

    /**
     * Reads appStructItem.software_file, so it only yields a host and IP after setDownloadInfo has
     * stored a URL.
     */
    public void setDownloadServerInfo() {
        mCurDownloadUrl = getSoftwareUrl();
        mDownloadServerDns = StatisticsUtil.getDnsByUrl(mCurDownloadUrl);
        mDownloadIpRemote = StatisticsUtil.getIpByHost(mDownloadServerDns);
    }

    public String getDownloadServerDns() {
        return mDownloadServerDns;
    }

    public String getDownloadIpRemote() {
        return mDownloadIpRemote;
    }

    public int getDownloadErrType() {
        // 0 when no result is attached.
        return downloadResult == null ? 0 : downloadResult.getErrorCode();
    }

    public String getCurDownloadUrl() {
        return mCurDownloadUrl;
    }

    public long getTotalDownloadDur() {
        return mTotalDownloadDur;
    }

    public long getTotalDownloadedSize() {
        return mDownloadedSize;
    }

    public static final String toJsonString(DownloadWrapper source) {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(source);
    }
}
