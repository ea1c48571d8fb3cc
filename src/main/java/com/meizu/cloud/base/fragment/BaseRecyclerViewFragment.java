package com.meizu.cloud.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.ruiwei.rv.gamecenter.R;

import java.util.List;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * A loading page that shows its data in a MzRecyclerView. Reaching the end of the list calls
 * onScrollEnd, each scroll calls onScrollDistance.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRecyclerViewFragment<T> extends BaseLoadMoreFragment<Object> {

    protected MzRecyclerView mRecyclerView;
    protected BaseRecyclerViewAdapter<T> mAdapter;
    protected LinearLayoutManager mLayoutManager;
    protected boolean mShowDividerWhenScroll = true;

    public void setShowDividerWhenScroll(boolean show) {
        mShowDividerWhenScroll = show;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_mzrecycler_fragment, container, false);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mRecyclerView = (MzRecyclerView) rootView.findViewById(R.id.recyclerView);
        mLayoutManager = createLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = createRecyclerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrollDistance(mRecyclerView, dx, dy);
                if (mLayoutManager != null && mAdapter != null
                        && mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    onScrollEnd();
                }
            }
        });
    }

    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    public abstract BaseRecyclerViewAdapter createRecyclerAdapter();

    public List getData() {
        return mAdapter == null ? null : mAdapter.getDataList();
    }

    public MzRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return mAdapter;
    }

    public void swapData(List data) {
        if (mAdapter != null) {
            mAdapter.swapData(data);
        }
    }

    public void insertData(List data) {
        if (mAdapter != null && data != null) {
            mAdapter.insertData(data);
        }
    }

    public void showFooter() {
        if (mAdapter != null) {
            mAdapter.showFooter();
        }
    }

    public void hideFooter() {
        if (mAdapter != null) {
            mAdapter.hideFooter();
        }
    }

    public void onScrollEnd() {
    }

    /** A tap on a row; pages that take taps through their adapter's listener hand them here. */
    public void onItemClick(View view, int position) {
    }

    public void onScrollDistance(RecyclerView recyclerView, int dx, int dy) {
    }
}
