/*
 * Builds a horizontal row of game cards with an optional header that shows the card name, a
 * recommendation line, a close menu and a tap target that launches a deep link. initView finds the
 * views, creates the adapter and horizontal layout manager, adds spacing decorations and a snap
 * helper, and applies the calendar-specific styling. updateCustomView then runs loadData,
 * refreshView and initListener in that order. Exposure reporting comes from scrolling, layout
 * changes and exposedView, and all three go through onItemExposed, which shares mRect and
 * mLayoutManager. destroyView detaches those listeners before nulling their fields and delegating
 * to the base class.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.GameCardAdapter;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.Constants;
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
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GameOverCreator extends BaseCustomCreator {
    private TextView mTv_top_game_over;
    private TextView mTv_des_game_over;
    private RelativeLayout mRl_top_game_over;
    private ImageView mImg_close_game_over;
    private ImageView mImg_arrow;
    private MzRecyclerView mRec_game_over;
    private TextView mTv_right_more;
    private LinearLayout mLl_root_game_over;
    private GameCardAdapter mOverRightAdapter;
    private LinearLayoutManager mLayoutManager;
    private ListPopupWindow mListPopupWindow;
    private Rect mRect;


    @Override
    public void initCustomView(View customView) {
        // The header is detached and hidden before the base initialization runs, so that setup
        // already sees the container without it; when mHeader is null nothing is removed.
        if (mHeader != null) {//挖去父类的控件
            mContainer.removeView(mHeader);
            mHeader.setVisibility(View.GONE);
        }
        super.initCustomView(customView);
    }

    @Override
    protected void updateCustomView() {
        // Binding only happens while this creator's view is the entity's first child, so a
        // recycled entity showing another view is left alone; loadData runs before refreshView and
        // initListener so the adapter already holds the items when listeners start firing.
        if (mEntity == null || mEntity.getChildAt(0) != mCustomView) return;
        loadData();
        refreshView();
        initListener();
    }

    @Override
    protected void initView(View view) {
        // One Rect is reused by every visibility check in onItemExposed instead of allocating one
        // per scroll event; destroyView sets it back to null.
        mRect = new Rect();
        mLl_root_game_over = view.findViewById(R.id.ll_root_over_right);
        mTv_top_game_over = (TextView) view.findViewById(R.id.tv_top_game_over);
        mRec_game_over = (MzRecyclerView) view.findViewById(R.id.rec_game_over);
        mTv_des_game_over = (TextView) view.findViewById(R.id.tv_des_game_over);
        mImg_close_game_over = (ImageView) view.findViewById(R.id.img_close_game_over);
        mImg_arrow = view.findViewById(R.id.img_arrow_game_over);
        mRl_top_game_over = view.findViewById(R.id.rl_top_game_over);
        mTv_right_more = view.findViewById(R.id.tv_right_more);

        ScreenAdaptUtil.setAdaptSize(mRec_game_over, FrameLayout.class, -1, 143, 20);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // The adapter receives the container's config and model together with the config's button
        // background and text colors.
        mOverRightAdapter = new GameCardAdapter(mContext, mContainer.getCardConfig(), mContainer.getQuickCardModel(), mContainer.getCardConfig().getBg_btn_color(), mContainer.getCardConfig().getTxt_btn_color());
        // The trailing "more" item is turned off when the running app's package equals
        // Constants.News.PKG_NAME or when the host package reported by QuickCardManager equals the
        // fixed string.
        if (Constants.News.PKG_NAME.equals(ScreenAdaptUtil.getAppPackageName(mContext)) || "com.meizu.flyme.media:news-sdk".equals(QuickCardManager.getInstance().getParentHostPackageName()))
            mOverRightAdapter.setShowMore(false);
        mRec_game_over.setAdapter(mOverRightAdapter);
        mRec_game_over.setLayoutManager(mLayoutManager);

        // The gap between cards is 3 dp by default and 2 dp for the game center and app center
        // types, while the first card gets recycler_head_padding on its left instead.
        int dividerDp = 3;
        if (mContainer.getCardConfig().getCardCustomType() == CardCustomType.FLYME_GAMECENTER || mContainer.getCardConfig().getCardCustomType() == CardCustomType.FLYME_APPCENTER) {
            dividerDp = 2;
        }
        mRec_game_over.addItemDecoration(new SpacesItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.recycler_head_padding), PixelUtil.dp2px(mContext, dividerDp)));
        // Up to nine off-screen item views are cached, so scrolling back to them does not need a
        // rebind.
        mRec_game_over.setItemViewCacheSize(9);
        GallerySnapHelper pagerSnapHelper = new GallerySnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRec_game_over);

        // The popup exists only when the header row is shown; otherwise mListPopupWindow stays
        // null, which destroyView checks for.
        if (!mContainer.getCardConfig().isShow_game_card_header()) {
            mRl_top_game_over.setVisibility(View.GONE);
        } else {
            initPopWindow();
        }

        // Calendar styling applies a gray background only in day mode and recolors the title. It
        // hides the recommendation and arrow, indents the title 36 dp, and switches the adapter to
        // view type 4 with no "more" tail. It also shows a separate "more" text that launches the
        // fixed quick game deep link.
        if (mContainer.getCardConfig().getCardCustomType() == CardCustomType.FLYME_CALENDAR) {
            if (ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode()))
                mLl_root_game_over.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
            mTv_top_game_over.setTextColor(mContext.getResources().getColor(R.color.black_60));
            mTv_des_game_over.setVisibility(View.GONE);
            mImg_arrow.setVisibility(View.GONE);
            // The cast requires the title's parent to be a RelativeLayout; any other layout params
            // would throw here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTv_top_game_over.getLayoutParams();
            layoutParams.setMargins(PixelUtil.dp2px(mContext, 36), 0, 0, 0);
            mTv_top_game_over.setLayoutParams(layoutParams);
            // This overrides whatever setShowMore decision was made above, so calendar cards never
            // show the tail item.
            mOverRightAdapter.setShowMore(false);
            mOverRightAdapter.setItemViewType(4);
            mRl_top_game_over.setBackground(null);
            mTv_right_more.setVisibility(View.VISIBLE);
            mTv_right_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
                            .deepLink("hap://app/com.meizu.quick.game")
                            .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                            .build();
                    QuickAppHelper.launch(mContext, quickAppRequest, true);
                }
            });
            // RecyclerView adds the offsets of all decorations together, so calendar cards get
            // both spacings. For example, the calendar type keeps dividerDp at 3, which gives a 3
            // + 8 = 11 dp gap between cards and recycler_head_padding plus
            // recycler_slide_slip_head_padding before the first.
            mRec_game_over.addItemDecoration(new SpacesItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.recycler_slide_slip_head_padding), PixelUtil.dp2px(mContext, 8)));
        }
    }

    /**
     * Builds a modal popup with one close entry, 120 dp wide and wrapping its height. It is
     * anchored to the close icon and shifted 10 dp down and 100 dp left so it opens beside the
     * icon.
     */
    private void initPopWindow() {
        mListPopupWindow = new ListPopupWindow(mContext);
        List<String> data = new ArrayList<>();
        data.add(mContext.getString(R.string.close_item_pop));
        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.pop_window_item_text, data);
        mListPopupWindow.setAdapter(adapter);
        mListPopupWindow.setWidth(PixelUtil.dp2px(mContext, 120));
        mListPopupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        mListPopupWindow.setVerticalOffset(PixelUtil.dp2px(mContext, 10));
        mListPopupWindow.setHorizontalOffset(-PixelUtil.dp2px(mContext, 100));
        mListPopupWindow.setAnchorView(mImg_close_game_over);
        mListPopupWindow.setModal(true);
        mListPopupWindow.setListSelector(mContext.getResources().getDrawable(R.drawable.container_white_radius_10_stroke_1_bg));
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The container is cast to CombineTemplateView for the callback, which throws if
                // the container is another type. The close click is reported whether or not a
                // listener is set, and then the popup is dismissed.
                if (mContainer.getICardListener() != null)
                    mContainer.getICardListener().onClose((CombineTemplateView) mContainer);
                StatsReporter.getInstance().reportCloseOnclick(mQuickCardModel);
                mListPopupWindow.dismiss();
            }
        });
    }

    @Override
    public void exposedView() {
        // External exposure requests use the same check as scrolling and layout changes.
        onItemExposed();
    }

    @Override
    protected void refreshView(){
        // With a null model the texts and close icon keep their previous state; the close icon
        // shows only when getShowClose() is exactly 1, and any other value hides it.
        if (mQuickCardModel != null) {
            mTv_top_game_over.setText(mQuickCardModel.getName());
            mTv_des_game_over.setText(mQuickCardModel.getRecommendWord());
            if (mQuickCardModel.getShowClose() == 1)
                mImg_close_game_over.setVisibility(View.VISIBLE);
            else
                mImg_close_game_over.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyView() {
        // Listeners are removed while the fields still hold the registered instances, because
        // removal matches by instance; nulling them first would make the removals do nothing.
        if (mOverRightAdapter != null) {
            mOverRightAdapter.release();
        }
        if (mImg_close_game_over != null)
            mImg_close_game_over.setOnClickListener(null);
        if (mRl_top_game_over != null)
            mRl_top_game_over.setOnClickListener(null);
        if (mRec_game_over != null) {
            mRec_game_over.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mRec_game_over.removeOnScrollListener(mOnScrollListener);
        }
        if (mListPopupWindow != null)
            mListPopupWindow.setOnItemClickListener(null);
        mRect = null;
        mOnLayoutChangeListener = null;
        mOnScrollListener = null;
        super.destroyView();
    }

    @Override
    protected void loadData(){
        // mQuickCardModel must be non-null here; scrolling back to position 0 makes a rebind start
        // from the first card instead of the old scroll offset.
        mOverRightAdapter.setItems(mQuickCardModel.getContent());
        mRec_game_over.scrollToPosition(0);
    }

    @Override
    protected void initListener() {
        mImg_close_game_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListPopupWindow.show();
            }
        });
        // A header tap launches the model's center link, and the third launch argument is derived
        // from that same link by isQuickGameCenter; the click is reported with the container's
        // model.
        mRl_top_game_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
                        .deepLink(mQuickCardModel.getCenter())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();
                QuickAppHelper.launch(mContext, quickAppRequest, QuickAppUtils.isQuickGameCenter(mQuickCardModel.getCenter()));
                StatsReporter.getInstance().reportNoticeMoreGameOnclick(mContainer.getQuickCardModel());
            }
        });
        mRec_game_over.addOnScrollListener(mOnScrollListener);
        mRec_game_over.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    /**
     * The field is created when the object is constructed, so it already exists when initListener
     * registers it; destroyView removes it and then sets it to null.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onItemExposed();
        }
    };

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onItemExposed();
        }
    };

    /**
     * Checks run only while the container passes ExposeUtil's vertical visibility test. Every
     * adapter position is probed, but findViewByPosition returns null for positions that are not
     * laid out, so only on-screen ExposedRelativeLayout children are examined. For example, with 8
     * items and positions 0 to 2 laid out, only those three are checked.
     */
    private void onItemExposed(){
        if (ExposeUtil.isVisibleVertical(mContainer, mRect, 0)) {
            int childCount = mRec_game_over.getCount();
            for (int i = 0; i < childCount; i++) {
                View childView = mLayoutManager.findViewByPosition(i);
                if (childView instanceof ExposedRelativeLayout){
                    IExposedItemView itemView = (IExposedItemView) childView;
                    // view type 0: content item, -1: tail "more" item
                    if (mRec_game_over.getAdapter().getItemViewType(i) == 0){
                        // A content item reports normal exposure only when CardLifeHelper accepts
                        // the exposure for that view.
                        if (CardLifeHelper.getInstance().onHorizontalItemExpose(itemView)){
                            itemView.onNormalCardExposed();
                        }
                    }else if (mRec_game_over.getAdapter().getItemViewType(i) == -1){
                        // The adapter's exposed flag limits the "more" show report to once, until
                        // something resets that flag on the adapter.
                        if (!mOverRightAdapter.isExposed() && CardLifeHelper.getInstance().onHorizontalItemExpose(itemView)){
                            StatsReporter.getInstance().reportMoreGameShow(mQuickCardModel);
                            mOverRightAdapter.setExposed(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Offsets apply only to horizontal layouts: the first card gets the head distance on its left,
     * the last gets the divider on both sides, and every other card gets the divider on its left.
     * For example, with three cards and a 3 dp divider, position 1 gets 3 dp on the left and
     * position 2 gets 3 dp left and right. A single card matches the first branch, so it gets no
     * right gap.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int mHeadDistance;
        private int mDividerDistance;

        private SpacesItemDecoration(int headDistance, int dividerDistance) {
            mHeadDistance = headDistance;
            mDividerDistance = dividerDistance;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The cast requires a LinearLayoutManager; vertical managers fall through and leave
            // outRect unchanged.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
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
