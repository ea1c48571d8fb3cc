/*
 * Shows recently used items as a horizontal list through a RecentUsedAdapter, and reports each
 * item as exposed while the card is visible. initView builds the list once and tags the model with
 * the MULTI_RECENT style before the adapter is made from it. updateCustomView then feeds the
 * content to the adapter, or falls back to the base failure handling when there is none, and
 * attaches scroll and layout listeners that run the exposure pass. destroyView releases the
 * adapter and detaches both listeners.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.RecentUsedAdapter;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposeUtil;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

public class MultiRecentUsedCreator extends BaseCustomCreator {

    private static final String TAG = "MultiRecentUsedCreator";
    private LinearLayoutManager mLayoutManager;
    private MzRecyclerView mRec_recent_used;
    private RecentUsedAdapter mRecentUsedAdapter;
    private Rect mRect;

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onItemExposed();
        }
    };

    /**
     * Scrolling here only runs the exposure pass and never asks the container to update.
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
        if (mEntity != null && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }

    }

    @Override
    protected void initView(View rootView) {
        mRect = new Rect();

        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        mRec_recent_used = rootView.findViewById(R.id.rec_recent_used);
        mRec_recent_used.setLayoutManager(mLayoutManager);
        // The first item is inset by the default left/right margin dimension and later items by
        // 16dp on the left. The last item is also inset by 16dp on the right.
        mRec_recent_used.addItemDecoration(new SpacesItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.default_margin_left_right), PixelUtil.dp2px(mContext, 16F)));
        mRec_recent_used.setItemViewCacheSize(10);

        // The style id is set on the model before the adapter is constructed with it.
        mQuickCardModel.setCardStyleUniqueId(CardType.MULTI_RECENT);
        mRecentUsedAdapter = new RecentUsedAdapter(mContext, mQuickCardModel);
        mRec_recent_used.setAdapter(mRecentUsedAdapter);
        ScreenAdaptUtil.setAdaptSize(mRec_recent_used, FrameLayout.class, -1, 40, 16);
    }

    @Override
    protected void loadData() {
        // Null or empty content goes to loadFailure, whose override below passes it on to the base
        // handling.
        if ((mQuickCardModel.getContent() == null) || (mQuickCardModel.getContent().size() == 0)) {
            loadFailure(mContainer);
        } else {
            mRecentUsedAdapter.animCards(mQuickCardModel.getContent());
            // After the cards are handed over, the list returns to position 0 instead of keeping
            // the old scroll offset.
            mRec_recent_used.scrollToPosition(0);
        }
    }

    @Override
    public void destroyView() {
        if (mRecentUsedAdapter != null) {
            mRecentUsedAdapter.release();
        }

        if (mRec_recent_used != null) {
            mRec_recent_used.removeOnScrollListener(mOnScrollListener);
            mRec_recent_used.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }

        // Nulled only after removal, which needs the same instances that were added.
        mOnLayoutChangeListener = null;
        mOnScrollListener = null;

        super.destroyView();
    }

    @Override
    protected void refreshView() {
    }

    @Override
    protected void initListener() {
        mRec_recent_used.addOnScrollListener(mOnScrollListener);
        mRec_recent_used.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    @Override
    public void loadFailure(TemplateView cardContainer) {
        // The failure is passed on only while content is null or empty, so a call made while items
        // are present is dropped and the list keeps showing them.
        if (mQuickCardModel == null || mQuickCardModel.getContent() == null || mQuickCardModel.getContent().size() == 0) {
            super.loadFailure(cardContainer);
        }
    }

    private void onItemExposed() {
        // Items are reported only while the container is vertically visible. Positions not laid
        // out give null and are skipped, and CardLifeHelper's horizontal check gates each item's
        // callback.
        if (ExposeUtil.isVisibleVertical(mContainer, mRect, 0F)) {
            int count = mRec_recent_used.getCount();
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
            if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // Example with 5 items: position 0 gets the margin dimension on its left,
                // positions 1 to 3 get 16dp on the left, and position 4 gets 16dp on both sides. A
                // single item gets only the head space.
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
