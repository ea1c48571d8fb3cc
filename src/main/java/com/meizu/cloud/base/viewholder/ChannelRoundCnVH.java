/*
 * Builds one horizontal row of round channel entries the first time update gets a ChannelColItem
 * with a non-empty item list, inflating one child per ChannelStructItem. Later updates leave the
 * row as it is, because isComplete stays set. createAndUpdateRow1ColnView sets the container
 * padding, then adds fixed-width children separated by weighted spacers and fills each one through
 * updateRoundChannelItemView. The welfare new tag depends on a shared preference flag and on one
 * image inflated from a ViewStub, which a click on any welfare entry hides.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.meizu.open.pay.R;
import com.meizu.util.WindowUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelRoundCnVH extends BaseVH {
    private LayoutInflater inflater;
    private Context context;
    private LinearLayout container;
    private View itemView;
    private int mChannelStyle;
    private int mColumn;
    /**
     * Every stub's OnInflateListener sets this flag, so once any stub has inflated,
     * showWelfareNewTag inflates no other stub for this holder.
     */
    private boolean isInflate = false;
    /**
     * Guards against rebuilding: it becomes true only after every child has been added, so binding
     * the same holder again keeps the views of the first data set.
     */
    private boolean isComplete;
    /**
     * These are parallel lists indexed by child position, so entry i in each list belongs to the
     * i-th inflated child.
     */
    private List<View> mRoundItems = new ArrayList<>();
    private List<ImageView> mRoundIconIvs = new ArrayList<>();
    private List<TextView> mNameTvs = new ArrayList<>();
    private List<ImageView> mRedTagIvs = new ArrayList<>();
    private List<ViewStub> mNewTags = new ArrayList<>();
    /**
     * Set after the first stub inflation and hidden by hideWelfareNewTag; it stays null until a
     * stub inflates.
     */
    private ImageView newTagIv;

    public ChannelRoundCnVH(final View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.itemView = itemView;
        inflater = LayoutInflater.from(context);
        container = (LinearLayout) itemView.findViewById(R.id.container);
    }

    @Override
    public void updateBtnSate(String packageName) {

    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        // A block item of any other type makes this cast throw ClassCastException, while null
        // passes the cast and is ignored by the check below.
        ChannelColItem channelColItem = (ChannelColItem) absBlockItem;
        if (channelColItem != null && channelColItem.mChannelStructItems != null
                && channelColItem.mChannelStructItems.size() > 0) {
            // isComplete must still be false at this point, because updateRoundChannelItemView
            // fills views only while it is false.
            if (!isComplete) {
                createAndUpdateRow1ColnView(channelColItem.mChannelStructItems.size(), channelColItem);
                isComplete = true;
            }

        }
    }

    private void createAndUpdateRow1ColnView(int viewNum, ChannelColItem channelColItem) {
        changeRootParamOnly4Children(viewNum);
        for (int i = 0; i < viewNum; i++) {
            // The child is inflated without a parent, so the layout params passed to addView below
            // decide its size.
            final View childView = inflater.inflate(com.ruiwei.rv.gamecenter.R.layout.block_channel_item_view, null);
            mRoundItems.add(childView);
            int childIndex = i;
            mRoundIconIvs.add((ImageView) childView.findViewById(com.ruiwei.rv.gamecenter.R.id.channel_item_icon));
            mNameTvs.add((TextView) childView.findViewById(com.ruiwei.rv.gamecenter.R.id.channel_item_name));
            mRedTagIvs.add((ImageView) childView.findViewById(com.ruiwei.rv.gamecenter.R.id.channel_item_red_tag));
            mNewTags.add((ViewStub) childView.findViewById(com.ruiwei.rv.gamecenter.R.id.new_tag_vs));
            mNewTags.get(childIndex).setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    isInflate = true;
                }
            });
            // Child width in dp depends on the item count: 4 items get 70 dp each, 5 items get 60
            // dp, and any other count gets 64 dp. For example, 4 items take 280 dp plus 25 dp of
            // side padding.
            int width = 64;
            if (viewNum == 4) {
                width = 70;
            } else if (viewNum == 5) {
                width = 60;
            }
            container.addView(childView, new ViewGroup.LayoutParams(WindowUtil.dip2px(context, width), ViewGroup.LayoutParams.WRAP_CONTENT));
            // A weight-1 spacer follows every child except the last, so n children get n - 1
            // spacers that split the leftover width equally and spread the children evenly.
            if (i != viewNum - 1) {
                View view = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                container.addView(view, layoutParams);
            }
            // Binds item i with the holder's adapter position and sub-position 0, which the click
            // listener later reports back.
            updateRoundChannelItemView(context, mRoundItems.get(childIndex), mRoundIconIvs.get(childIndex), mNameTvs.get(childIndex),
                    mRedTagIvs.get(childIndex), mNewTags.get(childIndex), channelColItem.mChannelStructItems.get(childIndex),
                    getAdapterPosition(), 0);
        }
    }

    private void changeRootParamOnly4Children(int viewNum) {
        // Side padding is 25 dp for 4 items, 16 dp for 5, and the common list dimension for any
        // other count; top and bottom padding are kept as they were.
        if (viewNum == 4) {
            container.setPadding(WindowUtil.dip2px(context, 25), container.getPaddingTop(),
                    WindowUtil.dip2px(context, 25), container.getPaddingBottom());
        } else if (viewNum == 5) {
            container.setPadding(WindowUtil.dip2px(context, 16), container.getPaddingTop(),
                    WindowUtil.dip2px(context, 16), container.getPaddingBottom());
        } else {
            container.setPadding(WindowUtil.dimen2px(context, com.meizu.common.R.dimen.mz_list_publish_padding), container.getPaddingTop(),
                    WindowUtil.dimen2px(context, com.meizu.common.R.dimen.mz_list_publish_padding), container.getPaddingBottom());
        }
    }

    private void updateRoundChannelItemView(Context context, View view, ImageView iconIv, TextView nameTv,
                                            final ImageView redTagIv, final ViewStub newTag, final ChannelStructItem structItem,
                                            final int position, final int subPostion) {
        // This is always true when called from createAndUpdateRow1ColnView, since update sets
        // isComplete only afterwards.
        if (!isComplete) {
            view.setVisibility(View.VISIBLE);
            //更新Icon
            if (!TextUtils.isEmpty(structItem.logo_gif)) {
                // The new tag is considered only for a welfare channel that has a logo, and only
                // while isShowNewTag allows it.
                if (isWelfareChannel(structItem) && isShowNewTag()) {
                    showWelfareNewTag(newTag, view);
                }
                ImageUtil.load(structItem.logo_gif, iconIv);
            } else {
                iconIv.setImageDrawable(null);
            }
            //更新名称
            nameTv.setText(structItem.name);
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, so the red tag shows when last_time
            // is less than a day before now. This code only makes it visible.
            if (System.currentTimeMillis() - structItem.last_time < 24 * 60 * 60 * 1000) {
                redTagIv.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new tag is hidden before the click is reported, so a welfare click
                    // clears it even when no child click listener is set.
                    hideWelfareNewTag(structItem);
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickConts(structItem, null, position, subPostion);
                    }
                }
            });
        }
    }

    private boolean isShowNewTag() {
        // Reads this app's own version code. The tag shows only when the show_welfare_new_tag
        // setting is true (true when absent) and the version code is below 7000000.
        int versionCode = PackageManagerHelper.getAppVersionCode(context, context.getPackageName());
        return SharedPrefer.from(context).open("setting").read().getBoolean("show_welfare_new_tag", true) && versionCode < 7000000;
    }

    private void showWelfareNewTag(ViewStub newTag, View itemView) {
        // The preference is cleared before inflating, so later binds that read the same setting
        // get false from isShowNewTag.
        SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(context).open("setting").edit().
                putBoolean("show_welfare_new_tag", false));

        // A ViewStub can be inflated only once, and isInflate stops any further stub in this
        // holder from inflating.
        if (!isInflate) {
            newTag.inflate();
            newTagIv = itemView.findViewById(com.ruiwei.rv.gamecenter.R.id.new_tab_iv);
        }
    }

    private void hideWelfareNewTag(ChannelStructItem structItem) {
        if (isWelfareChannel(structItem)) {
            // Null when no stub has inflated, in which case a click changes nothing.
            if (newTagIv != null) {
                newTagIv.setVisibility(View.GONE);
            }
        }
    }
    private boolean isWelfareChannel(ChannelStructItem structItem) {
        // A null or empty type is not welfare, and the match is exact and case-sensitive.
        return !TextUtils.isEmpty(structItem.type) && "welfare".equals(structItem.type);
    }

}
