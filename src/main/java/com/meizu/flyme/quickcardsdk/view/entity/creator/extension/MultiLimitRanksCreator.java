/*
 * Shows the card's content items as a vertical, snapping list of rank rows through a RankAdapter,
 * and reports each row as exposed while the card is visible. initView builds the list once, and
 * updateCustomView then hands the content to the adapter and attaches a scroll listener and a
 * layout listener. Both listeners and the public exposedView hook run the same exposure pass. The
 * scroll listener also asks the container to update when a real scroll comes to rest on the last
 * row, and destroyView releases the adapter and detaches both listeners.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.graphics.Rect;
import android.view.View;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.RankAdapter;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposeUtil;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;

import flyme.support.v7.widget.GallerySnapHelper;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

public class MultiLimitRanksCreator extends BaseCustomCreator {
    private Rect mRect;

    private CardConfig mCardConfig;

    private MzRecyclerView mRec_limit_ranks;
    private RankAdapter mLimitLessRanksAdapter;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // Holds the dy of the latest onScrolled call. A nonzero value shows the list actually
        // moved.
        private int mScrolledY;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Scrolling stopped on the last item: ask the container to update.
            if (newState == 0 && mLayoutManager.getChildCount() > 0 &&
                    mLayoutManager.getItemCount() - 1 == mLayoutManager.findLastVisibleItemPosition() &&
                    mLayoutManager.canScrollVertically() && Math.abs(mScrolledY) > 0) {
                // newState 0 is RecyclerView's idle state. For example, with 10 rows the update
                // fires only when row 9 is the last visible one and the last dy was nonzero, so a
                // rest at the end without a scroll does nothing. Resetting to 0 makes one rest
                // trigger one update.
                mContainer.onUpdate();
                mScrolledY = 0;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mScrolledY = dy;
            onItemExposed();
        }
    };

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onItemExposed();
        }

    };

    @Override
    protected void updateCustomView() {
        if (mEntity != null && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }

    }

    @Override
    protected void initView(View rootView) {
        // Scratch rectangle handed to ExposeUtil on every exposure pass.
        mRect = new Rect();

        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        mRec_limit_ranks = rootView.findViewById(R.id.rec_slide_recommend);
        mRec_limit_ranks.setLayoutManager(mLayoutManager);
        mRec_limit_ranks.addItemDecoration(new SpacesItemDecoration(PixelUtil.dp2px(mContext, 16F), PixelUtil.dp2px(mContext, 8F)));
        mRec_limit_ranks.setItemViewCacheSize(3);

        GallerySnapHelper snapHelper = new GallerySnapHelper();
        snapHelper.attachToRecyclerView(mRec_limit_ranks);

        // The adapter takes its button background and text colors from the card config, and the
        // full config is passed to it right after.
        mLimitLessRanksAdapter = new RankAdapter(mContext, mQuickCardModel, mContainer.getCardConfig().getBg_btn_color(), mContainer.getCardConfig().getTxt_btn_color());
        mRec_limit_ranks.setAdapter(mLimitLessRanksAdapter);
        mLimitLessRanksAdapter.setCardConfig(this.mContainer.getCardConfig());
    }

    @Override
    protected void loadData() {
        // refreshView has nothing to do here, because every row is drawn by the adapter from these
        // items.
        mLimitLessRanksAdapter.setItems(mQuickCardModel.getContent());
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
        if (mLimitLessRanksAdapter != null) {
            mLimitLessRanksAdapter.release();
        }

        if (mRec_limit_ranks != null) {
            mRec_limit_ranks.removeOnScrollListener(mOnScrollListener);
            mRec_limit_ranks.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }

        // The listeners are nulled only after removal, since removal needs the same instances that
        // were added.
        mOnLayoutChangeListener = null;
        mOnScrollListener = null;

        super.destroyView();
    }

    @Override
    protected void initListener() {
        mRec_limit_ranks.addOnScrollListener(mOnScrollListener);
        mRec_limit_ranks.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    private void onItemExposed() {
        // Nothing is reported unless ExposeUtil finds the container vertically visible with
        // threshold 0. Positions with no laid-out view give null from findViewByPosition, fail the
        // instanceof test and are skipped, and CardLifeHelper then decides for each row whether
        // the callback fires.
        if (ExposeUtil.isVisibleVertical(mContainer, mRect, 0F)) {
            int count = mRec_limit_ranks.getCount();
            for (int i = 0; i < count; i++) {
                View view = mLayoutManager.findViewByPosition(i);
                if (view instanceof IExposedItemView) {
                    IExposedItemView exposedView = (IExposedItemView) view;
                    if (CardLifeHelper.getInstance().onHorizontalItemExpose(exposedView)) {
                        exposedView.onNormalCardExposed();
                    }
                }
            }

        }
    }

    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int mHeadDistance;
        private int mDividerDistance;

        private SpacesItemDecoration(int headDistance, int dividerDistance) {
            this.mHeadDistance = headDistance;
            this.mDividerDistance = dividerDistance;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // Offsets apply only to a horizontal LinearLayoutManager, so with the vertical manager
            // from initView this decoration adds none.
            if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // Example with 16dp and 8dp: the first item gets 16dp on its left, the last gets
                // 8dp on both sides, and each one between gets 8dp on its left. A single item
                // matches position 0 first and gets only the head space.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = mHeadDistance;
                } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.right = mDividerDistance;
                    outRect.left = mDividerDistance;
                } else {
                    outRect.left = mDividerDistance;
                }
            }
        }
    }
}
