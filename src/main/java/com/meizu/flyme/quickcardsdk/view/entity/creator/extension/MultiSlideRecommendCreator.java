/*
 * Shows the card's content items in a horizontal, snapping RecyclerView and reports which items
 * have been seen. initView builds the list, layout manager, spacing and adapter once.
 * updateCustomView then loads the content, rewinds to the first item and attaches the scroll and
 * layout listeners, but only while this creator's view is the entity's first child. Scrolling,
 * relayout and exposedView all lead to onItemExposed, which does nothing unless the container is
 * vertically visible. destroyView releases the adapter and detaches both listeners before the base
 * teardown.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.graphics.Rect;
import android.view.View;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.SlideRecommendAdapter;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposeUtil;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;

import flyme.support.v7.widget.GallerySnapHelper;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

public class MultiSlideRecommendCreator extends BaseCustomCreator {
    private MzRecyclerView mRec_slide_recommend;
    /**
     * Allocated once in initView and handed to every visibility check, so frequent scroll
     * callbacks create no new Rect.
     */
    private Rect mRect;
    private SlideRecommendAdapter mSlideRecommendAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * 当子View布局发生改变时会回调该方法,考虑是否在可见区域内，如果满足条件则直接进行上报
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onItemExposed();
        }
    };

    /**
     * RecyclerView滑动监听,滑动时检查可见项并进行上报
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            onItemExposed();
        }
    };

    @Override
    protected void updateCustomView() {
        // The refresh runs only when this creator's view is the entity's first child; otherwise
        // data and listeners stay as they are.
        if (mEntity != null && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }
    }

    @Override
    protected void initView(View view) {
        mRect = new Rect();
        // The list is horizontal and not reversed; SpacesItemDecoration reads this orientation and
        // adds offsets only for HORIZONTAL.
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRec_slide_recommend = view.findViewById(R.id.rec_slide_recommend);
        mRec_slide_recommend.setLayoutManager(mLayoutManager);
        mRec_slide_recommend.addItemDecoration(new
                SpacesItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.default_margin_left_right), PixelUtil.dp2px(mContext, 8)));
        // Keeps up to three off-screen item views before they go to the recycled pool.
        mRec_slide_recommend.setItemViewCacheSize(3);
        GallerySnapHelper gssHelper = new GallerySnapHelper();
        gssHelper.attachToRecyclerView(mRec_slide_recommend);
        mSlideRecommendAdapter = new SlideRecommendAdapter(mContext, mQuickCardModel);
        mRec_slide_recommend.setAdapter(mSlideRecommendAdapter);
        mSlideRecommendAdapter.setCardConfig(mContainer.getCardConfig());
    }

    @Override
    protected void loadData() {
        mSlideRecommendAdapter.setItems(mQuickCardModel.getContent());
        // New content always starts from the first item, so a rebound card does not keep the
        // previous scroll offset.
        mRec_slide_recommend.scrollToPosition(0);
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void exposedView() {
        onItemExposed();
    }

    @Override
    public void destroyView() {
        if (mSlideRecommendAdapter != null) {
            mSlideRecommendAdapter.release();
        }
        if (mRec_slide_recommend != null) {
            mRec_slide_recommend.removeOnScrollListener(mOnScrollListener);
            mRec_slide_recommend.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        // The fields are cleared only after removal, because removal needs the same listener
        // instances that were added.
        mOnLayoutChangeListener = null;
        mOnScrollListener = null;

        super.destroyView();
    }

    @Override
    protected void initListener() {
        mRec_slide_recommend.addOnScrollListener(mOnScrollListener);
        mRec_slide_recommend.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    private void onItemExposed() {
        // Items count as exposed only while ExposeUtil reports the container visible vertically;
        // otherwise the whole scan is skipped.
        if (ExposeUtil.isVisibleVertical(mContainer, mRect, 0)) {
            int childCount = mRec_slide_recommend.getCount();
            // Every position up to the count is looked up. A position with no attached view yields
            // null, which fails the instanceof test, so only laid-out item views are considered.
            for (int j = 0; j < childCount; j++) {
                View child = mLayoutManager.findViewByPosition(j);
                if (child instanceof IExposedItemView) {
                    IExposedItemView mCardItemView = (IExposedItemView) child;
                    // onNormalCardExposed runs only when CardLifeHelper's horizontal check returns
                    // true for this view.
                    if (CardLifeHelper.getInstance().onHorizontalItemExpose(mCardItemView)) {
                        mCardItemView.onNormalCardExposed();
                    }
                }
            }
        }
    }

    /**
     * 通过ItemDecoration设置左右margin
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int mHeadDistance;
        private int mDividerDistance;

        private SpacesItemDecoration(int headDistance, int dividerDistance) {
            this.mHeadDistance = headDistance;
            this.mDividerDistance = dividerDistance;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The cast assumes a LinearLayoutManager, which initView installs; with a vertical
            // orientation no offsets are added.
            LinearLayoutManager layoutManager = ((LinearLayoutManager) parent.getLayoutManager());

            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // Example with three items: position 0 gets the head margin on its left, position
                // 1 gets 8dp on its left, and position 2 gets 8dp on both sides. A single item
                // matches only the first branch, so it gets the head margin and no right offset.
                if (parent.getChildAdapterPosition(view) == 0) {
                    //第一项
                    outRect.left = mHeadDistance;
                } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    //最后一项,需要设置右边距
                    outRect.right = mDividerDistance;
                    outRect.left = mDividerDistance;

                } else {
                    outRect.left = mDividerDistance;
                }
            }
        }
    }
}
