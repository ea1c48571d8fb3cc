package com.meizu.cloud.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;

/**
 * A paged list of blocks whose rows carry install buttons: the rows follow the downloads of
 * their games while the page lives.
 */
public abstract class BaseMoreBlockListFragment<T> extends BaseMoreListFragment<T> {

    /** The buttons' controller; pages name it either way. */
    protected ViewController viewController;
    protected ViewController mWdmConfig;

    private final State.StateCallbackAdapter mStateCallback = new State.StateCallbackAdapter() {
        @Override
        public void onDownloadStateChanged(DownloadWrapper wrapper) {
            onDownloadUpdate(wrapper);
        }

        @Override
        public void onDownloadProgress(DownloadWrapper wrapper) {
            onDownloadUpdate(wrapper);
        }

        @Override
        public void onInstallStateChange(DownloadWrapper wrapper) {
            onDownloadUpdate(wrapper);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewController = new ViewController(getActivity(), new ViewControllerPageInfo());
        mWdmConfig = viewController;
        if (mPageName != null) {
            viewController.setStatisticWdmPageName(mPageName);
        }
        DownloadTaskFactory.getInstance(getActivity()).addEventCallback(mStateCallback);
    }

    @Override
    public void onDestroy() {
        DownloadTaskFactory.getInstance(getActivity()).removeEventCallback(mStateCallback);
        super.onDestroy();
    }

    /** A game of the list changed its download or install state. */
    protected void onDownloadUpdate(DownloadWrapper wrapper) {
        if (wrapper == null || getActivity() == null) {
            return;
        }
        onDownloadStateChanged(wrapper);
        onStateChangedByKey(wrapper.getPackageName());
    }

    protected void onDownloadStateChanged(DownloadWrapper wrapper) {
    }

    protected void onStateChangedByKey(String appKey) {
    }

    /** The list is filtered by another tag. */
    protected void onFilterChanged(String filterTag) {
    }

    /** The page that shows one item of the list, when the list has one. */
    public Fragment createDetailFragment() {
        return null;
    }
}
