/*
 * Builds and runs a horizontally scrolling row of game cards over a themed background, with an
 * optional top row that shows the card's name, recommend text and a close button. initView sets up
 * the recycler, adapter, spacing decoration and snap helper, plus the close popup when the config
 * shows the header. updateCustomView works only while the custom view is the entity's first child:
 * it loads the model's content, fills the top row and background, then attaches click, scroll and
 * layout listeners. Scroll and layout callbacks, like exposedView, all lead into onItemExposed,
 * which reports the visible items. destroyView detaches those listeners and releases the adapter
 * before the base teardown.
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
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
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
import flyme.support.v7.widget.OverScrollLayout;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @detail 带有背景的横滑
 */

public class SlideSlipWithBgCreator extends BaseCustomCreator {
    private MzRecyclerView       mRec_cross_slip;
    private OverScrollLayout     mOver_scroll_layout;
    private TextView             mTv_top_cross_slip;//头部游戏卡片的文本
    private TextView mTv_des_cross_slip;
    private ImageView            mImg_close_cross_slip;//关闭按钮
    private RelativeLayout       mRl_top_cross_slip;
    private LinearLayoutManager  mLayoutManager;
    /**
     * Reused rectangle handed to ExposeUtil.isVisibleVertical on every exposure check instead of a
     * new one per call; destroyView sets it to null.
     */
    private Rect                 mRect;
    private GameCardAdapter mOverRightAdapter;
    /**
     * Created only by initPopWindow, which runs only when the card config shows the header;
     * otherwise it stays null.
     */
    private ListPopupWindow      mListPopupWindow;
    /**
     * Runs the exposure scan whenever the recycler's bounds change, which covers items that come
     * into view through layout rather than scrolling.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onItemExposed();
        }
    };
    /**
     * Each onScrolled callback, whatever dx is, runs the exposure scan again, so cards scrolled
     * into view get reported.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onItemExposed();
        }
    };

    @Override
    public void initCustomView(View child) {
        // This layout has its own top row (name, description, close icon), so the base header is
        // taken out of the container and hidden before the base class sets up the child.
        if (mHeader != null) {
            mContainer.removeView(mHeader);
            mHeader.setVisibility(View.GONE);
        }
        super.initCustomView(child);
    }

    @Override
    protected void updateCustomView() {
        // Binds only when the entity exists and its first child is this creator's view; otherwise
        // data, background and listeners stay as they were. Data is loaded before refreshView and
        // listeners come last, so the first scroll or layout callback already scans the new items.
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
        mRec_cross_slip = view.findViewById(R.id.rec_slide_slip_with_bg);
        mOver_scroll_layout=view.findViewById(R.id.scroll_slide_slip_with_bg);
        mTv_des_cross_slip = (TextView) view.findViewById(R.id.tv_des_cross_slip);
        mImg_close_cross_slip = (ImageView) view.findViewById(R.id.img_close_cross_slip);
        mRl_top_cross_slip = (RelativeLayout) view.findViewById(R.id.rl_top_cross_slip);
        // 0: horizontal orientation
        mLayoutManager = new LinearLayoutManager(mContext, 0,
                false);
        // The trailing 1 is the same value onItemExposed compares item view types against to pick
        // out ordinary game cards.
        mOverRightAdapter=new GameCardAdapter(mContext,mContainer.getQuickCardModel(),mContainer.getCardConfig(),
                1);
        mOverRightAdapter.setShowMore(false);
        // Day theme takes its gradient from the card config and any other mode gets the fixed
        // night drawable; refreshView repeats this choice so a later refresh follows the current
        // theme.
        if(ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode())){
            mOver_scroll_layout.setBackgroundResource(mContainer.getCardConfig().getSlide_slip_gradient_bg());
        }else{
            mOver_scroll_layout.setBackgroundResource(R.drawable.container_well_cover_night_bg);
        }
        mRec_cross_slip.setAdapter(mOverRightAdapter);
        mRec_cross_slip.setLayoutManager(mLayoutManager);
        // Head padding comes from a dimension resource, but the divider is -5dp, so each card
        // after the first is pulled 5dp towards its left neighbour instead of spaced apart.
        mRec_cross_slip.addItemDecoration(new SpacesItemDecoration(mContext.getResources()
                .getDimensionPixelSize(R.dimen.recycler_slide_slip_head_padding),
                PixelUtil.dp2px(mContext,-5)));
        mRec_cross_slip.setItemViewCacheSize(9);
        GallerySnapHelper snapHelper = new GallerySnapHelper();
        snapHelper.attachToRecyclerView(mRec_cross_slip);
        ScreenAdaptUtil.setAdaptSize(mRec_cross_slip, FrameLayout.class, ViewGroup.LayoutParams.MATCH_PARENT, 177, 20);
        // With the header hidden no popup is built, so the close popup exists only together with a
        // visible top row.
        if (!mContainer.getCardConfig().isShow_game_card_header()) {
            mRl_top_cross_slip.setVisibility(View.GONE);
        } else {
            initPopWindow();
        }
    }

    @Override
    public void exposedView() {
        // Outside exposure requests go through the same scan as the scroll and layout callbacks.
        onItemExposed();
    }

    @Override
    protected void refreshView() {
        // With no model the texts, close icon and background keep their previous state.
        if (mQuickCardModel != null) {
            mTv_top_cross_slip.setText(mQuickCardModel.getName());
            mTv_des_cross_slip.setText(mQuickCardModel.getRecommendWord());
            // Only a showClose value of exactly 1 shows the close icon; 0 or any other value hides
            // it.
            if (mQuickCardModel.getShowClose() == 1) {
                mImg_close_cross_slip.setVisibility(View.VISIBLE);
            } else {
                mImg_close_cross_slip.setVisibility(View.GONE);
            }
            if(ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode())){
                mOver_scroll_layout.setBackgroundResource(mContainer.getCardConfig().getSlide_slip_gradient_bg());
            }else{
                mOver_scroll_layout.setBackgroundResource(R.drawable.container_well_cover_night_bg);
            }
        }

    }

    @Override
    public void destroyView() {
        // Each step is null-checked, so teardown does not depend on initView having assigned these
        // views.
        if(mOverRightAdapter!=null){
            mOverRightAdapter.release();
        }
        if(mImg_close_cross_slip!=null){
            mImg_close_cross_slip.setOnClickListener(null);
        }
        if(mRl_top_cross_slip!=null){
            mRl_top_cross_slip.setOnClickListener(null);
        }
        // Removal needs the same listener instances that initListener added, so it has to happen
        // before those fields are set to null below.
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
        // Replaces the adapter's items with the model content and jumps back to position 0, so a
        // rebind with new data starts at the first card.
        mOverRightAdapter.setItems(mQuickCardModel.getContent());
        mRec_cross_slip.scrollToPosition(0);
    }

    @Override
    protected void initListener() {
        // The close icon only opens the popup; the actual close happens when the popup entry is
        // picked.
        mImg_close_cross_slip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListPopupWindow.show();
            }
        });
        // Tapping the top row launches the model's center as a deep link, with the source channel
        // taken from the long place id and the game-center flag from that same center value, then
        // reports the click against the container's model.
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
        // Added after the data is in place: the scroll listener fires on each scroll step and the
        // layout listener on each change of bounds.
        mRec_cross_slip.addOnScrollListener(mOnScrollListener);
        mRec_cross_slip.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    private void onItemExposed() {
        // Scans only while the container passes the vertical visibility check with a 0 threshold.
        // It tries every position below getCount(), but only positions with a laid-out
        // ExposedRelativeLayout go on; with ten items and positions 2 to 4 on screen, only those
        // three are checked.
        if (ExposeUtil.isVisibleVertical(mContainer, mRect,0)) {
            int itemCount = mRec_cross_slip.getCount();
            for (int i = 0; i < itemCount; i++) {
                View view = mLayoutManager.findViewByPosition(i);
                if (view instanceof ExposedRelativeLayout) {
                    IExposedItemView thumbnailCardWrapper = (IExposedItemView) view;
                    // View type 1 marks an ordinary card, reported through onNormalCardExposed
                    // only when CardLifeHelper accepts the item; type -1 marks the more-games
                    // entry.
                    if (mRec_cross_slip.getAdapter().getItemViewType(i)==1){
                        if(CardLifeHelper.getInstance().onHorizontalItemExpose(thumbnailCardWrapper)){
                            thumbnailCardWrapper.onNormalCardExposed();
                        }
                    }else if (mRec_cross_slip.getAdapter().getItemViewType(i)==-1){
                        // The adapter's exposed flag limits the more-games report to once per
                        // adapter. It is set only after CardLifeHelper accepts the item, so a
                        // rejected check is tried again on the next scan.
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
     * Builds a one-entry list popup holding the close text, 120dp wide, anchored to the close icon
     * and offset 100dp left and 10dp down from it; being modal, it takes touches while shown.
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
        // Whatever entry is picked (the list has one), the card listener, if set, gets onClose
        // with the container cast to CombineTemplateView, so the container must be of that type;
        // then the close click is reported and the popup dismissed.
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
     * Spacing for horizontal rows only; with any other orientation it adds no offsets.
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
                // The first item gets the head padding on its left, the last gets the divider on
                // both sides and all others only on the left. With three items and a -5dp divider:
                // position 0 left = head, position 1 left = -5dp, position 2 left and right =
                // -5dp. A single item matches position 0 first and gets no right offset.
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
