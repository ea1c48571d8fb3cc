package com.meizu.cloud.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.meizu.cloud.app.adapter.BaseDownloadListAdapter;
import com.meizu.cloud.app.block.Blockable;
import com.meizu.cloud.app.block.customblock.PartitionItem;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The download manager: the games being downloaded, then the downloaded ones, each with its
 * button; the list follows every change of a task. With nothing in it, it offers games.
 */
public abstract class BaseDownloadManageFragment extends BaseNoNetRecyclerViewFragment<List<Blockable>> {

    protected ViewController mViewController;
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
        mViewController = new ViewController(getActivity(), new ViewControllerPageInfo());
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

    private void reload() {
        if (isAdded()) {
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        }
    }

    @NonNull
    @Override
    public Loader<List<Blockable>> onCreateLoader(int id, Bundle args) {
        return new TasksLoader(getActivity(), getString(R.string.start_downloading), getString(R.string.start_downloaded));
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
        return adapter;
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

        TasksLoader(Context context, String downloadingTitle, String downloadedTitle) {
            super(context);
            mDownloadingTitle = downloadingTitle;
            mDownloadedTitle = downloadedTitle;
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
                items.add(partition(mDownloadingTitle, 0));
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
