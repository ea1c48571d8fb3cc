/*
 * Lists evaluation items, with each row drawn by a QualityEvaluationItemView whose inner view is
 * built per holder. Binding writes the row position into the item, refreshes the view, and hides
 * the divider on the first row. Taps inside a row are passed to one shared onChildClickListener.
 * Its onClickComment opens CommentDetailFragment with the comment, the game item, the recorded
 * position and the source page, and then sends a click statistics event. The page and sub-page
 * names given to the constructor are stored in fields.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.EvaluateStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.gamecenter.gamedetail.fragment.CommentDetailFragment;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.widget.QualityEvaluationItemView;
import com.meizu.util.WindowUtil;

import java.util.ArrayList;

public class QualityEvaluationsAdapter extends BaseMoreListAdapter<EvaluateStructItem> {
    private String mPageName;
    private String subPageName;

    private IExposureManager manager;

    /**
     * Delegates with null page and sub-page names.
     */
    public QualityEvaluationsAdapter(Context context) {
        this(context, null, null);
    }

    public QualityEvaluationsAdapter(@NonNull Context context, String pageName, String subPageName) {
        super(context);
        mPageName = pageName;
        this.subPageName = subPageName;
    }

    @Override
    public BaseRecyclerViewAdapter<EvaluateStructItem>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;

        // Builds a fresh item view for each holder. Its createView produces the inner view, which
        // becomes the view the holder is constructed with.
        QualityEvaluationItemView qualityEvaluationItemView = new QualityEvaluationItemView(context);
        View inner = qualityEvaluationItemView.createView(context);
        holder = new ItemViewHolder(inner);
        // The wrapper object is kept in the holder's typed field so that bind can call updateView
        // and reach its divider later.
        holder.itemView = qualityEvaluationItemView;
        // Every item view created here shares the single listener defined below.
        qualityEvaluationItemView.setOnChildClickListener(onChildClickListener);

        return holder;
    }

    @Override
    public void onBindItemViewHolder(BaseVH viewHolder, int position) {
        // Only ItemViewHolder instances are bound. Any other holder type reaching this method is
        // left untouched.
        if (viewHolder instanceof ItemViewHolder) {
            EvaluateStructItem updateStructItem = getDataItem(position);
            // Stores the position on the item itself so that onClickComment can put it into the
            // detail arguments. It is rewritten on every bind, so it holds the last position at
            // which the item was shown.
            updateStructItem.currentPosition = position;
            final ItemViewHolder evaluationViewHolder = (ItemViewHolder) viewHolder;

            if (evaluationViewHolder.itemView != null && updateStructItem != null) {
                QualityEvaluationItemView qualityEvaluationItemView = evaluationViewHolder.itemView;
                qualityEvaluationItemView.updateView(context, getDataItem(position));
                // The divider is set INVISIBLE rather than GONE, so the first row keeps the
                // divider's space. The divider may be null, hence the checks in both branches.
                if (position == 0) {
                    if (qualityEvaluationItemView.divider != null) {
                        qualityEvaluationItemView.divider.setVisibility(View.INVISIBLE);
                    }

                } else {
                    if (qualityEvaluationItemView.divider != null) {
                        qualityEvaluationItemView.divider.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Its public itemView field holds the QualityEvaluationItemView and is assigned after
     * construction by onCreateItemViewHolder. Until that assignment it is null, which the bind
     * method checks.
     */
    private class ItemViewHolder extends BaseRecyclerViewAdapter<EvaluateStructItem>.BaseViewHolder {
        public QualityEvaluationItemView itemView;

        public ItemViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 点击评价的回调
     */
    private AbsBlockLayout.OnChildClickListener onChildClickListener = new AbsBlockLayout.OnChildClickListener() {
        // Only onClickComment has a body in this listener. This and the other callbacks here are
        // empty, so those events are dropped for these rows.
        @Override
        public void onMore(TitleItem item) {

        }

        @Override
        public void onClickAd(AppAdStructItem info, int position, int status) {

        }

        @Override
        public void onTabClick(GameQualityStructItem.GameLayout item, AppStructItem info) {

        }

        @Override
        public void onClickApp(AppStructItem item, int postion, int tabid) {
        }

        @Override
        public void onClickConts(AbstractStrcutItem item, String value, int postion, int tabid) {

        }

        @Override
        public void onDownload(AppStructItem item, View itemView, int itemPosition, int subPosition) {

        }

        @Override
        public void onCancelDownload(AppStructItem item) {

        }

        @Override
        public void onClickItem(AbsCommonItem item, Bundle bundle) {

        }

        @Override
        public void onClickAllWalfare(ArrayList<IndividualCollectR1CnF7Item.Welfare> list, UxipPageSourceInfo uxipPageSourceInfo) {

        }

        @Override
        public void onClickWalfare(int position) {

        }

        @Override
        public void onClickBetaBook() {

        }

        // Builds the comment detail arguments: the comment and the game item as parcelables, the
        // comment id, the row position recorded at bind time, the item's cur_page as source page,
        // and a top padding in pixels.
        @Override
        public void onClickComment(Comment comment, AppUpdateStructItem item) {
            CommentDetailFragment fragment = new CommentDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("comment.detail.repley", comment);
            bundle.putParcelable("comment.detail.game_data", item);
            bundle.putLong("comment.detail.id", comment.getId());
            // The game item is cast to EvaluateStructItem to read currentPosition, the value
            // written in onBindItemViewHolder.
            bundle.putInt("comment.position.id", ((EvaluateStructItem) item).currentPosition);
            bundle.putBoolean("custom.actionbar", true);
            bundle.putBoolean("requeset.by.up.page", true);
            bundle.putString("source_page", item.cur_page);
            // Converts 16 dp to pixels for the current screen density. For example, at density 3
            // this gives 48 px.
            bundle.putInt("extra_padding_top", WindowUtil.dip2px(context, 16.0F));
            fragment.setArguments(bundle);
            // The adapter's context is cast to FragmentActivity, so comment clicks need an adapter
            // constructed with an activity context.
            BaseFragment.startFragment((FragmentActivity) context, fragment);
            // The click event is sent after the screen is started, under the item's cur_page, with
            // data built from the same item.
            StatisticsManager.instance().onEventOnlyForUXIP("click", item.cur_page, StatisticsUtil.buildCommentExposureDataMap(item));
        }

        @Override
        public void onClickGiftBtn(TextView giftView, GiftItem info) {

        }

        @Override
        public void onClickGift(GiftItem info, AppStructItem game) {

        }

        // The live and live-zone callbacks are empty as well, so those taps have no effect in this
        // list.
        @Override
        public void onClickLive(GameCSLiveStructItem item) {

        }

        @Override
        public void onClickLiveZoneDetail(CSLiveZonesStructItem item) {

        }

        @Override
        public void onClickLiveZoneMore() {

        }
    };


}
