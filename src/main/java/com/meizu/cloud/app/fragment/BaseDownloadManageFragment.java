package com.meizu.cloud.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.meizu.cloud.app.adapter.BaseDownloadListAdapter;
import com.meizu.cloud.app.block.Blockable;
import com.meizu.cloud.app.block.customblock.PartitionItem;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter2;
import com.meizu.cloud.base.fragment.BaseNoNetRecyclerViewFragment;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The download manager: the games being downloaded, then the downloaded ones, each with its
 * button; the list follows every change of a task. With nothing in it, it offers games.
 */
public abstract class BaseDownloadManageFragment extends BaseNoNetRecyclerViewFragment<List<Blockable>> {

    protected ViewController mViewController;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final State.StateCallbackAdapter mStateCallback = new State.StateCallbackAdapter() {
        @Override
        public void onDownloadStateChanged(DownloadWrapper wrapper) {
            reload();
        }

        @Override
        public void onDownloadProgress(DownloadWrapper wrapper) {
            if (recyclerViewAdapter != null) {
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onInstallStateChange(DownloadWrapper wrapper) {
            reload();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "Page_myapp_download";
        ViewControllerPageInfo pageInfo = new ViewControllerPageInfo();
        pageInfo.setDownloadManagerPage(true);
        mViewController = new ViewController(getActivity(), pageInfo);
        mViewController.setStatisticWdmPageName(mPageName);
        DownloadTaskFactory.getInstance(getActivity()).addEventCallback(mStateCallback);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.game_download_manage);
        }
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        showProgress();
    }

    /**
     * Posted: a state is reported before the factory has moved the task to its finished list.
     */
    private void reload() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    LoaderManager.getInstance(BaseDownloadManageFragment.this).restartLoader(0, null, BaseDownloadManageFragment.this);
                }
            }
        });
    }

    @NonNull
    @Override
    public Loader<List<Blockable>> onCreateLoader(int id, Bundle args) {
        return new TasksLoader(getActivity(), getString(R.string.start_downloading), getString(R.string.start_downloaded),
                getString(R.string.pause_all), getString(R.string.resume_all));
    }

    @Override
    public void onLoadFinished(Loader<List<Blockable>> loader, List<Blockable> data) {
        hideProgress();
        super.onLoadFinished(loader, data);
        if (data == null || data.isEmpty()) {
            showEmptyView(getString(R.string.start_no_download), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGameList();
                }
            });
        } else {
            hideEmptyView();
        }
    }

    @Override
    public BaseRecyclerViewAdapter2 createRecyclerAdapter() {
        final BaseDownloadListAdapter adapter = new BaseDownloadListAdapter(getActivity(), mViewController);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Blockable item = adapter.getDataItemByViewPosition(position);
                if (item != null) {
                    BaseDownloadManageFragment.this.onItemClick(v, item);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseDownloadListAdapter.OnItemChildClickListener() {
            @Override
            public void onTitleButtonClick(View view, PartitionItem partitionItem) {
                // the header shows "pause all" while a task runs (tag true), else "resume all"
                DownloadTaskFactory factory = DownloadTaskFactory.getInstance(getActivity());
                if (Boolean.TRUE.equals(view.getTag(partitionItem.id))) {
                    factory.pauseAll(1, 3);
                } else {
                    factory.resumeAll(1, 3);
                }
            }

            @Override
            public void onInstallButtonClick(View view, DownloadWrapper downloadWrapper) {
                mViewController.performClick(new PerformAction(downloadWrapper.getAppStructItem()));
            }
        });
        adapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int position) {
                Blockable item = adapter.getDataItemByViewPosition(position);
                if (item instanceof DownloadWrapper && ViewController.swtichCancelOperation((DownloadWrapper) item) != null) {
                    confirmCancel((DownloadWrapper) item);
                    return true;
                }
                return false;
            }
        });
        return adapter;
    }

    /**
     * A long press on an unfinished task offers to cancel it (ViewController.cancelPreTask).
     */
    private void confirmCancel(final DownloadWrapper wrapper) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.cancel_download_tips, wrapper.getAppName()))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.cancel_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mViewController.cancelPreTask(wrapper.getPackageName());
                    }
                }).show();
    }

    /**
     * True when the tap on a task was taken care of here (a task that can't be shown).
     */
    protected boolean handleClickIntercept(DownloadWrapper wrapper) {
        return wrapper == null || wrapper.getAppStructItem() == null;
    }

    public abstract void onItemClick(View view, Blockable item);

    protected abstract void openGameList();

    @Override
    public void onDestroy() {
        DownloadTaskFactory.getInstance(getActivity()).removeEventCallback(mStateCallback);
        super.onDestroy();
    }

    private static class TasksLoader extends AsyncTaskLoader<List<Blockable>> {
        private final String mDownloadingTitle;
        private final String mDownloadedTitle;
        private final String mPauseAll;
        private final String mResumeAll;

        TasksLoader(Context context, String downloadingTitle, String downloadedTitle, String pauseAll, String resumeAll) {
            super(context);
            mDownloadingTitle = downloadingTitle;
            mDownloadedTitle = downloadedTitle;
            mPauseAll = pauseAll;
            mResumeAll = resumeAll;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public List<Blockable> loadInBackground() {
            DownloadTaskFactory factory = DownloadTaskFactory.getInstance(getContext());
            List<DownloadWrapper> completed = factory.getAllCompleteTask();
            List<DownloadWrapper> running = new ArrayList<>(factory.getAllTaskInfo());
            running.removeAll(completed);
            List<Blockable> items = new ArrayList<>();
            if (!running.isEmpty()) {
                PartitionItem downloading = partition(mDownloadingTitle, R.id.partition_downloading);
                downloading.hasBtn = true;
                downloading.btnText = mPauseAll;
                downloading.btnText2 = mResumeAll;
                items.add(downloading);
                items.addAll(running);
            }
            if (!completed.isEmpty()) {
                items.add(partition(mDownloadedTitle, 1));
                items.addAll(completed);
            }
            return items;
        }

        private static PartitionItem partition(String title, int id) {
            PartitionItem item = new PartitionItem();
            item.title = title;
            item.id = id;
            return item;
        }
    }
}
