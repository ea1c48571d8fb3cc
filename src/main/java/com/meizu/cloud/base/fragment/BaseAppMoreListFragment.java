/*
 * Base for paged RecyclerView fragments that asks for the next page as the user nears the end of
 * the list, and shows a footer once no more pages follow. A scroll listener registered in initView
 * compares the last visible position with the adapter size and calls startLoadMore or addFooter.
 * The same listener forwards scroll states to an optional ActiveViewsController, whose animations
 * the lifecycle callbacks start, resume, pause, stop and release. An adapter that handles download
 * state events is registered with DownloadTaskFactory when it is set up and removed in onDestroy.
 */
package com.meizu.cloud.base.fragment;

import android.os.Bundle;
import android.view.View;

import com.meizu.cloud.app.adapter.BaseStructItemListAdapter;
import com.meizu.cloud.app.block.structitem.FooterItem;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.downlad.TaskProperty;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;

import flyme.support.v7.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAppMoreListFragment<T> extends BaseRecyclerViewFragment<T> {
    /**
     * Optional: every use is null-checked, and it is set through setActiveViewsAnimationListener.
     */
    protected ActiveViewsController activeViewsController;
    /**
     * True while more pages may follow: near the list end it leads to startLoadMore, and once
     * false it leads to addFooter instead.
     */
    protected boolean isLoadingMore = true;
    protected String pageName = "";
    protected int currentPage = 0;
    protected int pageCount = 0;
    /**
     * Set false once the footer item is appended, so later addFooter calls hide the footer rather
     * than adding another.
     */
    private boolean needAddBottom = true;
    /**
     * Starts true and is cleared by the first onScrolled call that does not trigger a load; after
     * that, end-of-list checks run only on scroll state changes.
     */
    private boolean isAutoLoadMore = true;

    /**
     * Its scroll state values 3, 4 and 5 differ from RecyclerView's own; the scroll listener maps
     * idle, dragging and settling onto them.
     */
    public interface ActiveViewsController {
        int SCROLL_STATE_IDLE = 3;
        int SCROLL_STATE_TOUCH_SCROLL = 4;
        int SCROLL_STATE_FLING = 5;
        int ANIMATE_STATE_START = 0;
        int ANIMATE_STATE_RUNING  = 1;
        int ANIMATE_STATE_END  = 2;

        void setListScrollStatus(int scrollStatus);
        void requestResumeAnimation();
        void requestPauseAnimation();
        void resumeAnimation();
        void startAnimation();
        void pauseAnimation();
        void stopAnimation();
        void setParallaxStatus(int animateState);
        void releaseAll();
    }

    protected void setNeedAddBottom(boolean need) {
        this.needAddBottom = need;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(final View contentView) {
        super.initView(contentView);
        // Clears only the top padding, keeping the other three sides as they were.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),0,mRecyclerView.getPaddingRight(),mRecyclerView.getPaddingBottom());
        mRecyclerView.addOnScrollListener(onScrollListener);
        if(mAdapter instanceof State.StateEvent) {
            // Covers an adapter that already exists when the view is built; onActivityCreated
            // registers one it creates itself.
            DownloadTaskFactory.getInstance(getActivity()).addEventCallback((State.StateEvent) mAdapter,new TaskProperty());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(mAdapter == null) {
            mAdapter = createAdapter();
            if(mAdapter instanceof State.StateEvent) {
                DownloadTaskFactory.getInstance(getActivity()).addEventCallback((State.StateEvent) mAdapter,new TaskProperty());
            }
        }
    }

    @Override
    public void onDestroy() {
        if(activeViewsController != null)
            activeViewsController.releaseAll();
        // Undoes the registration made in initView or onActivityCreated, before the superclass
        // tears down.
        if(mAdapter != null && mAdapter instanceof State.StateEvent) {
            DownloadTaskFactory.getInstance(getActivity()).removeEventCallback((State.StateEvent) mAdapter);
            mAdapter.stopLoadingAnim();
        }
        super.onDestroy();
    }

    protected void addFooter() {
        if(needAddBottom) {
            // A footer is added only for a BaseStructItemListAdapter, by appending a FooterItem to
            // the data list and refreshing; for other adapters needAddBottom stays true and
            // nothing changes.
            if(mAdapter instanceof BaseStructItemListAdapter) {
                setNeedAddBottom(false);
                BaseStructItemListAdapter adapter = (BaseStructItemListAdapter) mAdapter;
                getData().add(new FooterItem());
                adapter.notifyDataSetChanged();
            }
        }else{
            mAdapter.hideFooter();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        if(activeViewsController != null)
            activeViewsController.resumeAnimation();
        super.onResume();
    }

    @Override
    public void onPause() {
        if(activeViewsController != null)
            activeViewsController.pauseAnimation();
        super.onPause();
    }

    @Override
    public void onStart() {
        if(activeViewsController != null)
            activeViewsController.startAnimation();
        super.onStart();
    }

    @Override
    public void onStop() {
        if(activeViewsController != null)
            activeViewsController.stopAnimation();
        super.onStop();
    }

    /**
     * This base version only sets the flags; with mbLoading true the scroll listener makes no
     * further requests until it is cleared.
     */
    protected void startLoadMore() {
        mbLoading = true;
        isLoadingMore = true;
    }

    public int getTotalDataCounts() {
        return mAdapter == null ? 0 : mAdapter.getDataItemCount();
    }

    /**
     * For a fragment with pageCount 3 and 40 data items the map holds count=3 and sum=40.
     */
    public Map<String, String> buildWdmParamsMap() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("count", String.valueOf(pageCount));
        params.put("sum", String.valueOf(getTotalDataCounts()));
        return params;
    }

    public void setActiveViewsAnimationListener(ActiveViewsController controller) {
        this.activeViewsController = controller;
    }

    protected abstract BaseRecyclerViewAdapter<T> createAdapter();

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Manual mode: once auto mode is off, a load or footer is considered on each scroll
            // state change. With 20 items and the last visible position at 18, 18 + 2 >= 20 counts
            // as near the end.
            if(!isAutoLoadMore && !mbLoading && (mLayoutManager.findLastVisibleItemPosition() + 2) >= mAdapter.getItemCount()) {
                if(isLoadingMore) {
                    startLoadMore();
                }else{
                    // An empty adapter gets no footer.
                    if(mAdapter.getItemCount() > 0)
                        addFooter();
                }
            }
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:{
                    if(activeViewsController != null){
                        activeViewsController.setListScrollStatus(ActiveViewsController.SCROLL_STATE_IDLE);
                        activeViewsController.requestResumeAnimation();
                    }
                    break;
                }
                case RecyclerView.SCROLL_STATE_DRAGGING: {
                    if(activeViewsController != null){
                        activeViewsController.setListScrollStatus(ActiveViewsController.SCROLL_STATE_TOUCH_SCROLL);
                        activeViewsController.requestPauseAnimation();
                    }
                    break;
                }
                case RecyclerView.SCROLL_STATE_SETTLING:{
                    if(activeViewsController != null){
                        activeViewsController.setListScrollStatus(ActiveViewsController.SCROLL_STATE_FLING);
                        activeViewsController.requestPauseAnimation();
                    }
                    break;
                }
            }
            // Subclass hook, called after the controller has been updated.
            onListScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onListScrolled(recyclerView, dx, dy);
            // Auto mode: checked on every scroll step until the first step that is not near the
            // end or comes during a load, which switches to manual mode for good.
            if(isAutoLoadMore && !mbLoading && (mLayoutManager.findLastVisibleItemPosition() + 2) >= mAdapter.getItemCount()){
                if(isLoadingMore) {
                    startLoadMore();
                }
                else{
                    if(mAdapter.getItemCount() > 0)
                        addFooter();
                }
            }else{
                if(isAutoLoadMore) {
                    isAutoLoadMore = false;
                }
            }
        }
    };

    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState){}
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy){}
}
