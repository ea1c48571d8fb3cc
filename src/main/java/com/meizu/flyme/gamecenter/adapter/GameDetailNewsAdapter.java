/*
 * Turns a list of GameNewsStructItem records into RecyclerView rows with four layouts: a
 * single-picture article, a text-only article, a three-picture article and a section heading with
 * a "more" link. getItemViewType maps each item's type field to a layout, onCreateItemViewHolder
 * inflates it and records the article layouts in mTypeSet, and onBindItemViewHolder fills the row.
 * Article taps go to the listener's onGoInfo and heading "more" taps to onGoMore. A header spacer
 * sized from setHeadHeight and a footer spacer sized from the item count and mTypeSet pad the
 * list. The keyPoint flag and bgColor, set through chained calls, switch the article and heading
 * rows to a second palette.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.request.structitem.GameNewsStructItem;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.TabScrollHelper;
import com.meizu.cloud.app.utils.colorsetter.ColorSetter;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.palette.PrimaryColor;
import com.meizu.util.WindowUtil;

import java.util.HashSet;
import java.util.Set;

public class GameDetailNewsAdapter extends BaseMoreListAdapter<GameNewsStructItem> {
    private static final int ITEM_TYPE_HEAD = 4;
    private static final int ITEM_TYPE_ONE = 1;
    private static final int ITEM_TYPE_THREE = 3;
    private static final int ITEM_TYPE_TITLE = 2;
    /**
     * Used only for key-point heading rows, where PrimaryColor.adjustColor derives from it the
     * colour of the "more" text, its view and its drawable.
     */
    private int mBgColor;
    private int mHeadHeight;
    private onMoreListener mMoreListener;
    /**
     * Holds the item view types 1, 2 or 3 for which a holder has been created; heading type 4 is
     * never added. It only grows in onCreateItemViewHolder and this class never clears it, so it
     * records which layouts have appeared, not how many rows each has. It feeds getTypeSize and
     * the footer height.
     */
    private Set<Integer> mTypeSet = new HashSet();
    /**
     * Chooses the kp_* palette in onBindItemViewHolder instead of the title_color / transparent45
     * one.
     */
    private boolean isKeyPoint;
    /**
     * The most recently created footer holder, kept for getFootHolder; it is null until the
     * RecyclerView asks for a footer.
     */
    protected FootViewHolder footHolder;

    /**
     * container is the inner foot_container whose height onBindFooterHolder sets on each bind.
     */
    public class FootViewHolder extends BaseRecyclerViewAdapter<GameNewsStructItem>.BaseViewHolder {
        public LinearLayout container;

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Serves both the single-picture and three-picture layouts. imageView has length 1 or 3 to
     * match the layout. layoutDesc is only looked up for the three-picture layout, so it stays
     * null in single-picture rows.
     */
    private class GameNewsHolder extends BaseRecyclerViewAdapter<GameNewsStructItem>.BaseViewHolder {
        public TextView txtTitle;
        public TextView txtDesc;
        public TextView txtTime;
        public LinearLayout layout;
        public View divider;
        public ImageView[] imageView;
        public LinearLayout layoutDesc;
        public TextView txtLable;

        public GameNewsHolder(View itemView) {
            super(itemView);
        }
    }

    private class GameNewsNoPicHolder extends BaseRecyclerViewAdapter<GameNewsStructItem>.BaseViewHolder {
        public TextView txtTitle;
        public TextView txtDesc;
        public RelativeLayout layout;
        public View divider;
        public TextView txtTime;
        public TextView txtLable;

        public GameNewsNoPicHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * root is the news_header view whose top margin depends on position; the more text and view
     * are always coloured together.
     */
    public class GameNewsTitleHolder extends BaseRecyclerViewAdapter<GameNewsStructItem>.BaseViewHolder {
        public View view;
        public TextView tittle;
        public TextView more;
        public View root;

        public GameNewsTitleHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeadViewHolder extends BaseRecyclerViewAdapter<GameNewsStructItem>.BaseViewHolder {
        public LinearLayout container;

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onGoInfo receives the tapped article's item, and onGoMore the heading item whose "more" link
     * was tapped.
     */
    public interface onMoreListener {
        void onGoInfo(GameNewsStructItem gameNewsStructItem);

        void onGoMore(GameNewsStructItem gameNewsStructItem);
    }

    /**
     * Returns this so it can be chained with bgColor; the flag is read at bind time, so it affects
     * rows bound afterwards.
     */
    public GameDetailNewsAdapter keyPoint(boolean keyPoint) {
        this.isKeyPoint = keyPoint;
        return this;
    }

    public GameDetailNewsAdapter bgColor(int bgColor) {
        this.mBgColor = bgColor;
        return this;
    }

    public void setHeadHeight(int headHeight) {
        this.mHeadHeight = headHeight;
    }

    public void setonMoreListener(onMoreListener listener) {
        this.mMoreListener = listener;
    }

    public GameDetailNewsAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the number of distinct article layouts created so far, from 0 to 3.
     */
    public int getTypeSize() {
        if (this.mTypeSet == null || this.mTypeSet.isEmpty()) {
            return 0;
        }
        return this.mTypeSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        GameNewsStructItem item = getDataItemByViewPosition(position);
        if (item != null) {
            if (item.type == 0 || item.type == 3) {
                return 1;
            }
            if (item.type == 2) {
                return 1;
            }
            if (item.type == 1) {
                return 2;
            }
            if (item.type == 4) {
                return 3;
            }
            return 4;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseRecyclerViewAdapter<GameNewsStructItem>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        View view;
        GameNewsHolder holder = null;
        if (type == 1) {
            view = LayoutInflater.from(this.context).inflate(R.layout.block_new_single_pic, parent, false);
            holder = new GameNewsHolder(view);
            holder.layout = (LinearLayout) view.findViewById(R.id.layout_new);
            // A one-slot array, so the bind code can treat single-picture and three-picture rows
            // alike by checking imageView.length.
            holder.imageView = new ImageView[1];
            holder.imageView[0] = (ImageView) view.findViewById(R.id.image);
            holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
            holder.txtDesc = (TextView) view.findViewById(R.id.txt_desc);
            holder.txtLable = (TextView) view.findViewById(R.id.txt_label);
            holder.txtTime = (TextView) view.findViewById(R.id.txt_time);
            holder.divider = view.findViewById(R.id.divider);
            this.mTypeSet.add(1);
        } else if (type == 2) {
            view = LayoutInflater.from(this.context).inflate(R.layout.block_new_no_pic, parent, false);
            GameNewsNoPicHolder picHolder = new GameNewsNoPicHolder(view);
            picHolder.layout = (RelativeLayout) view.findViewById(R.id.layout_new);
            picHolder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
            picHolder.txtDesc = (TextView) view.findViewById(R.id.txt_desc);
            picHolder.txtLable = (TextView) view.findViewById(R.id.txt_label);
            picHolder.txtTime = (TextView) view.findViewById(R.id.txt_time);
            picHolder.divider = view.findViewById(R.id.divider);
            this.mTypeSet.add(2);
            return picHolder;
        } else if (type == 3) {
            view = LayoutInflater.from(this.context).inflate(R.layout.block_three_pic_view, parent, false);
            holder = new GameNewsHolder(view);
            holder.layout = (LinearLayout) view.findViewById(R.id.layout_new);
            holder.imageView = new ImageView[3];
            holder.imageView[0] = (ImageView) view.findViewById(R.id.image);
            holder.imageView[1] = (ImageView) view.findViewById(R.id.image1);
            holder.imageView[2] = (ImageView) view.findViewById(R.id.image2);
            holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
            holder.txtDesc = (TextView) view.findViewById(R.id.txt_desc);
            holder.txtLable = (TextView) view.findViewById(R.id.txt_label);
            holder.txtTime = (TextView) view.findViewById(R.id.txt_time);
            holder.layoutDesc = (LinearLayout) view.findViewById(R.id.layout_desc);
            holder.divider = view.findViewById(R.id.divider);
            this.mTypeSet.add(3);
        } else if (type == 4) {
            view = LayoutInflater.from(this.context).inflate(R.layout.block_news_head_view, parent, false);
            GameNewsTitleHolder titleHolder = new GameNewsTitleHolder(view);
            titleHolder.root = view.findViewById(R.id.news_header);
            titleHolder.tittle = (TextView) view.findViewById(R.id.news_block_title);
            titleHolder.view = view.findViewById(R.id.news_block__more_view);
            titleHolder.more = (TextView) view.findViewById(R.id.news_block_more);
            return titleHolder;
        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, final int position) {
        final GameNewsStructItem item = getDataItemByViewPosition(position);
        if (holder instanceof GameNewsHolder && item != null) {
            final GameNewsHolder newsHolder = (GameNewsHolder) holder;
            // Every image in both picture layouts is loaded at the same pixel size, taken from the
            // two dimension resources.
            int imageWidth = WindowUtil.dimen2px(this.context, R.dimen.article_list_item_image_width);
            int imageHeight = WindowUtil.dimen2px(this.context, R.dimen.article_list_item_image_height);
            if (!TextUtils.isEmpty(item.imageUrl)) {
                // imageUrl always goes into the first slot, whatever the layout.
                ImageUtil.load(item.imageUrl, newsHolder.imageView[0], new int[]{imageWidth, imageHeight}, ImageUtil.RADIUS_CORNER_4);
            }
            // An images array whose length matches the row's slot count replaces the first slot
            // and fills the others. A three-picture row given one image, or a single-picture row
            // given three, keeps only the imageUrl load.
            if (item.images != null && newsHolder.imageView != null) {
                if (newsHolder.imageView.length == 3 && item.images.length == 3) {
                    ImageUtil.load(item.images[0], newsHolder.imageView[0], new int[]{imageWidth, imageHeight}, ImageUtil.RADIUS_CORNER_4);
                    ImageUtil.load(item.images[1], newsHolder.imageView[1], new int[]{imageWidth, imageHeight}, ImageUtil.RADIUS_CORNER_4);
                    ImageUtil.load(item.images[2], newsHolder.imageView[2], new int[]{imageWidth, imageHeight}, ImageUtil.RADIUS_CORNER_4);
                } else if (newsHolder.imageView.length == 1 && item.images.length == 1) {
                    ImageUtil.load(item.images[0], newsHolder.imageView[0], new int[]{imageWidth, imageHeight}, ImageUtil.RADIUS_CORNER_4);
                }
            }
            // A time is shown only for the news category. Long.decode accepts decimal, 0x-prefixed
            // hex or leading-zero octal text and throws NumberFormatException on anything else.
            // Other rows get empty text, so a recycled holder does not keep an earlier row's time.
            if (item.cateId == Constants.NewsRequestConstans.PARAM_REQUEST_NEWS_CATEID && !TextUtils.isEmpty(item.grabTime)) {
                newsHolder.txtTime.setText(DateUtil.getNewsCurrentTime(Long.decode(item.grabTime).longValue()));
            } else {
                newsHolder.txtTime.setText("");
            }
            // Title and view count are written only when at least one of them is present;
            // otherwise those views are left as they are.
            if (!TextUtils.isEmpty(item.title) || !TextUtils.isEmpty(item.pv)) {
                newsHolder.txtTitle.setText(item.title);
                FormatUtil.setUserBorwseCount(this.context, item.pv, newsHolder.txtDesc);
            }
            // Only the three-picture layout has layoutDesc, and it is made visible on every bind.
            if (newsHolder.layoutDesc != null) {
                newsHolder.layoutDesc.setVisibility(View.VISIBLE);
            }
            // The divider is shown for every item except those flagged mIsLastItem, which hide it.
            if (newsHolder.divider != null && !item.mIsLastItem) {
                newsHolder.divider.setVisibility(View.VISIBLE);
            } else if (newsHolder.divider != null) {
                newsHolder.divider.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so the captured item always matches the row's
            // current position.
            newsHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GameDetailNewsAdapter.this.mMoreListener != null) {
                        GameDetailNewsAdapter.this.mMoreListener.onGoInfo(item);
                    }
                }
            });
            // Key-point rows use the kp_* text colours and a text_color divider; the other rows
            // use title_color for the title and divider and transparent45 for the secondary text.
            if (this.isKeyPoint) {
                new ColorSetter.Builder(this.context).textColor(newsHolder.txtTitle, this.context.getResources().getColor(R.color.kp_title_color)).textColor(newsHolder.txtTime, this.context.getResources().getColor(R.color.kp_desc_color)).textColor(newsHolder.txtDesc, this.context.getResources().getColor(R.color.kp_desc_color)).textColor(newsHolder.txtLable, this.context.getResources().getColor(R.color.kp_desc_color)).backgroundDrawable(newsHolder.divider, this.context.getResources().getColor(R.color.text_color)).create().setColor();
            } else {
                new ColorSetter.Builder(this.context).textColor(newsHolder.txtTitle, this.context.getResources().getColor(R.color.title_color)).textColor(newsHolder.txtTime, this.context.getResources().getColor(R.color.transparent45)).textColor(newsHolder.txtDesc, this.context.getResources().getColor(R.color.transparent45)).textColor(newsHolder.txtLable, this.context.getResources().getColor(R.color.transparent45)).backgroundDrawable(newsHolder.divider, this.context.getResources().getColor(R.color.title_color)).create().setColor();
            }
            // Sets the row root's top margin from item.clearTopMargin.
            updateExtaMargins(newsHolder.layout, item);
        } else if (holder instanceof GameNewsNoPicHolder && item != null) {
            // Runs the same steps as the picture branch without images or layoutDesc; its root is
            // a RelativeLayout, which updateExtaMargins handles in its own branch.
            final GameNewsNoPicHolder noPicHolder = (GameNewsNoPicHolder) holder;
            if (item.cateId == Constants.NewsRequestConstans.PARAM_REQUEST_NEWS_CATEID && !TextUtils.isEmpty(item.grabTime)) {
                noPicHolder.txtTime.setText(DateUtil.getNewsCurrentTime(Long.decode(item.grabTime).longValue()));
            } else {
                noPicHolder.txtTime.setText("");
            }
            if (!TextUtils.isEmpty(item.title) || !TextUtils.isEmpty(item.pv)) {
                noPicHolder.txtTitle.setText(item.title);
                FormatUtil.setUserBorwseCount(this.context, item.pv, noPicHolder.txtDesc);
            }
            if (noPicHolder.divider != null && !item.mIsLastItem) {
                noPicHolder.divider.setVisibility(View.VISIBLE);
            } else if (noPicHolder.divider != null) {
                noPicHolder.divider.setVisibility(View.GONE);
            }
            noPicHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameDetailNewsAdapter.this.mMoreListener.onGoInfo(item);
                }
            });
            if (this.isKeyPoint) {
                new ColorSetter.Builder(this.context).textColor(noPicHolder.txtTitle, this.context.getResources().getColor(R.color.kp_title_color)).textColor(noPicHolder.txtTime, this.context.getResources().getColor(R.color.kp_desc_color)).textColor(noPicHolder.txtDesc, this.context.getResources().getColor(R.color.kp_desc_color)).textColor(noPicHolder.txtLable, this.context.getResources().getColor(R.color.kp_desc_color)).backgroundDrawable(noPicHolder.divider, this.context.getResources().getColor(R.color.text_color)).create().setColor();
            } else {
                new ColorSetter.Builder(this.context).textColor(noPicHolder.txtTitle, this.context.getResources().getColor(R.color.title_color)).textColor(noPicHolder.txtTime, this.context.getResources().getColor(R.color.transparent45)).textColor(noPicHolder.txtDesc, this.context.getResources().getColor(R.color.transparent45)).textColor(noPicHolder.txtLable, this.context.getResources().getColor(R.color.transparent45)).backgroundDrawable(noPicHolder.divider, this.context.getResources().getColor(R.color.title_color)).create().setColor();
            }
            updateExtaMargins(noPicHolder.layout, item);
        } else if (holder instanceof GameNewsTitleHolder && item != null) {
            GameNewsTitleHolder titleHolder = (GameNewsTitleHolder) holder;
            // The heading at position 0 gets no top margin, and every later heading gets 8dp
            // converted to pixels.
            if (position == 0) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleHolder.root.getLayoutParams();
                lp.topMargin = 0;
                titleHolder.root.setLayoutParams(lp);
            } else {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleHolder.root.getLayoutParams();
                lp.topMargin = WindowUtil.dip2px(BaseApplication.getContext(), 8.0f);
                titleHolder.root.setLayoutParams(lp);
            }
            // Both heading texts get the sans-serif-medium typeface on every bind.
            titleHolder.tittle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            titleHolder.more.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            // The heading text comes from the category id; an id that matches none of the three
            // leaves the text unchanged.
            if (item.cateId == Constants.NewsRequestConstans.PARAM_REQUEST_NEWS_CATEID) {
                titleHolder.tittle.setText(this.context.getResources().getString(R.string.game_news));
            } else if (item.cateId == Constants.NewsRequestConstans.PARAM_REQUEST_STRATEGY_CATEID) {
                titleHolder.tittle.setText(this.context.getResources().getString(R.string.game_strategy));
            } else if (item.cateId == Constants.NewsRequestConstans.PARAM_REQUEST_REVIEW_CATEID) {
                titleHolder.tittle.setText(this.context.getResources().getString(R.string.game_related_evaluation));
            }
            // "more" is hidden for hideMore items and shown otherwise.
            if (item.hideMore) {
                titleHolder.more.setVisibility(View.GONE);
            } else {
                titleHolder.more.setVisibility(View.VISIBLE);
            }
            // The click passes the heading item itself, so the listener can tell from its cateId
            // which section was asked for.
            titleHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameDetailNewsAdapter.this.mMoreListener.onGoMore(item);
                }
            });
            // In key-point mode, the "more" text, its view and its drawable all take the colour
            // derived from mBgColor. The early return stops the default palette below from
            // overwriting them.
            if (this.isKeyPoint) {
                int color = PrimaryColor.adjustColor(this.mBgColor, 0.0f, 0.0f, 0.5f);
                new ColorSetter.Builder(this.context).textColor(titleHolder.tittle, this.context.getResources().getColor(R.color.kp_title_color)).textColor(titleHolder.more, color).backgroundColor(titleHolder.view, color).create().setColor();
                ButtomUtils.setTextDrawableColor(titleHolder.more, color);
                return;
            }
            // In the default palette, the "more" text and view use rank_index_second, while its
            // drawable uses theme_color.
            new ColorSetter.Builder(this.context).textColor(titleHolder.tittle, this.context.getResources().getColor(R.color.transparent80)).textColor(titleHolder.more, this.context.getResources().getColor(R.color.rank_index_second)).backgroundColor(titleHolder.view, this.context.getResources().getColor(R.color.rank_index_second)).create().setColor();
            ButtomUtils.setTextDrawableColor(titleHolder.more, this.context.getResources().getColor(R.color.theme_color));
        }
    }

    /**
     * Sets the top margin of a row's root: 0 when item.clearTopMargin is set, otherwise
     * block_new_single_image_margin_top cut from float to int. The params are cast according to
     * the view's own class, LinearLayout or RelativeLayout. Any other view is left alone, and a
     * null view, item or context does nothing.
     */
    private void updateExtaMargins(View view, GameNewsStructItem item) {
        if (view == null || item == null || this.context == null) {
            return;
        }
        if (item.clearTopMargin) {
            if (view instanceof LinearLayout) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((LinearLayout) view).getLayoutParams();
                lp.topMargin = 0;
                return;
            } else if (view instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((RelativeLayout) view).getLayoutParams();
                lp.topMargin = 0;
                return;
            } else {
                return;
            }
        }
        if (view instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((LinearLayout) view).getLayoutParams();
            lp.topMargin = (int) this.context.getResources().getDimension(R.dimen.block_new_single_image_margin_top);
        } else if (view instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((RelativeLayout) view).getLayoutParams();
            lp.topMargin = (int) this.context.getResources().getDimension(R.dimen.block_new_single_image_margin_top);
        }
    }

    @Override
    public BaseRecyclerViewAdapter<GameNewsStructItem>.BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LinearLayout root = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.recyclerview_foot_container, parent, false);
        LinearLayout container = (LinearLayout) root.findViewById(R.id.foot_container);
        HeadViewHolder headViewHolder = new HeadViewHolder(root);
        headViewHolder.container = container;
        headViewHolder.container.setVisibility(View.GONE);
        return headViewHolder;
    }

    @Override
    public void onBindHeaderHolder(BaseVH h) {
        HeadViewHolder holder = (HeadViewHolder) h;
        if (holder != null) {
            // Height is mHeadHeight minus the key-point header height. For example, mHeadHeight
            // 600 with a 150px dimension gives a 450px spacer.
            holder.container.getLayoutParams().height = this.mHeadHeight - this.context.getResources().getDimensionPixelSize(R.dimen.app_info_keypoint_header_height);
            holder.container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseRecyclerViewAdapter<GameNewsStructItem>.BaseViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // Uses the same container layout as the header. The new holder is also stored in
        // footHolder, replacing any earlier one.
        LinearLayout root = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.recyclerview_foot_container, parent, false);
        LinearLayout container = (LinearLayout) root.findViewById(R.id.foot_container);
        FootViewHolder footViewHolder = new FootViewHolder(root);
        footViewHolder.container = container;
        this.footHolder = footViewHolder;
        return footViewHolder;
    }

    @Override
    public void onBindFooterHolder(BaseVH h) {
        FootViewHolder holder = (FootViewHolder) h;
        // The spacer is hidden when the footer flag is off or there are no items, so an empty list
        // gets no padding.
        if (!this.footerShown || getDataList() == null || getDataList().isEmpty()) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        int itemSize = getDataList().size();
        // When article layouts have been recorded, calculateHolderHeight gets the item count minus
        // their number, and one tab_layout_height is then subtracted per layout. For example, 10
        // items with mTypeSet {1, 2} give calculateHolderHeight(8, NEWS_SPEC) minus 2 ×
        // tab_layout_height, with the result cut to int.
        if (this.mTypeSet != null && !this.mTypeSet.isEmpty()) {
            holder.container.getLayoutParams().height = TabScrollHelper.with(this.context).calculateHolderHeight(itemSize - this.mTypeSet.size(), TabScrollHelper.NEWS_SPEC);
            ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
            lp.height = (int) (lp.height - (this.mTypeSet.size() * this.context.getResources().getDimension(R.dimen.tab_layout_height)));
        } else {
            // With no layouts recorded yet, the full item count is used and nothing is subtracted.
            holder.container.getLayoutParams().height = TabScrollHelper.with(this.context).calculateHolderHeight(itemSize, TabScrollHelper.NEWS_SPEC);
        }
        holder.container.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null before any footer exists, and otherwise only the latest footer holder created.
     */
    public FootViewHolder getFootHolder() {
        return this.footHolder;
    }
}
