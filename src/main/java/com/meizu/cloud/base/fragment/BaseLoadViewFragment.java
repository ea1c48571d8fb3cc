package com.meizu.cloud.base.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.LoadDataView;
import com.meizu.flyme.appstore.appmanager.util.NetworkStatusManager;
import com.ruiwei.rv.gamecenter.R;

/**
 * A fragment whose content sits under a loading view and an empty (or error) view. The page asks
 * for its data through loadData; retryLoad runs it again, also when the network comes back while
 * the empty view shows.
 */
public abstract class BaseLoadViewFragment extends BaseFragment {

    protected FrameLayout mRootLayout;
    protected LoadDataView mLoadDataView;
    private boolean mbEmptyShown = false;

    private NetworkStatusManager.NetworkChangeListener mNetworkListener = new NetworkStatusManager.NetworkChangeListener() {
        @Override
        public void onNetworkStatusChange(int networkType) {
            if (networkType != 0 && mbEmptyShown && isAdded()) {
                onDataConnected();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootLayout = new FrameLayout(inflater.getContext());
        mContentView = createView(inflater, mRootLayout, savedInstanceState);
        if (mContentView != null) {
            mRootLayout.addView(mContentView);
        }

        mLoadDataView = new LoadDataView(inflater.getContext());
        mLoadDataView.hideProgress();
        mLoadDataView.hideEmptyView();
        mRootLayout.addView(mLoadDataView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRootLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStatusManager.getInstance().registerNetworkListener(mNetworkListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkStatusManager.getInstance().unregisterNetworkListener(mNetworkListener);
    }

    protected boolean loadData() {
        return false;
    }

    protected void retryLoad() {
        hideEmptyView();
        showProgress();
        loadData();
    }

    protected void onDataConnected() {
        retryLoad();
    }

    protected void showProgress() {
        if (mLoadDataView == null) {
            return;
        }
        mbEmptyShown = false;
        mLoadDataView.setVisibility(View.VISIBLE);
        mLoadDataView.showProgress(getString(R.string.start_loading));
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
    }

    protected void hideProgress() {
        if (mLoadDataView == null) {
            return;
        }
        mLoadDataView.hideProgress();
        if (!mbEmptyShown) {
            mLoadDataView.setVisibility(View.GONE);
        }
        if (mContentView != null && !mbEmptyShown) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    protected void showEmptyView(String text, Drawable drawable, View.OnClickListener listener) {
        if (mLoadDataView == null) {
            return;
        }
        mbEmptyShown = true;
        mLoadDataView.setVisibility(View.VISIBLE);
        mLoadDataView.showEmptyView(text, drawable, listener);
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
    }

    protected void hideEmptyView() {
        if (mLoadDataView == null) {
            return;
        }
        mbEmptyShown = false;
        mLoadDataView.hideEmptyView();
        mLoadDataView.setVisibility(View.GONE);
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isEmptyViewShowing() {
        return mbEmptyShown;
    }

    /** Colours the loading words like the page's own title, when the page gives one. */
    protected void setupLoadingTextColor() {
        Integer color = pageTextColor();
        if (color != null && mLoadDataView != null) {
            ((TextView) mLoadDataView.findViewById(R.id.progress_text_view)).setTextColor(color);
        }
    }

    /** Colours the empty view's words like the page's own title, when the page gives one. */
    protected void setupEmptyTextColor() {
        Integer color = pageTextColor();
        if (color != null && mLoadDataView != null) {
            mLoadDataView.setEmptyTitleColor(color);
        }
    }

    private Integer pageTextColor() {
        String color = getArguments() != null ? getArguments().getString("key_point_color") : null;
        if (color == null) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    protected String getEmptyTextString() {
        if (getActivity() != null && !NetworkUtil.isNetworkAvailable(getActivity())) {
            return getString(R.string.network_error);
        }
        return getString(R.string.server_error);
    }

    private android.app.Dialog mWaitingDialog;

    /** A loading dialog over the page while a short request (a sign-in check, a claim) runs. */
    protected void showWaitingDialog() {
        if (getActivity() == null) {
            return;
        }
        if (mWaitingDialog == null) {
            mWaitingDialog = com.meizu.cloud.app.utils.DialogUtil.getLoadingDialog(getActivity());
        }
        mWaitingDialog.show();
    }

    protected void hideWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }
}
