/*
 * Keeps the campaign tasks this app has accepted and reports them as finished to
 * CompaignTaskManager. acceptTask turns a CompaignTask into a typed task by its type string and
 * drops any whose data is unrecognizable. Download, review and launch tasks go into lists that
 * reuse a similar stored task instead of adding a duplicate. Pay and share tasks each occupy a
 * single latest slot. Download and pay tasks also register a callback with DownloadTaskFactory, so
 * a later install or payment success calls finishTask, which reports the task, unregisters its
 * callback and drops it from its list.
 */
package com.meizu.cloud.compaign;

import android.content.Context;

import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.compaign.task.BaseTask;
import com.meizu.cloud.compaign.task.ShareTask;
import com.meizu.cloud.compaign.task.app.BaseAppTask;
import com.meizu.cloud.compaign.task.app.DownloadTask;
import com.meizu.cloud.compaign.task.app.LaunchTask;
import com.meizu.cloud.compaign.task.app.PayTask;
import com.meizu.cloud.compaign.task.app.ReviewTask;

import java.util.ArrayList;
import java.util.List;

import meizu.sdk.compaign.CompaignTask;
import meizu.sdk.compaign.CompaignTaskManager;

public final class TaskManager {
    /**
     * Type strings are compared with CompaignTask.getTaskType() in acceptTask; the match is exact
     * and case-sensitive.
     */
    public static final String TASK_TYPE_DOWNLOAD = "download";
    public static final String TASK_TYPE_PAY = "pay";
    public static final String TASK_TYPE_SHARE = "share";
    public static final String TASK_TYPE_REVIEW = "review";
    public static final String TASK_TYPE_LAUNCH = "launch";

    /**
     * The lists are created lazily on the first accept of their type, so each may still be null;
     * every reader checks for that.
     */
    private List<DownloadTask> mDownTaskList;
    /**
     * Only one pay task is held at a time; a newer one replaces it.
     */
    private PayTask mPayTask;
    private ShareTask mShareTask;
    private List<ReviewTask> mReviewTaskList;
    private List<LaunchTask> mLaunchTaskList;
    private Context mContext;
    private CompaignTaskManager mTaskManager;
    private static TaskManager instance;

    private TaskManager(Context context) {
        // Holding the application context keeps the long-lived singleton from retaining whatever
        // context the first caller passed.
        mContext = context.getApplicationContext();
        mTaskManager = new CompaignTaskManager(mContext);
    }


    /**
     * Builds the instance on first call; once it exists, the context passed on later calls is
     * ignored.
     */
    public static TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager(context);
        }
        return instance;
    }

    /**
     * Returns null for a null task, an unknown type, or data the typed task cannot recognize.
     * Otherwise it returns the stored task, which for download, review and launch may be an
     * earlier similar task rather than the one just built.
     */
    public synchronized BaseTask acceptTask(CompaignTask compaignTask, boolean notify) {
        if (compaignTask == null) {
            return null;
        }

        long compaignId = compaignTask.getCompaignId();
        long taskId = compaignTask.getTaskId();
        String taskType = compaignTask.getTaskType();
        String taskData = compaignTask.getTaskData();


        if (TASK_TYPE_DOWNLOAD.equals(taskType)) {
            DownloadTask task = new DownloadTask(compaignId, taskId, taskType, taskData);
            if (task.isReconizable()) {
                return acceptDownloadTask(task);
            }
        } else if (TASK_TYPE_PAY.equals(taskType)) {
            PayTask task = new PayTask(compaignId, taskId, taskType, taskData);
            if (task.isReconizable()) {
                return acceptPayTask(task);
            }
        } else if (TASK_TYPE_SHARE.equals(taskType)) {
            ShareTask task = new ShareTask(compaignId, taskId, taskType, taskData);
            if (task.isReconizable()) {
                return acceptShareTask(task);
            }
        } else if (TASK_TYPE_REVIEW.equals(taskType)) {
            ReviewTask task = new ReviewTask(compaignId, taskId, taskType, taskData);
            if (task.isReconizable()) {
                return acceptReviewTask(task);
            }
        } else if (TASK_TYPE_LAUNCH.equals(taskType)) {
            LaunchTask task = new LaunchTask(compaignId, taskId, taskType, taskData);
            if (task.isReconizable()) {
                return acceptLaunchTask(task);
            }

        }
        return null;
    }

    /**
     * Reuses the first stored task with the same appId and pkgName; e.g. a second review task for
     * appId 7 and package "a.b" returns the first one, and the new one is not stored.
     */
    private ReviewTask acceptReviewTask(ReviewTask task) {
        if (mReviewTaskList == null) {
            mReviewTaskList = new ArrayList<>();
        }else{
            for (ReviewTask reviewTask : mReviewTaskList) {
                if(reviewTask.isSimilar(task)){
                    return reviewTask;
                }
            }
        }
        mReviewTaskList.add(task);
        return task;
    }

    private LaunchTask acceptLaunchTask(LaunchTask task) {

        if (mLaunchTaskList == null) {
            mLaunchTaskList = new ArrayList<>();
        }else{
            for (LaunchTask launchTask : mLaunchTaskList) {
                if(launchTask.isSimilar(task)){
                    return launchTask;
                }
            }
        }
        mLaunchTaskList.add(task);
        return task;
    }

    /**
     * A new download task gets its own install listener; a similar stored task is returned as is,
     * so one listener exists per appId and package pair.
     */
    private DownloadTask acceptDownloadTask(final DownloadTask downloadTask) {
        XCenterContext xCenterContext = XCenterContext.init(mContext);
        // Already installed: the task counts as done right away
        if (xCenterContext.isAppInstalled(downloadTask.getPkgName())) {
            // The task is returned without being added to mDownTaskList or given a listener.
            finishTask(downloadTask);
            return downloadTask;
        }
        DownloadTask similarTask = null;
        if (mDownTaskList == null) {
            mDownTaskList = new ArrayList<>();
        } else {
            for (final DownloadTask itemTask : mDownTaskList) {
                if (downloadTask.isSimilar(itemTask)) {
                    similarTask = itemTask;
                    break;
                }
            }
        }
        if (similarTask == null) {
            // The listener is kept on the task so finishTask can unregister the same object later.
            downloadTask.setStateListener(createInstallListener());
            DownloadTaskFactory.getInstance(mContext).addEventCallback(downloadTask.getStateListener());
            mDownTaskList.add(downloadTask);
            return downloadTask;
        } else return similarTask;
    }

    /**
     * On INSTALL_SUCCESS, finishes the first stored download task whose appId equals the
     * wrapper's; other states are ignored.
     */
    private State.InstallCallback createInstallListener() {
        return new State.InstallCallback() {
            @Override
            public void onInstallStateChange(DownloadWrapper downloadWrapper) {
                if (downloadWrapper.getCurrentState() == State.InstallState.INSTALL_SUCCESS) {
                    if (mDownTaskList != null) {
                        for (BaseAppTask downloadTask : mDownTaskList) {
                            if (downloadTask.getTaskInfo().appId == downloadWrapper.getAppId()) {
                                finishTask(downloadTask);
                                // The break is needed because finishTask removes from the list
                                // being iterated here.
                                break;
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Unregisters the previous pay task's listener before replacing it, so a payment for the old
     * task no longer finishes anything.
     */
    private PayTask acceptPayTask(PayTask task) {
        if (mPayTask != null) {
            DownloadTaskFactory.getInstance(mContext).removeEventCallback(mPayTask.getStateListener());
        }
        mPayTask = task;
        mPayTask.setStateListener(createPayListener());
        DownloadTaskFactory.getInstance(mContext).addEventCallback(mPayTask.getStateListener());
        return mPayTask;
    }

    /**
     * Share tasks get no listener; the latest one replaces the stored one and is read through
     * getShareTask.
     */
    private ShareTask acceptShareTask(ShareTask task) {
        mShareTask = task;
        return mShareTask;
    }

    /**
     * On payment SUCCESS for the pay task's package, finishes it and clears the slot, so
     * getPayTask returns null afterwards.
     */
    private State.PaymentCallback createPayListener() {
        return new State.PaymentCallback() {
            @Override
            public void onPaymentStateChange(DownloadWrapper downloadWrapper) {
                if (downloadWrapper.getCurrentState() == State.PaymentState.SUCCESS) {
                    if (mPayTask != null && mPayTask.getPkgName().equals(downloadWrapper.getPackageName())) {
                        finishTask(mPayTask);
                        mPayTask = null;
                    }
                }
            }
        };
    }

    /**
     * Reports the task's campaign and task ids as finished, unregisters its listener and removes
     * the first similar entry from its type's list. Pay and share tasks match none of the
     * branches; the pay slot is cleared by its own listener instead. A null task is ignored.
     */
    public synchronized void finishTask(BaseTask task) {
        if (task != null) {
            mTaskManager.finishTask(task.getCompaignId(), task.getTaskId(), null);
            DownloadTaskFactory.getInstance(mContext).removeEventCallback(task.getStateListener());
            if (task instanceof DownloadTask) {
                DownloadTask downTask = (DownloadTask) task;
                if (mDownTaskList != null) {
                    for (DownloadTask itemTask : mDownTaskList) {
                        if (downTask.isSimilar(itemTask)) {
                            // Breaking right after remove stops the iteration over a list just
                            // modified, which would otherwise throw
                            // ConcurrentModificationException.
                            mDownTaskList.remove(itemTask);
                            break;
                        }
                    }
                }
            } else if (task instanceof ReviewTask) {
                ReviewTask reviewTask = (ReviewTask) task;
                if (mReviewTaskList != null) {
                    for (ReviewTask itemTask : mReviewTaskList) {
                        if (reviewTask.isSimilar(itemTask)) {
                            mReviewTaskList.remove(itemTask);
                            break;
                        }
                    }
                }
            } else if (task instanceof LaunchTask) {
                LaunchTask launchTask = (LaunchTask) task;
                if (mLaunchTaskList != null) {
                    for (LaunchTask itemTask : mLaunchTaskList) {
                        if (launchTask.isSimilar(itemTask)) {
                            mLaunchTaskList.remove(itemTask);
                            break;
                        }
                    }
                }
            }
        }
    }

    public ShareTask getShareTask() {
        return mShareTask;
    }

    public PayTask getPayTask() {
        return mPayTask;
    }

    /**
     * Returns the first review task with exactly this package name, or null; pkgName must not be
     * null because equals is called on it.
     */
    public ReviewTask getReViewTask(String pkgName) {
        if (mReviewTaskList != null) {
            for (ReviewTask reviewTask : mReviewTaskList) {
                if (pkgName.equals(reviewTask.getPkgName())) {
                    return reviewTask;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getReViewTask, over the launch tasks.
     */
    public LaunchTask getLaunchTask(String pkgName) {
        if (mLaunchTaskList != null) {
            for (LaunchTask launchTask : mLaunchTaskList) {
                if (pkgName.equals(launchTask.getPkgName())) {
                    return launchTask;
                }
            }
        }
        return null;
    }
}
