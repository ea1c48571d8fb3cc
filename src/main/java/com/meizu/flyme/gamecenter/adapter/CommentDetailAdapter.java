/*
 * Lists a comment's detail page: a header row for the root Comment held in headerData, followed by
 * CommentDetailReply rows. The header sits at adapter position 0, so reply rows read data index
 * adapter position minus one. The header holder subscribes to CommentRefresh bus events when it is
 * created, and updates its like and tread state from them. Its like and tread clicks either call
 * the fragment directly or post a CommentAction on the bus, chosen by the flags set through the
 * setters. Reply rows show either the reply or a message panel for a deleted comment, a forbidden
 * comment or no comments. addToTop inserts a new reply right under the header.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.BaseStarRateWidget;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.common.util.DateTimeUtils;
import com.meizu.common.widget.PraiseView;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentAction;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentRefresh;
import com.meizu.flyme.gamecenter.gamedetail.fragment.CommentDetailFragment;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.net.bean.CommentDetailReply;
import com.meizu.flyme.rx.Bus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class CommentDetailAdapter extends BaseMoreListAdapter<CommentDetailReply> {
    private LayoutInflater inflater;
    private Comment headerData;
    private CommentDetailFragment fragment;
    /**
     * Passed to checkPostPermission to tell which kind of row was tapped: header or reply.
     */
    public final static int FROM_HEADER = 0x01;
    public final  static int FROM_ITEM = 0x02;
    /**
     * When true and isFromMsg is false, header like and tread clicks go out as bus CommentAction
     * events instead of direct fragment requests.
     */
    private boolean praiseRequestByPrePage;
    /**
     * Copied into the CommentAction position when header clicks are routed through the bus.
     */
    private  int rootCommentPostionId;
    private boolean isFromMsg;
    /**
     * When true, header clicks do nothing, and a placeholder reply row shows forbid_comment
     * instead of no_comment.
     */
    private boolean isforbid = false;
    private boolean showEmptyView;

    public void setIsForbid(boolean forbid){
        isforbid =  forbid;
    }

    public void setHeaderData(Comment headerData) {
        this.headerData = headerData;
    }

    public void showEmpyView() {
        showEmptyView = true;
    }

    public Comment getHeaderData() {
        return headerData;
    }

    public void setRootCommentPostionId(int rootCommentPostionId) {
        this.rootCommentPostionId = rootCommentPostionId;
    }

    public void setFromMsg(boolean isfromMsg) {
        isFromMsg = isfromMsg;
    }

    public void setRequestFlag(boolean requestFlag) {
        this.praiseRequestByPrePage = requestFlag;
    }

    public CommentDetailAdapter(CommentDetailFragment fragment, Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        // Turning on the header row is what puts headerData at position 0 and shifts every reply
        // down by one.
        headerShown = true;
    }

    public class CommentDetailHeaderVH extends BaseViewHolder {
        private ImageView commentAvatarIv;
        private TextView commentNicknameTv;
        private RelativeLayout commentLikeCountRl;
        private TextView commentLikeCountTv;
        private PraiseView commentLikeIconIv;
        private RelativeLayout commentDislikeCountRl;
        private TextView commentDislikeCountTv;
        private PraiseView commentDislikeIconIv;
        private BaseStarRateWidget commentStarSrw;
        private TextView commentSendTimeTv;
        private TextView commentVersionTv;
        private TextView commentDescTv;
        private View dividerBgView;
        private LinearLayout commentLl;

        public CommentDetailHeaderVH(View itemView) {
            super(itemView);
            commentLl = itemView.findViewById(R.id.comment_ll);
            commentAvatarIv = itemView.findViewById(R.id.comment_avatar_iv);
            commentNicknameTv = itemView.findViewById(R.id.comment_nickname_tv);

            commentLikeCountRl = itemView.findViewById(R.id.details_comment_praise_view);
            commentLikeCountTv = itemView.findViewById(R.id.comment_like_count_tv);
            commentLikeIconIv = itemView.findViewById(R.id.comment_like_icon_iv);

            commentDislikeCountRl = itemView.findViewById(R.id.details_comment_tread_view);
            commentDislikeCountTv = itemView.findViewById(R.id.comment_dislike_count_tv);
            commentDislikeIconIv = itemView.findViewById(R.id.comment_dislike_icon_iv);

            commentStarSrw = itemView.findViewById(R.id.comment_star_rw);
            commentSendTimeTv = itemView.findViewById(R.id.comment_send_date_tv);
            commentVersionTv = itemView.findViewById(R.id.comment_old_version_tv);
            commentDescTv = itemView.findViewById(R.id.comment_desc_tv);
            dividerBgView = itemView.findViewById(R.id.add_comment_divider_bg);

            // Each created header holder adds its own subscription, handed to the fragment's
            // disposables. A LIKE event for this comment that the user has not yet liked plays the
            // like animation and sets the liked flags. Any other state is handled as a tread.
            // Errors from the stream are ignored.
            Disposable disposable = Bus.get().onMainThread(CommentRefresh.class).subscribe(new Consumer<CommentRefresh>() {
                @Override
                public void accept(CommentRefresh commentRefresh) throws Exception {
                    // Example: a LIKE event for this header's id while user_like is false shows
                    // like + 1, sets both flags, then the check below repaints the like as done.
                    if(commentRefresh.state == CommentRefresh.State.LIKE){
                        if(headerData.getId() == commentRefresh.id && !headerData.isUser_like()){
                            startLikeAnim(headerData);
                            headerData.setLiked(true);
                            headerData.setUser_like(true);
                        }
                    }else{
                        if(headerData.getId() == commentRefresh.id && !headerData.isUser_tread()){
                            startTreadAnim(headerData);
                            headerData.setUser_tread(true);
                        }
                    }
                    // After either branch, the header is redrawn in its final state without
                    // animation, which also swaps both click zones to the "already" dialogs.
                    if(headerData.isUser_like()) {
                        isLikeNoAnim();
                    } else if(headerData.isUser_tread()){
                        isTreadNoAnim();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
            fragment.addDisposable(disposable);
        }

        /**
         * A null headerData hides the whole comment block. Otherwise the like and tread zones end
         * up in one of three states: liked, trodden, or neither. Only the neither state wires
         * listeners that send requests.
         */
        public void update( ) {
            if (headerData == null) {
                commentLl.setVisibility(View.GONE);
                return;
            }
            commentLl.setVisibility(View.VISIBLE);
            ImageUtil.loadAvatarIcon(headerData.getUser_icon(), commentAvatarIv);
            commentNicknameTv.setText(headerData.getUser_name());
            commentSendTimeTv.setText(DateTimeUtils.formatTimeStampString(context, headerData.getCreate_time(), 6));
            // Stars are stored in tenths: a value of 45 is shown as 4.5.
            commentStarSrw.setValue(headerData.getStar() / 10.0f);
            commentDescTv.setText(headerData.getComment());

            commentLikeCountTv.setText(headerData.getLike() + "");
            commentDislikeCountTv.setText(headerData.getTread() + "");

            if (headerData.isUser_like()) {
                isLikeNoAnim();
            } else if(headerData.isUser_tread()){
                isTreadNoAnim();
            } else {
                commentLikeCountTv.setTextColor(itemView.getResources().getColor(R.color.transparent45));
                commentLikeCountRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isforbid) {
                            return;
                        }
                        // Only the combination praiseRequestByPrePage true with isFromMsg false
                        // posts a bus action, with refreshItem set; every other case asks the
                        // fragment to post the like directly.
                        if (praiseRequestByPrePage) {
                            if (isFromMsg) {
                                fragment.postLike(headerData.getId());
                            } else {
                                CommentAction action = new CommentAction();

                                action.comment = headerData;
                                action.position = rootCommentPostionId;
                                action.refreshItem = true;
                                action.state = CommentAction.State.LIKE;
                                Bus.get().post(action);
                            }
                        } else {
                            fragment.postLike(headerData.getId());
                        }
                    }
                });

                commentDislikeCountTv.setTextColor(itemView.getResources().getColor(R.color.transparent45));
                commentDislikeCountRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isforbid) {
                            return;
                        }
                        // Same routing as the like click, but with TREAD state and postTread.
                        if (praiseRequestByPrePage) {
                            if (isFromMsg) {
                                fragment.postTread(headerData.getId());
                            } else {
                                CommentAction action = new CommentAction();
                                action.comment = headerData;
                                action.position = rootCommentPostionId;
                                action.refreshItem = true;
                                action.state = CommentAction.State.TREAD;
                                Bus.get().post(action);
                            }
                        } else {
                            fragment.postTread(headerData.getId());
                        }
                    }
                });
            }

            // Removes a third child if present, so the block never keeps more than two children
            // across rebinds.
            if (commentLl.getChildCount() > 2) {
                commentLl.removeViewAt(2);
            }
            commentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isforbid) {
                        return;
                    }

                    // The user id is sent as a string, with FROM_HEADER marking the header as the
                    // source.
                    fragment.checkPostPermission(headerData.getUser_id() + "", headerData.getUser_name(), FROM_HEADER);
                }
            });

            dividerBgView.setVisibility(View.VISIBLE);
        }

        /**
         * Once liked, both zones only show the already-praised dialog, so neither a like nor a
         * tread can be sent again.
         */
        private void isLikeNoAnim() {
            commentLikeIconIv.setBackgroundResource(R.drawable.ic_like_red);
            commentLikeCountTv.setTextColor(itemView.getResources().getColor(R.color.comment_count_color));
            commentLikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertUtil.showDialog(context, context.getString(R.string.details_comment_already_praised));
                }
            });

            commentDislikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertUtil.showDialog(context, context.getString(R.string.details_comment_already_praised));
                }
            });
        }

        /**
         * Once trodden, both zones only show the already-treaded dialog.
         */
        private void isTreadNoAnim() {
            commentDislikeIconIv.setBackgroundResource(R.drawable.ic_dislike_red);
            commentDislikeCountTv.setTextColor(itemView.getResources().getColor(R.color.comment_count_color));
            commentDislikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertUtil.showDialog(context, context.getString(R.string.details_comment_already_treaded));
                }
            });

            commentLikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertUtil.showDialog(context, context.getString(R.string.details_comment_already_treaded));
                }
            });
        }

        /**
         * Toggles the PraiseView stage. The count shown is the model value plus one, because the
         * model's like count is not incremented here: 7 is shown as 8. Only the like zone's
         * listener is replaced here.
         */
        private void startLikeAnim(Comment comment) {
            if (commentLikeIconIv.getState() == PraiseView.Stage.CANCEL) {
                commentLikeIconIv.setState(PraiseView.Stage.PRAISED);
            } else {
                commentLikeIconIv.setState(PraiseView.Stage.CANCEL);
            }
            commentLikeCountTv.setTextColor(itemView.getResources().getColor(R.color.comment_count_color));
            commentLikeCountTv.setText((comment.getLike() + 1) + "");
            commentLikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertUtil.showDialog(context, context.getString(R.string.details_comment_already_praised));
                }
            });
        }

        /**
         * Tread counterpart of startLikeAnim: toggles the dislike icon stage and shows the tread
         * count plus one.
         */
        private void startTreadAnim(Comment comment) {
            if (commentDislikeIconIv.getState() == PraiseView.Stage.CANCEL) {
                commentDislikeIconIv.setState(PraiseView.Stage.PRAISED);
            } else {
                commentDislikeIconIv.setState(PraiseView.Stage.CANCEL);
            }
            commentDislikeCountTv.setTextColor(itemView.getResources().getColor(R.color.comment_count_color));
            commentDislikeCountTv.setText((comment.getTread() + 1) + "");
            commentDislikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertUtil.showDialog(context, context.getString(R.string.details_comment_already_treaded));
                }
            });
        }

    }

    public class CommentDetailReplyVH extends BaseViewHolder {
        private LinearLayout commentLl;
        private ImageView commentAvatarIv;
        private TextView commentNicknameTv;
        private RelativeLayout commentLikeCountRl;
        private TextView commentLikeCountTv;
        private TextView commentSendTimeTv;
        private TextView commentVersionTv;
        private TextView commentDescTv;
        private TextView commentDesTv;
        private LinearLayout emptyLl;
        private BaseStarRateWidget commentStarSrw;

        /**
         * Reply rows never show likes, version or stars, so those views are hidden once here
         * rather than on each bind.
         */
        public CommentDetailReplyVH(View itemView) {
            super(itemView);
            commentLl = itemView.findViewById(R.id.comment_ll);
            emptyLl = itemView.findViewById(R.id.empty);
            commentAvatarIv = itemView.findViewById(R.id.comment_avatar_iv);
            commentNicknameTv = itemView.findViewById(R.id.comment_nickname_tv);
            commentLikeCountRl = itemView.findViewById(R.id.details_comment_praise_view);
            commentLikeCountRl.setVisibility(View.GONE);
            commentLikeCountTv = itemView.findViewById(R.id.comment_like_count_tv);
            commentLikeCountTv.setVisibility(View.GONE);
            commentSendTimeTv = itemView.findViewById(R.id.comment_send_date_tv);
            commentVersionTv = itemView.findViewById(R.id.comment_old_version_tv);
            commentVersionTv.setVisibility(View.GONE);
            commentDescTv = itemView.findViewById(R.id.comment_desc_tv);
            commentStarSrw = itemView.findViewById(R.id.comment_star_rw);
            commentStarSrw.setVisibility(View.GONE);
            commentDesTv = itemView.findViewById(R.id.des);
        }

        public void update( ) {
            // Minus one skips the header at position 0: adapter position 1 reads data index 0.
            final CommentDetailReply reply = getDataItem(getAdapterPosition() - 1);

            // The order of checks matters. A missing header shows the deleted message whatever the
            // reply is. Next, a placeholder reply flagged notShowEmptyView shows the forbidden or
            // no-comment text and stops. Only otherwise is the reply content shown.
            if (headerData == null) {
                commentDesTv.setText(R.string.comment_has_been_deleted);
                emptyLl.setVisibility(View.VISIBLE);
                commentLl.setVisibility(View.GONE);
            } else if (reply != null && reply.notShowEmptyView) {
                if (isforbid){
                    commentDesTv.setText(R.string.forbid_comment);
                    emptyLl.setVisibility(View.VISIBLE);
                    commentLl.setVisibility(View.GONE);
                    return;
                }
                commentDesTv.setText(R.string.no_comment);
                emptyLl.setVisibility(View.VISIBLE);
                commentLl.setVisibility(View.GONE);
                return;
            } else {
                emptyLl.setVisibility(View.GONE);
                commentLl.setVisibility(View.VISIBLE);
            }
            // A null reply with a header present leaves the content block visible but not
            // refilled.
            if (reply == null) {
                return;
            }

            ImageUtil.loadAvatarIcon(reply.user_icon, commentAvatarIv);
            // An empty or "0" reply_user_name means the reply is to the root comment, so only the
            // author's name is shown; otherwise both names go into comment_detail_reply2.
            if (TextUtils.isEmpty(reply.reply_user_name) || "0".equals(reply.reply_user_name)) {
                commentNicknameTv.setText(reply.user_name);
            } else {
                commentNicknameTv.setText(String.format(context.getString(R.string.comment_detail_reply2), reply.user_name, reply.reply_user_name));
            }
            commentSendTimeTv.setText(DateTimeUtils.formatTimeStampString(context, reply.create_time, 6));
            commentDescTv.setText(reply.comment);

            if (commentLl.getChildCount() > 2) {
                commentLl.removeViewAt(2);
            }
            commentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a reply starts a reply to its author, with FROM_ITEM marking a reply
                    // row as the source.
                    fragment.checkPostPermission(reply.user_id + "", reply.user_name, FROM_ITEM);
                }
            });
        }
    }
    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.comment_detail_header, parent, false);
        return new CommentDetailAdapter.CommentDetailHeaderVH(view);
    }

    @Override
    public void onBindHeaderHolder(BaseVH holder) {
        // Any holder that is not the header type is ignored.
        if (holder == null || !(holder instanceof CommentDetailAdapter.CommentDetailHeaderVH)) return;
        ((CommentDetailAdapter.CommentDetailHeaderVH) holder).update();
    }
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.comment_detail_item, parent, false);
        return new CommentDetailAdapter.CommentDetailReplyVH(view);
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        // Any holder that is not the reply type is ignored; the position is not needed because the
        // holder reads its own adapter position.
        if (holder == null || !(holder instanceof CommentDetailAdapter.CommentDetailReplyVH)) return;
        ((CommentDetailAdapter.CommentDetailReplyVH) holder).update();
    }
    /**
     * A lone placeholder item is removed (and reported removed) first, so the new reply takes its
     * place at data index 0, adapter position 1, below the header.
     */
    public void addToTop(CommentDetailReply comment) {
        if (dataList != null) {
            if (dataList.size() == 1 && dataList.get(0).notShowEmptyView) {
                dataList.clear();
                notifyItemRemoved(1);
            }
            dataList.add(0, comment);
        }
        notifyItemInserted(1);
    }
}
