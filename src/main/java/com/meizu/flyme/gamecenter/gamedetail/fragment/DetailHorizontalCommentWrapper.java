/*
 * Fills a horizontal strip of game comments on the detail page and keeps each card's like, tread
 * and reply state in step with bus events. The constructor finds the section's views and hides the
 * header's count text; setup either hides the section or requests up to eleven comments by score.
 * A non-empty answer is cut to ten and handed to a nested adapter, whose view holders draw each
 * comment and subscribe to CommentRefresh and ReplyRefresh events. Likes and treads caught that
 * way are stored in the adapter's id sets, so rebinding a card keeps the raised count. Tapping the
 * "more" text posts a PageJump event, and tapping a card opens a comment detail fragment.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.common.widget.MzRatingBar;
import com.meizu.common.widget.PraiseView;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentRefresh;
import com.meizu.flyme.gamecenter.gamedetail.deal.PageJump;
import com.meizu.flyme.gamecenter.gamedetail.deal.ReplyRefresh;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.net.bean.DataWrapper;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DetailHorizontalCommentWrapper {
    /**
     * Most cards the strip shows; the request asks for one extra so that an eleventh comment in
     * the answer can switch on the "more" text.
     */
    private static final int COMMENT_COUNT = 10;
    private BaseFragment fragment;
    private FragmentActivity activity;
    private AppDetails appDetail;
    private View mLayout;
    private TextView mMoreTv;
    private TextView mTitleNameTv;
    private MzRecyclerView mRecyclerView;
    private String pageName;


    /**
     * rootView must hold the section layout, the list and both header text views, since none of
     * the lookups are null-checked. The activity is read once here, so the fragment should already
     * be attached when this runs.
     */
    public DetailHorizontalCommentWrapper(BaseFragment fragment, View rootView, AppDetails appDetail, String pageName) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.appDetail = appDetail;
        this.pageName = pageName;
        mLayout = rootView.findViewById(R.id.details_horizontal_comment);
        mRecyclerView = rootView.findViewById(R.id.details_horizontal_comment_rv);
        // The selector is a transparent color drawable, so the list draws no visible selection
        // color.
        mRecyclerView.setSelector(new ColorDrawable(mLayout.getContext().getResources().getColor(android.R.color.transparent)));
        mTitleNameTv = rootView.findViewById(R.id.header_logo_tv);
        mTitleNameTv.setText(rootView.getContext().getString(R.string.detail_horizontal_comment_title));
        mMoreTv = rootView.findViewById(R.id.header_count_tv);
        // Stays hidden unless inflateComments receives more than COMMENT_COUNT comments.
        mMoreTv.setVisibility(View.GONE);
    }

    /**
     * With false the section is hidden and no request is made; with true its visibility is left as
     * is until the answer arrives, when the subscriber shows or hides it.
     */
    public void setup(boolean gameRecommend) {
        if (gameRecommend) {
            fetchCommentData(activity);
        } else {
            mLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: eleven comments give subList(0, 10), a view over the first ten of the response
     * list, and the "more" text is shown; ten or fewer are all kept and the text stays hidden. A
     * new adapter and layout manager are set on each call.
     */
    private void inflateComments(List<Comment> comments) {
        if (comments.size() > COMMENT_COUNT) {
            comments = comments.subList(0, COMMENT_COUNT);
            showMoreView();
        }
        HorizontalCommentAdapter adapter = new HorizontalCommentAdapter(fragment, appDetail, comments);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setClipChildren(false);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setMotionEventSplittingEnabled(false);
        // The dimension resource is converted to pixels once, since it is passed twice to the
        // decoration together with 8dp converted to pixels.
        int padding = WindowUtil.dimen2px(activity, R.dimen.mz_list_publish_padding);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(WindowUtil.dip2px(activity, 8.0F), padding, padding));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The click opens no page itself: it posts a PageJump carrying the app id and the localized
     * "comment" string on the bus, then records a UXIP event under the page name given to the
     * constructor with the app id as a string.
     */
    private void showMoreView() {
        mMoreTv.setVisibility(View.VISIBLE);
        mMoreTv.setText(mMoreTv.getContext().getString(R.string.more));
        mMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageJump jump = new PageJump();
                jump.id = appDetail.getId();
                jump.pageName = view.getContext().getResources().getString(R.string.comment);
                Bus.get().post(jump);
                StatisticsManager.instance().onEventOnlyForUXIP(
                        "detail_comment_more_click",
                        pageName,
                        StatisticsUtil.buildDetailAppMap(appDetail.getId() + ""));
            }
        });
    }

    private void fetchCommentData(Context context) {
        // Asks for COMMENT_COUNT + 1 comments starting at offset 0, by score: a comment past
        // COMMENT_COUNT in the answer is what shows the "more" link. The request runs on the io
        // scheduler and the result is handled on the main thread. The subscription ends when the
        // fragment is destroyed, so no callback touches these views afterwards.
        Api.gameService().request2CommentByScore(context, String.valueOf(0), String.valueOf(COMMENT_COUNT + 1), String.valueOf(appDetail.getId()))
                .compose(fragment.<Wrapper<DataWrapper<Comment>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<DataWrapper<Comment>>>() {
                    @Override
                    public void accept(Wrapper<DataWrapper<Comment>> dataWrapperWrapper) throws Exception {
                        // Each level is null-checked in turn, so a missing wrapper, value or list,
                        // or an empty list, hides the section the same way.
                        if (dataWrapperWrapper == null || dataWrapperWrapper.getValue() == null || dataWrapperWrapper.getValue().getData() == null || dataWrapperWrapper.getValue().getData().size() == 0) {
                            mLayout.setVisibility(View.GONE);
                        } else {
                            inflateComments(dataWrapperWrapper.getValue().getData());
                            // Shown only after the adapter is set, so the section never appears
                            // empty.
                            mLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request hides the section; nothing is logged or retried.
                        mLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Static, so it holds no reference to the wrapper; it reaches the fragment only through the
     * field passed in. The two id sets are shared by every holder it creates.
     */
    private static class HorizontalCommentAdapter extends RecyclerView.Adapter<HorizontalCommentAdapter.CommentViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        private BaseFragment fragment;
        private AppDetails appDetail;
        private List<Comment> data;
        /**
         * Ids of comments liked or treaded through CommentRefresh while this adapter lives. update
         * adds one to the server count for each stored id, for example a like count of 5 shows as
         * 6.
         */
        private final Set<Long> likedIds = new HashSet<>();
        private final Set<Long> treadIds = new HashSet<>();

        public HorizontalCommentAdapter(BaseFragment fragment, AppDetails appDetail, List<Comment> data) {
            this.context = fragment.getActivity();
            this.fragment = fragment;
            this.appDetail = appDetail;
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root's layout attributes in the item XML are not
            // applied.
            View itemView = inflater.inflate(R.layout.details_horizontal_comment_item, null, false);
            return new CommentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CommentViewHolder commentViewHolder, int position) {
            // The position is passed on so the detail page receives it as the comment's position.
            commentViewHolder.update(position, data.get(position), fragment);
        }

        @Override
        public int getItemCount() {
            // A null list yields an empty strip rather than an exception.
            return data == null ? 0 : data.size();
        }

        /**
         * Builds the detail fragment's arguments: the comment and app as parcelables, the comment
         * id, the card position, the source page and flags, with a fixed title string rather than
         * a resource. BaseFragment.startFragment then opens it from the given activity.
         */
        private void onGoCommentDetail(final FragmentActivity activity, final Comment comment, AppDetails appDetail, int positionId) {
            CommentDetailFragment detailFragment = new CommentDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title_name", "评论详情");
            bundle.putParcelable("comment.detail.repley", comment);
            bundle.putParcelable("comment.detail.game_data", appDetail);
            bundle.putLong("comment.detail.id", comment.getId());
            bundle.putInt("comment.position.id", positionId);
            bundle.putString("source_page", "Page_detail");
            bundle.putBoolean("custom.actionbar", false);
            bundle.putBoolean("requeset.by.up.page", true);
            detailFragment.setArguments(bundle);
            BaseFragment.startFragment(activity, detailFragment);
        }

        /**
         * Each holder keeps its own two bus subscriptions, which are replaced on every bind so
         * only the currently shown comment is listened for.
         */
        class CommentViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView avatarName;
            MzRatingBar ratingBar;
            TextView commentText;
            TextView replyCount;
            PraiseView praise;
            PraiseView tread;
            TextView praiseCount;
            TextView treadCount;
            /**
             * Kept so the next bind can dispose the previous comment's subscription before
             * subscribing for the new one.
             */
            Disposable commentRefreshDisposable;
            Disposable replyRefreshDisposable;

            public CommentViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) itemView.findViewById(R.id.avatar);
                avatarName = (TextView) itemView.findViewById(R.id.avatar_name);
                ratingBar = (MzRatingBar) itemView.findViewById(R.id.ratingbar);
                commentText = (TextView) itemView.findViewById(R.id.comment_text);
                replyCount = (TextView) itemView.findViewById(R.id.comment_count);
                praise = (PraiseView) itemView.findViewById(R.id.praise);
                // Animation is turned off on both praise views, as their state is set directly on
                // every bind.
                praise.setAnimationPerform(false);
                tread = (PraiseView) itemView.findViewById(R.id.tread);
                tread.setAnimationPerform(false);
                praiseCount = (TextView) itemView.findViewById(R.id.praise_count);
                treadCount = (TextView) itemView.findViewById(R.id.tread_count);
            }

            public void update(final int position, final Comment comment, final BaseFragment fragment) {
                ImageUtil.loadAvatarIcon(comment.getUser_icon(), avatar);
                avatarName.setText(comment.getUser_name());
                // The star value is in tenths and is cast to float before dividing, so 45 gives a
                // rating of 4.5 rather than 4.
                ratingBar.setRating((float) comment.getStar() / 10);
                commentText.setText(comment.getComment());
                // The reply text is still filled even though the next line hides it.
                replyCount.setText(String.format(replyCount.getContext().getString(R.string.details_comment_reply_count), comment.getCount()));
                replyCount.setVisibility(View.GONE);//在横向滑动这里去掉回复显示
                // Adds one only when this adapter recorded the like itself, so the count stays
                // raised after the card is recycled and rebound.
                praiseCount.setText(String.valueOf(comment.getLike() + (likedIds.contains(comment.getId()) ? 1 : 0)));
                treadCount.setText(String.valueOf(comment.getTread() + (treadIds.contains(comment.getId()) ? 1 : 0)));
                // A tap opens the comment with its replies.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured at bind time.
                        onGoCommentDetail(fragment.getActivity(), comment, appDetail, position);
                    }
                });

                // Only one state is drawn; if both flags are set, the like wins.
                if (comment.isUser_like()) {
                    commentIsPraised();
                } else if (comment.isUser_tread()) {
                    commentIsTread();
                } else {
                    commentIsNoOp();
                }

                // This subscription lasts until the holder is rebound or the fragment is destroyed.
                // Events for other comments are ignored by id.
                if (commentRefreshDisposable != null) {
                    commentRefreshDisposable.dispose();
                }
                commentRefreshDisposable = Bus.get().onMainThread(CommentRefresh.class)
                        .compose(fragment.<CommentRefresh>bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(new Consumer<CommentRefresh>() {
                                       @Override
                                       public void accept(CommentRefresh refresh) {
                                           if (refresh.id != comment.getId())
                                               return;
                                           // The flag check makes repeated LIKE or TREAD events
                                           // for the same comment count only once. The model flag
                                           // is set and the id is kept, so a rebind shows the count
                                           // one higher too.
                                           if (refresh.state == CommentRefresh.State.LIKE && !comment.isUser_like()) {
                                               comment.setUser_like(true);
                                               likedIds.add(comment.getId());
                                               // Shows the server count plus one, the same value
                                               // update computes from likedIds on the next bind.
                                               increasePraise(comment);
                                           } else if (refresh.state == CommentRefresh.State.TREAD && !comment.isUser_tread()) {
                                               comment.setUser_tread(true);
                                               treadIds.add(comment.getId());
                                               increaseTread(comment);
                                           }
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable) {
                                       }
                                   }

                        );

                if (replyRefreshDisposable != null) {
                    replyRefreshDisposable.dispose();
                }
                // Same replace-on-bind pattern as above; matching events update only the reply
                // text, which stays hidden in this strip.
                replyRefreshDisposable = Bus.get().onMainThread(ReplyRefresh.class)
                        .compose(fragment.<ReplyRefresh>bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(new Consumer<ReplyRefresh>() {
                                       @Override
                                       public void accept(ReplyRefresh refresh
                                       ) throws Exception {
                                           if (refresh.id != comment.getId())
                                               return;
                                           // Uses the count carried by the event, not the one on
                                           // the comment model.
                                           replyCount.setText(String.format(replyCount.getContext().getString(R.string.details_comment_reply_count), refresh.count));
                                           replyCount.setVisibility(View.GONE);//横向显示的这里去掉回复显示
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable
                                       ) throws Exception {

                                       }
                                   }

                        );
            }

            /**
             * Liked look: praise view praised with its count in comment_count_color, tread view
             * cancelled with its count in transparent45.
             */
            private void commentIsPraised() {
                praise.setState(PraiseView.Stage.PRAISED);
                praiseCount.setTextColor(praiseCount.getResources().getColor(R.color.comment_count_color));
                tread.setState(PraiseView.Stage.CANCEL);
                treadCount.setTextColor(treadCount.getResources().getColor(R.color.transparent45));
            }

            /**
             * Mirror of the liked look, with tread highlighted and praise dimmed.
             */
            private void commentIsTread() {
                praise.setState(PraiseView.Stage.CANCEL);
                praiseCount.setTextColor(praiseCount.getResources().getColor(R.color.transparent45));
                tread.setState(PraiseView.Stage.PRAISED);
                treadCount.setTextColor(treadCount.getResources().getColor(R.color.comment_count_color));
            }

            /**
             * Neither action taken: both views cancelled and both counts in transparent45.
             */
            private void commentIsNoOp() {
                praise.setState(PraiseView.Stage.CANCEL);
                praiseCount.setTextColor(praiseCount.getResources().getColor(R.color.transparent45));
                tread.setState(PraiseView.Stage.CANCEL);
                treadCount.setTextColor(treadCount.getResources().getColor(R.color.transparent45));
            }

            /**
             * Marks the card liked and sets the count to the server value plus one, for example 5
             * becomes 6; the comment model itself keeps the server count.
             */
            private void increasePraise(Comment comment) {
                commentIsPraised();
                praiseCount.setText(String.valueOf(comment.getLike() + 1));
            }

            /**
             * Same as increasePraise for treads, using the server tread count plus one.
             */
            private void increaseTread(Comment comment) {
                commentIsTread();
                treadCount.setText(String.valueOf(comment.getTread() + 1));
            }
        }
    }
}
