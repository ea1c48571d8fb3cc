/*
 * Fills a grid of round channel entries with a fixed column count: channel style 1004 uses three
 * columns and any other style uses five. The constructor collects the first row's slots from the
 * item layout. update trims the list to whole rows, and whenever the index starts a new row,
 * createRoundMoreView inflates another row, appends it to the root LinearLayout and points the
 * slot lists at it. Each item therefore lands in slot i % mColumn of the newest row. The grid is
 * built once per holder, and onResume and onPause start and stop animated icons held in the
 * current slot lists.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.ChannelStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.ChannelColItem;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.viewholder.callback.LifecycleCallback;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelRoundVH extends BaseVH implements LifecycleCallback {
    private LayoutInflater inflater;
    private Context context;
    private View itemView;
    private boolean isComplete;
    private int mChannelStyle;
    private int mColumn;
    /**
     * A single flag shared by every stub in every row of this holder; after the first inflation no
     * other new tag is inflated.
     */
    private boolean isInflate = false;

    /**
     * Slot lists for the row being filled. createRoundMoreView replaces their contents with the
     * views of the newest row.
     */
    private List<RelativeLayout> mRoundItems;
    private List<ImageView> mRoundIconIvs;
    private List<TextView> mNameTvs;
    private List<ImageView> mRedTagIvs;

    private List<ViewStub> mNewTags;
    private ImageView newTagIv;

    public ChannelRoundVH(View itemView, Context context, int channelStyle) {
        super(itemView, context);
        this.context = context;
        this.itemView = itemView;
        inflater = LayoutInflater.from(context);
        mRoundItems = new ArrayList<>();
        mRoundIconIvs = new ArrayList<>();
        mNameTvs = new ArrayList<>();
        mRedTagIvs = new ArrayList<>();
        mNewTags = new ArrayList<>();
        mChannelStyle = channelStyle;
        // The number of slots collected here sets mColumn, and the slot ids must exist in the item
        // layout, otherwise the casts and lookups below fail.
        if (mChannelStyle == 1004) {
            mColumn = 3;
            mRoundItems.add((RelativeLayout) itemView.findViewById(R.id.channel_item1));
            mRoundItems.add((RelativeLayout) itemView.findViewById(R.id.channel_item2));
            mRoundItems.add((RelativeLayout) itemView.findViewById(R.id.channel_item3));
        } else {
            mColumn = 5;
            mRoundItems.add((RelativeLayout)itemView.findViewById(R.id.channel_item1));
            mRoundItems.add((RelativeLayout)itemView.findViewById(R.id.channel_item2));
            mRoundItems.add((RelativeLayout)itemView.findViewById(R.id.channel_item3));
            mRoundItems.add((RelativeLayout)itemView.findViewById(R.id.channel_item4));
            mRoundItems.add((RelativeLayout)itemView.findViewById(R.id.channel_item5));
        }
        for (int i = 0; i < mRoundItems.size(); i++) {
            mRoundIconIvs.add((ImageView) mRoundItems.get(i).findViewById(R.id.channel_item_icon));
            mNameTvs.add((TextView) mRoundItems.get(i).findViewById(R.id.channel_item_name));
            mRedTagIvs.add((ImageView) mRoundItems.get(i).findViewById(R.id.channel_item_red_tag));
            mNewTags.add((ViewStub) mRoundItems.get(i).findViewById(R.id.new_tag_vs));
            mNewTags.get(i).setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    isInflate = true;
                }
            });
        }

    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        ChannelColItem channelColItem = (ChannelColItem) absBlockItem;

        // Only null is skipped here, since ceilArrayList turns a null or empty item list into an
        // empty list and the loop then does nothing.
        if (channelColItem != null) {
            if (!isComplete) {
                // The trimmed list is written back into the block item, so the item itself
                // changes.
                channelColItem.mChannelStructItems = ceilArrayList(channelColItem);
                int size = channelColItem.mChannelStructItems.size();
                for (int i = 0; i < size; i++) {
                    // True at i = mColumn, 2 * mColumn and so on: the first row comes from the
                    // layout, and each later row is inflated just before its first item. For
                    // example, with 3 columns and 6 items, i = 3 creates row two with totalIndex 3
                    // and lastLineItemIndex 6 - 3 = 3, so that row's divider is hidden.
                    if ( i> mColumn - 1 && i % mColumn == 0) {
                        createRoundMoreView(i, size - mColumn);
                    }
                    // For i below mColumn the ternary gives i itself, so every lookup equals i %
                    // mColumn in the current slot lists. With three columns, items 3, 4 and 5 fill
                    // slots 0, 1 and 2 of the new row.
                    updateRoundChannelItemView(context, mRoundItems.get(i > mColumn - 1 ? i % mColumn : i),
                            mRoundIconIvs.get(i > mColumn - 1 ? i % mColumn : i),
                            mNameTvs.get(i > mColumn - 1 ? i % mColumn : i),
                            mRedTagIvs.get(i > mColumn - 1 ? i % mColumn : i),
                            mNewTags.get(i > mColumn - 1 ? i % mColumn : i),
                            channelColItem.mChannelStructItems.get(i), getAdapterPosition(), 0);
                }
                // Set only after the loop, because updateRoundChannelItemView fills views only
                // while isComplete is false.
                isComplete = true;
            }


        }
    }

    private void updateRoundChannelItemView(final Context context, RelativeLayout rootView, ImageView iconIv,
                                             final TextView nameTv, final ImageView leftTopIv,
                                             final ViewStub newTag, final ChannelStructItem info, final int position, final int subPosition) {
        if (!isComplete) {
            rootView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.logo_gif)) {
                if (isWelfareChannel(info) && isShowNewTag()) {
                    showWelfareNewTag(newTag, rootView);
                }
                ImageUtil.load(info.logo_gif, iconIv);
            } else {
                iconIv.setImageDrawable(null);
            }

            nameTv.setText(info.name);
            // 24 * 60 * 60 * 1000 is one day in milliseconds, so the red tag shows when last_time
            // falls within the last 24 hours.
            if (System.currentTimeMillis() - info.last_time < 24 * 60 * 60 * 1000) {
                leftTopIv.setVisibility(View.VISIBLE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The welfare new tag is hidden before the click is passed on, with the holder
                    // position and sub-position captured at bind time.
                    hideWelfareNewTag(info);
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickConts(info, null, position, subPosition);
                    }
                }
            });
        }
    }

    private List<ChannelStructItem> ceilArrayList(ChannelColItem channelColItem) {
        List<ChannelStructItem> mArrayList = new ArrayList<>();
        // Null or empty input yields a new empty list.
        if (channelColItem == null || channelColItem.mChannelStructItems == null
                || channelColItem.mChannelStructItems.size() == 0) {
            return mArrayList;
        }
        // A list shorter than one row is returned unchanged, and the first-row slots beyond its
        // size are not filled.
        if (channelColItem.mChannelStructItems.size() < mColumn) {
            return channelColItem.mChannelStructItems;
        }
        // Keeps whole rows only. With 5 columns, 7 items give 7 / 5 = 1 in integer division, so
        // subList(0, 5) keeps 5 items, while 10 items keep all 10.
        int mLine = (int) Math.ceil(channelColItem.mChannelStructItems.size() / mColumn);
        return channelColItem.mChannelStructItems.subList(0, mLine * mColumn);
    }


    private void createRoundMoreView(int totalIndex, int lastLineItemIndex) {
        View roundMoreView;
        if (mChannelStyle == 1004) {
            // The row is inflated without a parent and appended to the root view at the end of
            // this method.
            roundMoreView = inflater.inflate(R.layout.block_channel_col3_layout, null);
            // Clearing drops only the references to the earlier row; its views stay in the
            // hierarchy with the data already bound.
            mRoundItems.clear();
            mRoundItems.add((RelativeLayout) roundMoreView.findViewById(R.id.channel_more_item1));
            mRoundItems.add((RelativeLayout) roundMoreView.findViewById(R.id.channel_more_item2));
            mRoundItems.add((RelativeLayout) roundMoreView.findViewById(R.id.channel_more_item3));
        } else {
            roundMoreView = inflater.inflate(R.layout.block_channel_col5_layout_more, null);
            mRoundItems.clear();
            mRoundItems.add((RelativeLayout) roundMoreView.findViewById(R.id.channel_more_item1));
            mRoundItems.add((RelativeLayout) roundMoreView.findViewById(R.id.channel_more_item2));
            mRoundItems.add((RelativeLayout) roundMoreView.findViewById(R.id.channel_more_item3));
            mRoundItems.add((RelativeLayout) roundMoreView.findViewById(R.id.channel_more_item4));
            mRoundItems.add((RelativeLayout) roundMoreView.findViewById(R.id.channel_more_item5));
        }
        // The other slot lists are replaced with new empty lists and refilled in the loop below
        // from the new row's slots.
        mRoundIconIvs = new ArrayList<>();
        mNameTvs = new ArrayList<>();
        mRedTagIvs = new ArrayList<>();
        mNewTags = new ArrayList<>();

        //底部的那条横线
        if (totalIndex == lastLineItemIndex) {
            roundMoreView.findViewById(R.id.channel_divider).setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < mRoundItems.size(); i++) {
            mRoundIconIvs.add((ImageView) mRoundItems.get(i).findViewById(R.id.channel_item_icon));
            mNameTvs.add((TextView) mRoundItems.get(i).findViewById(R.id.channel_item_name));
            mRedTagIvs.add((ImageView) mRoundItems.get(i).findViewById(R.id.channel_item_red_tag));
            mNewTags.add((ViewStub) mRoundItems.get(i).findViewById(R.id.new_tag_vs));
            mNewTags.get(i).setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    isInflate = true;
                }
            });
        }

        ((LinearLayout) itemView).addView(roundMoreView);
    }

    @Override public void onResume() {
        // Once extra rows are built, mRoundIconIvs holds only the newest row's icons, so only
        // those icons' animations are started here.
        if (mRoundIconIvs != null) for (ImageView iv : mRoundIconIvs) {
            Drawable drawable = iv.getDrawable();
            if (drawable != null && drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    @Override public void onPause() {
        // Stops the animatable drawables of the same icons that onResume starts.
        if (mRoundIconIvs != null) for (ImageView iv : mRoundIconIvs) {
            Drawable drawable = iv.getDrawable();
            if (drawable != null && drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            }
        }
    }

    @Override
    public void updateBtnSate(String packageName) {

    }
    private boolean isShowNewTag(){
        int versionCode = PackageManagerHelper.getAppVersionCode(context, context.getPackageName());
        // The tag is allowed only while show_welfare_new_tag is true (true when absent) and this
        // app's version code is below 7000000.
        return SharedPrefer.from(context).open("setting").read().getBoolean("show_welfare_new_tag", true)
                && versionCode < 7000000;
    }
    private void showWelfareNewTag(ViewStub newTag, RelativeLayout rootView){
        // Writing false first makes isShowNewTag return false on later binds that read the same
        // setting.
        SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(context).open("setting").edit().
                putBoolean("show_welfare_new_tag",false));

        // ViewStub.inflate may run only once per stub, and the shared isInflate flag limits this
        // holder to a single inflation across all rows.
        if(!isInflate){
            newTag.inflate();
            newTagIv = rootView.findViewById(R.id.new_tab_iv);
        }
    }
    private void hideWelfareNewTag(ChannelStructItem structItem){
        if(isWelfareChannel(structItem)){
            // Null until a stub has inflated, so a click before that changes nothing.
            if(newTagIv != null){
                newTagIv.setVisibility(View.GONE);
            }
        }
    }
    private boolean isWelfareChannel(ChannelStructItem structItem){
        return !TextUtils.isEmpty(structItem.type) && "welfare".equals(structItem.type);
    }
}
