/*
 * Builds the rows of a game's comment list: a rating header with the average score and five
 * percentage bars, one row per comment, and a progress footer. Comment items live in the inherited
 * items list. addItem places each one by binary search with a key-based comparator, while the
 * other add/update methods write to given positions. Each row holder rebinds itself from the item
 * at its current adapter position. Like, tread and sort-order taps are posted as events on the app
 * Bus. The like and tread results come back as CommentRefresh events, and each comment holder
 * subscribes to those when it is created. Adapter-wide fields such as orderBy and the two
 * animation flags are shared by every holder.
 */
package com.meizu.flyme.gamecenter.gamedetail.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.BaseStarRateWidget;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.common.util.DateTimeUtils;
import com.meizu.common.widget.FoldableTextView;
import com.meizu.common.widget.PraiseView;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentAction;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentOrderBy;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentRefresh;
import com.meizu.flyme.gamecenter.gamedetail.fragment.CommentDetailFragment;
import com.meizu.flyme.gamecenter.gamedetail.fragment.CommentFragment;
import com.meizu.flyme.gamecenter.gamedetail.item.AdapterItem;
import com.meizu.flyme.gamecenter.gamedetail.item.CommentHeaderItem;
import com.meizu.flyme.gamecenter.gamedetail.item.CommentItem;
import com.meizu.flyme.gamecenter.gamedetail.vh.BaseVH;
import com.meizu.flyme.gamecenter.gamedetail.vh.NullVH;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.net.bean.Reply;
import com.meizu.flyme.rx.Bus;
import com.meizu.open.pay.sdk.joor.Reflect;
import com.meizu.util.ToastUtil;
import com.meizu.util.WindowUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * The type parameters plug this adapter into HeaderAdapter: holders are BaseVH, the header data is
 * a CommentHeaderItem, and the list data is AdapterItem.
 */
public class CommentAdapter extends HeaderAdapter<BaseVH, CommentHeaderItem, AdapterItem, String> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Comments whose version code is lower than this value show the old-version label in
     * CommentVH.update.
     */
    private int versionCode;
    /**
     * CommentVH reads this value only in its constructor, where it sets the link colour, and
     * getThemeTextColor checks it at call time. Set it before rows are created, because holders
     * that already exist keep their old link colour.
     */
    private int lightColor;
    private AppDetails appDetails;
    /**
     * The total shown in the title row of the first type-0 comment. It is read at bind time, so
     * rows pick up a new value only when they are rebound.
     */
    private int commentsCount;

    /**
     * The current sort mode, which every row shares. The title row's toggle text is chosen from
     * it, and the toggle's click handler flips it between ORDER_BY_SCORE and ORDER_BY_TIME.
     */
    private int orderBy = CommentFragment.ORDER_BY_SCORE;
    /**
     * Set by a like tap just before the action is posted. The first matching CommentRefresh LIKE
     * event clears it and animates; without it the event only redraws the liked state.
     */
    private boolean needLikeAnim;
    private boolean needTreadAnim;
    /**
     * Kept as a field, but searchOrder rebuilds it on every call before it is used.
     */
    private Comparator<AdapterItem> adapterItemComparator;

    public CommentAdapter(Context context, int versionCode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.versionCode = versionCode;
    }

    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
    }

    public void setAppDetails(AppDetails appData) {
        this.appDetails = appData;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    /**
     * Looks up where item belongs among the current items. The result is the index of an element
     * the comparator calls equal, or -(insertion point) - 1 when there is none; handleItem decodes
     * both cases.
     */
    private int searchOrder(final AdapterItem item) {
        adapterItemComparator = new Comparator<AdapterItem>() {
            @Override
            public int compare(AdapterItem o1, AdapterItem o2) {
                long key1 = o1.getItemKey();
                long key2 = o2.getItemKey();
                long id1 = o1.getItemId();
                long id2 = o2.getItemId();
                // Same key: an identical id counts as a match, key 2 always sorts o1 first, and
                // any other key orders by id descending. For example, ids 9 and 4 under key 1
                // return -1, so 9 comes before 4.
                if (key1 == key2) {
                    if (id1 == id2) {
                        return 0;
                    } else if (key1 == 2L) {
                        return -1;
                    } else {
                        return id1 >= id2 ? -1 : 1;
                    }
                } else if (key1 == 0L) {
                    return 1;
                } else if (key1 == 2L || key1 == 3L) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };
        // binarySearch needs items to be ordered already by this comparator. Items added with
        // addItemWithoutReorder or placed at explicit positions can break that, and then the index
        // found is unreliable.
        return Collections.binarySearch(items, item, adapterItemComparator);
    }

    /**
     * Sorted insert or replace: when searchOrder finds a matching element it is overwritten,
     * otherwise the item goes in at the computed insertion point.
     */
    public void addItem(AdapterItem item) {
        int index = searchOrder(item);
        handleItem(index, item);
    }

    /**
     * Appends with no ordering and refreshes the whole list. A later addItem then searches a list
     * that may be out of order.
     */
    public void addItemWithoutReorder(AdapterItem item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    /**
     * position counts items in the list without the header. Anything outside 0..size-1 is ignored,
     * including position == size, so this method can never append.
     */
    public void addOrUpdateComment(int position, AdapterItem item) {
        if (position < getCommentCount() && position >= 0) {
            AdapterItem commentItem  = items.get(position);
            // Only an existing key-3 item at that slot is replaced; any other item is pushed down
            // by the insert. Adapter notifications add one for the header row.
            if (commentItem != null && commentItem.getItemKey() == 3L) {
                items.set(position, item);
                notifyItemChanged(hasHeader() ? position+1 : position);
            } else {
                items.add(position, item);
                notifyItemInserted(hasHeader() ? (position+1) : position);
            }
        }
    }

    /**
     * position is an adapter position when there is a header, so the list slot is position - 1.
     * The notification uses position as given. Only the size check guards the range.
     */
    public void insertItem(int position, AdapterItem item) {
        if (items.size() < position) {
            return;
        }
        // With a header, position 0 would map to slot -1, so callers pass header-adjusted
        // positions of at least 1.
        if (hasHeader()) {
            items.set(position - 1, item);
        } else {
            items.set(position, item);
        }
        notifyItemChanged(position);
    }

    /**
     * Same slot mapping as insertItem but with no notification, so the caller must refresh the
     * RecyclerView itself, for example with notifyDataSetChanged.
     */
    public void insertItemNoNotify(int position, AdapterItem item) {
        if (items.size() < position) {
            return;
        }
        if (hasHeader()) {
            items.set(position - 1, item);
        } else {
            items.set(position, item);
        }
    }

    /**
     * Counts the data items only, not the header or footer rows.
     */
    public int getCommentCount(){
        return items.size();
    }

    /**
     * No notification is sent; the caller must refresh the view before the RecyclerView binds
     * against the emptied list.
     */
    public void clearItems(){
        items.clear();
    }

    /**
     * Turns searchOrder's result into a list change.
     */
    private void handleItem(int index, AdapterItem item) {
        if (index >= 0) { // 面值大于等于0 表示相同类型的评论存在
            items.set(index, item);
            notifyItemChanged(hasHeader() ? index + 1 : index);
        } else { // 没有相同类型的评论 需要查找插入的位置
            // Negating -(p) - 1 gives p + 1. For example, -3 becomes 3, meaning insertion point 2.
            index = -index;
            // This exceeds size only when the insertion point equals size. For example, with 4
            // items the search returns -5, index becomes 5, and the item is appended with a full
            // refresh.
            if (index > items.size()) {
                items.add(item);
                notifyDataSetChanged();
            } else {
                // index - 1 is the insertion point. With a header the inserted row's adapter
                // position is one more, which equals index. For example, insertion point 2
                // notifies position 3 with a header and 2 without.
                items.add(index - 1, item);
                notifyItemInserted(hasHeader() ? index : index - 1);
            }
        }
    }

    @Override
    protected BaseVH createItemViewHolder(ViewGroup parent, int viewType) {

        BaseVH holder;

        // getItemViewType gives -1 for data rows. Any other type reaching here gets an empty
        // LinearLayout in a NullVH, which displays nothing.
        switch (viewType) {
            case -1:
                View commentView = inflater.inflate(R.layout.comment_item, parent, false);
                holder = new CommentVH(commentView);
                break;
            default:
                LinearLayout nullView = new LinearLayout(context);
                holder = new NullVH(nullView);
                break;
        }
        return holder;
    }

    /**
     * The holder finds its own data through getAdapterPosition, so position is not passed on.
     */
    @Override
    protected void bindItem(BaseVH holder, int position) {
        holder.update();
    }

    @Override
    protected BaseVH createHeaderViewHolder(ViewGroup parent, int viewType) {
        View headerView = inflater.inflate(R.layout.comment_stars_layout, parent, false);
        return new CommentHeaderVH(headerView);
    }

    @Override
    protected BaseVH createFooterViewHolder(ViewGroup parent, int viewType) {
        View footerView = inflater.inflate(R.layout.list_foot_progress_container, parent, false);
        return new CommentFooterVH(footerView);
    }


    @Override
    protected void bindHeader(BaseVH holder, int position) {
        super.bindHeader(holder, position);
        holder.update();
    }


    /**
     * This runs for every recycled holder, but only header holders are touched.
     */
    @Override
    public void onViewRecycled(BaseVH holder) {
        super.onViewRecycled(holder);
        if(holder instanceof CommentHeaderVH) {
            ProgressBar progressBar =  ((CommentHeaderVH)holder).starProgressBar5;
            if(progressBar != null) {
                try {
                    // Calls the RelativeLayout parent's sortChildren method by reflection on the
                    // row that holds the fifth bar. Any failure, including a parent that is not a
                    // RelativeLayout (the cast is inside the try), is caught and ignored.
                    Reflect.on((RelativeLayout)progressBar.getParent()).call("sortChildren");
                }catch(Exception e){

                }
            }
        }
    }

    /**
     * Header and footer come from the base class's position checks, and every other row is a
     * comment row (-1), whatever AdapterItem subclass it holds.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return -2;
        }
        if (isFooterPosition(position)) {
            return -3;
        }
        return -1;
    }



    /**
     * Holder for the footer row, inflated from the progress container layout.
     */
    public static class CommentFooterVH extends BaseVH {

        public CommentFooterVH(View view) {
            super(view);
        }

        /**
         * Does nothing, so the footer always shows the inflated layout unchanged.
         */
        @Override
        public void update() {

        }
    }


    /**
     * 各评分人数信息
     **/
    public class CommentHeaderVH extends BaseVH {

        private TextView averageCommentTv;
        private BaseStarRateWidget commentSrw;
        private TextView starLevelTv1;
        private TextView starLevelTv2;
        private TextView starLevelTv3;
        private TextView starLevelTv4;
        private TextView starLevelTv5;

        private ProgressBar starProgressBar1;
        private ProgressBar starProgressBar2;
        private ProgressBar starProgressBar3;
        private ProgressBar starProgressBar4;
        private ProgressBar starProgressBar5;

        private TextView starProgressTv1;
        private TextView starProgressTv2;
        private TextView starProgressTv3;
        private TextView starProgressTv4;
        private TextView starProgressTv5;

        /**
         * Looks up all header views once and sets the fixed star-level labels, which never change
         * per bind.
         */
        public CommentHeaderVH(View view) {
            super(view);
            commentSrw = (BaseStarRateWidget) view.findViewById(R.id.starRate);
            commentSrw.setClickable(false);

            averageCommentTv = (TextView) view.findViewById(R.id.averageValue);
            try {
                // Typeface.create falls back to a default face when the family is missing. The try
                // only logs an unexpected exception, so the header still builds.
                averageCommentTv.setTypeface(Typeface.create("SFDIN-medium", Typeface.NORMAL));
            } catch(Exception e) {
                Timber.w(e);
            }

            starLevelTv1 = (TextView) view.findViewById(R.id.star1countTxt);
            starLevelTv2 = (TextView) view.findViewById(R.id.star2countTxt);
            starLevelTv3 = (TextView) view.findViewById(R.id.star3countTxt);
            starLevelTv4 = (TextView) view.findViewById(R.id.star4countTxt);
            starLevelTv5 = (TextView) view.findViewById(R.id.star5countTxt);
            starLevelTv1.setText(context.getResources().getString(R.string.game_detail_comment_star1countTxt));
            starLevelTv2.setText(context.getResources().getString(R.string.game_detail_comment_star2countTxt));
            starLevelTv3.setText(context.getResources().getString(R.string.game_detail_comment_star3countTxt));
            starLevelTv4.setText(context.getResources().getString(R.string.game_detail_comment_star4countTxt));
            starLevelTv5.setText(context.getResources().getString(R.string.game_detail_comment_star5countTxt));


            starProgressBar1 = (ProgressBar) view.findViewById(R.id.oneProgressBar);
            starProgressBar2 = (ProgressBar) view.findViewById(R.id.twoProgressBar);
            starProgressBar3 = (ProgressBar) view.findViewById(R.id.threeProgressBar);
            starProgressBar4 = (ProgressBar) view.findViewById(R.id.fourProgressBar);
            starProgressBar5 = (ProgressBar) view.findViewById(R.id.fiveProgressBar);


            starProgressTv1 = (TextView) view.findViewById(R.id.star1count);
            starProgressTv2 = (TextView) view.findViewById(R.id.star2count);
            starProgressTv3 = (TextView) view.findViewById(R.id.star3count);
            starProgressTv4 = (TextView) view.findViewById(R.id.star4count);
            starProgressTv5 = (TextView) view.findViewById(R.id.star5count);

            // For font scales of at least 1.44 all five bars are narrowed by 60dp so the larger
            // percentage labels fit.
            if(context != null && context.getResources().getConfiguration().fontScale >= 1.44f) {
                // Every bar's new width comes from bar 1's layout width. For example, 600px minus
                // 60dp at density 3 (180px) gives 420px.
                int progressBarWidth =starProgressBar1.getLayoutParams().width;
                int gap =  WindowUtil.dip2px(context, 60);
                starProgressBar1.getLayoutParams().width =  progressBarWidth - gap;
                starProgressBar2.getLayoutParams().width =  progressBarWidth - gap;
                starProgressBar3.getLayoutParams().width =  progressBarWidth - gap;
                starProgressBar4.getLayoutParams().width =  progressBarWidth - gap;
                starProgressBar5.getLayoutParams().width =  progressBarWidth - gap;
            }
        }

        /**
         * Binds the header from getHeader(). starParent holds five percentages in order from the
         * first bar to the fifth.
         */
        public void update() {
            CommentHeaderItem item =  getHeader();
            int[] starParent = item.getStarParent();
            // With a null or empty array the early return leaves whatever the views showed before.
            // A non-empty array needs at least five entries, or the indexing below throws.
            if (starParent == null || starParent.length <= 0) {
                return;
            }

            // The star value is stored times ten. For example, 45 becomes 4.5 stars.
            commentSrw.setValue(item.getStar() / 10f);
            // One decimal place, so an average of 4.25 prints as 4.3 (or 4.2 under HALF_EVEN-style
            // rounding of the binary value).
            averageCommentTv.setText(String.format("%.1f", item.getAvgScore()));

            // Each bar gets a fresh drawable in its own colour before its progress is set. The
            // clip layer's level follows the progress value.
            starProgressBar1.setProgressDrawable(createProgressDrawable(R.color.comment_detail_progress_first));
            starProgressBar1.setProgress(starParent[0]);
            starProgressBar2.setProgressDrawable(createProgressDrawable(R.color.comment_detail_progress_second));
            starProgressBar2.setProgress(starParent[1]);
            starProgressBar3.setProgressDrawable(createProgressDrawable(R.color.comment_detail_progress_third));
            starProgressBar3.setProgress(starParent[2]);
            starProgressBar4.setProgressDrawable(createProgressDrawable(R.color.comment_detail_progress_fourth));
            starProgressBar4.setProgress(starParent[3]);
            starProgressBar5.setProgressDrawable(createProgressDrawable(R.color.comment_detail_progress_fifth));
            starProgressBar5.setProgress(starParent[4]);


            // The labels show the same raw numbers as the bars, with a percent sign, so the values
            // are taken as 0–100.
            starProgressTv1.setText(String.valueOf(starParent[0]) + "%");
            starProgressTv2.setText(String.valueOf(starParent[1]) + "%");
            starProgressTv3.setText(String.valueOf(starParent[2]) + "%");
            starProgressTv4.setText(String.valueOf(starParent[3]) + "%");
            starProgressTv5.setText(String.valueOf(starParent[4]) + "%");

            // A two-digit average under large fonts drops to 38sp. No branch restores the original
            // size, so a recycled header keeps 38sp.
            if (item.getAvgScore() >= 10 && context != null
                    && context.getResources().getConfiguration().fontScale >= 1.44f) {
                averageCommentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
            }

        }

        /**
         * Loads the shared horizontal progress drawable and swaps its progress layer for a solid
         * colour.
         */
        protected LayerDrawable createProgressDrawable(int resId) {
            LayerDrawable progress = (LayerDrawable) context.getResources().getDrawable(R.drawable.progress_horizontal_color);
            ColorDrawable color = new ColorDrawable(context.getResources().getColor(resId));
            // A left-gravity horizontal ClipDrawable shows only the left part of the colour in
            // proportion to its level, which ProgressBar drives from the progress value.
            progress.setDrawableByLayerId(android.R.id.progress,
                    new ClipDrawable(color, Gravity.LEFT, ClipDrawable.HORIZONTAL));
            return progress;
        }

    }


    /**
     * 评论详情
     **/
    public class CommentVH extends BaseVH {

        private LinearLayout commentLl;
        private RelativeLayout commentTitleRl;
        private TextView commentLogoTv;
        private LinearLayout containerLl;
        private TextView tvSwitchOrderBy;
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
        private FoldableTextView commentDescTv;

        /**
         * Binds all row views and subscribes to like/tread results. The subscription lasts as long
         * as the activity, not the holder.
         */
        public CommentVH(View view) {
            super(view);
            commentLl = (LinearLayout) view.findViewById(R.id.comment_ll);
            commentTitleRl = (RelativeLayout) view.findViewById(R.id.header_title_rl);
            containerLl = (LinearLayout) view.findViewById(R.id.container_ll);
            tvSwitchOrderBy = (TextView) view.findViewById(R.id.tv_switch_order_by);
            commentLogoTv = (TextView) view.findViewById(R.id.header_logo_tv);
            commentAvatarIv = (ImageView) view.findViewById(R.id.comment_avatar_iv);
            commentNicknameTv = (TextView) view.findViewById(R.id.comment_nickname_tv);
            commentLikeCountRl = (RelativeLayout) view.findViewById(R.id.details_comment_praise_view);
            commentLikeCountTv = (TextView) view.findViewById(R.id.comment_like_count_tv);
            commentLikeIconIv = (PraiseView) view.findViewById(R.id.comment_like_icon_iv);
            commentDislikeCountRl = (RelativeLayout) view.findViewById(R.id.details_comment_oppose_view);
            commentDislikeCountTv = (TextView) view.findViewById(R.id.comment_dislike_count_tv);
            commentDislikeIconIv = (PraiseView) view.findViewById(R.id.comment_dislike_icon_iv);
            commentStarSrw = (BaseStarRateWidget) view.findViewById(R.id.comment_star_rw);
            commentSendTimeTv = (TextView) view.findViewById(R.id.comment_send_date_tv);
            commentVersionTv = (TextView) view.findViewById(R.id.comment_old_version_tv);
            commentDescTv = (FoldableTextView) view.findViewById(R.id.comment_desc_tv);
            // Reads lightColor at construction time, so a colour set later does not reach this
            // row.
            commentDescTv.setLinkColor(lightColor);
            // Passes 5 to setFolding with a listener that returns true on every fold change; the
            // expand label is set below.
            commentDescTv.setFolding(5, new FoldableTextView.FoldingListener() {
                @Override
                public boolean onFolding(FoldableTextView textView, boolean isFold) {
                    return true;
                }
            });
            commentDescTv.setLinksClickable(true);
            commentDescTv.setNonSpanClickable(false);
            commentDescTv.setFoldText(null, context.getResources().getString(R.string.expand), true);



            // Every comment holder subscribes on the main thread. The Disposable is handed to the
            // hosting activity, so context must be a BaseActivity or the cast throws. The error
            // consumer swallows stream errors.
            Disposable subscriptionCommentRefresh = Bus.get().onMainThread(CommentRefresh.class)
                    .subscribe(new Consumer<CommentRefresh>() {
                        @Override
                        public void accept(CommentRefresh commentRefresh) {
                            // The event carries only an id, so each holder checks the comment it
                            // shows right now. Only the holder bound to that id, and not yet
                            // marked, reacts.
                            AdapterItem  commentItem = getItem(getAdapterPosition());
                            if(commentItem == null || !(commentItem instanceof  CommentItem)) {
                                return;
                            }

                            Comment comment = ((CommentItem) commentItem).getComment();

                            if (commentRefresh.state == CommentRefresh.State.LIKE) {
                                // The user_like check makes a repeated event for the same comment
                                // a no-op, so the count goes up at most once.
                                if (comment != null && comment.getId() == commentRefresh.id && !comment.isUser_like()) {
                                    comment.setUser_like(true);

                                    // The count is raised locally only when the event's isLogin is
                                    // false.
                                    if (!commentRefresh.isLogin) {
                                        comment.setLike(comment.getLike() + 1);
                                    }
                                    // The flag is adapter-wide. The first holder to handle a
                                    // matching event animates and clears it; otherwise the liked
                                    // state is drawn without animation.
                                    if (needLikeAnim) {
                                        startLikeAnim(comment);
                                        needLikeAnim = false;
                                    } else {
                                        isLikeNoAnim(comment.getLike(), comment.getTread());
                                    }
                                }
                            } else {
                                if (comment != null && comment.getId() == commentRefresh.id && !comment.isUser_tread()) {
                                    comment.setUser_tread(true);
                                    if (!commentRefresh.isLogin) {
                                        comment.setTread(comment.getTread() + 1);
                                    }
                                    if (needTreadAnim) {
                                        startTreadAnim(comment);
                                        needTreadAnim = false;
                                    } else {
                                        isTreadNoAnim(comment.getLike(), comment.getTread());
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    });
            ((BaseActivity) context).addDisposable(subscriptionCommentRefresh);

        }

        /**
         * Rebinds the row from the item at the current adapter position. Non-comment items are
         * skipped, so the views keep their previous content.
         */
        public void update() {

            AdapterItem item =  getItem(getAdapterPosition());
            if(!(item instanceof  CommentItem)) {
                return;
            }

            final Comment comment = ((CommentItem) item).getComment();


            // The title row is hidden by default and shown only at the first comment of each type
            // group.
            commentTitleRl.setVisibility(View.GONE);

            // At adapter position 0, which happens only with no header, there is no previous item,
            // so the title stays hidden.
            int preIndex = getAdapterPosition() - 1;
            if (preIndex >= 0) {
                AdapterItem preItem = getItem(preIndex);
                // A new group starts when the previous row is not a comment or holds a comment of
                // a different type. For example, a type-3 comment followed by a type-0 comment
                // shows both titles.
                if (!(preItem instanceof CommentItem)
                        || ((CommentItem) preItem).getComment().getType() != comment.getType()) {
                    commentTitleRl.setVisibility(View.VISIBLE);
                    commentLogoTv.setVisibility(View.VISIBLE);
                    // Type 0 shows the total count and the sort toggle, and type 3 shows the
                    // own-comment label without the toggle. Other types leave the logo text and
                    // toggle as a recycled row last set them.
                    switch (comment.getType()) {
                        case 0:
                            commentLogoTv.setText(context.getString(R.string.details_comment_total_count, commentsCount));
                            tvSwitchOrderBy.setVisibility(View.VISIBLE);
                            // The toggle text shows the current sort mode, not the mode a tap
                            // would switch to.
                            if (orderBy == CommentFragment.ORDER_BY_SCORE) {
                                tvSwitchOrderBy.setText(R.string.details_comment_order_by_score);
                            } else {
                                tvSwitchOrderBy.setText(R.string.details_comment_order_by_time);
                            }
                            break;
                        case 3:
                            commentLogoTv.setText(context.getString(R.string.my_comment));
                            tvSwitchOrderBy.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            }

            ImageUtil.loadAvatarIcon(comment.getUser_icon(), commentAvatarIv);
            commentNicknameTv.setText(comment.getUser_name());
            // Formats the creation timestamp with DateTimeUtils using style code 6.
            commentSendTimeTv.setText(DateTimeUtils.formatTimeStampString(context, comment.getCreate_time(), 6));
            // The per-comment star value is stored times ten, as in the header.
            commentStarSrw.setValue(comment.getStar() / 10f);

            commentDescTv.setText(comment.getComment());
            // Liked takes priority over treaded. Only a comment with neither flag gets tappable
            // like and tread buttons.
            if (comment.isUser_like()) {
                isLikeNoAnim(comment.getLike(), comment.getTread());
            } else if (comment.isUser_tread()) {
                isTreadNoAnim(comment.getLike(), comment.getTread());
            } else {
                noLike();
                commentLikeCountTv.setText("" + comment.getLike());
                commentLikeCountTv.setTextColor(itemView.getResources().getColor(R.color.transparent45));
                // The click re-reads the item at click time, so a row that moved since binding
                // still posts the comment it now shows.
                commentLikeCountRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentAction action = new CommentAction();

                        AdapterItem  commentItem = getItem(getAdapterPosition());
                        if(commentItem instanceof  CommentItem) {
                            // Set before posting so that the CommentRefresh coming back for this
                            // comment plays the like animation.
                            needLikeAnim = true;
                            action.comment = ((CommentItem) commentItem).getComment();
                            action.position = getAdapterPosition();
                            action.state = CommentAction.State.LIKE;
                            Bus.get().post(action);
                        }
                    }
                });
                noTread();
                commentDislikeCountTv.setText("" + comment.getTread());
                commentDislikeCountTv.setTextColor(itemView.getResources().getColor(R.color.transparent45));
                commentDislikeCountRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CommentAction action = new CommentAction();

                        AdapterItem  commentItem = getItem(getAdapterPosition());
                        if(commentItem instanceof  CommentItem) {
                            needTreadAnim = true;
                            action.comment = ((CommentItem) commentItem).getComment();
                            action.position = getAdapterPosition();
                            action.state = CommentAction.State.TREAD;
                            Bus.get().post(action);
                        }
                    }
                });
            }



            // Compares against the versionCode given to the adapter constructor.
            if (comment.getVersion_code() < versionCode) {
                commentVersionTv.setVisibility(View.VISIBLE);
            } else {
                commentVersionTv.setVisibility(View.GONE);
            }

            // Index 2 of commentLl is where addReplies appends its reply block. Removing it keeps
            // a recycled row from showing another comment's replies, though only one extra child
            // is removed per bind.
            if (commentLl.getChildCount() > 2) {
                commentLl.removeViewAt(2);
            }

            // Bound on every row, but the toggle is visible only in a type-0 title row.
            tvSwitchOrderBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentOrderBy orderBy = new CommentOrderBy();
                    // The local CommentOrderBy named orderBy shadows the field, which is why the
                    // field is reached through CommentAdapter.this. The new mode is stored before
                    // posting, and the text updates on the next bind.
                    if(CommentAdapter.this.orderBy == CommentFragment.ORDER_BY_SCORE) {
                        CommentAdapter.this.orderBy = CommentFragment.ORDER_BY_TIME;
                    } else {
                        CommentAdapter.this.orderBy = CommentFragment.ORDER_BY_SCORE;
                    }
                    orderBy.orderBy = CommentAdapter.this.orderBy;
                    Bus.get().post(orderBy);
                }
            });
        }


        /**
         * Opens CommentDetailFragment for one comment. context must be a FragmentActivity for
         * startFragment.
         */
        private void onGoCommentDetail(Comment comment, AppDetails gameData){
            CommentDetailFragment fragment = new CommentDetailFragment();
            Bundle bundle = new Bundle();
            // The keys here, including their spelling, must match what CommentDetailFragment reads
            // from its arguments.
            bundle.putString("title_name", "评论详情");
            bundle.putParcelable("comment.detail.repley", comment);
            bundle.putParcelable("comment.detail.game_data", gameData);
            bundle.putLong("comment.detail.id", comment.getId());
            bundle.putInt("comment.position.id", getAdapterPosition());
            bundle.putString("source_page", "Page_detail");
            bundle.putBoolean("custom.actionbar", false);
            bundle.putBoolean("requeset.by.up.page", true);
            fragment.setArguments(bundle);
            BaseFragment.startFragment((FragmentActivity)context, fragment);
        }

        /**
         * The neutral like look: black icon and muted count colour. It does not touch listeners or
         * text.
         */
        private void noLike() {
            commentLikeIconIv.setBackgroundResource(R.drawable.ic_like_black);
            commentLikeCountTv.setTextColor(itemView.getResources().getColor(R.color.transparent45));
        }

        private void noTread() {
            commentDislikeIconIv.setBackgroundResource(R.drawable.ic_dislike_black);
            commentDislikeCountTv.setTextColor(itemView.getResources().getColor(R.color.transparent45));
        }

        /**
         * Draws the final liked state: both counts, a neutral tread button, a red like icon and
         * highlighted count.
         */
        private void isLikeNoAnim(int likeCount, int treadCount) {
            commentLikeCountTv.setText("" + likeCount);
            commentDislikeCountTv.setText("" + treadCount);
            noTread();
            commentLikeIconIv.setBackgroundResource(R.drawable.ic_like_red);
            commentLikeCountTv.setTextColor(itemView.getResources().getColor(R.color.comment_count_color));
            // After a like, both buttons only show the already-praised toast, so no second like or
            // tread is posted from this row.
            commentLikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, context.getString(R.string.details_comment_already_praised));
                }
            });
            commentDislikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, context.getString(R.string.details_comment_already_praised));
                }
            });
        }

        /**
         * Mirrors isLikeNoAnim for a tread. Both buttons then show the already-treaded toast.
         */
        private void isTreadNoAnim(int likeCount, int treadCount) {
            commentLikeCountTv.setText("" + likeCount);
            commentDislikeCountTv.setText("" + treadCount);
            noLike();
            commentDislikeIconIv.setBackgroundResource(R.drawable.ic_dislike_red);
            commentDislikeCountTv.setTextColor(itemView.getResources().getColor(R.color.comment_count_color));
            commentDislikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, context.getString(R.string.details_comment_already_treaded));
                }
            });
            commentLikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, context.getString(R.string.details_comment_already_treaded));
                }
            });
        }

        /**
         * Updates only the like side: icon stage, colour, count and both listeners. The tread
         * count text is left as it was.
         */
        private void startLikeAnim(Comment comment) {
            // Stage toggle: CANCEL becomes PRAISED, and any other stage becomes CANCEL.
            if (commentLikeIconIv.getState() == PraiseView.Stage.CANCEL) {
                commentLikeIconIv.setState(PraiseView.Stage.PRAISED);
            } else {
                commentLikeIconIv.setState(PraiseView.Stage.CANCEL);
            }
            commentLikeCountTv.setTextColor(itemView.getResources().getColor(R.color.comment_count_color));
            commentLikeCountTv.setText("" + comment.getLike());
            commentLikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, context.getString(R.string.details_comment_already_praised));
                }
            });
            commentDislikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, context.getString(R.string.details_comment_already_praised));
                }
            });

        }

        /**
         * Mirrors startLikeAnim on the tread side and leaves the like count text unchanged.
         */
        private void startTreadAnim(Comment comment) {
            if (commentDislikeIconIv.getState() == PraiseView.Stage.CANCEL) {
                commentDislikeIconIv.setState(PraiseView.Stage.PRAISED);
            } else {
                commentDislikeIconIv.setState(PraiseView.Stage.CANCEL);
            }
            commentDislikeCountTv.setTextColor(itemView.getResources().getColor(R.color.comment_count_color));
            commentDislikeCountTv.setText("" + comment.getTread());
            commentDislikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, context.getString(R.string.details_comment_already_treaded));
                }
            });
            commentLikeCountRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, context.getString(R.string.details_comment_already_treaded));
                }
            });
        }

        /**
         * Appends a block of up to three replies under the comment, plus a clickable total when
         * count is above three.
         */
        private void addReplies(final Comment comment, String mNoticeId, final List<Reply> comments, long count) {
            // Inflated with no parent, so the LinearLayout params are created when addView runs
            // just below. That is why the params are read only after addView.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_reply, null);
            commentLl.addView(view);
            // The cast needs commentLl to be a LinearLayout, which it is, so addView produces
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.block_list_divider_margin_left),
                    0, context.getResources().getDimensionPixelOffset(R.dimen.common_list_margin_right), view.getPaddingBottom());

            List<TextView> replyList = new ArrayList<>();
            replyList.add((TextView) view.findViewById(R.id.reply_content1));
            replyList.add((TextView) view.findViewById(R.id.reply_content2));
            replyList.add((TextView) view.findViewById(R.id.reply_content3));
            TextView countTv = (TextView) view.findViewById(R.id.reply_count);
            CharSequence replyStr;
            // Fills at most the three reply views. Views beyond comments.size() keep their
            // layout-defined visibility.
            for (int i = 0; i < comments.size(); i++) {
                if (i == 3) {
                    break;
                }
                replyList.get(i).setVisibility(View.VISIBLE);
                // An empty reply target, or the string "0", is treated as a direct reply,
                // formatted as "user: text".
                if (!TextUtils.isEmpty(comments.get(i).getReply_user_name()) && !"0".equals(comments.get(i).getReply_user_name())) {
                    String replyContent = String.format("%s 回复 %s: %s",comments.get(i).getUser_name(), comments.get(i).getReply_user_name(), comments.get(i).getComment());
                    replyStr = formatReplyStr(replyList.get(i), replyContent, comments.get(i).getUser_name(), comments.get(i).getReply_user_name());
                } else {
                    String replyContent = String.format("%s: %s",comments.get(i).getUser_name(), comments.get(i).getComment());
                    replyStr = formatReplyStr(replyList.get(i), replyContent, comments.get(i).getUser_name(), "");
                }
                replyList.get(i).setText(replyStr);
            }

            // count is the total number of replies, which can be larger than comments.size(). The
            // detail link appears only when more than three exist.
            if (count > 3) {
                countTv.setVisibility(View.VISIBLE);
                countTv.setText(String.format(context.getString(R.string.comment_detail_reply_count), count + ""));
                countTv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onGoCommentDetail(comment, appDetails);
                    }
                });
            }

        }

        /**
         * Picks a text colour: kp_desc_color when a light colour is set, otherwise the theme's
         * descColor. The literal constant is the fallback. The context parameter shadows the
         * adapter's field.
         */
        private int getThemeTextColor(Context context) {
            int c = -2130706433;
            if (lightColor != 0) {
                c = context.getResources().getColor(R.color.kp_desc_color);
            } else if (context != null) {
                // A missing attribute or an empty array keeps the fallback. The TypedArray is
                // recycled once read.
                TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.descColor});
                if (ta != null) {
                    if (ta.length() > 0) {
                        c = ta.getColor(0, -2130706433);
                    }
                    ta.recycle();
                }
            }
            return c;
        }

        /**
         * Styles the author name, and the reply target when there is one, in medium black at the
         * TextView's size. The rest stays plain.
         */
        private CharSequence formatReplyStr(TextView tv, String hanleString, String user1, String user2) {
            if (TextUtils.isEmpty(hanleString)) {
                return "";
            } else {
                // Line breaks are stripped before the indexes are computed, so spans match the
                // text stored in the builder.
                hanleString = hanleString.replace("\n","");
                hanleString = hanleString.replace("\r","");
                SpannableStringBuilder ssb = new SpannableStringBuilder(hanleString);
                // indexOf finds the first occurrence, so a user name containing the reply
                // separator or ": " shifts the spans.
                int start = hanleString.indexOf(" 回复 ");
                int end1 = hanleString.indexOf(": ");
                if (!TextUtils.isEmpty(user1)) {
                    TextAppearanceSpan bigBold = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL,
                            (int) tv.getTextSize(), ColorStateList.valueOf(Color.BLACK), ColorStateList.valueOf(Color.BLACK));
                    // With a reply target the author span ends at the separator, and without one
                    // it ends at ": ". For "A 回复 B: hi", start is 1 and the span covers "A".
                    if (start > 0) {
                        ssb.setSpan(bigBold, 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (end1 > 0) {
                        ssb.setSpan(bigBold, 0, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                // In the same example end1 is 6. start + 4 skips the four-character separator, so
                // the second span covers 5..6, which is "B".
                if (!TextUtils.isEmpty(user2) && start >= 0 && end1 > 0 && end1 > start) {
                    TextAppearanceSpan bigBold = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL,
                            (int)tv.getTextSize(), ColorStateList.valueOf(Color.BLACK), ColorStateList.valueOf(Color.BLACK));
                    ssb.setSpan(bigBold, start + 4, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                return ssb;
            }
        }

    }
}
