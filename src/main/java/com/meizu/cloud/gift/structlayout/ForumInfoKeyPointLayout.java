/*
 * Renders one forum thread row with a title, view and reply counts, and up to three tag labels for
 * pinned order, digest and heat. createView inflates the key-point layout and caches the child
 * views. updateView then fills them from a GameForum, sets the labels' visibility, adjusts the
 * label container's margin from that visibility, and registers a row click that reports the bound
 * thread. updateView reads the cached views, so it must follow createView.
 */
package com.meizu.cloud.gift.structlayout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.model.GameForum;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.common.widget.LabelTextView;
import com.ruiwei.rv.gamecenter.R;

public class ForumInfoKeyPointLayout extends AbsGiftBlockLayout<GameForum> {
    private TextView mTitle;
    private TextView mBrowse;
    private TextView mComment;
    private LabelTextView mLabelTextView;
    private LabelTextView mLabelTextView1;
    private LabelTextView mLabelTextView2;
    private View mDivider;
    private LinearLayout mLabelView;
    /**
     * -1 marks the XML margin as not yet captured; setUpLabelMargin stores it on its first run.
     */
    private int mLabelRightMargin = -1;
    public ForumInfoKeyPointLayout(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = inflateView(context, R.layout.forum_info_keypoint_layout);
        mTitle = (TextView)view.findViewById(R.id.txt_title);
        mLabelTextView = (LabelTextView)view.findViewById(R.id.txt_label);
        mLabelTextView1 = (LabelTextView)view.findViewById(R.id.txt_label1);
        mLabelTextView2 = (LabelTextView)view.findViewById(R.id.txt_label2);
        mBrowse = (TextView)view.findViewById(R.id.txt_browse);
        mComment = (TextView)view.findViewById(R.id.txt_comment);
        mDivider = view.findViewById(com.meizu.common.R.id.divider);
        mLabelView = (LinearLayout)view.findViewById(R.id.txt_label_layout);
        return view;
    }

    @Override
    public void updateView(final Context context, final GameForum forum, ViewController vc, int position) {
        mTitle.setText(forum.subject);
        mTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // An empty or null count hides its text view instead of formatting it.
        if(!TextUtils.isEmpty(forum.views)) {
            FormatUtil.setUserBorwseCount(context, forum.views, mBrowse);
        }else {
            mBrowse.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(forum.replies)) {
            FormatUtil.setUserCommentCount(context, forum.replies, mComment);
        }else {
            mComment.setVisibility(View.GONE);
        }
        // A label shows only for a non-empty value that parses above zero. For example, "2" shows
        // it with the second colour, "0" or "" hides it, and a non-numeric value makes parseInt
        // throw NumberFormatException.
        if(!TextUtils.isEmpty(forum.displayorder) && Integer.parseInt(forum.displayorder) > 0) {
            mLabelTextView.setVisibility(View.VISIBLE);
            // Colours are matched on the exact string, so only "1", "2" and "3" set a background;
            // "01" or "4" still show the label but leave whatever background it already had.
            if ("1".equals(forum.displayorder)) {
                mLabelTextView.setBackgroundColor(context.getResources().getColor(R.color.details_forum_label_displayorder1));
            } else if ("2".equals(forum.displayorder)) {
                mLabelTextView.setBackgroundColor(context.getResources().getColor(R.color.details_forum_label_displayorder2));
            } else if ("3".equals(forum.displayorder)) {
                mLabelTextView.setBackgroundColor(context.getResources().getColor(R.color.details_forum_label_displayorder3));
            }
            mLabelTextView.setText(context.getResources().getString(R.string.game_detail_forum_displayorder));
        }else {
            mLabelTextView.setVisibility(View.GONE);
        }
        // The digest label, and the heat label below, follow the same rule, each with one fixed
        // colour and text.
        if(!TextUtils.isEmpty(forum.digest) && Integer.parseInt(forum.digest) > 0) {
            mLabelTextView1.setVisibility(View.VISIBLE);
            mLabelTextView1.setBackgroundColor(context.getResources().getColor(R.color.details_forum_label_digest));
            mLabelTextView1.setText(context.getResources().getString(R.string.game_detail_forum_digest));
        }else {
            mLabelTextView1.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(forum.heatslevel) && Integer.parseInt(forum.heatslevel) > 0) {
            mLabelTextView2.setVisibility(View.VISIBLE);
            mLabelTextView2.setBackgroundColor(context.getResources().getColor(R.color.details_forum_label_heatslevel));
            mLabelTextView2.setText(context.getResources().getString(R.string.game_detail_forum_heatslevel));
        }else {
            mLabelTextView2.setVisibility(View.GONE);
        }
        // Must come after all three visibility changes, since it reads them to choose the margin.
        setUpLabelMargin();
        // Replaced on each bind, so a click always reports the thread from the latest updateView
        // call.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onForumChildClickListener != null) {
                    onForumChildClickListener.onClickForum(forum);
                }
            }
        });
    }

    /**
     * When no label is visible, removes the label container's right margin; otherwise restores
     * the layout's original right margin.
     */
    private void setUpLabelMargin() {
        LinearLayout.LayoutParams params;
        // Skips the adjustment when any label view was not found.
        if (mLabelTextView != null && mLabelTextView1 != null && mLabelTextView2 != null) {
            params = (LinearLayout.LayoutParams) mLabelView.getLayoutParams();
            // Captures the margin once, before it is ever zeroed; reading it later could return
            // the 0 written for a row with no labels.
            if (mLabelRightMargin < 0) {
                mLabelRightMargin = params.rightMargin;
            }
            // Example: with an XML margin of 8, a bind with no labels sets 0, and a later bind
            // that shows the digest label restores 8 from the cached value.
            if (mLabelTextView.getVisibility() != View.VISIBLE &&
                    mLabelTextView1.getVisibility() != View.VISIBLE &&
                    mLabelTextView2.getVisibility() != View.VISIBLE) {
                params.rightMargin = 0;
            } else {
                params.rightMargin = mLabelRightMargin;
            }
        }
    }
}
