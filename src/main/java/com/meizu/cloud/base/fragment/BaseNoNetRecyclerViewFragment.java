/*
 * A base fragment that shows a list in a vertical recycler view, builds its adapter from the
 * subclass when data first arrives, and swaps in an empty view when removals leave the list empty.
 * initView must run before swapData or insertData, because both dereference recyclerView. swapData
 * attaches dataObserver to the adapter, and onDestroy detaches it. The observer hides the empty
 * view on insertions and shows it with text and a drawable when the data list reaches zero. A
 * scroll listener calls onScrollEnd when scrolling stops near the last item, so subclasses can
 * load the next page there.
 */
package com.meizu.cloud.base.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter2;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

import timber.log.Timber;

public abstract class BaseNoNetRecyclerViewFragment<D extends List> extends BaseNoNetLoadFragment<D> {

    protected MzRecyclerView recyclerView;
    protected BaseRecyclerViewAdapter2 recyclerViewAdapter;

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the caller decides where the view is attached.
        return layoutInflater.inflate(R.layout.base_mzrecycler_fragment, viewGroup, false);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        recyclerView = (MzRecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The listener only fires when scrolling goes idle near the end, and it fires once per
        // growth of the item count.
        recyclerView.setOnScrollListener(new OnScrollToEndListener(linearLayoutManager) {
            @Override
            public void onScrollToEnd(int page) {
                onScrollEnd();
            }
        });
        // With clipping off, items draw into the bottom padding added below instead of being cut
        // off at it.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        int paddingBottom = 0;
        // The optional "extra_padding_bottom" argument is added on top of the layout's own
        // padding; for example, layout padding 8 plus an argument of 120 gives 128.
        if(getArguments() != null && getArguments().containsKey("extra_padding_bottom")) {
            int itemHeight = getArguments().getInt("extra_padding_bottom");
            paddingBottom += itemHeight;
        }
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom() + paddingBottom);
    }

    public void swapData(D data) {
        // An adapter is built only when none is set; the observer flag is cleared so that the
        // observer is registered on the new adapter.
        if(recyclerView.getAdapter() == null) {
            if(adapterObserverRegistered && recyclerViewAdapter != null) {
                recyclerViewAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            adapterObserverRegistered = false;
            recyclerViewAdapter = createRecyclerAdapter();
            recyclerView.setAdapter(recyclerViewAdapter);
        }
        recyclerViewAdapter.swapData(data);
        // Registers the empty-view observer once per adapter; the flag is cleared in onDestroy or
        // when a new adapter is built. Data fed only through insertData never attaches it.
        if(!adapterObserverRegistered) {
            recyclerViewAdapter.registerAdapterDataObserver(dataObserver);
            adapterObserverRegistered = true;
        }
    }

    public void insertData(D data) {
        // This path builds the adapter without touching the observer flag.
        if(recyclerView.getAdapter() == null) {
            recyclerViewAdapter = createRecyclerAdapter();
            recyclerView.setAdapter(recyclerViewAdapter);
        }
        recyclerViewAdapter.insertData(data);
    }

    public void hideFooter() {
        if(recyclerViewAdapter != null) {
            recyclerViewAdapter.hideFooter();
        }
    }

    public void showFooter() {
        if(recyclerViewAdapter != null)
            recyclerViewAdapter.showFooter();
    }

    public int getItemCount() {
        if(recyclerViewAdapter != null)
            return recyclerViewAdapter.getItemCount();
        return 0;
    }

    public MzRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BaseRecyclerViewAdapter2 getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    public abstract BaseRecyclerViewAdapter2 createRecyclerAdapter();

    /**
     * A linear layout manager that logs and swallows IndexOutOfBoundsException thrown during
     * layout instead of crashing.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {                                            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Timber.w(e);
            }
        }

        /**
         * Returning false makes the recycler view skip the pre-layout pass for predictive item
         * animations.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    /**
     * Called each time the scroll listener detects the end of the list; it does nothing unless
     * overridden.
     */
    public void onScrollEnd() {

    }

    /**
     * Text shown in the empty view when removals leave the list empty; subclasses override it.
     */
    protected String getEmptyText() {
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is reset so that a later swapData registers the observer again.
        if (recyclerViewAdapter!=null){
            recyclerViewAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        adapterObserverRegistered = false;
    }


    /**
     * True while dataObserver is registered on the current recyclerViewAdapter.
     */
    boolean adapterObserverRegistered;

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Hides the empty view only if the adapter's data list is non-empty after the
            // insertion.
            if(getRecyclerViewAdapter() != null && getRecyclerViewAdapter().getDataList().size() > 0) {
                hideEmptyView();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if(getRecyclerViewAdapter() != null && getRecyclerViewAdapter().getDataList().size() == 0) {
                // The drawable is loaded only while the fragment is added, since getResources
                // needs an attached fragment; otherwise null is passed. Lollipop and later use the
                // theme-aware overload.
                Drawable emptyDrawable = isAdded()? DeviceUtil.isLollipopOrBigger() ?
                        getResources().getDrawable(R.drawable.empty_my_game_installed, null) :
                        getResources().getDrawable(R.drawable.empty_my_game_installed) : null;
                showEmptyView(getEmptyText(), emptyDrawable, null);
            }
        }
    };

    /**
     * A page-on-scroll listener: it raises onScrollToEnd with a page counter that starts at 1, so
     * the first call receives 2.
     */
    public abstract class OnScrollToEndListener extends RecyclerView.OnScrollListener {

        /**
         * Item count recorded when the previous load finished. Loading stays true until the count
         * grows past this value.
         */
        private int previousTotal = 0;
        private boolean loading = true;
        private int visibleThreshold = 5;
        int  firstVisibleItem, visibleItemCount, totalItemCount;

        private int current_page = 1;

        private LinearLayoutManager mLinearLayoutManager;

        public OnScrollToEndListener(LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // Example: with previousTotal 0 and 20 items after the first data arrives,
                    // loading turns false and previousTotal becomes 20.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example: total 20, visible 6, first visible 9 gives 14 <= 14, so page 2 is
                // requested. No further request is made until the item count rises above 20.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    current_page++;

                    onScrollToEnd(current_page);
                    loading = true;
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        public abstract void onScrollToEnd(int page);
    }


}
