/*
 * Builds and runs a horizontally scrolling row of game cards with no background layer, plus an
 * optional top row showing the card's name, recommend text and a close button. initView wires the
 * recycler, adapter, spacing decoration and snap helper, and builds the close popup only when the
 * header is shown. updateCustomView, only while the custom view is the entity's first child, loads
 * the content, fills the top row and attaches click, scroll and layout listeners. Scroll and
 * layout callbacks, like exposedView, feed onItemExposed, which reports visible cards. destroyView
 * detaches those listeners and releases the adapter before the base teardown.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.GameCardAdapter;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposeUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.ExposedRelativeLayout;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;

import flyme.support.v7.widget.GallerySnapHelper;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @detail 去掉背景的横滑
 */

public class SlideSlipWithoutBgCreator extends BaseCustomCreator{
    private LinearLayoutManager mLayoutManager;
    private MzRecyclerView     mRec_cross_slip;
    private TextView mTv_top_cross_slip;
    private TextView mTv_des_cross_slip;
    private ImageView          mImg_close_cross_slip;
    private RelativeLayout     mRl_top_cross_slip;
    /**
     * Shared rectangle passed to ExposeUtil.isVisibleVertical on each exposure check; set to null
     * in destroyView.
     */
    private Rect               mRect;
    private GameCardAdapter mOverRightAdapter;
    /**
     * Exists only when the config shows the header, because initPopWindow is called only in that
     * case.
     */
    private ListPopupWindow    mListPopupWindow;
    /**
     * Triggers an exposure scan on every bounds change of the recycler, catching cards that appear
     * through layout and not through scrolling.
     */
    private  View.OnLayoutChangeListener mOnLayoutChangeListener=new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onItemExposed();
        }
    };
    /**
     * Every scroll step runs the exposure scan again, regardless of direction or distance.
     */
    private RecyclerView.OnScrollListener mOnScrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onItemExposed();
        }
    };

    @Override
    public void initCustomView(View child) {
        // The top row here replaces the base header, so that header is removed from the container
        // and hidden before the base class sets up the child.
        if (mHeader != null) {
            mContainer.removeView(mHeader);
            mHeader.setVisibility(View.GONE);
        }
        super.initCustomView(child);
    }

    @Override
    protected void updateCustomView() {
        // Nothing is bound unless the entity exists and holds this creator's view as its first
        // child. Loading data first and adding listeners last means the first callback after
        // binding already sees the new items.
        if (mEntity == null || mEntity.getChildAt(0)
                != mCustomView) {
            return;
        }
        loadData();
        refreshView();
        initListener();
    }

    @Override
    protected void initView(View view) {
        mRect = new Rect();
        mTv_top_cross_slip = (TextView) view.findViewById(R.id.tv_top_cross_slip);
        mRec_cross_slip=view.findViewById(R.id.rec_slide_slip_without_bg);
        mTv_des_cross_slip=(TextView)view.findViewById(R.id.tv_des_cross_slip);
        mImg_close_cross_slip=(ImageView)view.findViewById(R.id.img_close_cross_slip);
        mRl_top_cross_slip=(RelativeLayout)view.findViewById(R.id.rl_top_cross_slip);
        // 0: horizontal orientation
        mLayoutManager = new LinearLayoutManager(mContext, 0,
                false);
        // The final 2 matches the view type that onItemExposed treats as an ordinary game card in
        // this row.
        mOverRightAdapter=new GameCardAdapter(mContext,mContainer.getQuickCardModel(),mContainer.getCardConfig(),2);
        mOverRightAdapter.setShowMore(false);
        mRec_cross_slip.setAdapter(mOverRightAdapter);
        mRec_cross_slip.setLayoutManager(mLayoutManager);
        // Head padding from a dimension resource goes before the first card; the -5dp divider
        // pulls each later card 5dp towards the previous one.
        mRec_cross_slip.addItemDecoration(new SpacesItemDecoration(mContext.getResources()
                .getDimensionPixelSize(R.dimen.recycler_slide_slip_head_padding),
                PixelUtil.dp2px(mContext,-5)));
        mRec_cross_slip.setItemViewCacheSize(9);
        GallerySnapHelper snapHelper = new GallerySnapHelper();
        snapHelper.attachToRecyclerView(mRec_cross_slip);
        // No popup is built when the top row is hidden, so the popup and the visible top row
        // always go together.
        if (!mContainer.getCardConfig().isShow_game_card_header()) {
            mRl_top_cross_slip.setVisibility(View.GONE);
        } else {
            initPopWindow();
        }
        // Size adaptation runs here after the header setup and passes 150 for this row.
        ScreenAdaptUtil.setAdaptSize(mRec_cross_slip, FrameLayout.class, ViewGroup.LayoutParams.MATCH_PARENT, 150, 20);
    }

    @Override
    public void exposedView() {
        // External exposure requests share the scan used by the scroll and layout listeners.
        onItemExposed();
    }

    @Override
    protected void refreshView() {
        // A null model leaves the top row unchanged; unlike the background version, no background
        // is set here.
        if(mQuickCardModel!=null){
            mTv_top_cross_slip.setText(mQuickCardModel.getName());
            mTv_des_cross_slip.setText(mQuickCardModel.getRecommendWord());
            // The close icon is visible only for showClose equal to 1; every other value hides it.
            if(mQuickCardModel.getShowClose()==1){
                mImg_close_cross_slip.setVisibility(View.VISIBLE);
            }else{
                mImg_close_cross_slip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void destroyView() {
        // Every teardown step checks for null first, so it does not rely on initView having run.
        if(mOverRightAdapter!=null){
            mOverRightAdapter.release();
        }
        if(mImg_close_cross_slip!=null){
            mImg_close_cross_slip.setOnClickListener(null);
        }
        if(mRl_top_cross_slip!=null){
            mRl_top_cross_slip.setOnClickListener(null);
        }
        // The listeners must be removed while the fields still hold the instances initListener
        // registered; they are set to null only afterwards.
        if(mRec_cross_slip!=null){
            mRec_cross_slip.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mRec_cross_slip.removeOnScrollListener(mOnScrollListener);
        }
        if(mListPopupWindow!=null){
            mListPopupWindow.setOnItemClickListener(null);
        }
        mRect=null;
        mOnLayoutChangeListener=null;
        mOnScrollListener=null;
        super.destroyView();
    }

    @Override
    protected void loadData() {
        // Swaps in the model's content and scrolls back to position 0, so rebinding always starts
        // at the first card.
        mOverRightAdapter.setItems(mQuickCardModel.getContent());
        mRec_cross_slip.scrollToPosition(0);
    }

    @Override
    protected void initListener() {
        // Clicking the close icon just shows the popup; closing happens on picking its entry.
        mImg_close_cross_slip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListPopupWindow.show();
            }
        });
        // The top row opens the model's center as a deep link, with the source channel derived
        // from the long place id and the game-center flag from the same center, then reports the
        // click with the container's model.
        mRl_top_cross_slip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickAppRequest request = new QuickAppRequest.Builder()
                        .deepLink(mQuickCardModel.getCenter())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();
                QuickAppHelper
                        .launch(mContext, request, QuickAppUtils.isQuickGameCenter((mQuickCardModel.getCenter())));
                StatsReporter.getInstance().reportNoticeMoreGameOnclick(mContainer.getQuickCardModel());
            }
        });
        // Registered after loadData, so scans triggered by these listeners run over the loaded
        // items.
        mRec_cross_slip.addOnScrollListener(mOnScrollListener);
        mRec_cross_slip.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    private void onItemExposed() {
        // Nothing is reported unless the container passes the vertical visibility check with a 0
        // threshold. Positions below getCount() without a laid-out ExposedRelativeLayout are
        // skipped, so with eight items and positions 0 to 2 shown, only those three are examined.
        if (ExposeUtil.isVisibleVertical(mContainer, mRect,0)) {
            int itemCount = mRec_cross_slip.getCount();
            for (int i = 0; i < itemCount; i++) {
                View view = mLayoutManager.findViewByPosition(i);
                if (view instanceof ExposedRelativeLayout) {
                    IExposedItemView thumbnailCardWrapper = (IExposedItemView) view;
                    // Type 2 marks an ordinary card, exposed only if CardLifeHelper accepts it;
                    // type -1 is the more-games entry.
                    if (mRec_cross_slip.getAdapter().getItemViewType(i)==2){
                        if(CardLifeHelper.getInstance().onHorizontalItemExpose(thumbnailCardWrapper)){
                            thumbnailCardWrapper.onNormalCardExposed();
                        }
                    }else if (mRec_cross_slip.getAdapter().getItemViewType(i)==-1){
                        // The more-games show is reported at most once per adapter. The flag is
                        // set only after CardLifeHelper accepts the item, so a refused check is
                        // tried again on later scans.
                        if(!mOverRightAdapter.isExposed()){//更多游戏的埋点
                            if(CardLifeHelper.getInstance().onHorizontalItemExpose(thumbnailCardWrapper)){
                                StatsReporter.getInstance().reportMoreGameShow(mQuickCardModel);
                                mOverRightAdapter.setExposed(true);
                            }
                        }

                    }
                }
            }
        }
    }


    /**
     * One-entry popup with the close text, 120dp wide, anchored to the close icon and shifted
     * 100dp left and 10dp down; modal, so it takes touches while open.
     */
    private void initPopWindow(){
        mListPopupWindow=new ListPopupWindow(mContext);
        List<String> tips=new ArrayList<>();
        tips.add(mContext.getString(R.string.close_item_pop));
        mListPopupWindow.setAdapter(new ArrayAdapter<String>(mContext, R.layout.pop_window_item_text,tips));
        mListPopupWindow.setWidth(PixelUtil.dp2px(mContext,120));
        mListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPopupWindow.setVerticalOffset(PixelUtil.dp2px(mContext,10));
        mListPopupWindow.setHorizontalOffset(-PixelUtil.dp2px(mContext,100));
        mListPopupWindow.setAnchorView(mImg_close_cross_slip);
        mListPopupWindow.setModal(true);
        mListPopupWindow.setListSelector(mContext.getResources().getDrawable(R.drawable.container_white_radius_10_stroke_1_bg));
        // Any pick (the list has one entry) calls onClose on the card listener when one is set,
        // casting the container to CombineTemplateView, which it must therefore be; the close is
        // reported and the popup dismissed.
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mContainer.getICardListener() != null) {
                    mContainer.getICardListener().onClose((CombineTemplateView)mContainer);
                }
                StatsReporter.getInstance().reportCloseOnclick(mQuickCardModel);
                mListPopupWindow.dismiss();
            }
        });
    }

    /**
     * Adds horizontal spacing only when the layout manager is horizontal; other orientations get
     * no offsets.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int mHeadDistance;
        private int mDividerDistance;

        private SpacesItemDecoration(int spaceHead, int divideDistance) {
            this.mHeadDistance = spaceHead;
            this.mDividerDistance =divideDistance;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            // 0: horizontal orientation
            if (layoutManager.getOrientation() == 0) {
                // Position 0 gets the head padding on the left, the last position the divider on
                // both sides, every other position the divider on the left. For four items with a
                // -5dp divider: 0 gets head, 1 and 2 get -5dp left, 3 gets -5dp left and right. A
                // lone item counts as position 0 only.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = mHeadDistance;
                } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.left = mDividerDistance;
                    outRect.right = mDividerDistance;
                } else {
                    outRect.left = mDividerDistance;
                }
            }
        }
    }
}
