/*
 * Shows the user's own game comments in a list. Each row has the game's icon, name, version, star
 * rating, foldable comment text, time, and like, tread and reply counts. The adapter is built from
 * a fragment and passes that fragment to every row holder, which fills its views in bindData. Each
 * row has two click areas: one opens the game's detail page and the other opens the comment's
 * detail fragment. Both use listeners built by toCommentOrDetailListener around the bound item,
 * and for an item with app_status 70 either click only shows a toast.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.request.structitem.MyCommentItem;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.BaseStarRateWidget;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.common.widget.FoldableTextView;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.gamedetail.fragment.CommentDetailFragment;
import com.meizu.flyme.gamecenter.gamedetail.vh.BaseExposureVH2;
import com.meizu.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends BaseMoreListAdapter<MyCommentItem> {

    List<MyCommentItem> items = new ArrayList<>();
    /**
     * Made from the fragment's context in the constructor, so the fragment must already be
     * attached when the adapter is created.
     */
    private final LayoutInflater inflater;
    /**
     * Passed to every row holder and used by the click listeners, which start the comment fragment
     * from its activity or open the detail activity from its context.
     */
    Fragment fragment;

    public MyCommentAdapter(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getContext());
    }

    @Override
    public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.my_comment_item, parent, false);
        return new CommentViewHolder(view, fragment);
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        MyCommentItem myCommentItem = getDataItem(position);
        holder.update(myCommentItem);
    }

    /**
     * Builds a new listener that captures the item, so a recycled row always acts on the item
     * bound to it last; isComment chooses the comment detail fragment over the game detail
     * activity.
     */
    @NonNull
    private View.OnClickListener toCommentOrDetailListener(MyCommentItem item, boolean isComment) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // app_status 70 is the same value that shows the removed tag in bindData; for such
                // an item both click areas only show a toast.
                if (item.app_status == 70) {
                    ToastUtil.showToastInGrayBG(context, R.string.comment_app_not_found);
                } else {
                    if (isComment) {
                        // The comment fragment gets the comment id, a fixed title, a source page
                        // name and two flags through its arguments bundle, and is then started on
                        // the fragment's activity.
                        CommentDetailFragment commentDetailFragment = new CommentDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("title_name", "评论详情");
                        bundle.putLong("comment.detail.id", item.id);
                        bundle.putString("source_page", "Page_detail");
                        bundle.putBoolean("custom.actionbar", false);
                        bundle.putBoolean("requeset.by.up.page", true);
                        commentDetailFragment.setArguments(bundle);
                        BaseFragment.startFragment(fragment.getActivity(), commentDetailFragment);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("title_name", item.app_name);
                        UxipPageSourceInfo uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo("Page_my_comment");
                        // The app id is stored as a string by joining it with an empty string, and
                        // the page source info names this list as the origin.
                        bundle.putString("app.id", item.app_id + "");
                        bundle.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
                        if(isComment){
                            bundle.putInt("game_detail_tab_type",2);
                        }
                        GameDetailsActivity.to(fragment.getContext(), bundle);
                    }
                }
            }
        };
    }

    // 设置评论描述控件的展开/折叠相关逻辑
    private void setFoldableTextView(final FoldableTextView commentDescTv) {
        // Runs on every bind, so recycled rows have the fold setup applied again; the threshold 5
        // and a listener that returns true on every fold change go straight to FoldableTextView.
        commentDescTv.setFolding(5, new FoldableTextView.FoldingListener() {
            @Override
            public boolean onFolding(FoldableTextView widget, boolean folded) {
                return true;
            }
        });
        commentDescTv.setLinksClickable(true);
        commentDescTv.setNonSpanClickable(false);
        commentDescTv.setFoldText(null, context.getResources().getString(R.string.more), true);
    }

    /**
     * Row holder built on BaseExposureVH2 with the adapter's fragment; initView looks up its views
     * once and bindData fills them on each bind.
     */
    class CommentViewHolder extends BaseExposureVH2<MyCommentItem> {


        ImageView icon;
        TextView title;
        TextView version;
        BaseStarRateWidget starRate;
        FoldableTextView comment;
        TextView time;
        TextView likeCount;
        TextView treadCount;
        TextView replyCount;
        TextView removedTag;
        FrameLayout detailClickArea;
        FrameLayout commentClickArea;
        View divider;

        public CommentViewHolder(View itemView, Fragment fragment) {
            super(itemView, fragment);
            initView(itemView);
        }

        @Override
        protected void bindData(AbsBlockItem item) {
            // Items of any other type are ignored, and the row keeps its previous content.
            if (item instanceof MyCommentItem) {
                // Only the row at adapter position 0 hides its divider; positions 1 and later show
                // it.
                if (getAdapterPosition() == 0) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                MyCommentItem myCommentItem = (MyCommentItem) item;
                ImageUtil.load(myCommentItem.icon, icon);
                title.setText(myCommentItem.app_name);
                // An empty version clears the text so a recycled row does not keep the version of
                // an earlier item; otherwise the text gets a V prefix.
                if (!TextUtils.isEmpty(myCommentItem.version_name)) {
                    version.setText("V" + myCommentItem.version_name);
                } else {
                    version.setText("");
                }
                if (myCommentItem.app_status == 70) {
                    removedTag.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the tag's space, so the row has the same
                    // layout whether or not the tag shows.
                    removedTag.setVisibility(View.INVISIBLE);
                }
                // The stored star value is divided by 10 for the widget, e.g. 45 becomes 4.5.
                starRate.setValue(myCommentItem.star / 10.0f);
                //对折叠控件进行设置，包括样式和点击展开/折叠逻辑的设置
                setFoldableTextView(comment);
                // The text is set before the visibility check, so on a recycled row an empty
                // comment also clears the old text before the view is hidden.
                comment.setText(myCommentItem.comment);
                if (TextUtils.isEmpty(myCommentItem.comment)) {
                    comment.setVisibility(View.GONE);
                } else {
                    comment.setVisibility(View.VISIBLE);
                }
                time.setText(DateUtil.getSpecialTime(myCommentItem.create_time));
                likeCount.setText(String.valueOf(myCommentItem.like));
                treadCount.setText(String.valueOf(myCommentItem.tread));
                replyCount.setText(String.valueOf(myCommentItem.reply_count));
                // The detail area opens the game detail page, and the comment area the comment
                // detail page.
                detailClickArea.setOnClickListener(toCommentOrDetailListener(myCommentItem, false));
                commentClickArea.setOnClickListener(toCommentOrDetailListener(myCommentItem, true));
            }
        }

        private void initView(View view) {
            if (getAdapterPosition() == 0) {
                view.setPadding(0, 0, 0, 0);
            }
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
            version = view.findViewById(R.id.tv_version);
            starRate = view.findViewById(R.id.starRate);
            comment = view.findViewById(R.id.tv_comment);
            time = view.findViewById(R.id.tv_time);
            likeCount = view.findViewById(R.id.tv_likeCnt);
            treadCount = view.findViewById(R.id.tv_treadCnt);
            replyCount = view.findViewById(R.id.tv_commentCnt);
            removedTag = view.findViewById(R.id.removed);
            detailClickArea = view.findViewById(R.id.fl_click2Detail);
            commentClickArea = view.findViewById(R.id.fl_click2Comment);
            divider = view.findViewById(R.id.divider1);
        }

        /**
         * Left empty, so these rows do not react to button-state updates.
         */
        @Override
        public void updateBtnSate(String packageName) {
        }

        /**
         * Left empty, so these rows report no exposure.
         */
        @Override
        protected void reportExposure(AbsBlockItem item) {
        }

    }
}
