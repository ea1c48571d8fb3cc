/*
 * Shows the user's replies as a list: each row has the game's icon, name and version, the reply
 * text, the comment it answers, a time and a removed marker. onCreateItemViewHolder inflates one
 * row layout and wraps it in a CommentViewHolder. onBindItemViewHolder hands that row's data item
 * to the holder's update. Taps on a row's detail area open the game detail screen. Taps on either
 * comment area open the comment detail screen when the reply carries an evaluation.
 * toCommentOrDetailListener builds both kinds of listener and blocks both routes for app status
 * 70. The host fragment supplies the context, the inflater and the activity used to start the new
 * screens.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.os.Bundle;
import android.text.Html;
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
import com.meizu.cloud.app.request.structitem.MyReplyItem;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.ImageUtil;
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

public class MyReplyAdapter extends BaseMoreListAdapter<MyReplyItem> {
    List<MyReplyItem> items = new ArrayList<>();
    Fragment fragment;
    private final LayoutInflater inflater;

    /**
     * The fragment's context is read once here, both for the base adapter and for the inflater.
     * The fragment itself is kept for the holders and for starting the comment detail screen.
     */
    public MyReplyAdapter(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getContext());
    }

    @Override
    public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent only
        // supplies the layout params.
        View view = inflater.inflate(R.layout.my_reply_item, parent, false);
        return new CommentViewHolder(view, fragment);
    }

    @Override
    public void onBindItemViewHolder(BaseVH viewHolder, int position) {
        viewHolder.update(getDataItem(position));
    }

    /**
     * Builds one listener per item, and toComment picks the target. With toComment false, or with
     * toComment true but no evaluation, it opens GameDetailsActivity titled with the app name.
     * Otherwise it opens CommentDetailFragment for the evaluation's id. For example, toComment
     * true with evaluation id 42 opens the comment detail for 42, while the same item with a null
     * evaluation opens the game page.
     */
    @NonNull
    private View.OnClickListener toCommentOrDetailListener(final MyReplyItem item,
                                                           final boolean toComment) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is checked before the target is chosen, so detail clicks and comment
                // clicks alike only show the toast for such items.
                if (item.app_status == 70) {
                    // 游戏已下架，显示toast提示
                    ToastUtil.showToastInGrayBG(context, R.string.comment_app_not_found);
                } else {
                    if (!toComment || item.evaluation == null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title_name", item.app_name);
                        // Tags the opened game page with "Page_my_comment" as its statistics
                        // source.
                        UxipPageSourceInfo uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo("Page_my_comment");
                        // The numeric app id is stored as a string by concatenating it with an
                        // empty string.
                        bundle.putString("app.id", "" + item.app_id);
                        bundle.putParcelable("uxip_page_source_info",
                                uxipPageSourceInfo);
                        GameDetailsActivity.to(fragment.getContext(), bundle);
                    } else {
                        // 跳转到评论详情
                        CommentDetailFragment fragment = new CommentDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("title_name", "评论详情");
                        bundle.putLong("comment.detail.id", item.evaluation.id);
                        bundle.putString("source_page", "Page_detail");
                        bundle.putBoolean("custom.actionbar", false);
                        bundle.putBoolean("requeset.by.up.page", true);
                        fragment.setArguments(bundle);
                        BaseFragment.startFragment(MyReplyAdapter.this.fragment.getActivity(), fragment);
                    }
                }
            }
        };
    }

    /**
     * One row of the list. Its views are looked up once in initView and then reused. Each bind
     * rewrites all text, visibility and listeners, so a recycled holder shows nothing left over
     * from its previous item.
     */
    class CommentViewHolder extends BaseExposureVH2<MyReplyItem> {
        ImageView iconView;
        TextView titleView;
        TextView versionView;
        FoldableTextView commentView;
        FoldableTextView replyView;
        TextView timeView;
        TextView removedView;
        FrameLayout detailClickLayout;
        FrameLayout comment1ClickLayout;
        FrameLayout comment2ClickLayout;
        View dividerView;

        /**
         * The button-state refresh required by the base holder does nothing for these rows.
         */
        @Override
        public void updateBtnSate(String currentCurPageKey) {
            //ignore
        }

        public CommentViewHolder(View itemView, Fragment fragment) {
            super(itemView, fragment);
            initView(itemView);
        }

        @Override
        protected void bindData(AbsBlockItem baseItem) {
            // Items of any other type are skipped, which leaves the row's previous content in
            // place.
            if (baseItem instanceof MyReplyItem) {
                // The divider is hidden only at adapter position 0, so the first row has no line
                // above it.
                if (getAdapterPosition() == 0) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
                final MyReplyItem item = (MyReplyItem) baseItem;

                ImageUtil.load(item.icon, iconView);
                titleView.setText(item.app_name);
                // A null or empty version name clears the field rather than showing a lone "V".
                // For example, "1.2.0" is displayed as "V1.2.0".
                if (!TextUtils.isEmpty(item.version_name))
                    versionView.setText("V" + item.version_name);
                else
                    versionView.setText("");

                // Folding is configured again on every bind, before the text is set.
                setFoldableTextView(replyView);
                replyView.setText(item.comment);

                if (item.evaluation != null) {
                    setFoldableTextView(commentView);
                    // The commenter's name is wrapped in bold monospace tags and parsed as HTML
                    // together with the comment text, so any markup in either string is
                    // interpreted as well.
                    commentView.setText(Html.fromHtml("<b><tt>" + item.evaluation.user_name + ": </tt></b>" + item.evaluation.comment));
                } else {
                    // Without an evaluation, the folding setup is skipped and the text is cleared.
                    commentView.setText("");
                }

                if (item.app_status == 70) {
                    removedView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the marker's space, so the row layout does
                    // not shift between items.
                    removedView.setVisibility(View.INVISIBLE);
                }
                timeView.setText(DateUtil.getSpecialTime(item.create_time));
                // The listeners are rebuilt for the current item on each bind. The detail area
                // passes toComment false, and both comment areas pass true.
                detailClickLayout.setOnClickListener(toCommentOrDetailListener(item, false));
                comment1ClickLayout.setOnClickListener(toCommentOrDetailListener(item, true));
                comment2ClickLayout.setOnClickListener(toCommentOrDetailListener(item, true));
            }
        }

        /**
         * Folds the text at 5 lines with the localized "more" string as the fold label, and uses a
         * folding listener that returns true for every toggle. Links inside the text stay
         * clickable, while taps outside any span are not handled by the view.
         */
        private void setFoldableTextView(FoldableTextView textView) {
            textView.setFolding(5, new FoldableTextView.FoldingListener() {
                @Override
                public boolean onFolding(FoldableTextView textView, boolean folding) {
                    return true;
                }
            });
            textView.setLinksClickable(true);
            textView.setNonSpanClickable(false);
            textView.setFoldText(null, MyReplyAdapter.this.context.getResources().getString(R.string.more), true);
        }

        private void initView(View itemView) {
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            versionView = itemView.findViewById(R.id.tv_version);
            commentView = itemView.findViewById(R.id.tv_comment);
            timeView = itemView.findViewById(R.id.tv_time);
            replyView = itemView.findViewById(R.id.tv_reply);
            removedView = itemView.findViewById(R.id.removed);
            comment1ClickLayout = itemView.findViewById(R.id.fl_click2Comment1);
            comment2ClickLayout = itemView.findViewById(R.id.fl_click2Comment2);
            detailClickLayout = itemView.findViewById(R.id.fl_click2Detail);
            dividerView = itemView.findViewById(R.id.divider1);
        }

        /**
         * No exposure event is reported for these rows.
         */
        @Override
        protected void reportExposure(AbsBlockItem absBlockItem) {
        }
    }

}
