/*
 * Lays out channel entries in a grid of fixed-width rows, three columns for style 1005 and five
 * otherwise, filling the rows in item order the first time it is bound. The first row's cells come
 * from the item view, and each further row is inflated and appended to it. The per-cell lists are
 * then switched to the new row, so the same index arithmetic keeps addressing the current row. The
 * item list is first cut down to whole rows. Cells show the channel logo, an optional GIF title
 * and, for a "welfare" channel, a one-time new tag; clicks go to the shared child-click listener.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.ChannelStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.ChannelColItem;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelRetangleVH extends BaseVH {

    private Context context;
    private View itemView;
    private ImageView newTagIv;
    private boolean isInflate = false;
    /**
     * Set after the first build; later binds return without touching the views.
     */
    private boolean isComplete;

    //当前一行的条目
    private List<FrameLayout> mItems;
    /**
     * These lists and mItems hold only the current row's cells; when a new row starts,
     * createSquareMoreView replaces their contents, so index i means column i of that row.
     */
    private List<ImageView> mIconIvs;
    private List<TextView> mTitles;
    private List<ViewStub> mNewTags;
    private LayoutInflater inflater;
    private int mColumn;
    private int mChannelStyle;//资源样式


    public ChannelRetangleVH(View itemView, Context context, int channelStyle) {
        super(itemView, context);
        this.context = context;
        this.itemView = itemView;
        inflater = LayoutInflater.from(context);
        mItems = new ArrayList<>();
        mIconIvs = new ArrayList<>();
        mTitles = new ArrayList<>();
        mNewTags = new ArrayList<>();
        mChannelStyle = channelStyle;

        // Style 1005 gives three cells per row and any other value five; the item view is expected
        // to hold channel_item1 to channel_item3, or to channel_item5.
        if (mChannelStyle == 1005) {
            mColumn = 3;
            mItems.add((FrameLayout) itemView.findViewById(R.id.channel_item1));
            mItems.add((FrameLayout) itemView.findViewById(R.id.channel_item2));
            mItems.add((FrameLayout) itemView.findViewById(R.id.channel_item3));
        } else {
            mColumn = 5;
            mItems.add((FrameLayout) itemView.findViewById(R.id.channel_item1));
            mItems.add((FrameLayout) itemView.findViewById(R.id.channel_item2));
            mItems.add((FrameLayout) itemView.findViewById(R.id.channel_item3));
            mItems.add((FrameLayout) itemView.findViewById(R.id.channel_item4));
            mItems.add((FrameLayout) itemView.findViewById(R.id.channel_item5));
        }
        for (int i = 0; i < mItems.size(); i++) {
            mIconIvs.add((ImageView) mItems.get(i).findViewById(R.id.channel_item_icon));
            mTitles.add((TextView) mItems.get(i).findViewById(R.id.channel_item_title));
            mNewTags.add((ViewStub) mItems.get(i).findViewById(R.id.new_tag_vs));
            // One shared isInflate flag serves every stub in every row.
            mNewTags.get(i).setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    isInflate = true;
                }
            });

        }
    }

    @Override
    public void update(AbsBlockItem item) {
        ChannelColItem channelColItem = (ChannelColItem) item;
        if (channelColItem != null && !isComplete) {
            // The trimmed list is written back, so the item's own list changes too. A null or
            // empty list yields an empty one, the loop does nothing, and isComplete is still set.
            channelColItem.mChannelStructItems = ceilArrayList(channelColItem);

            int itemCount = channelColItem.mChannelStructItems.size();
            for (int i = 0; i < itemCount; i++) {
                // A new row is inflated when i reaches the first index of each row after the
                // first, e.g. with five columns at i = 5 and i = 10.
                if (i > mColumn - 1 && i % mColumn == 0) {//大于第一行条目&&条目是列数的倍数,进行视图的创建
                    createSquareMoreView();
                }
                // The cell index is i % mColumn; in the first row i is used directly, which is the
                // same value. E.g. i = 7 with five columns targets column 2 of the second row.
                updateSquareChannelItemView(context, mItems.get(i > mColumn - 1 ? i % mColumn : i), mIconIvs.get(i > mColumn - 1 ? i % mColumn : i), mTitles.get(i > mColumn - 1 ? i % mColumn : i), mNewTags.get(i > mColumn - 1 ? i % mColumn : i), channelColItem.mChannelStructItems.get(i), getAdapterPosition(), 0);
            }
            // Set only after the loop, since updateSquareChannelItemView does nothing once
            // isComplete is true.
            isComplete = true;
        }
    }

    private void updateSquareChannelItemView(Context context, FrameLayout channelView, ImageView iconIv, TextView titleTv, ViewStub newTagStub, final ChannelStructItem channelItem, final int position, final int offset) {
        if (!isComplete) {
            channelView.setVisibility(View.VISIBLE);
            // The title stays hidden unless the logo URL is a GIF; an empty logo clears the icon.
            titleTv.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(channelItem.logo_gif)) {
                if (isWelfareChannel(channelItem)) {
                    if (isShowNewTag()) {
                        showWelfareNewTag(newTagStub, channelView);
                    }
                }
                ImageUtil.load(channelItem.logo_gif, iconIv);
                if(ImageUtil.isGif(channelItem.logo_gif)) {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(channelItem.name);
                }
            } else {
                iconIv.setImageDrawable(null);
            }
            channelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWelfareNewTag(channelItem);
                    if (onChildClickListener != null) {
                        // position is the adapter position at build time, not at click time.
                        onChildClickListener.onClickConts(channelItem, null, position, offset);
                    }
                }
            });
        }
    }

    private void createSquareMoreView() {
        View childView = null;
        if (mChannelStyle == 1005) {
            childView = inflater.inflate(R.layout.block_channel_col3_rectangle_layout, null);
            // mItems is cleared in place while the other three lists are replaced by new ones;
            // either way the previous row's views leave the lists but stay on screen.
            mItems.clear();
            mItems.add((FrameLayout) childView.findViewById(R.id.channel_more_item1));
            mItems.add((FrameLayout) childView.findViewById(R.id.channel_more_item2));
            mItems.add((FrameLayout) childView.findViewById(R.id.channel_more_item3));
        } else {
            childView = inflater.inflate(R.layout.block_channel_col5_rectangle_layout_more, null);
            mItems.clear();
            mItems.add((FrameLayout) childView.findViewById(R.id.channel_more_item1));
            mItems.add((FrameLayout) childView.findViewById(R.id.channel_more_item2));
            mItems.add((FrameLayout) childView.findViewById(R.id.channel_more_item3));
            mItems.add((FrameLayout) childView.findViewById(R.id.channel_more_item4));
            mItems.add((FrameLayout) childView.findViewById(R.id.channel_more_item5));
        }

        mIconIvs = new ArrayList<>();
        mTitles = new ArrayList<>();
        mNewTags = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            mIconIvs.add((ImageView) mItems.get(i).findViewById(R.id.channel_item_icon));
            mTitles.add((TextView) mItems.get(i).findViewById(R.id.channel_item_title));
            mNewTags.add((ViewStub) mItems.get(i).findViewById(R.id.new_tag_vs));
            mNewTags.get(i).setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    isInflate = true;
                }
            });
        }
        ((LinearLayout) itemView).addView(childView);
    }

    // 截取为完整行数的条目
    private List<ChannelStructItem> ceilArrayList(ChannelColItem mItem) {
        ArrayList<ChannelStructItem> list = new ArrayList<>();
        if (mItem == null || mItem.mChannelStructItems == null || mItem.mChannelStructItems.size() == 0) {
            return list;
        }
        // Fewer items than one row are returned unchanged, e.g. two items in a five-column grid
        // fill only the first two cells.
        if (mItem.mChannelStructItems.size() < mColumn) {
            return mItem.mChannelStructItems;
        }
        // The division is done on ints before Math.ceil, so the row count is rounded down: 12
        // items with five columns give 12 / 5 = 2 rows and a sub-list of 10.
        int resultSize = (int) Math.ceil(mItem.mChannelStructItems.size() / mColumn);
        return mItem.mChannelStructItems.subList(0, resultSize * mColumn);
    }

    private boolean isShowNewTag() {
        int currentVersionCode = PackageManagerHelper.getAppVersionCode(this.context, context.getPackageName());
        // True only while "show_welfare_new_tag" is unset or true and the app version code is
        // below 7000000.
        return SharedPrefer.from(this.context).open("setting").read().getBoolean("show_welfare_new_tag", true) && currentVersionCode < 7000000;
    }

    private void showWelfareNewTag(ViewStub newTagStub, View channelView) {
        // The flag is cleared before the tag is shown, so isShowNewTag is false on later builds.
        SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(this.context).open("setting").edit().putBoolean("show_welfare_new_tag", false));
        if (!isInflate) {
            newTagStub.inflate();
            // newTagIv keeps only the most recently inflated tag, which hideWelfareNewTag hides on
            // click.
            newTagIv = (ImageView) channelView.findViewById(R.id.new_tab_iv);
        }

    }

    private void hideWelfareNewTag(ChannelStructItem channelItem) {
        if (isWelfareChannel(channelItem)) {
            if (newTagIv != null) {
                newTagIv.setVisibility(View.GONE);
            }
        }
    }

    private boolean isWelfareChannel(ChannelStructItem channelItem) {
        return !TextUtils.isEmpty(channelItem.type) && "welfare".equals(channelItem.type);
    }

    @Override
    public void updateBtnSate(String btnState) {

    }
}
