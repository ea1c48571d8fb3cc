package com.meizu.cloud.base.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.flyme.appstore.appmanager.util.NetworkStatusManager;
import com.ruiwei.rv.gamecenter.R;

/**
 * A fragment whose content sits under a loading view and an empty (or error) view. The page asks
 * for its data through loadData; retryLoad runs it again, also when the network comes back while
 * the empty view shows.
 */
public abstract class BaseLoadViewFragment extends BaseFragment {

    protected FrameLayout mRootLayout;
    private LinearLayout mProgressLayout;
    private TextView mProgressText;
    private LinearLayout mEmptyLayout;
    private TextView mEmptyText;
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

        mProgressLayout = new LinearLayout(inflater.getContext());
        mProgressLayout.setOrientation(LinearLayout.VERTICAL);
        mProgressLayout.setGravity(Gravity.CENTER);
        mProgressLayout.addView(new ProgressBar(inflater.getContext()));
        mProgressText = new TextView(inflater.getContext());
        mProgressText.setText(R.string.start_loading);
        mProgressLayout.addView(mProgressText);
        mProgressLayout.setVisibility(View.GONE);
        mRootLayout.addView(mProgressLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mEmptyLayout = new LinearLayout(inflater.getContext());
        mEmptyLayout.setOrientation(LinearLayout.VERTICAL);
        mEmptyLayout.setGravity(Gravity.CENTER);
        mEmptyText = new TextView(inflater.getContext());
        mEmptyText.setGravity(Gravity.CENTER);
        mEmptyLayout.addView(mEmptyText);
        mEmptyLayout.setVisibility(View.GONE);
        mRootLayout.addView(mEmptyLayout, new FrameLayout.LayoutParams(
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
        if (mProgressLayout == null) {
            return;
        }
        hideEmptyView();
        mProgressLayout.setVisibility(View.VISIBLE);
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
    }

    protected void hideProgress() {
        if (mProgressLayout == null) {
            return;
        }
        mProgressLayout.setVisibility(View.GONE);
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isProgressShowing() {
        return mProgressLayout != null && mProgressLayout.getVisibility() == View.VISIBLE;
    }

    protected void showEmptyView(String text, Drawable drawable, View.OnClickListener listener) {
        if (mEmptyLayout == null) {
            return;
        }
        hideProgress();
        mbEmptyShown = true;
        mEmptyText.setText(text);
        mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        mEmptyLayout.setOnClickListener(listener);
        mEmptyLayout.setClickable(listener != null);
        mEmptyLayout.setVisibility(View.VISIBLE);
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
    }

    protected void hideEmptyView() {
        if (mEmptyLayout == null) {
            return;
        }
        mbEmptyShown = false;
        mEmptyLayout.setVisibility(View.GONE);
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isEmptyViewShowing() {
        return mbEmptyShown;
    }

    protected String getEmptyTextString() {
        if (getActivity() != null && !NetworkUtil.isNetworkAvailable(getActivity())) {
            return getString(R.string.network_error);
        }
        return getString(R.string.server_error);
    }
}
